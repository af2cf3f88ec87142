/*
 * Shows a temperature with a Celsius/Fahrenheit choice and plus/minus buttons that send a new set
 * point as control 62. Status events for this widget instance update two values, currentValue from
 * control 48 and setToValue from control 62, and the isCurrent flag decides which one the text
 * shows. A plus or minus press switches the label to the set-point control's label and sends the
 * stepped value. It also starts a 5 second timer that brings back the current reading and its
 * label. The chosen unit is kept through UserPrefs, and the radio styling uses the colors stored
 * by setColorSetting.
 */
package com.galtebex.venue.cabinremote.ui.widget.temperature;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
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
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.util.Localization;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class TemperatureLayout3 extends TemperatureLayoutBase {
    private TextView tempValue;
    private TextView tempLabel;
    private RadioButton radioUnitF;
    private RadioButton radioUnitC;
    private TextView unitTxt;
    private ImageView btnPlus;
    private ImageView btnMinus;
    private RadioGroup radioUnitChoice;
    private ColorSetting mColorSetting;
    private ControlInfo controlInfoRequestTemp;
    private ControlInfo controlInfoSetTemp;
    /**
     * Last current temperature parsed from a control 48 status; it is 0 until the first one
     * arrives.
     */
    private double currentValue;
    /**
     * Last set point parsed from a control 62 status. Plus and minus step from this value, not
     * from what was last sent, so two presses before a status comes back both send the same value.
     */
    private double setToValue;

    //handler control label and current temperature display
    private final Handler handler = new Handler();
    /**
     * True while the text shows currentValue. It is false for 5 seconds after a plus or minus
     * press, and during that time control 48 updates are stored but not shown.
     */
    boolean isCurrent = true;

    public TemperatureLayout3(Context context) {
        super(context);
        init(null);
    }

    public TemperatureLayout3(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TemperatureLayout3(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    @Override
    public void onClick(View view) {
        // Every clickable view gets an Integer tag in init so this switch can tell them apart; a
        // view without a tag would throw here when the tag is unboxed.
        Integer tag = (Integer) view.getTag();
        switch (tag) {
            case R.id.TAG_UNIT_C: {
                UserPrefs.setLastUnitSettingsKey("TEMP_UNIT_KEY");
                // A RadioButton's click listener runs after the button has taken the check, so
                // only the newly chosen unit is restyled, saved and shown.
                if (radioUnitC.isChecked()) {
                    setCheckedStyle(radioUnitC, R.drawable.tmp_c_solid, mColorSetting.getFgColor());
                    setUnCheckStyle(radioUnitF, R.drawable.tmp_f_transparent, mColorSetting.getFgColor());
                    saveUnit(UserPrefs.TempUnit.C);
                    onUnitChanged("TEMP_UNIT_KEY");
                }
                UserPrefs.setLastUnitSettingsKey("TEMP_UNIT_KEY");
                break;
            }
            case R.id.TAG_UNIT_F: {
                UserPrefs.setLastUnitSettingsKey("TEMP_UNIT_KEY");
                if (radioUnitF.isChecked()) {
                    setCheckedStyle(radioUnitF, R.drawable.tmp_f_solid, mColorSetting.getFgColor());
                    setUnCheckStyle(radioUnitC, R.drawable.tmp_c_transparent, mColorSetting.getFgColor());
                    saveUnit(UserPrefs.TempUnit.F);
                    onUnitChanged("TEMP_UNIT_KEY");
                }
                UserPrefs.setLastUnitSettingsKey("TEMP_UNIT_KEY");
                break;
            }
            // Plus button. Pending reverts are dropped first, so only the newest press's 5 second
            // timer stays and repeated presses keep the set-point label showing.
            case 43:
                isCurrent = false;
                handler.removeCallbacksAndMessages(null);
                if (controlInfoSetTemp != null) {
                    tempLabel.setText(controlInfoSetTemp.getLabel());
                }
                // The step is taken in the unit the user picked. For F, setToValue goes through
                // convertToFahrenheit, is stepped by increment, and goes back through
                // convertToCelsius before it is sent.
                UserPrefs.TempUnit lastUnit = getUnit(UserPrefs.getLastUnitSettingsKey());
                double tmp = lastUnit == UserPrefs.TempUnit.F ? convertToFahrenheit(setToValue) : setToValue;
                tmp = increment(tmp, UserPrefs.getLastUnitSettingsKey());
                if (lastUnit ==  UserPrefs.TempUnit.F) {
                    tmp = convertToCelsius(tmp);
                }

                // If no further press comes within 5000 ms, the text returns to currentValue and
                // the label to the current-temperature control's label.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isCurrent = true;
                        tempValue.setText(formatValue(currentValue, "TEMP_UNIT_KEY"));
                        if (controlInfoRequestTemp != null) {
                            tempLabel.setText(controlInfoRequestTemp.getLabel());
                        }
                    }
                }, 5000);

                // For example, if stepping gives a value above MAX_TEMP_LIMIT, MAX_TEMP_LIMIT is
                // sent instead. Only the upper bound is checked in this branch.
                tmp = tmp > TemperatureLayoutBase.MAX_TEMP_LIMIT ? TemperatureLayoutBase.MAX_TEMP_LIMIT : tmp;
                // The text is not changed here; the new set point appears only when a control 62
                // status comes back and updates setToValue.
                sendSetTempAction(62, tmp);
                break;
            // Minus button: the same steps as plus, using decrement and raising the result to
            // MIN_TEMP_LIMIT when it falls below it.
            case 44:
                isCurrent = false;
                handler.removeCallbacksAndMessages(null);
                if (controlInfoSetTemp != null) {
                    tempLabel.setText(controlInfoSetTemp.getLabel());
                }

                lastUnit = getUnit(UserPrefs.getLastUnitSettingsKey());
                tmp = lastUnit == UserPrefs.TempUnit.F ? convertToFahrenheit(setToValue) : setToValue;
                tmp = decrement(tmp, UserPrefs.getLastUnitSettingsKey());
                if (lastUnit ==  UserPrefs.TempUnit.F) {
                    tmp = convertToCelsius(tmp);
                }

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isCurrent = true;
                        tempValue.setText(formatValue(currentValue, "TEMP_UNIT_KEY"));
                        if (controlInfoRequestTemp != null) {
                            tempLabel.setText(controlInfoRequestTemp.getLabel());
                        }
                    }
                }, 5000);

                tmp = tmp < TemperatureLayoutBase.MIN_TEMP_LIMIT ? TemperatureLayoutBase.MIN_TEMP_LIMIT : tmp;
                sendSetTempAction(62, tmp);
                break;

            default:
                break;
        }
    }

    protected void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    /**
     * The value goes out as its double string, e.g. 21.5 as "21.5" and 22 as "22.0". Nothing is
     * sent while actionMessageSender is null.
     */
    private void sendSetTempAction(Integer controlId, double value) {
        if (actionMessageSender != null) {
            actionMessageSender.onReceive(mWidgetInfo, controlId, String.valueOf(value), ButtonStatus.PRESSED);
        }
    }

    /**
     * Inflates the layout and wires the views; every other method reads these fields, so this has
     * to finish first. The initial unit check comes from the per-instance preference, with
     * "DEFAULT" used when no widget info is attached.
     */
    protected void init(AttributeSet attrs, int defStyle) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_temp_layout2_3, this, true);
        tempValue = (TextView) findViewById(R.id.txt_htr_tmp_value);
        tempLabel = (TextView) findViewById(R.id.tmp_set_label);
        tempLabel.setVisibility(View.VISIBLE);
        btnPlus = (ImageView) findViewById(R.id.btn_tmp_plus);
        // Tags 43 and 44 select the plus and minus branches of onClick.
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

        UserPrefs.TempUnit tempUnit = UserPrefs.getTemperaturePref(getWidgetInfo() != null ? getWidgetInfo().getWidgetInstanceKey() : "DEFAULT");
        if (UserPrefs.TempUnit.F == tempUnit) {
            radioUnitF.setChecked(true);
        } else {
            radioUnitC.setChecked(true);
        }

        radioUnitChoice = (RadioGroup) findViewById(R.id.unit_choice);
        radioUnitChoice.setTag(250);
        radioUnitChoice.setOnClickListener(this);
        // Both values are still 0 here, and onUnitChanged below rewrites the text with
        // currentValue because isCurrent starts true.
        tempValue.setText(formatValue(setToValue, "TEMP_UNIT_KEY"));
        unitTxt = (TextView) findViewById(R.id.txt_unit);
        // mColorSetting is still null at this point, so this sets only the check and the text; the
        // radio styling waits for setColorSetting.
        onUnitChanged(UserPrefs.getLastUnitSettingsKey());
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        // Only type "9" statuses for this instance are handled. mWidgetInfo must be attached
        // before any event arrives, since it is read here.
        if("9".equals(event.response.getWidgetTypeId()) && mWidgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt()) {
            int id = event.response.getControlIdInt();
            switch (id) {
                // Current temperature. The display is updated only while isCurrent is true.
                case 48:
                    String value = event.response.getValue();
                    try {
                        // Parsed with "." as the decimal separator, as the set point below, so
                        // "21.5" reads as 21.5 whatever the device locale. On ParseException the
                        // previous value and text stay.
                        currentValue = NumberFormat.getNumberInstance(Locale.US).parse(value).doubleValue();
                        if (isCurrent) {
                            tempValue.setText(formatValue(currentValue, UserPrefs.getLastUnitSettingsKey()));
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    break;
                // The set point is shown even while isCurrent is true. It stays until a later
                // control 48 status or the 5 second timer rewrites the text.
                case 62:
                    String setToVal = event.response.getValue();
                    try {
                        setToValue = NumberFormat.getNumberInstance(Locale.US).parse(setToVal).doubleValue();
                        tempValue.setText(formatValue(setToValue, UserPrefs.getLastUnitSettingsKey()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        mWidgetInfo = widgetInfo;
        // Control 250 must be present in the widget info. Its label and its FARENHEIT and CELSIUS
        // map items become the unit captions.
        ControlInfo unit = mWidgetInfo.getControlInfo(250);
        unitTxt.setText(Localization.localize(unit.getLabel()));
        String farenheit = unit.getDataMapInfo().getItemValue("FARENHEIT");
        radioUnitF.setText(Localization.localize(farenheit));
        String celsius = unit.getDataMapInfo().getItemValue("CELSIUS");
        radioUnitC.setText(Localization.localize(celsius));

        controlInfoRequestTemp = mWidgetInfo.getControlInfo(48);
        // Without a control 48 entry, the label keeps its previous text, and the 5 second timer
        // also leaves it unchanged.
        if (controlInfoRequestTemp != null) {
            isCurrent = true;
            tempLabel.setText(Localization.localize(controlInfoRequestTemp.getLabel()));
        }

        controlInfoSetTemp = mWidgetInfo.getControlInfo(62);
        onUnitChanged("TEMP_UNIT_KEY");

    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return mWidgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation viewLocation) {
        mColorSetting = colorSetting;
        tempValue.setTextColor(colorSetting.getFgColor());
        unitTxt.setTextColor(colorSetting.getTfColor());
        tempLabel.setTextColor(colorSetting.getTfColor());
        findViewById(R.id.view_temp).setBackgroundColor(colorSetting.getMenuBgColor());
        // Both the background and the icon drawable of each button are tinted, so the layout must
        // give the buttons both.
        btnMinus.getBackground().setColorFilter(colorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
        btnPlus.getBackground().setColorFilter(colorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
        btnMinus.getDrawable().setColorFilter(colorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
        btnPlus.getDrawable().setColorFilter(colorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
        if (radioUnitC.isChecked()) {
            setCheckedStyle(radioUnitC, R.drawable.tmp_c_solid, colorSetting.getFgColor());
            setUnCheckStyle(radioUnitF, R.drawable.tmp_f_transparent, colorSetting.getFgColor());
        }
        if (radioUnitF.isChecked()) {
            setCheckedStyle(radioUnitF, R.drawable.tmp_f_solid, colorSetting.getFgColor());
            setUnCheckStyle(radioUnitC, R.drawable.tmp_c_transparent, colorSetting.getFgColor());
        }
    }

    @Override
    protected void onUnitChanged(String unitSettingKey) {
        UserPrefs.TempUnit tempUnit = getUnit(unitSettingKey);

        if (UserPrefs.TempUnit.C == tempUnit) {
            if (mColorSetting != null) {
                setCheckedStyle(radioUnitC, R.drawable.tmp_c_solid, mColorSetting.getFgColor());
                setUnCheckStyle(radioUnitF, R.drawable.tmp_f_transparent, mColorSetting.getFgColor());
            }
            radioUnitC.setChecked(true);
        } else {
            if (mColorSetting != null) {
                setCheckedStyle(radioUnitF, R.drawable.tmp_f_solid, mColorSetting.getFgColor());
                setUnCheckStyle(radioUnitC, R.drawable.tmp_c_transparent, mColorSetting.getFgColor());
            }
            radioUnitF.setChecked(true);
        }
        if (isCurrent) {
            tempValue.setText(formatValue(currentValue, unitSettingKey));
        } else {
            tempValue.setText(formatValue(setToValue, unitSettingKey));
        }

    }

    /**
     * Selected look: white text over the given background tinted with color.
     */
    private void setCheckedStyle(RadioButton button, int resId, int color) {
        button.setTextColor(Color.WHITE);
        button.setBackgroundResource(resId);
        button.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Unselected look: both the text and the background drawn in color.
     */
    private void setUnCheckStyle(RadioButton button, int resId, int color) {
        button.setTextColor(color);
        button.setBackgroundResource(resId);
        button.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public View getWidgetView() {
        return this;
    }
}
