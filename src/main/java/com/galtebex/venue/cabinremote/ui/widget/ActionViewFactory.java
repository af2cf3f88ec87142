package com.galtebex.venue.cabinremote.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.galtebex.venue.cabinremote.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the widget layout of a layout mapping key. A key is the widget type name, the layout ref
 * and, where the layout is shown in a given place, the view location, joined by dots
 * ("LIGHT.13.POPUP", see IdValue.toLayoutMappingKey). The type name picks the layout family
 * (LIGHT: lights.LightLayout...), the layout ref its number. The quick access bar shows only
 * layouts made for it (...QuickAccess); elsewhere a layout made for the place is preferred (Pop or
 * Popup in a pop over, Tablet for NEXT_TAB), else the plain one is used. A layout
 * ref with a "_SUB_..." tag names a sub screen of SatTV or XM (a type's own before the shared one,
 * e.g. XM's dial pad); the map launch button has one
 * layout for every ref. Returns null when no layout fits.
 */
public class ActionViewFactory {

	private static final String TAG = ActionViewFactory.class.getSimpleName();
	private static final String WIDGET_PACKAGE = "com.galtebex.venue.cabinremote.ui.widget.";

	/** Widget type name to the class name prefixes of its layouts, in the order they are tried. */
	private static final Map<String, String[]> TYPE_LAYOUTS = new HashMap<String, String[]>();
	/** Widget types that have one layout whatever the layout ref. */
	private static final Map<String, String> SINGLE_LAYOUTS = new HashMap<String, String>();
	/** Sub screen tag of a layout ref to its layout. */
	private static final Map<String, String> SUB_LAYOUTS = new HashMap<String, String>();

	static {
		TYPE_LAYOUTS.put("LIGHT", new String[]{"lights.LightLayout"});
		TYPE_LAYOUTS.put("CABINCOLOR", new String[]{"cabincolor.CabinColorLayout"});
		TYPE_LAYOUTS.put("TEMPERATURE", new String[]{"temperature.TemperatureLayout"});
		TYPE_LAYOUTS.put("MASTER_SLAVE_TEMPERATURE", new String[]{"temperature.masterslave.MSTemperatureLayout"});
		TYPE_LAYOUTS.put("MONITOR", new String[]{"monitor.MonitorLayout", "monitor.MonitorSettings"});
		TYPE_LAYOUTS.put("SPEAKERS", new String[]{"speaker.SpeakerLayout"});
		TYPE_LAYOUTS.put("AUDIO_OUTPUT", new String[]{"headset.HeadsetLayout"});
		TYPE_LAYOUTS.put("DVD", new String[]{"dvd.DVDLayout"});
		TYPE_LAYOUTS.put("BLURAY", new String[]{"bluray.BlurayLayout"});
		TYPE_LAYOUTS.put("CAMERA", new String[]{"camera.CameraLayout"});
		TYPE_LAYOUTS.put("XM", new String[]{"xm.XMLayout"});
		TYPE_LAYOUTS.put("MOVINGMAP", new String[]{"movingmap.MovingMapLayout"});
		TYPE_LAYOUTS.put("MONITORMAP", new String[]{"monmap.MonitorMapLayout"});
		TYPE_LAYOUTS.put("MAPMODE", new String[]{"mapmode.MapModesLayout"});
		TYPE_LAYOUTS.put("FLIGHTPROG", new String[]{"flightdata.FlightDataLayout"});
		TYPE_LAYOUTS.put("AMSU", new String[]{"amsu.AmsuLayout"});
		TYPE_LAYOUTS.put("BLUETOOTH", new String[]{"bluetooth.BluetoothLayout"});
		TYPE_LAYOUTS.put("STAGE", new String[]{"stage.StageLayout"});
		TYPE_LAYOUTS.put("SEAT_INFO", new String[]{"seatinfo.SeatInfoLayout"});
		TYPE_LAYOUTS.put("SEAT_INFO_GROUP", new String[]{"seatinfogroup.SeatInfoGroupLayout"});
		TYPE_LAYOUTS.put("TABLE", new String[]{"dinningtable.DinningTableLayout"});
		TYPE_LAYOUTS.put("WATER_TANK", new String[]{"water.WaterSystemLayout"});
		TYPE_LAYOUTS.put("BESCENE", new String[]{"bescene.SceneLayout"});
		TYPE_LAYOUTS.put("BRIEFING", new String[]{"briefing.BriefingLayout"});
		TYPE_LAYOUTS.put("CIRCUITBREAKER", new String[]{"circuitbreaker.CircuitBreakerLayout"});
		TYPE_LAYOUTS.put("WAP", new String[]{"wap.WapLayout"});
		TYPE_LAYOUTS.put("PRESETSOURCE", new String[]{"presetsedit.PresetsEditLayout"});
		TYPE_LAYOUTS.put("FLIGHTPROG", new String[]{"flightdata.FlightDataLayout"});

		SINGLE_LAYOUTS.put("AIRSHOWAPP", "mapmode.MapLaunchButtonLayout");

		SUB_LAYOUTS.put("_SUB_DIALPAD", "sattv.SattvLayoutDialPad");
		SUB_LAYOUTS.put("XM_SUB_DIALPAD", "component.XMRadioDPad");
		SUB_LAYOUTS.put("_SUB_SATTV_PRESET", "sattv.SattvLayoutPopUpPresets");
		SUB_LAYOUTS.put("_SUB_SATTV_TABLET_PRESETS", "sattv.SattvLayoutPopUpPresets");
		SUB_LAYOUTS.put("_SUB_SATTV_TUNING", "sattv.SattvLayoutPopUpTuning");
		SUB_LAYOUTS.put("_SUB_SATTV_TABLET_TUNING", "sattv.SattvLayoutPopUpTuning");
		SUB_LAYOUTS.put("_SUB_SATTV_CONTROL", "sattv.SattvLayoutPopUpControlsBase");
		SUB_LAYOUTS.put("_SUB_SATTV_TABLET_CONTROLS", "sattv.SattvLayoutPopUpControlsBase");
		SUB_LAYOUTS.put("_SUB_XM_CATEGORY", "xm.XMLayoutCategorySub");
		SUB_LAYOUTS.put("_SUB_XM_CHANNEL", "xm.XMLayoutChannelSub");
		SUB_LAYOUTS.put("_SUB_XM_PRESET", "xm.XMLayoutPresetSub");
	}

	private ActionViewFactory() {
	}

	public static ActionAwareWidget newInstance(Context context, String layoutMappingKey) {
		if (layoutMappingKey == null) {
			return null;
		}
		String[] parts = layoutMappingKey.split("\\.");
		if (parts.length < 2) {
			return null;
		}
		String typeName = parts[0];
		ViewLocation location = null;
		int refEnd = parts.length;
		if (parts.length > 2) {
			try {
				location = ViewLocation.valueOf(parts[parts.length - 1]);
				refEnd = parts.length - 1;
			} catch (IllegalArgumentException e) {
				location = null;
			}
		}
		StringBuilder ref = new StringBuilder(parts[1]);
		for (int i = 2; i < refEnd; i++) {
			ref.append('.').append(parts[i]);
		}
		String layoutRef = ref.toString();

		int sub = layoutRef.indexOf("_SUB_");
		if (sub >= 0) {
			String tag = layoutRef.substring(sub);
			String subLayout = SUB_LAYOUTS.containsKey(typeName + tag) ? SUB_LAYOUTS.get(typeName + tag) : SUB_LAYOUTS.get(tag);
			return subLayout == null ? null : create(context, WIDGET_PACKAGE + subLayout);
		}

		if (SINGLE_LAYOUTS.containsKey(typeName)) {
			return create(context, WIDGET_PACKAGE + SINGLE_LAYOUTS.get(typeName));
		}
		String[] prefixes = TYPE_LAYOUTS.get(typeName);
		if (prefixes == null) {
			Log.warn(TAG, "no widget layouts for type " + typeName);
			return null;
		}
		for (String suffix : suffixesFor(location)) {
			for (String prefix : prefixes) {
				ActionAwareWidget widget = create(context, WIDGET_PACKAGE + prefix + layoutRef + suffix);
				if (widget != null) {
					return widget;
				}
			}
		}
		Log.warn(TAG, "no widget layout for " + layoutMappingKey);
		return null;
	}

	private static String[] suffixesFor(ViewLocation location) {
		if (location == null) {
			return new String[]{""};
		}
		switch (location) {
			case QUICK_ACCESS:
				return new String[]{"QuickAccess"};
			case POPUP:
				return new String[]{"Pop", "Popup", ""};
			case NEXT_TAB:
				return new String[]{"Tablet", ""};
			default:
				return new String[]{""};
		}
	}

	/**
	 * Instantiates the class if it is a concrete widget layout, with its (Context) or (Context,
	 * AttributeSet) constructor; null otherwise.
	 */
	private static ActionAwareWidget create(Context context, String className) {
		Class<?> clazz;
		try {
			clazz = Class.forName(className);
		} catch (ClassNotFoundException e) {
			return null;
		}
		if (!ActionAwareWidget.class.isAssignableFrom(clazz) || Modifier.isAbstract(clazz.getModifiers())) {
			return null;
		}
		try {
			try {
				Constructor<?> constructor = clazz.getConstructor(Context.class);
				return (ActionAwareWidget) constructor.newInstance(context);
			} catch (NoSuchMethodException e) {
				Constructor<?> constructor = clazz.getConstructor(Context.class, AttributeSet.class);
				return (ActionAwareWidget) constructor.newInstance(context, null);
			}
		} catch (InvocationTargetException e) {
			// A layout that fails while it is built is a fault of that layout: it is not hidden.
			throw new RuntimeException("cannot build widget layout " + className, e.getCause());
		} catch (ReflectiveOperationException e) {
			Log.error(TAG, "cannot build widget layout " + className + ": " + e);
			return null;
		}
	}
}
