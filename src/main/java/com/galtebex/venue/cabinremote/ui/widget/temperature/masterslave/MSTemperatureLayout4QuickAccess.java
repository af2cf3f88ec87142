/*
 * A quick-access temperature widget that shows a setpoint, steps it with plus and minus buttons,
 * switches between Celsius and Fahrenheit, and sends each change as control 1 through the action
 * sender. Status events for widget type "78" with this widget's instance id fill in the limits,
 * offset, master flag and current value, and onClick reads those fields to decide whether a step
 * is clamped. The chosen unit is stored in UserPrefs, so init, onUnitChanged and both step cases
 * read the same key. attachWidgetInfo has to run before status events arrive, because the event
 * filter dereferences mWidgetInfo. setColorSetting has to run before a radio click, because the
 * click styles through mColorSetting. Showing or hiding the limit message also resizes the widget,
 * using the heights that adjustLayoutHeight captures.
 */
package com.galtebex.venue.cabinremote.ui.widget.temperature.masterslave;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.core.UserPrefs;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.util.Localization;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * The widget is also its own touch and click listener. Buttons are told apart only by the Integer
 * tags set in init.
 */
public class MSTemperatureLayout4QuickAccess extends MSTemperatureLayoutBase {
    /**
     * Null until setColorSetting runs. onUnitChanged checks for null, but onClick and
     * setCheckedStyle read it directly.
     */
    private ColorSetting mColorSetting;

    // Variables.
    double mTemperatureValue = 20;
    private ResourceManager mResourceManager;
    private ImageView btnMinus, btnPlus;
    private RadioButton radioUnitC, radioUnitF;
    private TextView tempValue;
    private TextView messageTxt;
    private RadioGroup radioUnitChoice;
    private ImageButton icnHeader;
    private TextView txtTempHeader;
    /**
     * Each of these starts at 0 and keeps that value until its status control (5, 4, 6 or 7)
     * arrives. Steps taken before then are checked against zeros.
     */
    private double maxTempLimit, minTempLimit, slaveLowerLimit, slaveUpperLimit;
    /**
     * Added to the max or min limit when a step is clamped. Filled by control 3.
     */
    private float offset;
    /**
     * Filled by control 8. A slave shows the limit message when clamped; a master never does.
     */
    private boolean isMaster;
    /**
     * Holds the return value of inflate with attachToRoot true, which is the root, so it refers to
     * this widget itself.
     */
    private View view;
    protected TextView unitTxt;
    /**
     * 0 means not yet captured. It is the full height used while the limit message is shown.
     */
    private int mLayoutHeightMax = 0;
    /**
     * 0 means not yet measured. The height is subtracted from mLayoutHeightMax whenever the
     * message is hidden.
     */
    private int mMsgTextHeight = 0;

    public MSTemperatureLayout4QuickAccess(Context context) {
        super(context);
        init(null);
    }

    public MSTemperatureLayout4QuickAccess(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MSTemperatureLayout4QuickAccess(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * The one- and two-argument constructors both end up here with defStyle -1, which init(attrs,
     * defStyle) does not read.
     */
    protected void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    @Override
    public void onClick(View v) {
        // Tag 43 is plus and 44 is minus; the two radio ids pick the unit. The radio group's tag
        // 250 matches no case, so a click on the group does nothing.
        int currentTag = (Integer) v.getTag();
        Double control1Data;
        Double tempFahron;
        Double updateTempFahron;
        Double tempCelsius;
        switch (currentTag) {
            case 43: {
                UserPrefs.TempUnit unit = getUnit(UserPrefs.getLastUnitSettingsKey());
                // In F mode the stored value is converted before stepping and the result is
                // converted back at the send. The controller therefore always receives the stored
                // unit, and only the step size follows the display unit.
                tempFahron = (UserPrefs.TempUnit.F == unit) ? convertToFahrenheit(mTemperatureValue) : mTemperatureValue;
                updateTempFahron = increment(tempFahron, UserPrefs.getLastUnitSettingsKey());
                boolean isLimitExceeded = isTempLimitExceeded(unit, updateTempFahron, offset, isMaster, maxTempLimit, minTempLimit, slaveLowerLimit, slaveUpperLimit);
                if (isLimitExceeded) {
                    // Out of range: send the limit shifted by offset instead of the stepped value.
                    control1Data = maxTempLimit + offset;
                    sendSetTempAction(1, control1Data);

                    // Only a slave can show the limit message. A master is clamped without any
                    // visible notice.
                    if (!isMaster) {
                        boolean isLimitExceeded1 = showLimitMessageForIncrement(offset, maxTempLimit, minTempLimit, slaveLowerLimit, slaveUpperLimit);
                        if (isLimitExceeded1) {
                            messageTxt.setVisibility(VISIBLE);
                            // Brings back the full captured height so the newly visible message
                            // has room.
                            setLayoutParams(new LinearLayout.LayoutParams(getLayoutParams().width, mLayoutHeightMax));
                        }
                    }

                    break;
                }
                tempCelsius = (UserPrefs.TempUnit.F == unit) ? convertToCelsius(updateTempFahron) : updateTempFahron;
                sendSetTempAction(1, tempCelsius);
                messageTxt.setVisibility(GONE);
                // Shrinks the widget by the message height, for example 300 - 40 = 260 pixels.
                // This happens on every in-range step, even when the message was already hidden.
                setLayoutParams(new LinearLayout.LayoutParams(getLayoutParams().width, mLayoutHeightMax - mMsgTextHeight));
                break;
            }
            case 44: {
                UserPrefs.TempUnit unit = getUnit(UserPrefs.getLastUnitSettingsKey());
                tempFahron = (UserPrefs.TempUnit.F == unit) ? convertToFahrenheit(mTemperatureValue) : mTemperatureValue;
                updateTempFahron = decrement(tempFahron, UserPrefs.getLastUnitSettingsKey());
                boolean isLimitExceeded = isTempLimitExceeded(unit, updateTempFahron, offset, isMaster, maxTempLimit, minTempLimit, slaveLowerLimit, slaveUpperLimit);
                if (isLimitExceeded) {
                    // Mirrors the increment case using the lower limit. For example, with min 16
                    // and offset 0.5, the value 16.5 is sent as "16.5", with no unit conversion.
                    control1Data = minTempLimit + offset;
                    sendSetTempAction(1, control1Data);

                    if (!isMaster) {
                        boolean isLimitExceeded1 = showLimitMessageForDecrement(offset, maxTempLimit, minTempLimit, slaveLowerLimit, slaveUpperLimit);
                        if (isLimitExceeded1) {
                            messageTxt.setVisibility(VISIBLE);
                            setLayoutParams(new LinearLayout.LayoutParams(getLayoutParams().width, mLayoutHeightMax));
                        }
                    }

                    break;
                }
                tempCelsius = (UserPrefs.TempUnit.F == unit) ? convertToCelsius(updateTempFahron) : updateTempFahron;
                sendSetTempAction(1, tempCelsius);
                messageTxt.setVisibility(GONE);
                setLayoutParams(new LinearLayout.LayoutParams(getLayoutParams().width, mLayoutHeightMax - mMsgTextHeight));
                break;
            }
            //Radio button switch case
            case R.id.TAG_UNIT_C:

                // A RadioButton toggles before its click listener runs, so isChecked already
                // reflects the tap. Tapping the button that is already checked keeps it checked,
                // and the styling and save run again.
                if (radioUnitC.isChecked()) {
                    setCheckedStyle(radioUnitC, R.drawable.tmp_c_solid, mColorSetting.getFgColor());
                    setUnCheckStyle(radioUnitF, R.drawable.tmp_f_transparent, mColorSetting.getFgColor());
                    saveUnit(UserPrefs.TempUnit.C);
                    onUnitChanged("TEMP_UNIT_KEY");
                }

                // Runs on every radio click, whether or not the unit changed. Later steps and
                // status updates read the unit through this key.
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

    private void sendSetTempAction(Integer controlId, double value) {
        // Without an attached sender, the step is dropped silently. The value goes out as
        // String.valueOf(double), so 21.5 becomes "21.5".
        if (actionMessageSender != null)
            actionMessageSender.onReceive(mWidgetInfo, controlId, String.valueOf(value), ButtonStatus.PRESSED);
    }

    protected void init(AttributeSet attrs, int defStyle) {

        view = LayoutInflater.from(getContext()).inflate(R.layout.view_mstemp_layout_quick, this, true);

        CabinRemote.getApp();
        mResourceManager = CabinRemote.getResourceManager();

        icnHeader = (ImageButton) findViewById(R.id.icn_header);
        txtTempHeader = (TextView) findViewById(R.id.txt_tmp_header);
        tempValue = (TextView) findViewById(R.id.txt_htr_tmp_value);
        messageTxt = (TextView) findViewById(R.id.txt_message);
        messageTxt.setVisibility(GONE);
        btnPlus = (ImageView) findViewById(R.id.btn_tmp_plus);
        // Plus and minus register only as touch listeners. The tags 43 and 44 are what onClick
        // switches on.
        btnPlus.setTag(Integer.valueOf(43));
        btnPlus.setOnTouchListener(this);
        btnMinus = (ImageView) findViewById(R.id.btn_tmp_minus);
        btnMinus.setTag(Integer.valueOf(44));
        btnMinus.setOnTouchListener(this);

        radioUnitC = (RadioButton) findViewById(R.id.unit_c);
        radioUnitC.setTag(Integer.valueOf(R.id.TAG_UNIT_C));
        radioUnitC.setOnClickListener(this);
        radioUnitF = (RadioButton) findViewById(R.id.unit_f);
        radioUnitF.setTag(Integer.valueOf(R.id.TAG_UNIT_F));
        radioUnitF.setOnClickListener(this);

        // Any saved unit other than F checks the Celsius button.
        UserPrefs.TempUnit unit = getUnit(UserPrefs.getLastUnitSettingsKey());
        if (UserPrefs.TempUnit.F == unit) {
            radioUnitF.setChecked(true);
        } else {
            radioUnitC.setChecked(true);
        }
        radioUnitChoice = (RadioGroup) findViewById(R.id.unit_choice);
        radioUnitChoice.setTag(Integer.valueOf(250));
        radioUnitChoice.setOnClickListener(this);
        // Displays the default 20 until the first control 1 status arrives.
        CharSequence displayTemp = formatValue(mTemperatureValue, "TEMP_UNIT_KEY");
        tempValue.setText(displayTemp);

        unitTxt = (TextView) findViewById(R.id.txt_unit);

        // mColorSetting is still null at this point, so only the value text is refreshed. Radio
        // styling waits for setColorSetting.
        onUnitChanged(UserPrefs.getLastUnitSettingsKey());

        // Must come after messageTxt is assigned, because the first listener is attached to it.
        adjustLayoutHeight();
    }

    /**
     * Receives control messages for the temperature widget.
     *
     * @param event
     */
    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {

        // Drops every event that belongs to another widget type or another instance.
        if ("78".equals(event.response.getWidgetTypeId())
                && mWidgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt()) {
            int controlId = event.response.getControlIdInt();
            String controlValue = event.response.getValue();

            switch (controlId) {

                // Reset to false first, then set true only for "true" in any letter case. Any
                // other text, including null, leaves it false.
                case 8:
                    isMaster = false;
                    if (Boolean.parseBoolean(event.response.getValue())) {
                        isMaster = true;
                    }
                    break;


                case 5:
                    // Text that is not a number throws NumberFormatException out of this handler,
                    // and the limit keeps its previous value.
                    maxTempLimit = Double.parseDouble(event.response.getValue());
                    break;
                case 4:
                    minTempLimit = Double.parseDouble(event.response.getValue());
                    break;
                case 7:
                    slaveUpperLimit = Double.parseDouble(event.response.getValue());
                    break;
                case 6:
                    slaveLowerLimit = Double.parseDouble(event.response.getValue());
                    break;
                case 3:
                    offset = Float.parseFloat(event.response.getValue());
                    break;

                case 1: {

                    try {
                        // Parsed with "." as the decimal separator, whatever the device
                        // settings. Parsing stops at the first character it cannot use. On
                        // failure the old value stays and the text is not refreshed.
                        mTemperatureValue = NumberFormat.getNumberInstance(Locale.US).parse(controlValue).doubleValue();
                        // Formatted with the current unit key, so the display follows the user's
                        // unit choice instead of the unit the controller sent.
                        CharSequence convertedTemp = formatValue(mTemperatureValue, UserPrefs.getLastUnitSettingsKey());
                        tempValue.setText(convertedTemp);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 10: {
                    // Hides the limit message and shrinks the widget in the same way as an
                    // in-range step.
                    messageTxt.setVisibility(GONE);
                    setLayoutParams(new LinearLayout.LayoutParams(getLayoutParams().width, mLayoutHeightMax - mMsgTextHeight));
                    break;
                }
                case 238: {
                    // true disables both step buttons and false enables them. Any other value
                    // leaves them as they are.
                    if (event.response.getValue().equalsIgnoreCase("true")) {
                        btnPlus.setEnabled(false);
                        btnMinus.setEnabled(false);
                    } else if (event.response.getValue().equalsIgnoreCase("false")) {
                        btnPlus.setEnabled(true);
                        btnMinus.setEnabled(true);
                    }
                    break;
                }
                case 901: {
                    if (event.response.getValue().equalsIgnoreCase("true")) {
                        messageTxt.setVisibility(GONE);
                        // Because view is this widget, the whole widget disappears. Setting it
                        // back to visible with "false" does not show the message again.
                        view.setVisibility(GONE);
                    } else if (event.response.getValue().equalsIgnoreCase("false")) {
                        view.setVisibility(VISIBLE);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Attaches a widget information to the view.
     *
     * @param widgetInfo
     */
    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        this.mWidgetInfo = widgetInfo;
        // Control 11 holds the data map whose "Label" item becomes the localized limit message.
        ControlInfo controlInfo = mWidgetInfo.getControlInfo(11);
        unitTxt.setText(Localization.localize("Units"));
        radioUnitF.setText(Localization.localize("Fahrenheit"));
        radioUnitC.setText(Localization.localize("Celsius"));
        // Without a data map, the message keeps the text from the layout.
        if (controlInfo.getDataMapInfo() != null) {
            messageTxt.setText(Localization.localize(controlInfo.getDataMapInfo().getItemValue("Label")));

        }
        mResourceManager.setImageBitmap(icnHeader, mWidgetInfo.getImg(), ImageKind.ICON);
        txtTempHeader.setText(Localization.localize(mWidgetInfo.getLabel()));
        // Refreshes the value text. Radio styling happens only if setColorSetting has already run.
        onUnitChanged("TEMP_UNIT_KEY");
    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return mWidgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation loc) {
        this.mColorSetting = colorSetting;

        // Every foreground is white whatever the setting says. The stored setting supplies only
        // the checked-text color and the color that onClick passes.
        int fgColor = Color.WHITE;
        txtTempHeader.setTextColor(fgColor);
        messageTxt.setTextColor(fgColor);
        tempValue.setTextColor(fgColor);

        unitTxt.setTextColor(fgColor);
        // SRC_ATOP paints the color only where the drawable has pixels, so each icon keeps its
        // shape and loses its original colors.
        btnMinus.getBackground().setColorFilter(fgColor, PorterDuff.Mode.SRC_ATOP);
        btnPlus.getBackground().setColorFilter(fgColor, PorterDuff.Mode.SRC_ATOP);
        btnMinus.getDrawable().setColorFilter(fgColor, PorterDuff.Mode.SRC_ATOP);
        btnPlus.getDrawable().setColorFilter(fgColor, PorterDuff.Mode.SRC_ATOP);
        // Restyles whichever unit button is checked now, with the same white tint that
        // onUnitChanged uses.
        if (radioUnitC.isChecked()) {
            setCheckedStyle(radioUnitC, R.drawable.tmp_c_solid, fgColor);
            setUnCheckStyle(radioUnitF, R.drawable.tmp_f_transparent, fgColor);
        }
        if (radioUnitF.isChecked()) {
            setCheckedStyle(radioUnitF, R.drawable.tmp_f_solid, fgColor);
            setUnCheckStyle(radioUnitC, R.drawable.tmp_c_transparent, fgColor);
        }
    }

    @Override
    protected void onUnitChanged(String unitKey) {
        UserPrefs.TempUnit unit = getUnit(unitKey);
        // Every unit other than C takes the Fahrenheit branch.
        if (UserPrefs.TempUnit.C == unit) {
            // The guard is needed because setCheckedStyle reads mColorSetting.getTfColor().
            if (mColorSetting != null) {

                int fgColor = Color.WHITE;
                setCheckedStyle(radioUnitC, R.drawable.tmp_c_solid, fgColor);
                setUnCheckStyle(radioUnitF, R.drawable.tmp_f_transparent, fgColor);
            }
        } else {
            if (mColorSetting != null) {

                int fgColor = Color.WHITE;

                setCheckedStyle(radioUnitF, R.drawable.tmp_f_solid, fgColor);
                setUnCheckStyle(radioUnitC, R.drawable.tmp_c_transparent, fgColor);
            }
        }
        // Uses the key that was passed in, not the saved one. Both callers in this class pass
        // "TEMP_UNIT_KEY".
        CharSequence convertedTemp = formatValue(mTemperatureValue, unitKey);
        tempValue.setText(convertedTemp);

    }

    private void setCheckedStyle(RadioButton radioButton, int res, int fgColor) {
        // Checked text takes the setting's text color, and unchecked text takes fgColor, so the
        // filled background and its label stay distinct.
        radioButton.setTextColor(mColorSetting.getTfColor());
        radioButton.setBackgroundResource(res);
        radioButton.getBackground().setColorFilter(fgColor, PorterDuff.Mode.SRC_ATOP);

    }

    private void setUnCheckStyle(RadioButton radioButton, int res, int fgColor) {
        radioButton.setTextColor(fgColor);
        // The background is replaced on every call, so the tint is applied to the drawable that
        // was just set.
        radioButton.setBackgroundResource(res);
        radioButton.getBackground().setColorFilter(fgColor, PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public View getWidgetView() {
        return this;
    }

    /**
     * Heights are captured lazily. mLayoutHeightMax is read from the first layout pass.
     * mMsgTextHeight is retried on each pass until the message has been laid out with a nonzero
     * height, and only then is the widget sized for the shown message.
     */
    private void adjustLayoutHeight() {
        // Neither listener is ever removed. Both run on every layout pass, and their zero checks
        // make each one capture its value only once.
        messageTxt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Retries while the message is hidden or still reports a height of 0.
                if (mMsgTextHeight == 0 && messageTxt.getVisibility() != View.GONE) {
                    mMsgTextHeight = messageTxt.getHeight();
                    // After the message height is known, the widget is set to its full height
                    // because the message is visible at that moment.
                    setLayoutParams(new LinearLayout.LayoutParams(getLayoutParams().width, mLayoutHeightMax));
                }
            }
        });

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Captured once, before any shrink done by control 10 or a step can change what
                // this view later reports.
                if (mLayoutHeightMax == 0) {
                    // Takes the height from the layout params, not the measured height, so it
                    // stores whatever value the parent set there.
                    mLayoutHeightMax = getLayoutParams().height;
                }
            }
        });
    }
}
