/*
 * Drives a master/slave temperature widget: plus and minus presses step the shown setpoint, check
 * it against limits sent by the device, and send a new value for control 1. Status events for
 * widget type 78 and this instance supply the setpoint, offset, limits and master flag that the
 * press handlers read later. The setpoint is held in Celsius and converted to Fahrenheit only for
 * stepping and display. A limit message row is measured once after the first layout, and the
 * widget height grows or shrinks by that row as the message is shown or cleared.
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
import com.galtebex.venue.cabinremote.util.Localization;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class MSTemperatureLayout4 extends MSTemperatureLayoutBase {

    private TextView messageTxt;
    private ImageView btnPlus;
    private ImageView btnMinus;
    private RadioButton radioUnitC;
    private RadioButton radioUnitF;
    private RadioGroup radioUnitChoice;
    private TextView tempValue;
    protected TextView unitTxt;
    private ColorSetting mColorSetting;
    /**
     * Last setpoint in Celsius; starts at 20.0 until control 1 reports a value, and is stored from
     * control 1 even when the display is left unchanged.
     */
    double mTemperatureValue = 20.0;
    /**
     * From control 3; a capped plus press sends the maximum limit plus this offset.
     */
    private float offset;
    /**
     * From control 8; only a widget that is not master shows the limit message.
     */
    private boolean isMaster;
    private double maxTempLimit;
    private double minTempLimit;
    private double slaveLowerLimit;
    private double slaveUpperLimit;
    /**
     * Full widget height including the message row, read once from the layout params after a
     * layout; 0 means not yet captured.
     */
    private int mLayoutHeightMax = 0;
    /**
     * Measured height of the message row; the collapsed height is mLayoutHeightMax minus this
     * value.
     */
    private int mMsgTextHeight = 0;

    @Override
    public void onClick(View v) {
        // Every view routed here must carry an Integer tag: 43 and 44 are set on the plus and
        // minus buttons in init, and the unit buttons carry their resource-id tags.
        Integer tag = (Integer) v.getTag();
        double temperatureValue;
        switch (tag) {
            case 43:
                final UserPrefs.TempUnit unit = getUnit(UserPrefs.getLastUnitSettingsKey());
                // Stepping happens in the unit the user sees, so a Fahrenheit display is stepped
                // in Fahrenheit.
                temperatureValue = mTemperatureValue;
                if (UserPrefs.TempUnit.F == unit) {
                    temperatureValue = convertToFahrenheit(mTemperatureValue);
                }
                temperatureValue = increment(temperatureValue, UserPrefs.getLastUnitSettingsKey());

                /*Past the limit, request the limit itself instead of the stepped value*/
                if (isTempLimitExceeded(unit, temperatureValue, offset, isMaster, maxTempLimit, minTempLimit, slaveLowerLimit, slaveUpperLimit)) {
                    // The stepped value is dropped and the request is the maximum limit plus the
                    // offset; with maxTempLimit 26 and offset 0.5 the sent value is 26.5.
                    sendSetTempAction(1, maxTempLimit + offset);
                    if (!isMaster && showLimitMessageForIncrement(offset, maxTempLimit, minTempLimit, slaveLowerLimit, slaveUpperLimit)) {
                        messageTxt.setVisibility(View.VISIBLE);
                        // Restores the full height so the message row, cut off by the collapsed
                        // height, fits again.
                        setLayoutParams(new LinearLayout.LayoutParams(getLayoutParams().width, mLayoutHeightMax));
                    }
                } else {
                    if (UserPrefs.TempUnit.F == unit) {
                        // Converted back so the device always receives Celsius.
                        temperatureValue = convertToCelsius(temperatureValue);
                    }
                    sendSetTempAction(1, temperatureValue);
                }
                break;

            case 44:
                final UserPrefs.TempUnit mUnit = getUnit(UserPrefs.getLastUnitSettingsKey());
                temperatureValue = mTemperatureValue;
                if (UserPrefs.TempUnit.F == mUnit) {
                    temperatureValue = convertToFahrenheit(mTemperatureValue);
                }
                temperatureValue = decrement(temperatureValue, UserPrefs.getLastUnitSettingsKey());
                /*Past the limit, send nothing*/
                if (isTempLimitExceeded(mUnit, temperatureValue, offset, isMaster, maxTempLimit, minTempLimit, slaveLowerLimit, slaveUpperLimit)) {
                    // Same message rule as the plus case, but judged by the decrement check.
                    if (!isMaster && showLimitMessageForDecrement(offset, maxTempLimit, minTempLimit, slaveLowerLimit, slaveUpperLimit)) {
                        messageTxt.setVisibility(View.VISIBLE);
                        setLayoutParams(new LinearLayout.LayoutParams(getLayoutParams().width, mLayoutHeightMax));
                    }
                } else {
                    if (UserPrefs.TempUnit.F == mUnit) {
                        temperatureValue = convertToCelsius(temperatureValue);
                    }
                    sendSetTempAction(1, temperatureValue);
                }
                break;

            case R.id.TAG_UNIT_C:
                // Styles and saves the unit only when the click left this button checked; the
                // last-unit key is set either way.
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

        }
    }

    protected void init(AttributeSet attributeSet) {
        init(attributeSet, -1);
    }


    /**
     * Values go out as text through String.valueOf, so 22 is sent as "22.0"; nothing is sent while
     * no action sender is set.
     */
    private void sendSetTempAction(Integer controlId, double value) {
        if (actionMessageSender != null) {
            actionMessageSender.onReceive(mWidgetInfo, controlId, String.valueOf(value), ButtonStatus.PRESSED);
        }
    }

    protected void init(AttributeSet attributeSet, int defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_mstemp_layout, this, true);

        tempValue = (TextView) findViewById(R.id.txt_htr_tmp_value);
        messageTxt = (TextView) findViewById(R.id.txt_message);
        // Left visible so the message row gets a real height in the first layout, which
        // adjustLayoutHeight reads.
        messageTxt.setVisibility(View.VISIBLE);

        btnPlus = (ImageView) findViewById(R.id.btn_tmp_plus);
        btnPlus.setTag(43);
        btnPlus.setOnTouchListener(this);
        btnMinus = (ImageView) findViewById(R.id.btn_tmp_minus);
        btnMinus.setTag(44);
        btnMinus.setOnTouchListener(this);
        radioUnitC = (RadioButton) findViewById(R.id.unit_c);
        radioUnitC.setTag(R.id.TAG_UNIT_C);
        radioUnitC.setOnClickListener(this);
        radioUnitF = (RadioButton) findViewById(R.id.unit_f);
        radioUnitF.setTag(R.id.TAG_UNIT_F);
        radioUnitF.setOnClickListener(this);
        // The radio button matching the stored unit starts checked, defaulting to Celsius for
        // anything other than F.
        final UserPrefs.TempUnit unit = getUnit(UserPrefs.getLastUnitSettingsKey());
        if (UserPrefs.TempUnit.F == unit) {
            radioUnitF.setChecked(true);
        } else {
            radioUnitC.setChecked(true);
        }
        radioUnitChoice = (RadioGroup) findViewById(R.id.unit_choice);
        // Tag 250 matches no case in onClick, so clicks on the group itself do nothing.
        radioUnitChoice.setTag(250);
        radioUnitChoice.setOnClickListener(this);
        // Formatted with the fixed key first; onUnitChanged below reformats with the last-used
        // key.
        tempValue.setText(formatValue(mTemperatureValue, "TEMP_UNIT_KEY"));
        unitTxt = (TextView) findViewById(R.id.txt_unit);
        onUnitChanged(UserPrefs.getLastUnitSettingsKey());
        adjustLayoutHeight();
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent receivedStatusEvent) {
        // Events for other widget types or other instances of this type are ignored.
        if (!"78".equals(receivedStatusEvent.response.getWidgetTypeId()) ||
                mWidgetInfo.getInstanceIdInt() != receivedStatusEvent.response.getInstanceIdInt()) {
            return;
        }
        final int controlIdInt = receivedStatusEvent.response.getControlIdInt();
        switch (controlIdInt) {
            case 1:
                final String value = receivedStatusEvent.response.getValue();
                try {
                    // This parse takes "." as the decimal separator, like the locale-independent
                    // parsing of controls 3 to 7. If parsing fails, the previous value is
                    // kept.
                    mTemperatureValue = NumberFormat.getNumberInstance(Locale.US).parse(value).doubleValue();
                    // The received value is checked as Celsius; a value past the limits is still
                    // stored, but the text keeps the previous reading.
                    if(!isTempLimitExceeded(UserPrefs.TempUnit.C, mTemperatureValue, offset, isMaster, maxTempLimit, minTempLimit, slaveLowerLimit, slaveUpperLimit)){
                        tempValue.setText(formatValue(mTemperatureValue, UserPrefs.getLastUnitSettingsKey()));
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                // Controls 3 to 7 arrive as plain decimal strings; these limits affect only later
                // button presses, not the current display.
                offset = Float.parseFloat(receivedStatusEvent.response.getValue());
                break;

            case 4:
                minTempLimit = Double.parseDouble(receivedStatusEvent.response.getValue());
                break;

            case 5:
                maxTempLimit = Double.parseDouble(receivedStatusEvent.response.getValue());
                break;

            case 6:
                slaveLowerLimit = Double.parseDouble(receivedStatusEvent.response.getValue());
                break;

            case 7:
                slaveUpperLimit = Double.parseDouble(receivedStatusEvent.response.getValue());
                break;

            case 8:
                // parseBoolean is true only for "true" in any letter case, so "1" or "yes" leave
                // the widget a slave.
                isMaster = Boolean.parseBoolean(receivedStatusEvent.response.getValue()) ? true : false;
                break;

            case 10:
                // Clears the limit message and collapses the widget by the measured message
                // height; the event value is not read.
                messageTxt.setVisibility(View.GONE);
                setLayoutParams(new LinearLayout.LayoutParams(getLayoutParams().width, mLayoutHeightMax - mMsgTextHeight));
                break;

            default:
                break;
        }
    }

    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        this.mWidgetInfo = widgetInfo;
        // Control 11 supplies the label text shown in the limit message row.
        ControlInfo controlInfo = mWidgetInfo.getControlInfo(11);
        unitTxt.setText(Localization.localize("Units"));
        radioUnitF.setText(Localization.localize("Fahrenheit"));
        radioUnitC.setText(Localization.localize("Celsius"));
        messageTxt.setText(Localization.localize(controlInfo.getDataMapInfo().getItemValue("Label")));
        // Reapplied so the value text is reformatted with the fixed key once widget info is
        // attached.
        onUnitChanged("TEMP_UNIT_KEY");
    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return mWidgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation viewLocation) {
        this.mColorSetting = colorSetting;
        // Background, text and button tints all come from the setting; the radio buttons are
        // restyled from their current checked state because both styles use the foreground color.
        findViewById(R.id.view_temp).setBackgroundColor(mColorSetting.getMenuBgColor());
        messageTxt.setTextColor(mColorSetting.getFgColor());
        tempValue.setTextColor(mColorSetting.getFgColor());
        unitTxt.setTextColor(mColorSetting.getTfColor());
        btnMinus.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
        btnPlus.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
        btnMinus.getDrawable().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
        btnPlus.getDrawable().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
        if (radioUnitC.isChecked()) {
            setCheckedStyle(radioUnitC, R.drawable.tmp_c_solid, mColorSetting.getFgColor());
            setUnCheckStyle(radioUnitF, R.drawable.tmp_f_transparent, mColorSetting.getFgColor());
        }
        if (radioUnitF.isChecked()) {
            setCheckedStyle(radioUnitF, R.drawable.tmp_f_solid, mColorSetting.getFgColor());
            setUnCheckStyle(radioUnitC, R.drawable.tmp_c_transparent, mColorSetting.getFgColor());
        }
    }

    @Override
    protected void onUnitChanged(String unitKey) {
        // Anything other than C is styled as Fahrenheit.
        final UserPrefs.TempUnit unit = getUnit(unitKey);
        if (UserPrefs.TempUnit.C == unit) {
            // Styles need the foreground color, so before setColorSetting runs only the value text
            // is refreshed; setColorSetting restyles the buttons later.
            if (mColorSetting != null) {
                setCheckedStyle(radioUnitC, R.drawable.tmp_c_solid, mColorSetting.getFgColor());
                setUnCheckStyle(radioUnitF, R.drawable.tmp_f_transparent, mColorSetting.getFgColor());
            }
        } else {
            if (mColorSetting != null) {
                setCheckedStyle(radioUnitF, R.drawable.tmp_f_solid, mColorSetting.getFgColor());
                setUnCheckStyle(radioUnitC, R.drawable.tmp_c_transparent, mColorSetting.getFgColor());
            }
        }
        tempValue.setText(formatValue(mTemperatureValue, unitKey));
    }

    private void setCheckedStyle(RadioButton unitButton, int background, int progressColor) {
        // Checked look: white text over the solid background tinted with the given color.
        unitButton.setTextColor(Color.WHITE);
        unitButton.setBackgroundResource(background);
        unitButton.getBackground().setColorFilter(progressColor, PorterDuff.Mode.SRC_ATOP);
    }

    private void setUnCheckStyle(RadioButton unitButton, int background, int progressColor) {
        // Unchecked look: text in the given color over the other background, tinted the same way.
        unitButton.setTextColor(progressColor);
        unitButton.setBackgroundResource(background);
        unitButton.getBackground().setColorFilter(progressColor, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Registers two global layout listeners: one records the full height from the layout params,
     * the other measures the message row and shrinks the widget by it, so the message starts
     * hidden and onClick or control 10 can grow or collapse the widget later.
     */
    private void adjustLayoutHeight() {
        final ViewTreeObserver observer = messageTxt.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The zero guard makes this a single measurement; with a 400 px widget and a 60 px
                // message row the collapsed height is 340 px.
                if (mMsgTextHeight == 0) {
                    mMsgTextHeight = messageTxt.getHeight();
                    setLayoutParams(new LinearLayout.LayoutParams(getLayoutParams().width, mLayoutHeightMax - mMsgTextHeight));
                }
            }
        });
        final ViewTreeObserver observer1 = this.getViewTreeObserver();
        observer1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mLayoutHeightMax == 0) {
                    // Taken from the layout params rather than the measured height, and kept once
                    // set.
                    mLayoutHeightMax = getLayoutParams().height;
                }
            }
        });
    }
    /**
     * Every constructor inflates and wires the view through init.
     */
    public MSTemperatureLayout4(Context context) {
        super(context);
        init(null);
    }

    public MSTemperatureLayout4(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MSTemperatureLayout4(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }


    @Override
    public View getWidgetView() {
        // The widget serves as its own view.
        return this;
    }

}
