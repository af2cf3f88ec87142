/*
 * Shared base for temperature widgets: holds the action sender and widget info, converts between
 * Celsius and Fahrenheit, steps values by one degree within fixed ranges and formats them with a
 * unit label. Each instance registers with the default shared preferences at construction. A
 * change to either unit key records that key as the last one used and calls the subclass's
 * onUnitChanged. The unit itself is read per widget instance from UserPrefs.
 */
package com.galtebex.venue.cabinremote.ui.widget.temperature;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.core.UserPrefs;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;

public abstract class TemperatureLayoutBase extends LinearLayout implements ActionAwareWidget, View.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener {

    protected ActionMessageSender actionMessageSender;
    protected WidgetInfo mWidgetInfo;

    private SharedPreferences prefs;
    public static final String TEMP_UNIT_KEY = "TEMP_UNIT_KEY";
    /**
     * Range for a single step: increment and decrement refuse to move once the rounded value
     * reaches these bounds.
     */
    public static double MAX_CELSIUS = 100;
    public static double MIN_CELSIUS = 0;
    /**
     * Derived once at class initialization, giving 212 and 32; later changes to the Celsius bounds
     * do not update them.
     */
    public static double MAX_FAHRENHEIT = (MAX_CELSIUS * 9 / 5) + 32;
    public static double MIN_FAHRENHEIT = (MIN_CELSIUS * 9 / 5) + 32;
    /**
     * The temperature minimum and maximum limit allowable to be send for new temperature
     * when incrementing or decrementing the temperature. Note these values are in celsius.
     *
     */
    public static double MIN_TEMP_LIMIT=12;
    public static double MAX_TEMP_LIMIT=32;



    public TemperatureLayoutBase(final Context context, final AttributeSet attrs, final int defStyle){
        super(context, attrs, defStyle);

        init(context);
    }

    public TemperatureLayoutBase(final Context context, final AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    public TemperatureLayoutBase(final Context context){
        super(context);

        init(context);
    }

    @Override
    public void setControlMessageSender(final ActionMessageSender actionMessageSender){
        this.actionMessageSender = actionMessageSender;
    }

    protected double convertToFahrenheit(final Double temperatureInCelsius) {

        // The float constant 1.8f is slightly below 1.8, so 20 °C gives about 67.9999999 °F;
        // formatValue then rounds this to 68.
        return temperatureInCelsius * 1.8000000f + 32;
    }

    protected double convertToCelsius(final Double temperatureInFahrenheit) {

        return (temperatureInFahrenheit - 32) / 1.8000000f;
    }

    double increment(double temperature, String unitKey){
        UserPrefs.TempUnit prefUnit = getUnit(unitKey);
        if (UserPrefs.TempUnit.F == prefUnit) {
            // Compares the rounded value, so 211.6 °F rounds to 212 and is not stepped, while
            // 211.4 becomes 212.4.
            if ( Double.compare(Math.round(temperature),MAX_FAHRENHEIT) < 0) {
                temperature += 1.0;
            }
        } else {
            if ( Double.compare(Math.round(temperature),MAX_CELSIUS) < 0) {
                temperature += 1.0;
            }
        }
        return temperature;

    }

    double decrement(double temperature, String unitKey){

        UserPrefs.TempUnit prefUnit = getUnit(unitKey);
        if (UserPrefs.TempUnit.F == prefUnit) {
            // Mirrors increment: 0.4 °C rounds to 0 and stays, while 0.6 becomes -0.4.
            if (Double.compare(Math.round(temperature), MIN_FAHRENHEIT) > 0) {
                temperature -= 1.0;
            }
        } else {
            if (Double.compare(Math.round(temperature), MIN_CELSIUS) > 0) {
                temperature -= 1.0;
            }
        }
        return temperature;
    }

    String formatValue(double temperature, String unitKey) {
        final UserPrefs.TempUnit prefUnit = getUnit(unitKey);
        String temperatureUnit;
        if (UserPrefs.TempUnit.F == prefUnit) {
            temperature = convertToFahrenheit(temperature);
            temperatureUnit = UserPrefs.TempUnit.F.getLabel();
        } else {
            temperatureUnit = UserPrefs.TempUnit.C.getLabel();
        }
         // Math.round yields a whole number, so 20.5 °C shown in Celsius reads as 21 followed by
         // the unit label.
         return Math.round(temperature) + temperatureUnit;
    }

    private void init(final Context context){
        // Seeds the last unit key with prefUnit the first time a widget is built while it is
        // empty.
        if(UserPrefs.getLastUnitSettingsKey().isEmpty())
            UserPrefs.setLastUnitSettingsKey("prefUnit");
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.registerOnSharedPreferenceChangeListener(this);

    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {

        // Only the two unit keys trigger a redraw; other preference changes are ignored.
        if (TEMP_UNIT_KEY.equals(key) || "prefUnit".equals(key)) {
            UserPrefs.setLastUnitSettingsKey(key);
            onUnitChanged(key);
        }
    }

    protected abstract void onUnitChanged(final String unitKey);

    protected void saveUnit(UserPrefs.TempUnit selectedTempUnit) {
        // Stores the choice under this widget's instance key, where getUnit reads it back; widget
        // info must be attached first.
        UserPrefs.setTemperaturePref(getWidgetInfo().getWidgetInstanceKey(), selectedTempUnit);
    }

    protected UserPrefs.TempUnit getUnit(final String key) {
        // Looks the unit up by the widget's instance key, or by DEFAULT before widget info is
        // attached, not by key.
        return UserPrefs.getTemperaturePref((getWidgetInfo() != null) ? getWidgetInfo().getWidgetInstanceKey() : "DEFAULT");
    }

    public static int getMaxCelsiusTempValue() {
        // Truncates to an int, giving 100 for the default bound.
        return (int) MAX_CELSIUS;
    }



}
