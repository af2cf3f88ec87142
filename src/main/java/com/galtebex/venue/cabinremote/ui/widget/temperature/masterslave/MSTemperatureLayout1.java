/*
 * Shows a master/slave cabin temperature control: a temperature readout, plus and minus buttons, a
 * Celsius/Fahrenheit choice and a limit message. Status events for widget type "78" and this
 * instance set the master flag, offset, limits and current temperature, which mTemperatureValue
 * keeps in Celsius. Plus and minus step that value in the unit on screen and check it against the
 * limits. A step within them is sent in Celsius as control 1 through the inherited
 * actionMessageSender. The limit message is collapsed once its height is measured, shown again by
 * restoring full height when a slave step is rejected, and collapsed again by control 10.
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

public class MSTemperatureLayout1 extends MSTemperatureLayoutBase {

    /**
     * Current temperature in Celsius, shown as 20 until the first control 1 status arrives; it is
     * converted for stepping when Fahrenheit is chosen but stored and sent in Celsius.
     */
    double mTemperatureValue = 20;
    /**
     * These limits and the offset come from status controls 4, 5, 6, 7 and 3, stay 0 until their
     * messages arrive, and are always passed together to isTempLimitExceeded.
     */
    private double minTempLimit;
    private double maxTempLimit;
    private double slaveUpperLimit;
    private double slaveLowerLimit;
    private float offset;
    /**
     * Set by control 8; only a slave widget shows the limit message when a step is rejected.
     */
    private boolean isMaster;

    /**
     * Full widget height read from its layout params on the first layout; 0 means not yet
     * recorded.
     */
    private int mLayoutHeightMax = 0;
    /**
     * Measured height of the message text, subtracted from mLayoutHeightMax to collapse the
     * message; 0 means not yet measured.
     */
    private int mMsgTextHeight = 0;

    private TextView tempValue;
    private RadioButton radioUnitF;
    private RadioButton radioUnitC;
    private RadioGroup radioUnitChoice;
    private ImageView btnMinus;
    private ImageView btnPlus;
    private TextView messageTxt;
    /**
     * Null until setColorSetting runs; onUnitChanged skips radio styling while it is null.
     */
    private ColorSetting mColorSetting;

    protected TextView unitTxt;

    public MSTemperatureLayout1 (Context context) {
        super(context);
        init(null);
    }

    public MSTemperatureLayout1 (Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MSTemperatureLayout1 (Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    @Override
    public void onClick (View clickedView) {
        // Dispatches on the tag set in init: the two unit radios, 43 for plus and 44 for minus;
        // the radio group's tag 250 has no case and leaves the switch with no effect.
        switch ((Integer) clickedView.getTag()) {

        case R.id.TAG_UNIT_C:
            // Restyles both radios for Celsius, stores C and reformats the value; the Fahrenheit
            // case below mirrors this.
            if (radioUnitC.isChecked()) {
                setCheckedStyle(radioUnitC, R.drawable.tmp_c_solid, mColorSetting.getFgColor());
                setUnCheckStyle(radioUnitF, R.drawable.tmp_f_transparent, mColorSetting.getFgColor());

                saveUnit(UserPrefs.TempUnit.C);
                onUnitChanged("TEMP_UNIT_KEY");
            }
            // Set whether or not the radio is checked, so the plus/minus handlers and the status
            // display read the unit under this key.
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
        case 43:
            double newTemp;
            UserPrefs.TempUnit unit = getUnit(UserPrefs.getLastUnitSettingsKey());
            // Stepping happens in the displayed unit, so in Fahrenheit the step is a Fahrenheit
            // step; the result is converted back before sending.
            double tempToIncrement = mTemperatureValue;

            if (UserPrefs.TempUnit.F == unit) {
                tempToIncrement = convertToFahrenheit(mTemperatureValue);
            }
            newTemp = increment(tempToIncrement, UserPrefs.getLastUnitSettingsKey());
            // A rejected step sends nothing; for a slave whose showLimitMessageForIncrement
            // returns true, the message is shown and the widget is restored to mLayoutHeightMax so
            // it fits.
            if (isTempLimitExceeded(unit, newTemp, offset, isMaster, maxTempLimit, minTempLimit, slaveLowerLimit, slaveUpperLimit)) {
                if (isMaster == false && showLimitMessageForIncrement(offset, maxTempLimit, minTempLimit, slaveLowerLimit, slaveUpperLimit)) {
                    messageTxt.setVisibility(View.VISIBLE);
                    this.setLayoutParams(new LinearLayout.LayoutParams(this.getLayoutParams().width, mLayoutHeightMax));
                }
                return;
            }

            if (UserPrefs.TempUnit.F == unit) {
                // Back to Celsius, the unit mTemperatureValue and the received status values use.
                newTemp = convertToCelsius(newTemp);
            }
            // tempValue and mTemperatureValue are left as they are; they change only when a
            // control 1 status is received.
            sendSetTempAction(1, newTemp);
            break;
        // Mirrors the plus case with decrement and showLimitMessageForDecrement; tempToIncrement
        // here holds the value to be lowered.
        case 44:
            unit = getUnit(UserPrefs.getLastUnitSettingsKey());
            tempToIncrement = mTemperatureValue;
            if (UserPrefs.TempUnit.F == unit) {
                tempToIncrement = convertToFahrenheit(mTemperatureValue);
            }
            newTemp = decrement(tempToIncrement, UserPrefs.getLastUnitSettingsKey());
            if (isTempLimitExceeded(unit, newTemp, offset, isMaster, maxTempLimit, minTempLimit, slaveLowerLimit, slaveUpperLimit)) {
                if (isMaster == false && showLimitMessageForDecrement(offset, maxTempLimit, minTempLimit, slaveLowerLimit, slaveUpperLimit)) {
                    messageTxt.setVisibility(View.VISIBLE);
                    this.setLayoutParams(new LinearLayout.LayoutParams(this.getLayoutParams().width, mLayoutHeightMax));
                }
                return;
            }
            if (UserPrefs.TempUnit.F == unit) {
                newTemp = convertToCelsius(newTemp);
            }
            sendSetTempAction(1, newTemp);
            break;
        }

    }

    /**
     * Overridable method that is used to initialize the control
     *
     * @param attrs The attributes to use in the initialization
     */
    protected void init (AttributeSet attrs) {
        this.init(attrs, -1);
    }

    private void sendSetTempAction (Integer controlId, double newTemp) {
        // Does nothing when no sender is set; the value goes out via String.valueOf, so 21.5
        // becomes "21.5" and 22 becomes "22.0", with PRESSED status.
        if (actionMessageSender != null) {
            actionMessageSender.onReceive(mWidgetInfo,
                    controlId,
                    String.valueOf(newTemp),
                    ButtonStatus.PRESSED);
        }
    }

    /**
     * Inflates the views in the layout.
     *
     * @param attrs    Attributes of the XML tag that is inflating the view.
     * @param defStyle An attribute in the current theme that contains a reference to a style resource that
     *                 supplies default values for the view. Can be 0 to not look for defaults.
     */
    protected void init (AttributeSet attrs, int defStyle) {
        // Attaches the inflated children to this layout, so the findViewById calls below search
        // them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_mstemp_layout, this, true);

        tempValue   = (TextView) findViewById(R.id.txt_htr_tmp_value);
        messageTxt  = (TextView) findViewById(R.id.txt_message);
        // Kept visible at first so the listener in adjustLayoutHeight can measure its height
        // before the widget is shrunk to cut it off.
        messageTxt.setVisibility(View.VISIBLE);
        btnPlus     = (ImageView) findViewById(R.id.btn_tmp_plus);
        btnPlus.setTag(43);
        // Plus and minus get touch listeners, not click listeners; their tags 43 and 44 select the
        // cases in onClick.
        btnPlus.setOnTouchListener(this);

        btnMinus    = (ImageView) findViewById(R.id.btn_tmp_minus);
        btnMinus.setTag(44);
        btnMinus.setOnTouchListener(this);
        radioUnitC  = (RadioButton) findViewById(R.id.unit_c);
        radioUnitC.setTag(R.id.TAG_UNIT_C);
        radioUnitC.setOnClickListener(this);
        radioUnitF  = (RadioButton) findViewById(R.id.unit_f);
        radioUnitF.setTag(R.id.TAG_UNIT_F);
        radioUnitF.setOnClickListener(this);
        // Checks the radio for the saved unit, falling back to Celsius for anything other than F.
        UserPrefs.TempUnit unit = getUnit(UserPrefs.getLastUnitSettingsKey());
        if (UserPrefs.TempUnit.F == unit) {
            radioUnitF.setChecked(true);
        } else {
            radioUnitC.setChecked(true);
        }
        radioUnitChoice = (RadioGroup) findViewById(R.id.unit_choice);
        radioUnitChoice.setTag(250);
        radioUnitChoice.setOnClickListener(this);
        // Shows the default 20 before any status arrives; onUnitChanged below reformats it under
        // the saved key.
        tempValue.setText(formatValue(mTemperatureValue, "TEMP_UNIT_KEY"));
        unitTxt = (TextView) findViewById(R.id.txt_unit);
        // mColorSetting is still null here, so only the value text is refreshed, not the radio
        // styles.
        onUnitChanged(UserPrefs.getLastUnitSettingsKey());
        adjustLayoutHeight();
    }

    @Override
    public void onControlMessageReceived (ReceivedStatusEvent msg) {
        // Ignores events for other widget types and for other instances of this widget.
        if ("78".equals(msg.response.getWidgetTypeId())) {
            if (mWidgetInfo.getInstanceIdInt() == msg.response.getInstanceIdInt()) {
                switch (msg.response.getControlIdInt()) {
                case 8:
                    // Reset first, so a widget whose id has neither "Fwd" nor "Aft" ends up slave;
                    // with value "true" the Fwd widget becomes master, with any other value the
                    // Aft widget does, so id "SeatFwd" with "false" gives slave.
                    isMaster = false;
                    boolean isUp = Boolean.parseBoolean(msg.response.getValue());
                    if (isUp == true) {
                        if (mWidgetInfo.getId().contains("Fwd")) {
                            isMaster = true;
                        }

                    } else {
                        if (mWidgetInfo.getId().contains("Aft")) {
                            isMaster = true;
                        }
                    }
                    break;
                case 3:
                    // Float.parseFloat here and Double.parseDouble below throw
                    // NumberFormatException on non-numeric text, which this method does not catch.
                    offset = Float.parseFloat(msg.response.getValue());
                    break;
                case 4:
                    minTempLimit = Double.parseDouble(msg.response.getValue());
                    break;
                case 6:
                    slaveLowerLimit = Double.parseDouble(msg.response.getValue());
                    break;
                case 5:
                    maxTempLimit = Double.parseDouble(msg.response.getValue());
                    break;
                case 7:
                    slaveUpperLimit = Double.parseDouble(msg.response.getValue());
                    break;
                case 10:
                    // Hides the message and shrinks the widget by its measured height, so a full
                    // height of 300 and message height of 60 give 240.
                    messageTxt.setVisibility(View.GONE);
                    this.setLayoutParams(new LinearLayout.LayoutParams(this.getLayoutParams().width, mLayoutHeightMax
                            - mMsgTextHeight));
                    break;
                case 1:
                    String tempString = msg.response.getValue();
                    try {
                        // Parsed with "." as the decimal separator, whatever the device locale.
                        // Parsing stops at the first non-numeric character, and
                        // ParseException is thrown only when no number leads the string.
                        mTemperatureValue = NumberFormat.getNumberInstance(Locale.US).parse(tempString).doubleValue();
                        // The parsed value is stored even when outside the limits, but the text is
                        // refreshed only when within them; the received value is checked as
                        // Celsius.
                        if (!isTempLimitExceeded(UserPrefs.TempUnit.C,
                                mTemperatureValue,
                                offset,
                                isMaster,
                                maxTempLimit,
                                minTempLimit,
                                slaveLowerLimit,
                                slaveUpperLimit)) {
                            tempValue.setText(formatValue(mTemperatureValue, UserPrefs.getLastUnitSettingsKey()));
                        }
                    } catch (ParseException e) {
                        // When the string has no leading number, mTemperatureValue and the display
                        // keep their previous values.
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void attachWidgetInfo (WidgetInfo widgetInfo) {
        this.mWidgetInfo = widgetInfo;
        // Control 11's data map supplies the "Label" text used as the limit message.
        ControlInfo control = mWidgetInfo.getControlInfo(11);
        unitTxt.setText(Localization.localize("Units"));
        radioUnitF.setText(Localization.localize("Fahrenheit"));
        radioUnitC.setText(Localization.localize("Celsius"));
        messageTxt.setText(control.getDataMapInfo().getItemValue("Label"));
        onUnitChanged("TEMP_UNIT_KEY");
    }

    @Override
    public WidgetInfo getWidgetInfo () {
        return mWidgetInfo;
    }

    @Override
    public void setColorSetting (ColorSetting colorSetting, ViewLocation location) {
        // Kept so later unit changes can restyle the radios with its foreground color.
        mColorSetting = colorSetting;
        findViewById(R.id.view_temp).setBackgroundColor(colorSetting.getMenuBgColor());
        messageTxt.setTextColor(colorSetting.getFgColor());
        tempValue.setTextColor(colorSetting.getFgColor());
        unitTxt.setTextColor(colorSetting.getTfColor());

        // SRC_ATOP paints the color only over the drawable's opaque pixels, so the button shapes
        // keep their outline but take the foreground color.
        btnMinus.getBackground().setColorFilter(colorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
        btnPlus.getBackground().setColorFilter(colorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
        btnMinus.getDrawable().setColorFilter(colorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
        btnPlus.getDrawable().setColorFilter(colorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);

        // Restyles whichever radio is checked, because styling attempted before the colors were
        // known was skipped.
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
    protected void onUnitChanged (String unitKey) {
        // Only styling and text change; mTemperatureValue stays in Celsius and formatValue
        // receives the key to choose the display form.
        UserPrefs.TempUnit unit = getUnit(unitKey);

        if (UserPrefs.TempUnit.C == unit) {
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

    private void setCheckedStyle (RadioButton radioBtn, int res, int edgeColor) {
        // Checked style: white text over the solid drawable tinted with the edge color.
        radioBtn.setTextColor(Color.WHITE);
        radioBtn.setBackgroundResource(res);
        // The filter is applied after setting the resource so it acts on the drawable just
        // installed.
        radioBtn.getBackground().setColorFilter(edgeColor, PorterDuff.Mode.SRC_ATOP);

    }

    private void setUnCheckStyle (RadioButton radioBtn, int res, int edgeColor) {
        // Unchecked style: text and outline both in the edge color over the transparent drawable.
        radioBtn.setTextColor(edgeColor);
        radioBtn.setBackgroundResource(res);
        radioBtn.getBackground().setColorFilter(edgeColor, PorterDuff.Mode.SRC_ATOP);
    }

    private void adjustLayoutHeight () {
        // Fires on every global layout but acts once, the first time the message has a non-zero
        // height: it stores that height and shrinks the widget to cut the message off, so 300 and
        // 60 give 240.
        messageTxt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout () {
                if (mMsgTextHeight == 0) {
                    mMsgTextHeight = messageTxt.getHeight();
                    MSTemperatureLayout1.this.setLayoutParams(new LinearLayout.LayoutParams(MSTemperatureLayout1.this
                            .getLayoutParams().width, mLayoutHeightMax - mMsgTextHeight));
                }
            }
        });

        // Records the layout params height on the first layout where mLayoutHeightMax is still 0;
        // this full height is restored whenever the message is shown.
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout () {
                if (mLayoutHeightMax == 0) {
                    mLayoutHeightMax = MSTemperatureLayout1.this.getLayoutParams().height;
                }
            }
        });
    }

    @Override
    public View getWidgetView () {
        // The layout itself serves as the widget's view.
        return this;
    }

}
