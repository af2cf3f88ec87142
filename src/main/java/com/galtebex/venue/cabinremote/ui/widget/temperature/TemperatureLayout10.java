package com.galtebex.venue.cabinremote.ui.widget.temperature;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.TemperatureSeekBar;
import com.galtebex.venue.cabinremote.ui.core.UserPrefs;
import com.galtebex.venue.cabinremote.ui.core.UserPrefs.TempUnit;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.util.StringTool;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * This shows the current and requested temperature of the TemperatureControl device
 * as well as two buttons switch the temperature scale between degrees Celsius and Fahrenheit.
 */
public class TemperatureLayout10 extends TemperatureLayoutBase implements TemperatureSeekBar.TemperatureChangeListener
{
    /**
     * The temperature unit as read from the preferences and switched by user feedback.
     */
    private UserPrefs.TempUnit unitPreference;

    private TextView tempSetVale;
    private TextView tempSetLavel;
    private TextView tempActualVale;
    private TextView tempActualLavel;
    private TextView tempMinLabel;
    private TextView tempMaxLabel;
    private TextView tempCurrentSetValueLabel;
    private TemperatureSeekBar temperatureSeekBar;
    // This layout's own range; kept apart from the shared limits of TemperatureLayoutBase, which the other temperature layouts step and scale by.
    private double MIN_CELSIUS, MAX_CELSIUS, MIN_FAHRENHEIT, MAX_FAHRENHEIT;
    /**
     * Both values are kept in Celsius as received. Every display call converts them, so a unit
     * change needs no new status.
     */
    private double setToValue = 0.0d;
    private double currentValue = 0.0d;

    private ControlInfo controlInfoRequestTemp;
    private ControlInfo controlInfoSetTemp;

    /**
     * Recreates a TemperatureLayout from Java code.
     */
    public TemperatureLayout10(Context context)
    {
        super(context);
        init(null);
    }

    /**
     * Recreates a TemperatureLayout from the layout editor.
     */
    public TemperatureLayout10(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(attrs);
    }

    /**
     * Gets called to recreate a TemperatureLayout from an (inflated) layout file.
     */
    public TemperatureLayout10(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    @Override
    public void onClick(View view)
    {
        // View tags must be Integer, since the unboxing cast fails on any other tag type.
        switch ((Integer) view.getTag())
        {
            case R.id.TAG_UNIT_C:
                UserPrefs.setLastUnitSettingsKey("TEMP_UNIT_KEY");
                if (unitPreference != TempUnit.C)
                {
                    saveUnit(TempUnit.C);
                    onUnitChanged("TEMP_UNIT_KEY");
                }
                UserPrefs.setLastUnitSettingsKey("TEMP_UNIT_KEY");
                break;
            case R.id.TAG_UNIT_F:
                UserPrefs.setLastUnitSettingsKey("TEMP_UNIT_KEY");
                if (unitPreference != TempUnit.F)
                {
                    saveUnit(TempUnit.F);
                    onUnitChanged("TEMP_UNIT_KEY");
                }
                UserPrefs.setLastUnitSettingsKey("TEMP_UNIT_KEY");
                break;
        }
    }

    /**
     * Inits a TemperatureLayout. Called from two of the three constructors.
     */
    protected void init(AttributeSet attrs)
    {
        init(attrs, -1);
    }

    /**
     * Sends control request to set the temperature value.
     *
     * @param tag  The control ID
     * @param mode The value to set (celsius)
     */
    private void sendSetTempAction(Integer tag, String mode)
    {
        // Nothing is sent until an action sender has been set.
        if (actionMessageSender != null)
        {
            actionMessageSender.onReceive(mWidgetInfo, tag, mode, ButtonStatus.NONE);
        }
    }


    /**
     * Inits a TemperatureLayout. Called, directly or indirectly, from all three constructors.
     */
    protected void init(AttributeSet attrs, int defStyle)
    {
        // Temperature range limits of this layout
        MIN_CELSIUS = -2.0D;
        // These limits are assigned on every constructor path before anything below formats a
        // value.
        MAX_CELSIUS = 2.0D;
        MIN_FAHRENHEIT = 28.0D;
        MAX_FAHRENHEIT = 35.0D;

        LayoutInflater inflate = LayoutInflater.from(getContext());
        inflate.inflate(R.layout.view_temp_layout10, this, true);

        tempSetVale = (TextView) findViewById(R.id.txt_set_tmp_value);
        tempSetLavel = (TextView) findViewById(R.id.tmp_set_label);
        tempActualVale = (TextView) findViewById(R.id.txt_act_tmp_value);
        tempActualLavel = (TextView) findViewById(R.id.tmp_act_label);
        tempMinLabel = (TextView) findViewById(R.id.txt_min_label);
        tempMaxLabel = (TextView) findViewById(R.id.txt_max_label);
        tempCurrentSetValueLabel = (TextView) findViewById(R.id.txt_curr_temp_value_label);
        temperatureSeekBar = (TemperatureSeekBar) findViewById(R.id.temperarture_seek_bar);
        temperatureSeekBar.setOpacityChangeListener(this);

        tempSetLavel.setVisibility(VISIBLE);
        tempActualLavel.setVisibility(VISIBLE);

        // The unit comes from the last unit settings key. init ends with onUnitChanged, so the
        // values and the scale match that unit from the start.
        unitPreference = getUnit(UserPrefs.getLastUnitSettingsKey());
        // Both fields show setToValue, which is still 0 at this point. The onUnitChanged call at
        // the end of init rewrites them.
        tempSetVale.setText(formatValue(setToValue, "TEMP_UNIT_KEY"));
        tempActualVale.setText(formatValue(setToValue, "TEMP_UNIT_KEY"));

        onUnitChanged(UserPrefs.getLastUnitSettingsKey());
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event)
    {
        if ("9".equals(event.response.getWidgetTypeId()) && this.mWidgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt())
        {
            switch (event.response.getControlIdInt())
            {
                case 62:
                    String temp = event.response.getValue();
                    try
                    {
                        // A value that is not numeric is shown exactly as received instead of
                        // being formatted. Control 48 below follows the same rule.
                        setToValue = Double.parseDouble(temp);
                        tempSetVale.setText(formatValue(setToValue, UserPrefs.getLastUnitSettingsKey()));
                    }
                    catch (NumberFormatException ignored)
                    {
                        tempSetVale.setText(temp);
                    }
                    break;

                case 48:
                    temp = event.response.getValue();
                    try
                    {

                        currentValue = Double.parseDouble(temp);
                        tempActualVale.setText(formatValue(currentValue, UserPrefs.getLastUnitSettingsKey()));
                    }
                    catch (NumberFormatException ignored)
                    {

                        tempActualVale.setText(temp);
                    }
                    break;

                case 241:
                    temp = event.response.getValue();// get the label for the required value
                    // Control 241 carries the offset label, which the seek bar writes into
                    // tempCurrentSetValueLabel.
                    temperatureSeekBar.setTempIntervalValue(temp, tempCurrentSetValueLabel);
                    break;

            }
        }
    }

    @Override
    public void attachWidgetInfo(WidgetInfo info)
    {
        mWidgetInfo = info;

        //Setting the label for the temperature control
        controlInfoSetTemp = mWidgetInfo.getControlInfo(62);
        // Without control 62, the label keeps its text from the layout.
        if (controlInfoSetTemp != null)
            tempSetLavel.setText(StringTool.convertIntoCamelCase(controlInfoSetTemp.getLabel()));

        //Setting the label for the temperature control
        controlInfoRequestTemp = mWidgetInfo.getControlInfo(48);
        if (controlInfoRequestTemp != null)
            tempActualLavel.setText(R.string.temperature_text_actual);


        // used to set the min and the max value on the ruler
        setMinMaxAndIntervals("TEMP_UNIT_KEY");
        // refreshes the displayed values for the current unit
        onUnitChanged("TEMP_UNIT_KEY");


    }

    @Override
    public WidgetInfo getWidgetInfo()
    {
        return mWidgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting colors, ViewLocation location)
    {

        tempSetVale.setTextColor(colors.getFgColor());
        tempSetLavel.setTextColor(colors.getTfColor());
        tempActualVale.setTextColor(colors.getFgColor());
        tempActualLavel.setTextColor(colors.getTfColor());
        tempMinLabel.setTextColor(colors.getTfColor());
        tempMaxLabel.setTextColor(colors.getTfColor());
        tempCurrentSetValueLabel.setTextColor(colors.getTfColor());

        findViewById(R.id.view_temp).setBackgroundColor(colors.getMenuBgColor());
        TemperatureSeekBar.MarkerInfo markerInfo = new TemperatureSeekBar.MarkerInfo();
        markerInfo.color = colors.getBgColor();
        temperatureSeekBar.setMarkerInfo(markerInfo);
        temperatureSeekBar.getProgressDrawable().setColorFilter(colors.getBgColorWithAlpha(), PorterDuff.Mode.SRC_IN);
    }

    @Override
    protected void onUnitChanged(String unitKey)
    {
        // does not do any haptic operation
        unitPreference = getUnit(unitKey);
        // Stored Celsius values are converted to the chosen unit here.
        tempSetVale.setText(formatValue(setToValue, unitKey));
        tempActualVale.setText(formatValue(currentValue, unitKey));

        // The scale labels are rebuilt as well, so the ruler matches the new unit.
        setMinMaxAndIntervals(unitKey);

    }


    /**
     * Used by the temperature scroll. Simply forwards the temperature change request
     * to the backend.
     */
    @Override
    public void onChange(String progressIndex)
    {
        int index;
        String value;

        //get the offset map value
        if (temperatureSeekBar.getIntervalMarksMap() != null && temperatureSeekBar.getIntervalMarksMap().size() > 0)
        {

            // When marks exist, progressIndex must be an integer string. It indexes the interval
            // marks map, and the mapped value, not the index, is sent with control 241. Without
            // marks, the raw progress string goes out unchanged.
            index = Integer.parseInt(progressIndex);
            value = String.valueOf(temperatureSeekBar.getIntervalMarksMap().get(index));
        }
        else // no value to send or multiply since it is the difference
            value = progressIndex;

        // Request an OnOffset message
        sendSetTempAction(241, value);
    }

    @Override
    String formatValue(double temperatureTemp, String unitKey)
    {
        TempUnit unit = getUnit(unitKey);
        String temperatureUnit;
        if (TempUnit.F == unit)
        {
            // Conversion happens only for display, because the value was stored in Celsius.
            temperatureTemp = convertToFahrenheit(temperatureTemp);
            temperatureUnit = TempUnit.F.getLabel();
        }
        else
            temperatureUnit = TempUnit.C.getLabel();
        // Whole numbers keep the ".0" from double concatenation, so 2.0 gives "2.0" plus the unit.
        // Fractions are cut to one decimal with half-even rounding, so 1.25 gives "1.2" and 33.8
        // stays "33.8".
        if (temperatureTemp % 1 != 0)
        {
            return Double.parseDouble(new DecimalFormat("0.#").format(temperatureTemp)) +
                    " " +
                    temperatureUnit;
        }
        return temperatureTemp +
                " " +
                temperatureUnit;
    }

    public void setMinMaxAndIntervals(String unitSetting)
    {

        // Convert min and max values as per the selected unit
        TempUnit unit = getUnit(unitSetting);
        //format up to one decimal place if the value is float
        final DecimalFormat decimalFormat = new DecimalFormat("#.#");
        List<String> values = new ArrayList<>();
        float start, limit;
        float increment;
        if (TempUnit.F == unit)// handling for the fahrenheit temp unit
        {
            // The Fahrenheit offsets are the Celsius ones times 1.8: ±2 °C becomes ±3.6 °F, and a
            // 0.5 °C step becomes 0.9 °F.
            start = -3.6f;
            limit = 3.6f;
            increment = 0.9f;
        }
        else//setting the common values for celsius temp unit
        {
            start = -2f;
            limit = 2f;
            increment = 0.5f;
        }
        // The float sum of 0.9 steps can drift from exact tenths, and "#.#" rounds each label back
        // to one decimal. Celsius steps of 0.5 add exactly, giving nine labels from -2 to 2.
        for (float i = start; i <= limit; i += increment)
        {
            // format the value as per decimalFormat
            values.add(String.valueOf(decimalFormat.format(i)));
        }


        // start never exceeds limit, so the list always has at least one entry and both indexes
        // are valid.
        tempMinLabel.setText(values.get(0));// sets the first value in the tempMinLabel
        tempMaxLabel.setText(values.get(values.size() - 1));// sets the last value in the tempMaxLabel

        // These strings become the seek bar's scale values for the current unit.
        temperatureSeekBar.setOpacityValues(values);

    }

    @Override
    public View getWidgetView()
    {
        return this;
    }
}
