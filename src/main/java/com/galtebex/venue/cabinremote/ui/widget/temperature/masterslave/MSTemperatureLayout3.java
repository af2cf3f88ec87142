/*
 * Inflates a temperature widget that shows a received temperature, lets the user step it up or
 * down between limits and chooses whether it is displayed in Celsius or Fahrenheit. User input
 * enters through onClick, which computes a new value in Celsius, clamps it and hands it to
 * sendAction as control 1. Status events flow in through onControlMessageReceived, which updates
 * the shown value, the limits, an offset and the message row. mTemperatureValue and the limits are
 * shared by both paths. The unit-radio branches of onClick read mColorSetting, so setColorSetting
 * must run before the user can switch units.
 */
package com.galtebex.venue.cabinremote.ui.widget.temperature.masterslave;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.galtebex.venue.cabinremote.ui.widget.temperature.TemperatureLayoutBase;
import com.galtebex.venue.cabinremote.util.Localization;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class MSTemperatureLayout3 extends MSTemperatureLayoutBase {
    /**
     * Kept in Celsius: onClick converts it to Fahrenheit only for the step and converts the result
     * back before comparing it with the limits.
     */
    double mTemperatureValue = 20f;
    /**
     * Captured once from the layout params by a global layout listener; stays 0 until a layout
     * pass reports a nonzero height.
     */
    private int mLayoutHeightMax = 0;
    private int mMsgTextHeight = 0;
    private TextView tempValue;
    private double minTempLimit;
    private double maxTempLimit;
    private TextView messageTxt;
    private ImageView btnPlus;
    private ImageView btnMinus;
    private ColorSetting mColorSetting;
    protected TextView unitTxt;
    private RadioGroup radioUnitChoice;
    private RadioButton radioUnitC;
    private RadioButton radioUnitF;
    /**
     * Last offset received on control 3; it is already included in both limits and is taken out
     * again before a new one is applied.
     */
    private float offset;

    public MSTemperatureLayout3(Context context) {
        super(context);
        // Neither the attributes nor the style argument is read by the init body.
        init(null);
    }

    public MSTemperatureLayout3(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MSTemperatureLayout3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    protected void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    protected void init(AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_mstemp_layout, this, true);

        tempValue = (TextView) findViewById(R.id.txt_htr_tmp_value);
        messageTxt = (TextView) findViewById(R.id.txt_message);
        // Hidden until something makes it visible; while it is GONE the message-height listener in
        // adjustLayoutHeight does not measure it.
        messageTxt.setVisibility(View.GONE);

        // tag 43: increase action
        btnPlus = (ImageView) findViewById(R.id.btn_tmp_plus);
        // The plus and minus images get touch listeners, not click listeners, yet their Integer
        // tags are what onClick switches on.
        btnPlus.setTag(43);
        btnPlus.setOnTouchListener(this);

        // tag 44: decrease action
        btnMinus = (ImageView) findViewById(R.id.btn_tmp_minus);
        btnMinus.setTag(44);
        btnMinus.setOnTouchListener(this);

        radioUnitC = (RadioButton) findViewById(R.id.unit_c);
        radioUnitC.setTag(R.id.TAG_UNIT_C);
        radioUnitC.setOnClickListener(this);

        radioUnitF = (RadioButton) findViewById(R.id.unit_f);
        radioUnitF.setTag(R.id.TAG_UNIT_F);
        radioUnitF.setOnClickListener(this);

        // Only an explicit F selects Fahrenheit; any other result from getUnit falls back to
        // Celsius.
        UserPrefs.TempUnit lastUnit = getUnit(UserPrefs.getLastUnitSettingsKey());
        if (UserPrefs.TempUnit.F == lastUnit) {
            radioUnitF.setChecked(true);
        }else {
            radioUnitC.setChecked(true);
        }

        radioUnitChoice = (RadioGroup) findViewById(R.id.unit_choice);
        // No onClick case matches 250, so clicks on the group itself do nothing.
        radioUnitChoice.setTag(250);
        radioUnitChoice.setOnClickListener(this);

        // This first text is replaced by onUnitChanged a few lines below, which formats with the
        // stored last key.
        tempValue.setText(formatValue(mTemperatureValue,"TEMP_UNIT_KEY"));

        unitTxt = (TextView) findViewById(R.id.txt_unit);
        onUnitChanged(UserPrefs.getLastUnitSettingsKey());

        // The limits are in Celsius, matching mTemperatureValue; control 3, 4 and 5 messages later
        // replace them.
        minTempLimit = TemperatureLayoutBase.MIN_TEMP_LIMIT;
        maxTempLimit = TemperatureLayoutBase.MAX_TEMP_LIMIT;
        adjustLayoutHeight();


    }

    /**
     * Both step branches leave mTemperatureValue unchanged; the displayed value only moves when a
     * control 1 status comes back.
     */
    @Override
    public void onClick(View view) {

        switch ((Integer) view.getTag()) {
            case 43:
                UserPrefs.TempUnit increaseLastUnit =  getUnit(UserPrefs.getLastUnitSettingsKey());
                double plusTemp= mTemperatureValue;
                // In Fahrenheit the step is taken on the converted value, so one press moves the
                // Fahrenheit reading by one step rather than the Celsius value.
                plusTemp = increment(UserPrefs.TempUnit.F == increaseLastUnit ? convertToFahrenheit(mTemperatureValue) : plusTemp,UserPrefs.getLastUnitSettingsKey());
                plusTemp = UserPrefs.TempUnit.F == increaseLastUnit ? convertToCelsius(plusTemp) : plusTemp;
                // Clamping happens after converting back, for example a result of 31.2 with a
                // maximum of 30 sends 30.
                if (plusTemp > maxTempLimit) {
                    plusTemp = maxTempLimit;
                }
                sendAction(1, plusTemp);
                break;
            case 44:
                UserPrefs.TempUnit decreaseLastUnit =  getUnit(UserPrefs.getLastUnitSettingsKey());
                double minusTemp = mTemperatureValue;
                minusTemp = decrement(UserPrefs.TempUnit.F == decreaseLastUnit ? convertToFahrenheit(mTemperatureValue) : minusTemp,UserPrefs.getLastUnitSettingsKey());
                minusTemp = UserPrefs.TempUnit.F == decreaseLastUnit ? convertToCelsius(minusTemp) : minusTemp;
                if (minusTemp < minTempLimit) {
                    minusTemp = minTempLimit;
                }
                sendAction(1, minusTemp);
                break;
            case R.id.TAG_UNIT_C:
                // The styling and saving run only if the click left this button checked; the
                // last-unit key is stored in either case.
                if (radioUnitC.isChecked()) {
                    setCheckedStyle(radioUnitC, R.drawable.tmp_c_solid, mColorSetting.getFgColor());
                    setUnCheckStyle(radioUnitF, R.drawable.tmp_f_transparent, mColorSetting.getFgColor());
                    saveUnit(UserPrefs.TempUnit.C);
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

    /**
     * The value goes out as String.valueOf of the double, so 21.5 is sent as "21.5". Without a
     * registered sender the action is dropped.
     */
    private void sendAction(Integer controlId, double temperatureValue) {
        if (actionMessageSender != null) {
            actionMessageSender.onReceive(mWidgetInfo, controlId, String.valueOf(temperatureValue), ButtonStatus.PRESSED);
        }

    }

    /**
     * Events are handled only for widget type "78" with the same instance id as the attached
     * WidgetInfo, so attachWidgetInfo must have run before events arrive.
     */
    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        if ("78".equals(event.response.getWidgetTypeId())
                && mWidgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt()) {
            switch (event.response.getControlIdInt()) {
                case 1:
                    // current slave temperature
                    String slave = event.response.getValue();
                    try {

                        // The number is parsed with a dot decimal format. On a
                        // ParseException the previous value and text are kept.
                        mTemperatureValue = NumberFormat.getNumberInstance(Locale.US).parse(slave).doubleValue();
                        tempValue.setText(formatValue(mTemperatureValue, UserPrefs.getLastUnitSettingsKey()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    break;

                case 5:
                    String offsetCeiling = event.response.getValue();
                    // Double.parseDouble is not guarded, unlike the control 1 parse, so a
                    // malformed value throws out of this handler. The limit keeps the current
                    // offset.
                    maxTempLimit  = Double.parseDouble(offsetCeiling) + offset;
                    break;
                case 4:
                    String offsetFloor = event.response.getValue();
                    // Uses the same unguarded parse as control 5, so a malformed floor also throws
                    // and keeps the previous minimum.
                    minTempLimit  = Double.parseDouble(offsetFloor) + offset;
                    break;
                case 3:
                    String offsetAuto = event.response.getValue();
                    // The previous offset is taken off before the new one is added, so the
                    // limits stay the reported ones plus the latest offset, however often and in
                    // whatever order controls 3, 4 and 5 arrive.
                    minTempLimit  -= offset;
                    maxTempLimit  -= offset;
                    offset = Float.parseFloat(offsetAuto);
                    minTempLimit  += offset;
                    maxTempLimit  += offset;
                    break;
                case 10:
                    messageTxt.setVisibility(View.GONE);
                    // Sets the same reduced height the message listener applies; if neither height
                    // has been captured yet, both values are 0.
                    setLayoutParams(new LinearLayout.LayoutParams(getLayoutParams().width, mLayoutHeightMax - mMsgTextHeight));

                    break;
                default:
                    break;

            }
        }
    }

    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {

        mWidgetInfo = widgetInfo;
        // Control 11 supplies the label for the message row.
        ControlInfo controlInfo = mWidgetInfo.getControlInfo(11);

        unitTxt.setText(Localization.localize("Units"));
        radioUnitF.setText(Localization.localize("Fahrenheit"));
        radioUnitC.setText(Localization.localize("Celsius"));
        messageTxt.setText(Localization.localize(controlInfo.getDataMapInfo().getItemValue("Label")));
        // Refreshes the temperature text, and the radio styling once a ColorSetting exists, after
        // the labels are set.
        onUnitChanged("TEMP_UNIT_KEY");
    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return mWidgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation location) {
        mColorSetting = colorSetting;
        View viewTemp = findViewById(R.id.view_temp);
        viewTemp.setBackgroundColor(colorSetting.getMenuBgColor());

        // Message
        messageTxt.setTextColor(colorSetting.getFgColor());

        // TEMP VALUE
        tempValue.setTextColor(colorSetting.getFgColor());
        // UNIT
        unitTxt.setTextColor(colorSetting.getTfColor());


        // Plus,Minus btn
        btnMinus.getBackground().setColorFilter(colorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
        btnPlus.getBackground().setColorFilter(colorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
        btnMinus.getDrawable().setColorFilter(colorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
        btnPlus.getDrawable().setColorFilter(colorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);

        // UNIT BTN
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
    protected void onUnitChanged(String key) {
        UserPrefs.TempUnit unit = getUnit(key);
        if (UserPrefs.TempUnit.C == unit) {
            // During init mColorSetting is still null, so only the text is updated and the styling
            // waits for setColorSetting.
            if(mColorSetting!=null){
                setCheckedStyle(radioUnitC, R.drawable.tmp_c_solid, mColorSetting.getFgColor());

                setUnCheckStyle(radioUnitF, R.drawable.tmp_f_transparent, mColorSetting.getFgColor());
            }
        }else {
            if(mColorSetting!=null){
                setCheckedStyle(radioUnitF, R.drawable.tmp_f_solid, mColorSetting.getFgColor());

                setUnCheckStyle(radioUnitC, R.drawable.tmp_c_transparent, mColorSetting.getFgColor());            }
        }
        tempValue.setText(formatValue(mTemperatureValue, key));



    }

    /**
     * The checked look is white text on a solid background tinted with the foreground color.
     */
    private void setCheckedStyle(RadioButton radio, int checkBg, int fgColor) {
        radio.setTextColor(Color.WHITE);
        radio.setBackgroundResource(checkBg);
        radio.getBackground().setColorFilter(fgColor, PorterDuff.Mode.SRC_ATOP);

    }

    /**
     * The unchecked look is foreground-colored text on a transparent background tinted with the
     * same color.
     */
    private void setUnCheckStyle(RadioButton radio, int unCheckBg, int fgColor) {
        radio.setTextColor(fgColor);
        radio.setBackgroundResource(unCheckBg);
        radio.getBackground().setColorFilter(fgColor, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Neither listener is ever removed; the zero checks make each measurement happen once and
     * leave later layout passes with nothing to do.
     */
    private void adjustLayoutHeight() {
        messageTxt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs at most once: when the message row is first laid out as visible, its height
                // is recorded and the widget shrinks to the captured maximum minus that height.
                if (mMsgTextHeight == 0 && messageTxt.getVisibility() != View.GONE) {
                    mMsgTextHeight = messageTxt.getHeight();
                    setLayoutParams(new LinearLayout.LayoutParams(getLayoutParams().width, mLayoutHeightMax - mMsgTextHeight));
                }
            }
        });
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Records the layout-params height of the first pass where it is nonzero; a zero
                // value is read again on later passes.
                if (mLayoutHeightMax == 0) {
                    mLayoutHeightMax = getLayoutParams().height;
                }
            }
        });
    }

    @Override
    public View getWidgetView() {
        // The widget is its own view, so callers add this layout directly.
        return this;
    }


}
