/*
 * An abstract LinearLayout base for temperature widgets. It keeps a per-widget temperature unit,
 * steps values by one degree within fixed bounds, formats stored Celsius values in that unit, and
 * turns a press-and-hold into repeated clicks. init registers the view as a SharedPreferences
 * listener, so a change to any of three unit keys records that key and then calls the subclass's
 * onUnitChanged. In onTouch, a down event fires onClick at once and starts a Timer whose task
 * posts further onClick calls through the shared Handler; up or cancel stops the timer. The limit
 * helpers compare readings with Celsius limits converted into the display unit.
 */
package com.galtebex.venue.cabinremote.ui.widget.temperature.masterslave;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.core.UserPrefs;
import com.galtebex.venue.cabinremote.ui.core.UserPrefs.TempUnit;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.util.Localization;

import java.util.Timer;
import java.util.TimerTask;

public abstract class MSTemperatureLayoutBase extends LinearLayout implements ActionAwareWidget,
        View.OnClickListener, View.OnTouchListener, SharedPreferences.OnSharedPreferenceChangeListener {

    public final static String TEMP_UNIT_KEY = "TEMP_UNIT_KEY";
    public final static String UNITS = "Units";
    public final static String FWD = "Fwd";
    public final static String AFT = "Aft";
    public final static String CELCIUS = "Celsius";
    public final static String FAREINHEIT = "Fahrenheit";
    /**
     * Static, so every instance's init rewrites it with the same localized label, and all widgets
     * share it.
     */
    public static String mCurrentTempLabel;
    private SharedPreferences prefs;
    protected WidgetInfo mWidgetInfo;
    protected ActionMessageSender actionMessageSender;
    /**
     * Created on the thread that constructs the view, so runnables posted here (PressAndHoldTask,
     * switchToCurrent) run on that thread rather than on the Timer thread.
     */
    protected final Handler handler = new Handler();
    /**
     * These bounds are public and non-final, and increment and decrement read them on each call.
     */
    public static double MIN_FAHRENHEIT = 32.0;
    public static double MAX_FAHRENHEIT = 212.0;
    public static double MIN_CELSIUS = 0.0;
    public static double MAX_CELSIUS = 100.0;
    /**
     * Replaced on every single-pointer ACTION_DOWN and cancelled and nulled on ACTION_UP or
     * ACTION_CANCEL.
     */
    protected Timer mTimer;
    protected TimerTask mTimerTask;
    protected boolean hideActualTemp = false;
    protected Runnable switchToCurrent = null;

    public MSTemperatureLayoutBase(Context context) {
        super(context);
        init(context);

    }

    public MSTemperatureLayoutBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public MSTemperatureLayoutBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    public void setControlMessageSender(ActionMessageSender sender) {
        actionMessageSender = sender;
    }

    /**
     * The factor 1.8 is a double literal. For example, 25 °C gives 25 * 1.8 + 32 = 77 °F.
     */
    protected double convertToFahrenheit(Double celsius) {
        return (celsius * 1.8 + 32.0);
    }

    /**
     * The inverse of convertToFahrenheit: 77 °F gives (77 - 32) / 1.8 = 25 °C.
     */
    protected double convertToCelsius(Double fahrenheit) {
        return ((fahrenheit - 32.0) / 1.8);
    }

    /**
     * The unit comes from getUnit, which reads it per widget instance and ignores unitKey. The
     * input is rounded before the bound check, so the result is always a whole number. Celsius
     * 22.4 rounds to 22, which is below 100, giving 23.4 and then 23. Celsius 99.6 rounds to 100,
     * which is not below the bound, so it returns 100.
     */
    double increment(double value, String unitKey) {
        double val;
        TempUnit unit = getUnit(unitKey);
        if (TempUnit.F == unit) {
            val = value;
            if (Double.compare(Math.round(value), MAX_FAHRENHEIT) < 0) {
                val = value + 1.0f;
            }
        } else {
            val = value;
            if (Double.compare(Math.round(value), MAX_CELSIUS) < 0) {
                val = value + 1.0f;
            }
        }

        return Math.round(val);
    }

    /**
     * Mirrors increment against the lower bounds. Fahrenheit 32.4 rounds to 32, which is not above
     * MIN_FAHRENHEIT, so it returns 32, while 50.7 gives 49.7 and then 50.
     */
    double decrement(double value, String unitKey) {
        double val;
        TempUnit unit = getUnit(unitKey);
        if (TempUnit.F == unit) {
            val = value;
            if (Double.compare(Math.round(value), MIN_FAHRENHEIT) > 0) {
                val = value - 1.0f;
            }
        } else {
            val = value;
            if (Double.compare(Math.round(value), MIN_CELSIUS) > 0) {
                val = value - 1.0f;
            }
        }

        return Math.round(val);
    }

    /**
     * The value is treated as Celsius and converted only when the unit is F. With F, 25 becomes 77
     * followed by the F label. With C, 21.6 becomes 22 followed by the C label.
     */
    String formatValue(double value, String unitKey) {
        TempUnit unit = getUnit(unitKey);
        String strUnit;
        double val = value;

        if (TempUnit.F == unit) {
            val = convertToFahrenheit(val);
            strUnit = TempUnit.F.getLabel();
        } else {
            strUnit = TempUnit.C.getLabel();
        }

        return Math.round(val) + strUnit;
    }

    private void init(Context context) {
        // Seeds the last unit key only when none is recorded yet, so a key recorded earlier is
        // kept.
        if (UserPrefs.getLastUnitSettingsKey().isEmpty()) {
            UserPrefs.setLastUnitSettingsKey("prefUnit");
        }
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.registerOnSharedPreferenceChangeListener(this);
        mCurrentTempLabel = Localization.localize(CabinRemote.getStringRes(R.string.temperature_text_current));
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Other preference keys are ignored. The key is stored before onUnitChanged runs, so the
        // subclass can read it from UserPrefs.
        if (TEMP_UNIT_KEY.equals(key) || "prefUnit".equals(key) ||
                 "prefTempMap".equals(key)) {
            UserPrefs.setLastUnitSettingsKey(key);
            onUnitChanged(key);
        }
    }

    protected abstract void onUnitChanged(String key);

    protected void saveUnit(TempUnit unit) {
            // Unlike getUnit, there is no "DEFAULT" fallback here, so widget info must already be
            // attached.
            UserPrefs.setTemperaturePref(getWidgetInfo().getWidgetInstanceKey(), unit);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Every action returns true, so the view consumes the whole gesture.
        switch (MotionEventCompat.getActionMasked(motionEvent)) {
            case MotionEvent.ACTION_DOWN:
                // The first click fires immediately. Repeats start after 600 ms and then follow
                // every 650 ms, so a 2-second hold gives the initial click plus repeats at 600,
                // 1250 and 1900 ms.
                if (motionEvent.getPointerCount() == 1) {
                    onClick(view);
                    mTimerTask = new PressAndHoldTask(view);
                    mTimer = new Timer();
                    mTimer.scheduleAtFixedRate(mTimerTask, 600, 650);
                }
                return true;

            // Falls through to ACTION_UP, so an interrupted gesture also stops the repeats.
            case MotionEvent.ACTION_CANCEL:

            case MotionEvent.ACTION_UP:
                if (!hideActualTemp && switchToCurrent != null) {
                    handler.postDelayed(switchToCurrent, 5000);
                }
                mTimerTask.cancel();
                // A cancelled java.util.Timer cannot be scheduled again, so it is dropped here and
                // the next press builds a new one.
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                return true;

            // A second finger lifting is consumed without stopping the repeat.
            case MotionEvent.ACTION_POINTER_UP:
                return true;

            default:
                return true;
        }
    }

    /**
     * run executes on the Timer's background thread, so it only posts onClick to the handler and
     * does no view work itself.
     */
    private class PressAndHoldTask extends TimerTask {
        private final View view;

        private PressAndHoldTask(final View view) {
            this.view = view;
        }

        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onClick(view);
                }
            });
        }
    }

    /**
     * The key argument is not read. Before widget info is attached, the preference under "DEFAULT"
     * is used.
     */
    protected TempUnit getUnit(String key) {
        String instanceId = getWidgetInfo() != null ?
                getWidgetInfo().getWidgetInstanceKey() : "DEFAULT";
        return UserPrefs.getTemperaturePref(instanceId);
    }

    public static int getMaxCelsiusTempValue() {
        // Casting truncates toward zero: 100.0 becomes 100.
        return (int) MAX_CELSIUS;
    }

    /**
     * Returns false only when the reading lies within the rounded min/max window shifted by the
     * offset, and the reading is also within the alarm range unless isTempWithInLimit is true. The
     * offset is a difference, so for F it is scaled by 1.8 without adding 32. In Celsius, with min
     * 18, max 30 and offset 1.5, the window is round(19.5)=20 to round(31.5)=32. A reading of 25
     * with alarm 20–28 then gives false.
     */
    protected boolean isTempLimitExceeded(TempUnit unit, double tempValue, float
            offset, boolean isTempWithInLimit, double maxTemp, double
            minTemp, double alarmMinTemp, double alarmMaxTemp) {
        boolean limitExceedFlag = true;
        double maxTempLimit = maxTemp;
        double minTempLimit = minTemp;
        double alarmMax = alarmMaxTemp;
        double alarmMin = alarmMinTemp;
        float tempOffset = offset;
        if (unit == TempUnit.F) {
            maxTempLimit = convertToFahrenheit(maxTempLimit);
            minTempLimit = convertToFahrenheit(minTempLimit);
            alarmMax = convertToFahrenheit(alarmMax);
            alarmMin = convertToFahrenheit(alarmMin);
            tempOffset = tempOffset * 1.8f;
        }
        // Check temperature limit with this instance maxlimit, minlimit, and the alarm
        // temperature range unless isTempWithInLimit is set
        float lowerLimit = Math.round(tempOffset + minTempLimit);
        float upperLimit = Math.round(tempOffset + maxTempLimit);

        if (tempValue >= lowerLimit && tempValue <= upperLimit) {
            if (isTempWithInLimit) {
                limitExceedFlag = false;
            } else if (tempValue >= alarmMin && tempValue <= alarmMax) {
                limitExceedFlag = false;
            }
        }
        return limitExceedFlag;
    }

    /**
     * Show/Hide Popup message
     * @param initialCoolerTemp  store the initial cooler temperature value
     * @param coolerTemp  existing cooler temperature value
     * @param lowerLimit  lower limit of the  cooler temperature
     * @param environmentTemp cabin temperature
     * @param zoneTemp Aft/ Fwd cabin temperature
     * @return boolean
     */
    protected boolean showLimitMessageForDecrement(float initialCoolerTemp, double coolerTemp,
            double lowerLimit, double environmentTemp, double zoneTemp) {
        boolean tempLmtExceed = true;
        // Example: with lowerLimit 18, initialCoolerTemp 2 and environmentTemp 19, 19 <= 20 holds,
        // so it returns false.
        if (environmentTemp <= lowerLimit + initialCoolerTemp) {
            tempLmtExceed = false;
        }
        return tempLmtExceed;
    }

    /**
     * Show/Hide Popup message
     * @param initialTemp  store the initial cooler temperature value
     * @param coolerTemp  existing cooler temperature value
     * @param upperLimit  upper limit of the  cooler temperature
     * @param environmentTemp fwd/Aft cabin temperature
     * @param zoneTemp Aft/ Fwd cabin temperature
     * @return boolean
     */
    protected boolean showLimitMessageForIncrement(float initialTemp, double coolerTemp,
            double upperLimit, double environmentTemp, double zoneTemp) {
        boolean tempLmtExceed = true;
        // Example: with coolerTemp 22, initialTemp 1 and zoneTemp 23.5, 23.5 >= 23 holds, so it
        // returns false.
        if (zoneTemp >= coolerTemp + initialTemp) {
            tempLmtExceed = false;
        }
        return tempLmtExceed;
    }

}
