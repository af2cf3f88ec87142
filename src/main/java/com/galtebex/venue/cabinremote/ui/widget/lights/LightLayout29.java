/*
 * Drives a light popover with an on/off switch, an intensity seek bar and a color picker that
 * opens as a roller in place of the other controls. The roller's entries are built once in
 * attachWidgetInfo from the data map of the widget's first control. The seek bar, switch and
 * roller send controls 96, 40 and 305 through the attached sender. Status events for the same
 * instance update the switch, the intensity, the selected color, and a color list received as
 * JSON. That color list can add one extra entry at the end of the roller when a received color key
 * is not in the data map. attachWidgetInfo reads mColorSetting, so setColorSetting must come
 * first.
 */
package com.galtebex.venue.cabinremote.ui.widget.lights;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.comm.message.data.PresetData;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.CabinSeekBar;
import com.galtebex.venue.cabinremote.ui.CabinSwitch;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.core.UITool;
import com.galtebex.venue.cabinremote.ui.fragment.PresetSourceFragment;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.RollerView;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.ui.widget.adapter.RollerTextAdapter;
import com.galtebex.venue.cabinremote.util.JsonTool;
import com.galtebex.venue.cabinremote.util.Localization;

import java.lang.reflect.Type;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class LightLayout29 extends LinearLayout implements ActionAwareWidget, RollerView.OnRollerClickedListener,
		CabinSeekBar.OnCabinSeekBarChangeLister, View.OnClickListener, CabinSwitch.OnSwitchClickListener {


	private WidgetInfo widgetInfo;
	private ColorSetting mColorSetting;
	private CabinSwitch mSwitchOnOff;
	private CabinSeekBar lgtIntensity;
	private ImageButton icnDim;
	private ImageButton icnBright;
	private RollerView roller;
	private List<DataMapType.ItemList.Item> items;
	private TextView colorText;
	private TextView mColorTextWithHyphen;
	private View intensityContainer;
	private ActionMessageSender mActionMessageSender;
	/**
	 * Used only during one control-305 event, and reset to false at the end of it.
	 */
	private Boolean itemFound = false;
	/**
	 * Roller position to select after a color event, either the matching data-map row or the
	 * appended extra entry.
	 */
	private int index = 0;
	RollerTextAdapter adapter;
	/**
	 * Display strings shown by the roller. The first part mirrors items one-to-one; after that
	 * there is at most one entry appended from mColorItemList.
	 */
	ArrayList<String> itemsValue = new ArrayList<String>();
	private List<PresetData> mColorItemList;
	protected int progressValue;

	public LightLayout29(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs, defStyleAttr);
	}

	public LightLayout29(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public LightLayout29(Context context) {
		super(context);
		init(null);
	}

	private void init(AttributeSet attrs) {
		init(attrs, -1);
	}

	/**
	 * The defStyle value is not used.
	 */
	private void init(AttributeSet attrs, int defStyle) {
		inflate(getContext(), R.layout.view_lights_layout17, this);
		mSwitchOnOff = (CabinSwitch) findViewById(R.id.switch_lgt_onoff);
		icnDim = (ImageButton) findViewById(R.id.icn_lgt_nts_dim);
		lgtIntensity = (CabinSeekBar) findViewById(R.id.seekbar_intensity);
		icnBright = (ImageButton) findViewById(R.id.icn_lgt_nts_bright);
		colorText = (TextView) findViewById(R.id.color);
		roller = (RollerView) findViewById(R.id.roller);
		mColorTextWithHyphen = (TextView) findViewById(R.id.colorText);
		intensityContainer = findViewById(R.id.light_Layout_intensity_container);

		mSwitchOnOff.setThresholdInMillis(400);
		mSwitchOnOff.setCabinSwitchClickListener(this);
		lgtIntensity.setThresholdInMillis(400);
		// The tag 96 matches the control id that onProgressChanged sends and that
		// onControlMessageReceived uses for intensity.
		lgtIntensity.setTag(96);
		lgtIntensity.setCabinSeekBarChangeLister(this);
		lgtIntensity.setEnabled(true);
		roller.addClickingListener(this);
		mColorTextWithHyphen.setOnClickListener(this);
		colorText.setOnClickListener(this);
	}

	/**
	 * A null color setting is stored without restyling, but later methods such as showRoller and
	 * attachWidgetInfo still read it.
	 */
	@Override
	public void setColorSetting(ColorSetting colorSetting, ViewLocation location) {
		this.mColorSetting = colorSetting;
		if (this.mColorSetting != null) {
			RelativeLayout layout17 = (RelativeLayout) findViewById(R.id.view_lightslayout17);
			layout17.setBackgroundColor(mColorSetting.getMenuBgColor());
			mSwitchOnOff.setTrackCheckedColor(mColorSetting.getFgColor());
			mSwitchOnOff.setTrackUnCheckedColor(mColorSetting.getMenuBgColor());
			colorText.setTextColor(mColorSetting.getFgColor());
			mColorTextWithHyphen.setTextColor(mColorSetting.getFgColor());
			Drawable draw=lgtIntensity.getProgressDrawable();
			draw.setColorFilter(mColorSetting.getBgColorWithAlpha(), PorterDuff.Mode.SRC_IN);

		}
	}

	private void sendAction(Integer controlId, String value, ButtonStatus status) {
		if (mActionMessageSender != null) {
			mActionMessageSender.onReceive(widgetInfo, controlId, value, status);
		}
		showChangedBadge();
	}
	
	private void showChangedBadge() {
		PresetSourceFragment frag = PresetSourceFragment.getInst();
		if (frag != null) {
			frag.setBadge();
		}
	}

	/**
	 * The roller and the normal controls swap places: showing one set hides the other with GONE,
	 * so the hidden set takes no layout space.
	 */
	private void showRoller(boolean show) {
		if (show) {
			roller.setBackgroundColor(mColorSetting.getMenuBgColor());
			roller.setVisibility(View.VISIBLE);
			mSwitchOnOff.setVisibility(View.GONE);
			intensityContainer.setVisibility(View.GONE);
			colorText.setVisibility(View.GONE);
			mColorTextWithHyphen.setVisibility(View.GONE);
		} else {
			roller.setVisibility(View.GONE);
			mSwitchOnOff.setVisibility(View.VISIBLE);
			intensityContainer.setVisibility(View.VISIBLE);
			colorText.setVisibility(View.VISIBLE);
			mColorTextWithHyphen.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Any value other than "true", including null, counts as off. Off disables the color texts,
	 * dims them to 40% alpha and closes the roller if it is open.
	 */
	private void switchOnOffLights(String value) {
		if ("true".equals(value)) {
			mSwitchOnOff.setChecked(true);
			mColorTextWithHyphen.setEnabled(true);
			roller.setEnabled(true);
			colorText.setEnabled(true);
			mColorTextWithHyphen.setAlpha(1);
			colorText.setAlpha(1);
		} else {
			mSwitchOnOff.setChecked(false);
			mColorTextWithHyphen.setEnabled(false);
			roller.setEnabled(false);
			colorText.setEnabled(false);
			mColorTextWithHyphen.setAlpha(0.4f);
			colorText.setAlpha(0.4f);
			showRoller(false);
		}
	}

	/**
	 * The seek bar is looked up again and the listener set again before the value is applied.
	 */
	private void updateLightIntensity(String value) {
		lgtIntensity = (CabinSeekBar) findViewById(R.id.seekbar_intensity);
		lgtIntensity.setCabinSeekBarChangeLister(this);
		try {
			// The value is parsed with the device's default-locale number format, and intValue
			// truncates it. For example, "42.7" in a locale that uses a dot decimal becomes 42. If
			// parsing fails, the stack trace is printed and the progress is left unchanged.
			NumberFormat format = NumberFormat.getNumberInstance();
			Number number = format.parse(value);
			progressValue = number.intValue();
			lgtIntensity.setProgress(progressValue);
			// A progress of 0 skips the progress recoloring.
			if (progressValue != 0) {
				UITool.setSeekbarProgressColor(lgtIntensity, mColorSetting);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends control 40 with "true" or "false" from the switch state; the separate Off control 41
	 * is never sent. The seek bar is left enabled in both states.
	 */
	@Override
	public void onClick(CabinSwitch cabinSwitch) {
		if (cabinSwitch.isChecked()) {
			lgtIntensity.setEnabled(true);
			sendAction(40, "true", ButtonStatus.NONE);
			
			
		} else {
			lgtIntensity.setEnabled(true);
			sendAction(40, "false", ButtonStatus.NONE);
		}
		// In the demo app, tint the seekbar progress layer.
		if (CabinRemote.getApp().getAppStatus().isInDemo()) {
			if (mColorSetting != null) {
				LayerDrawable draw = (LayerDrawable) lgtIntensity.getProgressDrawable();
				ClipDrawable draw1 = (ClipDrawable) draw.findDrawableByLayerId(R.id.progressshape);
				draw1.setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
			}
		}

	}

	@Override
	public void setControlMessageSender(ActionMessageSender sender) {
		mActionMessageSender = sender;
	}

	/**
	 * Only events with widget type "6" and this widget's instance id are handled. Control 305 also
	 * needs adapter and items from an earlier attachWidgetInfo that found a data-map item list.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onControlMessageReceived(final ReceivedStatusEvent event) {
		if ("6".equals(event.response.getWidgetTypeId())
				&& widgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt()) {
			int controlId = event.response.getControlIdInt();
			switch (controlId) {
			case 40:
			case 41:
				switchOnOffLights(event.response.getValue());
				break;
			// The intensity value arrives as text and is parsed by updateLightIntensity.
			case 96:
				updateLightIntensity(event.response.getValue());
				break;
			case 305:
				// If an extra entry was appended by an earlier event, it is removed first. This
				// way at most one non-data-map color is ever listed.
				if (adapter.getItemsCount() > items.size()) {
					itemsValue.remove(adapter.getItemsCount() - 1);
					adapter.notifyDataChangedEvent();
					roller.setViewAdapter(adapter);
				}
				// Data-map keys are matched against the received value, and the first match wins.
				// The label is shown as " - " + label + "    >".
				for (DataMapType.ItemList.Item row : items) {
					if (row.getKey().equals(event.response.getValue())) {
						itemFound = true;
						String value = "";
						value = Localization.localize(row.getValue());
						colorText.setText(" - " + value + "    >");
						UITool.setAlphaSelector(colorText);
						index = items.indexOf(row);
						break;
					}
				}
				// if the value key doesn't match our list, add the matching
				// entry from the received color list.
				if (!itemFound && mColorItemList != null) {
					// The value must be a decimal integer here, and it is matched against a
					// PresetData idx one lower. For example, a value of "5" selects the entry
					// whose idx is "4", and its name is appended as the roller's last entry.
					Integer itemid = Integer.parseInt(event.response.getValue()) - 1;
					for (int i = 0; i < mColorItemList.size(); i++) {
						String item = mColorItemList.get(i).name;
						if (mColorItemList.get(i).idx.equals(itemid.toString())) {
							colorText.setText(" - " + Localization.localize(item) + "    >");
							UITool.setAlphaSelector(colorText);
							itemsValue.add(item);
							adapter.notifyDataChangedEvent();
							index = adapter.getItemsCount() - 1;
							break;
						}
					}
				}
				// Resetting the flag keeps the next event's search from being skipped. The roller
				// then moves to the chosen entry without animation.
				itemFound = false;
				roller.setCurrentItem(index, false);
				break;

			// Stores the color list, parsed from the JSON array in the value, for later
			// control-305 lookups. It replaces any earlier list.
			case 303:
				Gson gson = JsonTool.newGson();
				Type listType = new TypeToken<List<PresetData>>() {
				}.getType();
				mColorItemList = gson.fromJson(event.response.getValue(), listType);
			}
		}
	}

	/**
	 * The dim and bright icons are tinted with the foreground color, so mColorSetting must already
	 * be set.
	 */
	@Override
	public void attachWidgetInfo(WidgetInfo widgetInfo) {
		this.widgetInfo = widgetInfo;
		CabinRemote.getApp();
		CabinRemote.getResourceManager().setImageBitmap(icnDim, "lgt_nts_dim", ImageKind.ICON,
				mColorSetting.getFgColor());
		CabinRemote.getApp();
		CabinRemote.getResourceManager().setImageBitmap(icnBright, "lgt_nts_bright", ImageKind.ICON,
				mColorSetting.getFgColor());
		List<Remoteconfiguration2.WidgetList.Widget.Control> controlList = widgetInfo.obtainWidget().getControl();
		// The data map comes from the first control in the widget's control list. With no
		// controls, id 0 is looked up instead.
		int id = controlList != null && controlList.size() > 0 ? Integer.parseInt(controlList.get(0).getId()) : 0;
		ControlInfo controlInfo = widgetInfo.getControlInfo(id);
		// create view adapter with datamap items
		items = controlInfo.getDataMapInfo().getItemList();
		if (items != null) {
			// The adapter is built only while itemsValue is empty, so attaching again does not
			// rebuild or duplicate the roller entries.
			if ((itemsValue.size() == 0)) {
				for (DataMapType.ItemList.Item row : items) {
					itemsValue.add(row.getValue());
				}
				adapter = new RollerTextAdapter(getContext(), itemsValue);
				adapter.setTextColor(mColorSetting.getFgColor());
				roller.setViewAdapter(adapter);
			}
		}

	}

	@Override
	public WidgetInfo getWidgetInfo() {
		return widgetInfo;
	}

	/**
	 * Every progress callback sends control 96 with the progress value, whatever fromUser says.
	 */
	@Override
	public void onProgressChanged(CabinSeekBar seekBar, int progress, boolean fromUser) {
		// send progress with action message code 96
		sendAction(96, String.valueOf(progress), ButtonStatus.NONE);
	}

	@Override
	public void onStartTrackingTouch(CabinSeekBar seekBar) {
		// do nothing now.

	}

	@Override
	public void onStopTrackingTouch(CabinSeekBar seekBar) {
		// do nothing now.
	}

	/**
	 * Only data-map rows send control 305 with their key and close the roller. A click on the
	 * appended extra entry (index equal to items.size()) sends nothing and leaves the roller open.
	 */
	@Override
	public void onItemClicked(RollerView roller, int index) {
		if (index < items.size()) {
			DataMapType.ItemList.Item item = items.get(index);
			sendAction(305, item.getKey(), ButtonStatus.NONE);
			showRoller(false);
		}

	}

	/**
	 * Both color texts open the roller.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.color) {
			showRoller(true);
		} else if (v.getId() == R.id.colorText) {
			showRoller(true);
		}
	}

	@Override
	public View getWidgetView() {
		return this;
	}

}
