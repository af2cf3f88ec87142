/*
 * Shows a temperature as text with plus and minus buttons and a C/F radio choice.
 * mTemperatureValue holds the last value received for control 62, kept in Celsius: clicks convert
 * it to the chosen unit, step it with the base class's increment or decrement, convert it back,
 * clamp it to the base limits and send it. They leave mTemperatureValue and the text unchanged
 * until the next status event. The radio buttons save the chosen unit and restyle through
 * onUnitChanged, which reformats the text in that unit. setColorSetting stores the colours and
 * view location that onUnitChanged and the radio clicks reuse, so styling depends on it having
 * run.
 */
package com.galtebex.venue.cabinremote.ui.widget.temperature;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.core.UserPrefs;
import com.galtebex.venue.cabinremote.ui.core.UserPrefs.TempUnit;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.util.Localization;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * Temperature layout with plus/minus buttons and a Celsius/Fahrenheit unit choice.
 */
public class TemperatureLayout2 extends TemperatureLayoutBase{

    private TextView tempValue;
    private ImageView btnPlus;
    private ImageView btnMinus;
    private RadioButton radioUnitC;
    private RadioButton radioUnitF;
    private RadioGroup radioUnitChoice;
    protected TextView unitTxt;
    //use default temp
    double mTemperatureValue = 20;
    private ColorSetting mColorSetting;
    /**
     * Kept so onUnitChanged can choose white styling for QUICK_ACCESS and the colour setting's
     * foreground elsewhere.
     */
    private ViewLocation viewLocation;

    public TemperatureLayout2(Context context) {
        super(context);
        init(null);
    }

    public TemperatureLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TemperatureLayout2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    @Override
    public void onClick(View v) {

        switch((int)v.getTag()){
            case 43://increment
                // For Fahrenheit, 20 C becomes 68 F, is stepped by increment, then goes back to
                // Celsius before clamping, so the limit is always checked in Celsius.
                TempUnit unit = getUnit(UserPrefs.getLastUnitSettingsKey());
                double value = TempUnit.F == unit ? convertToFahrenheit(mTemperatureValue) : mTemperatureValue;
                value = increment(value, UserPrefs.getLastUnitSettingsKey());
                double result = TempUnit.F == unit ? convertToCelsius(value) : value;
                if(result > MAX_TEMP_LIMIT) {
                    result = MAX_TEMP_LIMIT;
                }
                // Sent on control 62 with PRESSED. mTemperatureValue is not changed here, so
                // repeated clicks before a reply step from the same value and send the same
                // result.
                sendSetTempAction(62,result);
                break;
            case 44://decrement
                unit = getUnit(UserPrefs.getLastUnitSettingsKey());
                value = TempUnit.F == unit ? convertToFahrenheit(mTemperatureValue) : mTemperatureValue;
                value = decrement(value, UserPrefs.getLastUnitSettingsKey());
                result = TempUnit.F == unit ? convertToCelsius(value) : value;
                // Clamped from below, as the plus path clamps from above.
                if(result < MIN_TEMP_LIMIT) {
                    result = MIN_TEMP_LIMIT;
                }
                sendSetTempAction(62,result);
                break;
            case R.id.TAG_UNIT_C:
                // Restyles and saves only when the clicked button ends up checked; the last unit
                // key is set in either case.
                if (radioUnitC.isChecked()) {
                    setCheckedStyle(radioUnitC, R.drawable.tmp_c_solid, mColorSetting.getFgColor());
                    setUnCheckStyle(radioUnitF, R.drawable.tmp_f_transparent, mColorSetting.getFgColor());
                    saveUnit(UserPrefs.TempUnit.C);
                    // onUnitChanged restyles both buttons again right away, choosing white in
                    // QUICK_ACCESS, so its styling is what stays.
                    onUnitChanged("TEMP_UNIT_KEY");
                }
                UserPrefs.setLastUnitSettingsKey("TEMP_UNIT_KEY");
                break;
            case R.id.TAG_UNIT_F:
                if (radioUnitF.isChecked()) {
                    setCheckedStyle(radioUnitF, R.drawable.tmp_f_solid, mColorSetting.getFgColor());
                    setUnCheckStyle(radioUnitC, R.drawable.tmp_c_transparent, mColorSetting.getFgColor());
                    saveUnit(UserPrefs.TempUnit.F);
                    onUnitChanged("TEMP_UNIT_KEY");
                }
                UserPrefs.setLastUnitSettingsKey("TEMP_UNIT_KEY");
                break;
        }
    }

    protected void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    private void sendSetTempAction(Integer controlId, double value) {
        // actionMessageSender is held by the base class; with none attached, clicks send nothing.
        if (actionMessageSender != null) {
            actionMessageSender.onReceive(mWidgetInfo, controlId, String.valueOf(value), ButtonStatus.PRESSED);
        }
    }

    protected void init(AttributeSet attrs, int defStype) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_temp_layout2_3, this, true);
        tempValue = (TextView) findViewById(R.id.txt_htr_tmp_value);
        btnPlus = (ImageView) findViewById(R.id.btn_tmp_plus);
        btnPlus.setTag(43);
        btnPlus.setOnClickListener(this);
        btnMinus = (ImageView) findViewById(R.id.btn_tmp_minus);
        btnMinus.setTag(44);
        btnMinus.setOnClickListener(this);
        radioUnitC = (RadioButton) findViewById(R.id.unit_c);
        radioUnitC.setTag(R.id.TAG_UNIT_C);
        radioUnitC.setOnClickListener(this);
        radioUnitF = (RadioButton) findViewById(R.id.unit_f);
        radioUnitF.setTag(R.id.TAG_UNIT_F);
        radioUnitF.setOnClickListener(this);
        // The initial check follows the saved unit, and any unit other than F falls back to
        // Celsius.
        TempUnit tempUnit = getUnit(UserPrefs.getLastUnitSettingsKey());
        if(TempUnit.F == tempUnit){
            radioUnitF.setChecked(true);
        }else {
            radioUnitC.setChecked(true);
        }

        radioUnitChoice = (RadioGroup) findViewById(R.id.unit_choice);
        // 250 is also the control id whose labels attachWidgetInfo applies to the radio buttons.
        radioUnitChoice.setTag(250);
        radioUnitChoice.setOnClickListener(this);
        // mColorSetting is still null here, so onUnitChanged below only reformats the text in the
        // saved unit.
        tempValue.setText(formatValue(mTemperatureValue, "TEMP_UNIT_KEY"));
        unitTxt = (TextView) findViewById(R.id.txt_unit);
        onUnitChanged(UserPrefs.getLastUnitSettingsKey());
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        if ("9".equals(event.response.getWidgetTypeId())) { //widget id
            if (mWidgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt()) {//widget instance id
                // 62 is also the control id the plus and minus buttons send on.
                if (event.response.getControlIdInt() == 62) {
                    String value = event.response.getValue();
                    try {
                        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
                        // Parsed with a dot decimal number format. On ParseException the
                        // value and text stay as they were.
                        Number number = numberFormat.parse(value);
                        mTemperatureValue = number.doubleValue();
                        // Stored as received and shown in the unit currently saved.
                        tempValue.setText(formatValue(mTemperatureValue, UserPrefs.getLastUnitSettingsKey()));
                    } catch (final ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        mWidgetInfo = widgetInfo;

        // Control 250 supplies the unit label, and its data map items "FARENHEIT" and "CELSIUS"
        // give the localized radio texts.
        ControlInfo unitControlInfo = mWidgetInfo.getControlInfo(250);
        unitTxt.setText(Localization.localize(unitControlInfo.getLabel()));
        String radioFarenheitValue = unitControlInfo.getDataMapInfo().getItemValue("FARENHEIT");
        radioUnitF.setText(Localization.localize(radioFarenheitValue));
        String radioCelsiusValue = unitControlInfo.getDataMapInfo().getItemValue("CELSIUS");
        radioUnitC.setText(Localization.localize(radioCelsiusValue));
        // Restyles the radio buttons, if colours are already set, and reformats the text.
        onUnitChanged("TEMP_UNIT_KEY");
    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return mWidgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation location) {
        mColorSetting = colorSetting;
        this.viewLocation = location;
        // Quick access uses white for every element. Elsewhere the menu background, foreground and
        // tf colours are used. In both cases only the checked radio gets the solid drawable.
        if (viewLocation != null && viewLocation.equals(ViewLocation.QUICK_ACCESS)) {
            tempValue.setTextColor(Color.WHITE);
            unitTxt.setTextColor(Color.WHITE);
            btnMinus.getBackground().setColorFilter(Color.WHITE, Mode.SRC_ATOP);
            btnPlus.getBackground().setColorFilter(Color.WHITE, Mode.SRC_ATOP);

            btnMinus.getDrawable().setColorFilter(Color.WHITE, Mode.SRC_ATOP);
            btnPlus.getDrawable().setColorFilter(Color.WHITE, Mode.SRC_ATOP);

            if (radioUnitC.isChecked()) {
                setCheckedStyle(radioUnitC, R.drawable.tmp_c_solid, Color.WHITE);
                setUnCheckStyle(radioUnitF, R.drawable.tmp_f_transparent, Color.WHITE);
            }

            if (radioUnitF.isChecked()) {
                setCheckedStyle(radioUnitF, R.drawable.tmp_f_solid, Color.WHITE);
                setUnCheckStyle(radioUnitC, R.drawable.tmp_c_transparent, Color.WHITE);
            }
        } else {
            findViewById(R.id.view_temp).setBackgroundColor(mColorSetting.getMenuBgColor());
            tempValue.setTextColor(mColorSetting.getFgColor());
            unitTxt.setTextColor(mColorSetting.getTfColor());
            btnMinus.getBackground().setColorFilter(mColorSetting.getFgColor(), Mode.SRC_ATOP);
            btnPlus.getBackground().setColorFilter(mColorSetting.getFgColor(), Mode.SRC_ATOP);

            btnMinus.getDrawable().setColorFilter(mColorSetting.getFgColor(), Mode.SRC_ATOP);
            btnPlus.getDrawable().setColorFilter(mColorSetting.getFgColor(), Mode.SRC_ATOP);

            if (radioUnitC.isChecked()) {
                setCheckedStyle(radioUnitC, R.drawable.tmp_c_solid, mColorSetting.getFgColor());
                setUnCheckStyle(radioUnitF, R.drawable.tmp_f_transparent, mColorSetting.getFgColor());
            }

            if (radioUnitF.isChecked()) {
                setCheckedStyle(radioUnitF, R.drawable.tmp_f_solid, mColorSetting.getFgColor());
                setUnCheckStyle(radioUnitC, R.drawable.tmp_c_transparent, mColorSetting.getFgColor());
            }
        }
    }

    @Override
    protected void onUnitChanged(String unitTypeKey) {
        // Any unit other than C is styled as F. Styling is skipped until setColorSetting has
        // supplied colours, but the text is reformatted on every call.
        TempUnit unit = getUnit(unitTypeKey);
        if (TempUnit.C == unit) {
            if (mColorSetting != null) {
                if (viewLocation != null && viewLocation.equals(
                    ViewLocation.QUICK_ACCESS)) {
                    setCheckedStyle(radioUnitC, R.drawable.tmp_c_solid, Color.WHITE);
                    setUnCheckStyle(radioUnitF, R.drawable.tmp_f_transparent, Color.WHITE);
                } else {
                    setCheckedStyle(radioUnitC, R.drawable.tmp_c_solid, mColorSetting.getFgColor());
                    setUnCheckStyle(radioUnitF, R.drawable.tmp_f_transparent, mColorSetting.getFgColor());
                }
            }
        } else {
            if (mColorSetting != null) {
                if (viewLocation != null && viewLocation.equals(
                    ViewLocation.QUICK_ACCESS)) {
                    setCheckedStyle(radioUnitF, R.drawable.tmp_f_solid, Color.WHITE);
                    setUnCheckStyle(radioUnitC, R.drawable.tmp_c_transparent, Color.WHITE);
                } else {
                    setCheckedStyle(radioUnitF, R.drawable.tmp_f_solid, mColorSetting.getFgColor());
                    setUnCheckStyle(radioUnitC, R.drawable.tmp_c_transparent, mColorSetting.getFgColor());
                }
            }
        }
        tempValue.setText(formatValue(mTemperatureValue, unitTypeKey));
    }


    /**
     * The checked button has white text on the solid drawable tinted with the given colour.
     */
    private void setCheckedStyle(RadioButton radioButton, int drawbleRes, int color) {
        radioButton.setTextColor(Color.WHITE);
        radioButton.setBackgroundResource(drawbleRes);
        radioButton.getBackground().setColorFilter(color, Mode.SRC_ATOP);
    }


    /**
     * The unchecked button has its text in the given colour on the transparent drawable with the
     * same tint, so the two styles swap which part carries the colour.
     */
    private void setUnCheckStyle(RadioButton radioButton, int drawbleRes, int color) {
        radioButton.setTextColor(color);
        radioButton.setBackgroundResource(drawbleRes);
        radioButton.getBackground().setColorFilter(color, Mode.SRC_ATOP);
    }

    @Override
    public View getWidgetView() {
        return this;
    }
}
