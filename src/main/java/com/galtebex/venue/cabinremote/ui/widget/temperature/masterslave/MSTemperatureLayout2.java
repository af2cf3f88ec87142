/*
 * Runs one master/slave cabin temperature widget. It inflates a panel with plus and minus buttons,
 * a Celsius/Fahrenheit choice and a limit message, sends set-point requests out through the base
 * class sender, and applies the status that comes back for controls 1 to 10. The plus and minus
 * paths read the limits, offset and master role taken from that status to decide whether a step is
 * sent. The code treats stored temperatures as Celsius and converts to Fahrenheit only for
 * stepping. The isCurrent flag switches the panel between the current temperature and the set
 * point. The panel grows to mLayoutHeightMax while the limit message shows and shrinks by the
 * message height otherwise.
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

public class MSTemperatureLayout2 extends MSTemperatureLayoutBase {
    private TextView unitTxt;
    private TextView tempValue;
    private TextView tempLabel;
    private TextView messageTxt;
    private RadioGroup radioUnitChoice;
    private RadioButton radioUnitF, radioUnitC;
    private ImageView btnPlus, btnMinus;
    private ColorSetting mColorSetting;

    /**
     * Filled in by attachWidgetInfo from controls 1 and 2, whose labels name the set and current
     * display modes; they stay null until then, and every label update checks for that.
     */
    private ControlInfo controlInfoSetTemp;
    private ControlInfo controlInfoRequestTemp;
    /**
     * Taken from status controls 3 to 7 and only passed on to the base class limit checks; each is
     * 0 until its status arrives.
     */
    private double maxTempLimit;
    private double minTempLimit;
    private double slaveUpperLimit;
    private double slaveLowerLimit;
    private float offset;
    /**
     * Recomputed from status control 8; only a slave can show the limit message.
     */
    private boolean isMaster;

    /**
     * Last current and set temperatures parsed from status controls 2 and 1, treated as Celsius
     * when converted.
     */
    private double currentValue;
    private double setToValue;
    /**
     * True while the panel shows the current temperature, false while it shows the set point.
     */
    boolean isCurrent = true;
    /**
     * Full height with the message visible, and the message's own height; both are captured once
     * after layout and are 0 before that.
     */
    private int mLayoutHeightMax = 0;
    private int mMsgTextHeight = 0;

    public MSTemperatureLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    /**
     * Simple constructor to use when creating a view from code.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public MSTemperatureLayout2(Context context) {
        super(context);
        init(null);
    }

    /**
     * Constructor that is called when inflating a view from XML. This is called
     * when a view is being constructed from an XML file,
     * supplying attributes that were specified in the XML file.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public MSTemperatureLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * Dispatches on the Integer tag set in init: 43 and 44 step the set point, and the two unit
     * tags switch units. Any other tag, such as the radio group's 250, matches no case and does
     * nothing.
     */
    @Override
    public void onClick(View view) {
        switch ((Integer) view.getTag()) {
            case 43:
                // After user pressed plus, display the set temperature
                isCurrent = false;
                // Clears any queued message with what 0 from the base class handler before
                // entering set-point mode.
                handler.removeMessages(0);
                if (controlInfoSetTemp != null) {
                    tempLabel.setText(Localization.localize(controlInfoSetTemp.getLabel()));
                }

                UserPrefs.TempUnit ut = getUnit(UserPrefs.getLastUnitSettingsKey());

                //step 1. update UI
                double btnPlusV = UserPrefs.TempUnit.F == ut ? convertToFahrenheit(setToValue) : setToValue;
                double plusNewValue = increment(btnPlusV, UserPrefs.getLastUnitSettingsKey());
                // The unchanged set point is shown first and stays if the step is rejected.
                tempValue.setText(formatValue(setToValue, "TEMP_UNIT_KEY"));

                // A rejected step sends nothing; only a slave may then show the message, if the
                // increment check allows, growing back to full height so it fits. An accepted step
                // shows the new value and sends its Celsius figure on control 1; setToValue itself
                // changes only when that control's status returns.
                if (isTempLimitExceeded(ut, plusNewValue, offset, isMaster, maxTempLimit,
                        minTempLimit, slaveLowerLimit, slaveUpperLimit)) {

                    if (!isMaster) {
                        if (showLimitMessageForIncrement(offset, maxTempLimit,
                                minTempLimit, slaveLowerLimit, slaveUpperLimit)) {
                            messageTxt.setVisibility(View.VISIBLE);
                            //resize layout to display message if display master error message
                            setLayoutParams(new LinearLayout.LayoutParams(getLayoutParams().width, mLayoutHeightMax));
                        }
                    }

                } else {
                    //set the new value
                    tempValue.setText(formatValue(UserPrefs.TempUnit.F == ut ? convertToCelsius(plusNewValue) : plusNewValue, "TEMP_UNIT_KEY"));

                    //convert the value back to Celsius
                    double plusNewValueC = UserPrefs.TempUnit.F == ut ? convertToCelsius(plusNewValue) : plusNewValue;

                    //send out the new value
                    sendSetTempAction(1, plusNewValueC);
                }

                break;
            // Minus mirrors plus, using decrement and the decrement form of the message check.
            case 44:
                // After user pressed minus, display the set temperature
                isCurrent = false;
                handler.removeMessages(0);
                if (controlInfoSetTemp != null) {
                    tempLabel.setText(Localization.localize(controlInfoSetTemp.getLabel()));
                }

                UserPrefs.TempUnit unit = getUnit(UserPrefs.getLastUnitSettingsKey());

                //step 1. update UI
                double btnMinusV = UserPrefs.TempUnit.F == unit ? convertToFahrenheit(setToValue) : setToValue;
                double minusNewValue = decrement(btnMinusV, UserPrefs.getLastUnitSettingsKey());
                tempValue.setText(formatValue(setToValue, "TEMP_UNIT_KEY"));

                if (isTempLimitExceeded(unit, minusNewValue, offset,
                        isMaster, maxTempLimit, minTempLimit, slaveLowerLimit, slaveUpperLimit)) {

                    if (!isMaster) {
                        if (showLimitMessageForDecrement(offset, maxTempLimit,
                                minTempLimit, slaveLowerLimit, slaveUpperLimit)) {
                            messageTxt.setVisibility(View.VISIBLE);
                            //resize layout to display message if display master error message
                            setLayoutParams(new LinearLayout.LayoutParams(getLayoutParams().width, mLayoutHeightMax));
                        }
                    }

                } else {
                    //set the new value
                    tempValue.setText(formatValue(UserPrefs.TempUnit.F == unit ? convertToCelsius(minusNewValue) : minusNewValue, "TEMP_UNIT_KEY"));

                    //convert the value back to Celsius
                    double minusNewValueC = UserPrefs.TempUnit.F == unit ? convertToCelsius(minusNewValue) : minusNewValue;

                    // Since setToValue waits for the status echo, a second tap before it arrives
                    // steps again from the same old value, so two taps from 20 send the same
                    // result twice.
                    sendSetTempAction(1, minusNewValueC);

                }

                break;
            // The style and saved unit change only while the tapped radio is checked; the stored
            // settings key is the same string before and after.
            case R.id.TAG_UNIT_C:
                UserPrefs.setLastUnitSettingsKey("TEMP_UNIT_KEY");
                if (radioUnitC.isChecked()) {
                    setCheckedStyle(radioUnitC, R.drawable.tmp_c_solid, mColorSetting.getFgColor());
                    setUnCheckStyle(radioUnitF, R.drawable.tmp_f_transparent, mColorSetting.getFgColor());

                    // saveUnit stores the unit, then onUnitChanged checks the radio again and
                    // redraws the value in the new unit.
                    saveUnit(UserPrefs.TempUnit.C);
                    onUnitChanged("TEMP_UNIT_KEY");
                }

                UserPrefs.setLastUnitSettingsKey("TEMP_UNIT_KEY");
                break;
            case R.id.TAG_UNIT_F:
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

    }

    /**
     * Used by the one- and two-argument constructors; -1 stands in for the style, which init does
     * not read, nor attrs.
     */
    protected void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    /**
     * Sends value as its String.valueOf text with PRESSED status, so 22 goes out as 22.0; nothing
     * is sent while no sender is set.
     */
    private void sendSetTempAction(Integer controlId, double value) {
        if (actionMessageSender != null)
            actionMessageSender.onReceive(mWidgetInfo, controlId, String.valueOf(value), ButtonStatus.PRESSED);
    }

    /**
     * Every view is looked up before onUnitChanged runs, because that call styles the radios and
     * writes tempValue.
     */
    protected void init(AttributeSet attrs, int defStyle) {
        // Inflate the layout
        LayoutInflater.from(getContext()).inflate(R.layout.view_mstemp_layout, this, true);
        // Lookup views
        messageTxt = (TextView) findViewById(R.id.txt_message);
        tempValue = (TextView) findViewById(R.id.txt_htr_tmp_value);
        tempLabel = (TextView) findViewById(R.id.tmp_set_label);
        tempLabel.setVisibility(View.VISIBLE);

        btnPlus = (ImageView) findViewById(R.id.btn_tmp_plus);
        // Plus and minus get a touch listener rather than a click listener; tags 43 and 44 are
        // what onClick switches on.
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
        // Any saved unit other than F checks Celsius.
        UserPrefs.TempUnit unit = getUnit(UserPrefs.getLastUnitSettingsKey());
        if(UserPrefs.TempUnit.F == unit) {
            radioUnitF.setChecked(true);
        }
        else {
            radioUnitC.setChecked(true);
        }

        radioUnitChoice = (RadioGroup) findViewById(R.id.unit_choice);
        // Tag 250 matches no case in onClick, so clicks on the group itself are ignored.
        radioUnitChoice.setTag(250);
        radioUnitChoice.setOnClickListener(this);

        // setToValue has no initializer, so this normally shows 0 until status for control 1
        // arrives.
        tempValue.setText(formatValue(setToValue, "TEMP_UNIT_KEY"));

        unitTxt = (TextView) findViewById(R.id.txt_unit);
        onUnitChanged(UserPrefs.getLastUnitSettingsKey());

        adjustLayoutHeight();

        // Fills the base class switchToCurrent field: the runnable returns to current-temperature
        // mode, restores the current label, hides the message and shrinks the panel by the message
        // height.
        switchToCurrent = new Runnable() {
            @Override
            public void run() {
                isCurrent = true;
                tempValue.setText(formatValue(currentValue, "TEMP_UNIT_KEY"));
                if (controlInfoRequestTemp != null)
                    tempLabel.setText(Localization.localize(controlInfoRequestTemp.getLabel()));
                messageTxt.setVisibility(View.GONE);
                //shrank layout
                setLayoutParams(new LinearLayout.LayoutParams(getLayoutParams().width,
                        mLayoutHeightMax - mMsgTextHeight));
            }
        };
    }

    /**
     * Handles only status for widget type 78 whose instance id matches this widget, so mWidgetInfo
     * must already be attached; other control ids are ignored.
     */
    @Override
    public void onControlMessageReceived(ReceivedStatusEvent response) {
        if ("78".equals(response.response.getWidgetTypeId()) &&
                mWidgetInfo.getInstanceIdInt() == response.response.getInstanceIdInt()) {
            switch (response.response.getControlIdInt()) {
                case 1:
                    String value = response.response.getValue();
                    try {
                        // The number is parsed with a dot decimal format. If parsing fails,
                        // the previous set value is kept and the display is left as it was.
                        setToValue = NumberFormat.getNumberInstance(Locale.US).parse(value).doubleValue();
                        if (!isCurrent)
                            tempValue.setText(formatValue(setToValue, UserPrefs.getLastUnitSettingsKey()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    String data = response.response.getValue();
                    try {
                        currentValue = NumberFormat.getNumberInstance(Locale.US).parse(data).doubleValue();
                        // The current temperature reaches the display only while it is the shown
                        // value and is not hidden.
                        if (!hideActualTemp && isCurrent)
                            tempValue.setText(formatValue(currentValue, UserPrefs.getLastUnitSettingsKey()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    // Cases 3 to 7 store numbers read by the next plus or minus tap; text that
                    // Float.parseFloat or Double.parseDouble cannot read throws
                    // NumberFormatException, which is not caught here.
                    offset = Float.parseFloat(response.response.getValue());
                    break;
                case 4:
                    minTempLimit = Double.parseDouble(response.response.getValue());
                    break;
                case 5:
                    maxTempLimit = Double.parseDouble(response.response.getValue());
                    break;
                case 6:
                    slaveLowerLimit = Double.parseDouble(response.response.getValue());
                    break;
                case 7:
                    slaveUpperLimit = Double.parseDouble(response.response.getValue());
                    break;
                case 8:
                    // A true value makes a widget whose id contains Fwd the master, and false
                    // makes one containing Aft the master; any other id stays slave. Example: true
                    // with id ZoneFwd gives master, true with ZoneAft gives slave.
                    isMaster = false;
                    String masterValue = response.response.getValue();
                    if(Boolean.parseBoolean(masterValue)) {
                        if(mWidgetInfo.getId().contains("Fwd")) {
                            isMaster = true;
                        }
                    }
                    else {
                        if(mWidgetInfo.getId().contains("Aft")) {
                            isMaster = true;
                        }
                    }
                    break;
                case 9:
                    hideActualTemp = Boolean.parseBoolean(response.response.getValue());
                    // Only the mode flag and label change here, not the shown number; before
                    // attachWidgetInfo neither branch runs, so the flag stays as it was.
                    if (hideActualTemp && controlInfoSetTemp != null) {
                        isCurrent = false;
                        tempLabel.setText(Localization.localize(controlInfoSetTemp.getLabel()));
                    } else if (!hideActualTemp && controlInfoRequestTemp != null) {
                        isCurrent = true;
                        tempLabel.setText(Localization.localize(controlInfoRequestTemp.getLabel()));
                    }
                    break;
                case 10:
                    // Dismisses the message and shrinks the panel like switchToCurrent does,
                    // without leaving set-point mode.
                    messageTxt.setVisibility(View.GONE);
                    //shrank layout
                    setLayoutParams(new LinearLayout.LayoutParams(getLayoutParams().width,
                            mLayoutHeightMax - mMsgTextHeight));
                    break;
            }
        }
    }

    /**
     * Control 11 supplies the message text from its data map's Label entry and is read without a
     * null check, so the widget info must define it.
     */
    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        mWidgetInfo = widgetInfo;
        ControlInfo control = mWidgetInfo.getControlInfo(11);
        unitTxt.setText(Localization.localize("Units"));
        radioUnitF.setText(Localization.localize("Fahrenheit"));
        radioUnitC.setText(Localization.localize("Celsius"));
        messageTxt.setText(Localization.localize(control.getDataMapInfo().getItemValue("Label")));
        controlInfoRequestTemp = mWidgetInfo.getControlInfo(2);
        controlInfoSetTemp = mWidgetInfo.getControlInfo(1);

        // Redraws the radios and value after the labels are set.
        onUnitChanged("TEMP_UNIT_KEY");
    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return mWidgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation location) {
        mColorSetting = colorSetting;
        tempValue.setTextColor(colorSetting.getFgColor());
        messageTxt.setTextColor(colorSetting.getFgColor());

        unitTxt.setTextColor(colorSetting.getTfColor());

        tempLabel.setTextColor(colorSetting.getTfColor());
        findViewById(R.id.view_temp).setBackgroundColor(colorSetting.getMenuBgColor());

        // Both the background and the icon drawable of each button are tinted, so the whole button
        // takes the fg colour.
        btnMinus.getBackground().setColorFilter(colorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
        btnPlus.getBackground().setColorFilter(colorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
        btnMinus.getDrawable().setColorFilter(colorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
        btnPlus.getDrawable().setColorFilter(colorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);

        // Restyles the radios to match whichever one is checked now.
        if (radioUnitC.isChecked()) {
            setCheckedStyle(radioUnitC, R.drawable.tmp_c_solid, colorSetting.getFgColor());
            setUnCheckStyle(radioUnitF, R.drawable.tmp_f_transparent, colorSetting.getFgColor());
        }
        if (radioUnitF.isChecked()) {
            setCheckedStyle(radioUnitF, R.drawable.tmp_f_solid, colorSetting.getFgColor());
            setUnCheckStyle(radioUnitC, R.drawable.tmp_c_transparent, colorSetting.getFgColor());
        }

    }

    /**
     * Any unit other than C is treated as Fahrenheit; the value isCurrent selects is then redrawn
     * using the given key.
     */
    @Override
    protected void onUnitChanged(String unitKey) {
        UserPrefs.TempUnit unit = getUnit(unitKey);
        if (UserPrefs.TempUnit.C == unit) {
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
        if (isCurrent)
            tempValue.setText(formatValue(currentValue, unitKey));
        else {
            tempValue.setText(formatValue(setToValue, unitKey));
        }

    }

    /**
     * Checked look: white text over the solid drawable tinted with color.
     */
    private void setCheckedStyle(RadioButton radio, int id, int color) {
        radio.setTextColor(Color.WHITE);
        radio.setBackgroundResource(id);
        radio.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Unchecked look: text in color over the transparent drawable, tinted the same way.
     */
    private void setUnCheckStyle(RadioButton radio, int id, int color) {
        radio.setTextColor(color);
        radio.setBackgroundResource(id);
        radio.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * The two listeners are never removed and run on every layout pass, but the zero checks make
     * each height be captured only once, as long as the measured value is not 0.
     */
    private void adjustLayoutHeight() {
        messageTxt.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        // Example: a full height of 300 px and a message height of 60 px give a
                        // collapsed height of 240, and showing the message restores 300; new
                        // LinearLayout.LayoutParams keeps only width and height, so margins or
                        // weight are not carried over.
                        if (mMsgTextHeight == 0) {
                            mMsgTextHeight = messageTxt.getHeight();
                            //Layout params set back to msg invisible status
                            setLayoutParams(new LinearLayout.LayoutParams(getLayoutParams().width,
                                    mLayoutHeightMax - mMsgTextHeight));
                        }
                    }
                }
        );
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (mLayoutHeightMax == 0) {
                            // The configured height is taken as the full height; a MATCH_PARENT or
                            // WRAP_CONTENT height would be stored as its negative constant, so the
                            // arithmetic expects a fixed pixel height.
                            mLayoutHeightMax = getLayoutParams().height;
                        }
                    }
                });

    }

    @Override
    public View getWidgetView() {
        return this;
    }
}
