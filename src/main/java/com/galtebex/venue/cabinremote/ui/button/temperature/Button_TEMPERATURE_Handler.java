/*
 * Shared base for temperature handlers. It accepts status values whose control id matches the
 * subclass's getControlID, stores them as Celsius, and writes a rounded reading with its unit
 * label into an attached text view, converting to Fahrenheit when the per-widget unit preference
 * is F. It listens to the default shared preferences and re-renders the stored value when a unit
 * key changes. The text view arrives later through setTemperature, called by the view, so values
 * received earlier are only stored.
 */
package com.galtebex.venue.cabinremote.ui.button.temperature;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.ui.button.AbstractButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.button.ButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.core.UserPrefs;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public abstract class Button_TEMPERATURE_Handler extends
		AbstractButtonNodeHandler implements ButtonNodeHandler,
		SharedPreferences.OnSharedPreferenceChangeListener {

	public static final String TEMP_LAYOUT_REF_1 = "1";
	protected TextView temperature;
	/**
	 * Held in Celsius; 20 is what appears until the first status arrives.
	 */
	protected double temperatureValue = 20;
	protected UserPrefs.TempUnit units = UserPrefs.TempUnit.C;
	private final SharedPreferences prefs = PreferenceManager
			.getDefaultSharedPreferences(CabinRemote.getApp()
					.getApplicationContext());
	public static final String TEMP_UNIT_KEY = "TEMP_UNIT_KEY";

	protected Button_TEMPERATURE_Handler(GenericPanelNode node) {
		super(node);
		// Register for shared preference changes done via settings
		prefs.registerOnSharedPreferenceChangeListener(this);

		// The unit preference is looked up by widget instance key, or by "DEFAULT" when the node
		// has no widget info.
		units = UserPrefs.getTemperaturePref(getNode().getWidgetInfo() != null ? getNode()
				.getWidgetInfo().getWidgetInstanceKey() : "DEFAULT");
	}

	// The unit is looked up per widget instance; the key is not used
	protected UserPrefs.TempUnit getUnit(final String key) {

		return UserPrefs.getTemperaturePref(getNode().getWidgetInfo() != null ? getNode()
				.getWidgetInfo().getWidgetInstanceKey() : "DEFAULT");


	}

	@Override
	public boolean onStatusUpdate(StatusResponse statusResponse) {
		// Updates for other control ids are ignored, yet true is still returned.
		if (mNode != null
				&& statusResponse.getControlIdInt() == getControlID()) {
			setValue(statusResponse.getValue());

		}
		return true;

	}// onStatusUpdate()

	/**
	 * The leading number of the string is parsed; for example "21.5" gives 21.5.
	 */
	private double parsevalue(String temp) throws ParseException {
		// Status values and the re-rendered Double.toString carry a dot, whatever the device locale.
		return NumberFormat.getNumberInstance(Locale.US).parse(temp).doubleValue();
	}

	protected void setValue(String value) {
		Double val = null;

		try {
			temperatureValue = parsevalue(value);
			val = temperatureValue;
			if (temperature != null) {
				// For layout ref "1", in any case, the value is stored but no text is written.
				if (!getNode().getLayoutRef().equalsIgnoreCase(
						TEMP_LAYOUT_REF_1)) {
					if (getUnit(UserPrefs.getLastUnitSettingsKey())
							.equals(UserPrefs.TempUnit.F)) {
						val = convertToFahrenheit(temperatureValue);
					}
					// Example: 21.5 with unit F becomes about 70.7, which is displayed as "71"
					// followed by the F label.
					temperature.setText(getDisplayValue(val.doubleValue()));
				}

			}
		} catch (ParseException e) {
			// On a parse failure temperatureValue keeps its old value and the text is unchanged.
			e.printStackTrace();
		}

	}// setValue()

	/**
	 * This re-reads the unit and updates the units field as a side effect. Math.round rounds half
	 * up, so 20.5 shows as 21.
	 */
	private String getDisplayValue(double val) {
		String label = "";
		units = getUnit(UserPrefs.getLastUnitSettingsKey());
		if (UserPrefs.TempUnit.F == units) {
			label = UserPrefs.TempUnit.F.getLabel();
		} else {
			label = UserPrefs.TempUnit.C.getLabel();
		}
		return Math.round(val) + label;
	}

	/*
	 * Class public methods
	 */
	protected abstract int getControlID();

	protected Double convertToFahrenheit(Double temperatureInCelsius) {
		// 1.8f is a float literal, so the factor is slightly below 1.8. For 100 this gives about
		// 211.9999, which is shown as 212 after rounding.
		return temperatureInCelsius * 1.8f + 32;
	}

	protected Double convertToCelsius(Double temperatureInFahrenheit) {
		return (temperatureInFahrenheit - 32) / 1.8f;
	}

	@Override
	public boolean onClick(View v) {

		// Show view associated with button
		getNode().getMessageSender().showView(v, (GenericPanelNode) mNode);

		return (true);

	}// onClick()

	@Override
	public void onSharedPreferenceChanged(SharedPreferences aPrefs, String aKey) {

		if (TEMP_UNIT_KEY.equals(aKey) || "prefUnit".equals(aKey)
				|| "prefTempMap".equals(aKey)) {
			// The stored Celsius value is re-rendered by formatting it with Double.toString, which
			// the US-locale parser reads back unchanged.
			units = getUnit(aKey);
			setValue(Double.toString(temperatureValue));
		}

	}

	public TextView getTemperature() {
		return temperature;
	}

	public void setTemperature(TextView textView) {

		this.temperature = textView;
		// This renders the same way as setValue but without parsing, so attaching a text view
		// shows the stored value at once.
		if (this.temperature != null) {
			if (!getNode().getLayoutRef().equalsIgnoreCase(TEMP_LAYOUT_REF_1)) {
				Double val = temperatureValue;
				if (getUnit(UserPrefs.getLastUnitSettingsKey()).equals(UserPrefs.TempUnit.F)) {
					val = convertToFahrenheit(temperatureValue);
				}
				this.temperature
						.setText(getDisplayValue(val.doubleValue()));
			}
		}

	}
	
	protected GenericPanelNode getNode() {
		return (GenericPanelNode) mNode;

	}// getNode()

}
