/*
 * Keeps one button's temperature and shows it in a TextView in °C or °F, according to the user's
 * preference. Status messages come in through onStatusUpdate: the control from getControlID
 * carries the actual temperature, control 1 carries the set-to value, and control 9 carries a flag
 * that chooses which of the two to show. Each value is formatted with its unit label, parsed back
 * into temperatureStatus and temperatureUser, and drawn. The view supplies the TextView through
 * setTemperature. When the preference changes, temperatureUser is converted if the preferred unit
 * differs from units, the unit it was last shown in.
 */
package com.galtebex.venue.cabinremote.ui.button.temperature.masterslave;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.ui.button.AbstractButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.button.ButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.core.UserPrefs;
import com.galtebex.venue.cabinremote.ui.core.UserPrefs.TempUnit;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * Handler for interactions with the master/slave temperature button
 */

public abstract class Button_MSTEMPERATURE_Handler extends AbstractButtonNodeHandler implements ButtonNodeHandler, SharedPreferences.OnSharedPreferenceChangeListener {
    public static final String TEMP_LAYOUT_REF_1 = "1";
    public static final String TEMP_UNIT_KEY = "TEMP_UNIT_KEY";
    /**
     * Both start at 10. temperatureUser is kept in the unit held by units, not always in Celsius.
     */
    protected double temperatureStatus = 10;
    protected double temperatureUser = 10;
    private String actualValue;
    private String setToValue;
    private TextView temperature;
    /**
     * Compared with the current preference by setValue and setTemperature to decide whether to
     * convert, and updated by getDisplayValue whenever text is drawn.
     */
    private TempUnit units = TempUnit.C;
    // true/false to indicate if you should hide current or set to temp
    // (for if both are being sent down individually)
    private boolean hideActualTemp = false;
    /**
     * The app's default preferences; the constructor registers this handler on them for unit
     * changes.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CabinRemote.getApp().getApplicationContext());

    /**
     * Id of the control whose status carries the actual temperature; each subclass supplies it.
     */
    protected abstract int getControlID();

    /**
     * Constructor
     * @param node button node associated with handler
     */
    protected Button_MSTEMPERATURE_Handler(GenericPanelNode node) {
        super(node);

        prefs.registerOnSharedPreferenceChangeListener(this);


        // Set the default temperature units from the user settings page.


        units = UserPrefs.getTemperaturePref(getNode().getWidgetInfo() != null ? getNode().getWidgetInfo().getWidgetInstanceKey(): "DEFAULT");

    }


    /**
     * Ignores prefKey and always reads the preference under the widget instance key, or under
     * "DEFAULT" when the node has no widget info.
     */
    protected TempUnit getUnit(String prefKey){
        return UserPrefs.getTemperaturePref(getNode().getWidgetInfo() != null ? getNode().getWidgetInfo().getWidgetInstanceKey(): "DEFAULT");
    }

    /**
     * Expects a Celsius value; for example, 21.6 with an F preference becomes 21.6*1.8+32 = 70.88
     * and returns "71" plus the F label, while with a C preference it returns "22" plus the C
     * label.
     */
    String formatValue(double value, String prefKey) {
        String units = TempUnit.C.getLabel();
        TempUnit ut = getUnit(prefKey);

        if (TempUnit.F == ut) {
            units = TempUnit.F.getLabel();
            value = convertToFahrenheit(value);
        }

        return Math.round(value) + units;
    }

    /**
     * Updates the actual, set-to and hide-actual values from status
     * messages for this button's controls
     */
    @Override
    public boolean onStatusUpdate(StatusResponse statusResponse) {
        // Without a node the status is ignored, but it is still reported as handled.
        if (mNode != null) {
            int controlId = statusResponse.getControlIdInt();
            String value = statusResponse.getValue();
            if (controlId == getControlID()) {
                // The string is parsed back in setStatusValue, so the stored number is the rounded
                // value in the preferred unit.
                actualValue = formatValue(Double.parseDouble(value), UserPrefs.getLastUnitSettingsKey());
                if (!hideActualTemp) {
                    setStatusValue(actualValue);
                }
            } else if (controlId == 1) {
                setToValue = formatValue(Double.parseDouble(value), UserPrefs.getLastUnitSettingsKey());
                if (hideActualTemp) {
                    setStatusValue(setToValue);
                }
            } else if (controlId == 9){
                hideActualTemp = Boolean.parseBoolean(value);
                if (hideActualTemp && setToValue != null) {
                    setStatusValue(setToValue);
                } else if (actualValue != null) {
                    setStatusValue(actualValue);
                }
            }
        }
        return true;
    }


    /**
     * Takes "." as the decimal separator, as the status and Double.toString write it, and parses
     * only the leading number, so a string with a unit suffix such as "71" plus a label still
     * yields 71.
     */
    private double parsevalue(String value) throws ParseException {
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
        return nf.parse(value).doubleValue();
    }

    /**
     * Example: temperatureUser is 22 with units C and the preference is now F, so it becomes
     * 22*1.8+32 = 71.6 and is shown as "72" with the F label. If the two units match, nothing
     * changes.
     */
    private void setValue(String value) {

        try {
            temperatureUser = parsevalue(value);

            // Converted with or without a view, as units follows the preference either way.
            Double displayValue = temperatureUser;

            TempUnit prefVal = getUnit(UserPrefs.getLastUnitSettingsKey());
            if(!prefVal.equals(units)) {
                if (prefVal.equals(TempUnit.F)) {
                    displayValue = convertToFahrenheit(temperatureUser);
                }else if (prefVal.equals(TempUnit.C)) {
                    displayValue = convertToCelsius(temperatureUser);
                }

                temperatureUser = displayValue;

                if (temperature != null ) {
                    temperature.setText(getDisplayValue(displayValue));
                }
            }
        } catch (final ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Also records the preferred unit in this.units, so later comparisons see the unit now on
     * screen.
     */
    private String getDisplayValue(double value) {
        this.units = getUnit(UserPrefs.getLastUnitSettingsKey());
        String units = TempUnit.F == this.units ? TempUnit.F.getLabel() : TempUnit.C.getLabel();

        return Math.round(value) + units;
    }

    protected Double convertToFahrenheit(Double value) {
        // Double times the float 1.8f is computed in double but carries the float's small error;
        // Math.round in the display hides it. For example, 0 gives 32 and 100 gives 212.
        return (value * 1.8f) + 32;
    }

    protected Double convertToCelsius(Double value) {
        return (value - 32.0f) / 1.8f;
    }

    /**
     * value is already rounded and in the preferred unit, so both fields hold that unit afterward.
     */
    private void setStatusValue(String value) {
        try {
            temperatureStatus = parsevalue(value);
            temperatureUser = temperatureStatus;
            if (temperature != null) {
                temperature.setText(getDisplayValue(temperatureStatus));
            }
        } catch (final ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onClick(View view) {
        // Show view for detail screen
        getNode().getMessageSender().showView(view, (GenericPanelNode)mNode);
        return true;
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPrefs, final String key) {
        // setValue must run before units is refreshed; if units were refreshed first, the units
        // would already match and no conversion would happen.
        if (TEMP_UNIT_KEY.equals(key) || "prefUnit".equals(key) || "prefTempMap".equals(key)) {
            setValue(Double.toString(temperatureUser));
            units = getUnit(key);
        }


    }

    /**
     * The view reads the text from here; this is null until setTemperature is called.
     */
    public TextView getTemperature() {
        return this.temperature;
    }

    /**
     * Called by the view's constructor and on the view's preference change. Because
     * getDisplayValue records the unit it shows, whichever of the two preference callbacks runs
     * second finds the units equal and does not convert again.
     */
    public void setTemperature(TextView textView) {
        this.temperature = textView;

        if ( this.temperature != null ) {
            Double displayValue = temperatureUser;

            TempUnit prefVal = getUnit(UserPrefs.getLastUnitSettingsKey());
            // The stored value is in units, the unit it was last shown in, and is converted only
            // when the preference differs, as in setValue.
            if(!prefVal.equals(units)) {
                displayValue = prefVal.equals(TempUnit.F) ? convertToFahrenheit(temperatureUser) : convertToCelsius(temperatureUser);
                temperatureUser = displayValue;
            }

            temperature.setText(getDisplayValue(displayValue));
        }
    }

    protected GenericPanelNode getNode() {
        return (GenericPanelNode)mNode;
    }

}
