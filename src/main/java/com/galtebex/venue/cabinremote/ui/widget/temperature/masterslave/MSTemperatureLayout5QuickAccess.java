/*
 * Shows a temperature control with plus and minus buttons and a Celsius/Fahrenheit choice, and
 * keeps it in step with status events for widget type 78. Incoming controls 1 and 2 set the set
 * point and the current reading, controls 3 to 8 store offset, limits and the master flag, and
 * others toggle buttons, visibility and a limit message. A button press steps the set point in the
 * selected unit, converts it back to Celsius when Fahrenheit is shown, and sends it as control 1
 * unless isTempLimitExceeded reports a limit, in which case the limit plus offset is sent. The
 * isCurrent flag picks which value the display shows, and the switchToCurrent runnable flips it
 * back to the reading and collapses the message row whose height adjustLayoutHeight measures after
 * layout.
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
import com.galtebex.venue.cabinremote.ui.core.UserPrefs.TempUnit;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.util.Localization;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * The handler, switchToCurrent, hideActualTemp, mCurrentTempLabel, actionMessageSender and the
 * conversion, formatting and limit helpers used below are inherited from MSTemperatureLayoutBase.
 */
public class MSTemperatureLayout5QuickAccess extends MSTemperatureLayoutBase{
    /**
     * Result of inflate with attachToRoot true, which returns the parent, so this is the widget
     * itself and hiding it hides the whole widget.
     */
    private View view;
    private TextView txtTempHeader;
    private TextView messageTxt;
    private ImageButton icnHeader;
    private TextView tempValue;
    private ImageView btnPlus;
    private ImageView btnMinus;

    private RadioButton radioUnitC;
    private RadioButton radioUnitF;
    private TextView unitTxt;
    private RadioGroup radioUnitChoice;
    private TextView tempLabel;


    private ColorSetting mColorSetting;
    private boolean isMaster;
    private ResourceManager mResourceManager;
    private ControlInfo controlInfoRequestTemp;
    private ControlInfo controlInfoSetTemp;

    /**
     * Holds the reading from control 2; both this and setToValue stay 0.0 until their first status
     * arrives.
     */
    private double currentValue;
    private double minTempLimit;
    private double maxTempLimit;
    private double slaveLowerLimit;
    private double slaveUpperLimit;
    private double setToValue;
    /**
     * Set by control 3 and added to the min or max limit whenever a step is clamped.
     */
    private float offset;
    /**
     * True while the display shows the current reading, false while it shows the set point.
     */
    boolean isCurrent = true;

    /**
     * Both heights are captured once after layout; 0 means not yet measured.
     */
    private int mLayoutHeightMax = 0;
    private int mMsgTextHeight = 0;

    public MSTemperatureLayout5QuickAccess(Context context) {
        super(context);
        init(null);
    }

    public MSTemperatureLayout5QuickAccess(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MSTemperatureLayout5QuickAccess(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    @Override
    public void onClick(View v) {
        // Every view registered with this listener has an Integer tag; the radio group's tag 250
        // matches no case and falls through to default.
        int tagCode = ((Integer) v.getTag()).intValue();

        switch (tagCode) {
            //plus is pressed
            case 43:
                isCurrent = false;
                handler.removeMessages(0);
                if(controlInfoSetTemp != null) {
                    tempLabel.setText(Localization.localize(controlInfoSetTemp.getLabel()));
                }
                // The step starts from setToValue in the unit on screen: with Fahrenheit selected
                // the set point is converted to Fahrenheit, stepped there, and converted back to
                // Celsius before it is sent.
                double increment = 0.0;
                //if actual value is shown, we want to set the slave to the increment of setValue, not currentValue
                UserPrefs.TempUnit unit =  getUnit(UserPrefs.getLastUnitSettingsKey());
                if(TempUnit.F == unit) {
                    double fahrenheitVal = convertToFahrenheit(setToValue);
                    increment = increment(fahrenheitVal, UserPrefs.getLastUnitSettingsKey());
                }else {
                    increment = increment(setToValue, UserPrefs.getLastUnitSettingsKey());
                }

                // Shows the unstepped set point first, so if the limit branch breaks out the
                // display keeps the old value until a control 1 status replaces it.
                tempValue.setText(formatValue(setToValue, "TEMP_UNIT_KEY"));
                // On a limit hit the stepped value is discarded and maxTempLimit plus offset is
                // sent as is, without unit conversion; only a slave shows the message, and only
                // when showLimitMessageForIncrement agrees.
                if(isTempLimitExceeded(unit, increment, offset, isMaster,
                        maxTempLimit, minTempLimit, slaveLowerLimit, slaveUpperLimit)){
                    sendSetTempAction(1, maxTempLimit + offset);
                    if(!isMaster && showLimitMessageForIncrement(offset, maxTempLimit, minTempLimit,
                            slaveLowerLimit, slaveUpperLimit)){
                        messageTxt.setVisibility(View.VISIBLE);
                        // Restores the full height, which includes the message row that
                        // switchToCurrent and control 10 subtract.
                        this.setLayoutParams(new LinearLayout.LayoutParams(getLayoutParams().width,
                                mLayoutHeightMax));
                    }
                    break;
                }
                if(TempUnit.F == unit) {
                    increment = convertToCelsius(increment);
                }
                tempValue.setText(formatValue(increment, "TEMP_UNIT_KEY"));
                // Every path through this case sends on control 1, the same id the set point
                // arrives on.
                sendSetTempAction(1, increment);
                break;

            //minus is pressed
            case 44:
                isCurrent = false;
                handler.removeMessages(0);
                if(controlInfoSetTemp != null) {
                    tempLabel.setText(Localization.localize(controlInfoSetTemp.getLabel()));
                }
                double decrement = 0.0;
                //if actual value is shown, we want to set the slave to the decrement of setValue, not currentValue
                UserPrefs.TempUnit unitTemp =  getUnit(UserPrefs.getLastUnitSettingsKey());
                if(TempUnit.F == unitTemp) {
                    double fahrenheitVal = convertToFahrenheit(setToValue);
                    decrement = decrement(fahrenheitVal, UserPrefs.getLastUnitSettingsKey());
                }else {
                    decrement = decrement(setToValue, UserPrefs.getLastUnitSettingsKey());
                }
                tempValue.setText(formatValue(setToValue, "TEMP_UNIT_KEY"));
                // Mirrors the plus case, but clamps to minTempLimit plus offset and asks
                // showLimitMessageForDecrement whether a slave shows the message.
                if(isTempLimitExceeded(unitTemp, decrement, offset, isMaster,
                        maxTempLimit, minTempLimit, slaveLowerLimit, slaveUpperLimit)){
                    sendSetTempAction(1, minTempLimit + offset);
                    if(!isMaster && showLimitMessageForDecrement(offset, maxTempLimit, minTempLimit,
                            slaveLowerLimit, slaveUpperLimit)){
                        messageTxt.setVisibility(View.VISIBLE);
                        this.setLayoutParams(new LinearLayout.LayoutParams(getLayoutParams().width,
                                mLayoutHeightMax));
                    }
                    break;
                }
                if(TempUnit.F == unitTemp) {
                    decrement = convertToCelsius(decrement);
                }
                tempValue.setText(formatValue(decrement, "TEMP_UNIT_KEY"));
                sendSetTempAction(1, decrement);
                break;

            case R.id.TAG_UNIT_C:
                // Styles, saved unit and display change only when the clicked button ends up
                // checked; the last-unit key is TEMP_UNIT_KEY either way.
                UserPrefs.setLastUnitSettingsKey("TEMP_UNIT_KEY");
                if(radioUnitC.isChecked()) {
                    setCheckedStyle(radioUnitC, R.drawable.tmp_c_solid, Color.WHITE);
                    setUnCheckStyle(radioUnitF, R.drawable.tmp_f_transparent, Color.WHITE);
                    saveUnit(UserPrefs.TempUnit.C);
                    onUnitChanged("TEMP_UNIT_KEY");
                }
                UserPrefs.setLastUnitSettingsKey("TEMP_UNIT_KEY");
                break;

            case R.id.TAG_UNIT_F:
                UserPrefs.setLastUnitSettingsKey("TEMP_UNIT_KEY");
                if(radioUnitF.isChecked()) {
                    setCheckedStyle(radioUnitF, R.drawable.tmp_f_solid, Color.WHITE);
                    setUnCheckStyle(radioUnitC, R.drawable.tmp_c_transparent, Color.WHITE);
                    saveUnit(UserPrefs.TempUnit.F);
                    onUnitChanged("TEMP_UNIT_KEY");
                }
                UserPrefs.setLastUnitSettingsKey("TEMP_UNIT_KEY");
                break;

            default:
                break;
        }

    }


    /**
     * The one- and two-argument constructors come through here and pass -1 as the style.
     */
    protected void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    //send the set temperature action
    private void sendSetTempAction(Integer controlId,
                                   double control_value) {
        // With no sender attached the command is dropped silently. The value travels as
        // String.valueOf, so 22.5 is sent as "22.5" and 22 as "22.0".
        if (actionMessageSender != null) {
            actionMessageSender.onReceive(mWidgetInfo, controlId,
                    String.valueOf(control_value), ButtonStatus.PRESSED);
        }
    }

    protected void init(AttributeSet attrs, int defStyle) {
        view = LayoutInflater.from(getContext()).inflate(R.layout.view_mstemp_layout_quick_curr_actual,
                this, // we are the parent
                true);

        CabinRemote.getApp();
        mResourceManager = CabinRemote.getResourceManager();

        icnHeader = (ImageButton) findViewById(R.id.icn_header);
        txtTempHeader = (TextView) findViewById(R.id.txt_tmp_header);

        messageTxt = (TextView) findViewById(R.id.txt_message);
        // Hidden until a limit is hit. adjustLayoutHeight then records its height.
        messageTxt.setVisibility(View.GONE);

        tempValue = (TextView)findViewById(R.id.txt_htr_tmp_value);

        tempLabel = (TextView)findViewById(R.id.tmp_set_label);
        tempLabel.setVisibility(View.VISIBLE);
        tempLabel.setText(mCurrentTempLabel);

        btnPlus =(ImageView) findViewById(R.id.btn_tmp_plus);
        // Plus and minus are registered as touch listeners rather than click listeners; their tags
        // 43 and 44 are the codes onClick switches on.
        btnPlus.setTag(43);
        btnPlus.setOnTouchListener(this);

        btnMinus =(ImageView)findViewById(R.id.btn_tmp_minus);
        btnMinus.setTag(44);
        btnMinus.setOnTouchListener(this);

        radioUnitC = (RadioButton) findViewById(R.id.unit_c);
        radioUnitC.setTag(R.id.TAG_UNIT_C);
        radioUnitC.setOnClickListener(this);

        radioUnitF = (RadioButton) findViewById(R.id.unit_f);
        radioUnitF.setTag(R.id.TAG_UNIT_F);
        radioUnitF.setOnClickListener(this);

        // Checks the radio for the saved unit before any colors exist; the matching style is
        // applied later by setColorSetting.
        UserPrefs.TempUnit unit = getUnit(UserPrefs.getLastUnitSettingsKey());
        if (TempUnit.F == unit) {
            radioUnitF.setChecked(true);
        } else {
            radioUnitC.setChecked(true);
        }

        radioUnitChoice = (RadioGroup) findViewById(R.id.unit_choice);
        // Tag 250 matches no onClick case, so clicks on the group itself do nothing.
        radioUnitChoice.setTag(250);
        radioUnitChoice.setOnClickListener(this);
        // setToValue is still 0.0 here, so this shows the zero value until status arrives.
        tempValue.setText(formatValue(setToValue, "TEMP_UNIT_KEY"));

        unitTxt = (TextView) findViewById(R.id.txt_unit);

        // mColorSetting is still null at this point, so this only sets the checked radio and the
        // value text.
        onUnitChanged(UserPrefs.getLastUnitSettingsKey());

        adjustLayoutHeight();

        // Returns the display to the reading and shrinks the widget by the message row, e.g. with
        // mLayoutHeightMax 300 and mMsgTextHeight 40 the height becomes 260; the label changes
        // only when control 2 is configured.
        switchToCurrent = new Runnable() {
            @Override
            public void run() {
                isCurrent = true;
                tempValue.setText(formatValue(currentValue, "TEMP_UNIT_KEY") );
                if(controlInfoRequestTemp != null) {
                    tempLabel.setText(mCurrentTempLabel);
                }
                messageTxt.setVisibility(View.GONE);
                MSTemperatureLayout5QuickAccess.this.setLayoutParams(
                        new LinearLayout.LayoutParams(MSTemperatureLayout5QuickAccess.this.getLayoutParams().width,
                                MSTemperatureLayout5QuickAccess.this.mLayoutHeightMax - MSTemperatureLayout5QuickAccess.this.mMsgTextHeight));
            }
        };

    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {

        // is it me?
        if (!"78".equals(event.response.getWidgetTypeId())
                || mWidgetInfo.getInstanceIdInt() != event.response.getInstanceIdInt())
            return;

        switch (event.response.getControlIdInt()) {
            case 2:
                String rawCurrentTempStr = event.response.getValue();
                // Parsing takes "." as the decimal separator, and NumberFormat.parse stops
                // at the first character it cannot use. On a ParseException the previous value is
                // kept.
                NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
                try {
                    Number convertedTempVal = format.parse(rawCurrentTempStr);
                    currentValue = convertedTempVal.doubleValue();
                    String unit = UserPrefs.getLastUnitSettingsKey();
                    // While the actual temperature is hidden or the set point is shown, the
                    // reading is stored but not displayed.
                    if(!hideActualTemp && isCurrent){
                        tempValue.setText(formatValue(currentValue,unit));
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case 238:
                // Any value other than true or false, ignoring case, leaves both buttons as they
                // are.
                if (event.response.getValue().equalsIgnoreCase("true")) {
                    //button disabled
                    btnPlus.setEnabled(false);
                    btnMinus.setEnabled(false);
                }else if (event.response.getValue().equalsIgnoreCase("false")){
                    //button enabled
                    btnPlus.setEnabled(true);
                    btnMinus.setEnabled(true);
                }
                break;
            case 901:
                if(event.response.getValue().equalsIgnoreCase("true")){
                    //hide Widget
                    messageTxt.setVisibility(View.GONE);
                    // Because view is this widget, the whole control disappears, not only the
                    // inner layout.
                    view.setVisibility(View.GONE);
                }else if (event.response.getValue().equalsIgnoreCase("false")){
                    //show widget
                    view.setVisibility(View.VISIBLE);
                }
                break;
            case 9:
                // Boolean.parseBoolean yields false for anything but "true" ignoring case. Only
                // the label and isCurrent change here; the value text is refreshed by the next
                // status or unit change.
                hideActualTemp = Boolean.parseBoolean(event.response.getValue());
                if (hideActualTemp && controlInfoSetTemp != null) {//hideActualTemp flag is set, display the setpoint only
                    isCurrent = false;
                    tempLabel.setText(Localization.localize(controlInfoSetTemp.getLabel()));
                } else if(!hideActualTemp && controlInfoRequestTemp != null){
                    isCurrent = true;
                    tempLabel.setText(mCurrentTempLabel);
                }
                break;
            case 10:
                // Collapses the message row whatever the value, using the same height arithmetic
                // as switchToCurrent.
                messageTxt.setVisibility(View.GONE);
                this.setLayoutParams(
                        new LinearLayout.LayoutParams(this.getLayoutParams().width,
                                mLayoutHeightMax - this.mMsgTextHeight));
                break;
            case 1:
                // Parsed like control 2, but the new set point is displayed only while the set
                // point, not the reading, is on screen.
                String rawValSetStr = event.response.getValue();
                NumberFormat formatSet = NumberFormat.getNumberInstance(Locale.US);
                try {
                    Number convertedTempVal = formatSet.parse(rawValSetStr);
                    setToValue = convertedTempVal.doubleValue();
                    String unit = UserPrefs.getLastUnitSettingsKey();
                    if(!isCurrent){
                        tempValue.setText(formatValue(setToValue,unit));
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                // Unlike controls 1 and 2, controls 3 to 7 use Float.parseFloat or
                // Double.parseDouble, which throw NumberFormatException out of this method on a
                // malformed value.
                offset = Float.parseFloat(event.response.getValue());
                break;
            case 7:
                slaveUpperLimit = Double.parseDouble(event.response.getValue());
                break;
            case 6:
                slaveLowerLimit = Double.parseDouble(event.response.getValue());
                break;
            case 5:
                maxTempLimit = Double.parseDouble(event.response.getValue());
                break;
            case 4:
                minTempLimit = Double.parseDouble(event.response.getValue());
                break;
            case 8:
                //It may be master
                isMaster = false;
                if(Boolean.parseBoolean(event.response.getValue())){
                    isMaster = true;
                }
                break;

        }
    }

    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        // Must run before status events arrive, since onControlMessageReceived reads mWidgetInfo
        // for the instance check.
        mWidgetInfo = widgetInfo;
        // The configuration must contain control 11; its data map's Label item becomes the limit
        // message text.
        ControlInfo info = mWidgetInfo.getControlInfo(11);
        unitTxt.setText(Localization.localize("Units"));
        radioUnitF.setText(Localization.localize("Fahrenheit"));
        radioUnitC.setText(Localization.localize("Celsius"));
        if(info.getDataMapInfo()!=null) {
            messageTxt.setText(Localization.localize(info.getDataMapInfo().getItemValue("Label")));
        }

        // Whether controls 2 and 1 exist decides whether label switching happens in onClick,
        // switchToCurrent and control 9.
        controlInfoRequestTemp = mWidgetInfo.getControlInfo(2);
        controlInfoSetTemp = widgetInfo.getControlInfo(1);

        mResourceManager.setImageBitmap(icnHeader, mWidgetInfo.getImg(), ImageKind.ICON);
        txtTempHeader.setText(Localization.localize(mWidgetInfo.getLabel()));
        // Refreshes the radio state and the displayed value now that labels and controls are
        // known.
        onUnitChanged("TEMP_UNIT_KEY");

    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return this.mWidgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting,
                                ViewLocation viewLocation) {
        // Stored so setCheckedStyle can read its text color; all other colors here are fixed to
        // white.
        this.mColorSetting = colorSetting;
        // set the colors
        txtTempHeader.setTextColor(Color.WHITE);
        tempValue.setTextColor(Color.WHITE);
        messageTxt.setTextColor(Color.WHITE);
        unitTxt.setTextColor(Color.WHITE);
        tempLabel.setTextColor(Color.WHITE);
        btnMinus.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        btnPlus.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        btnMinus.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        btnPlus.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        // Re-applies the checked and unchecked look now that a color setting exists.
        if (radioUnitC.isChecked()) {
            setCheckedStyle(radioUnitC, R.drawable.tmp_c_solid, Color.WHITE);
            setUnCheckStyle(radioUnitF, R.drawable.tmp_f_transparent, Color.WHITE);
        }

        if (radioUnitF.isChecked()) {
            setCheckedStyle(radioUnitF, R.drawable.tmp_f_solid, Color.WHITE);
            setUnCheckStyle(radioUnitC, R.drawable.tmp_c_transparent, Color.WHITE);
        }

    }

    @Override
    protected void onUnitChanged(String key) {

        // Checks the radio for the unit behind the key and then redraws the value in that unit.
        TempUnit unit = getUnit(key);
        if (TempUnit.C == unit) {
            // Styling is skipped until setColorSetting has run, because init and attachWidgetInfo
            // call this first.
            if (mColorSetting != null) {
                setCheckedStyle(radioUnitC, R.drawable.tmp_c_solid, Color.WHITE);
                setUnCheckStyle(radioUnitF, R.drawable.tmp_f_transparent, Color.WHITE);
            }

            radioUnitC.setChecked(true);
        } else {
            if (mColorSetting != null) {
                setCheckedStyle(radioUnitF, R.drawable.tmp_f_solid, Color.WHITE);
                setUnCheckStyle(radioUnitC, R.drawable.tmp_c_transparent, Color.WHITE);
            }
            radioUnitF.setChecked(true);

        }

        // Redraws whichever value is on screen, so a unit change never swaps reading and set
        // point.
        if(isCurrent) {
            tempValue.setText(formatValue(currentValue,key));
        }else {
            tempValue.setText(formatValue(setToValue,key));
        }

    }

    /**
     * Reads its text color from mColorSetting, so it requires setColorSetting to have run; the
     * unchecked style below uses the passed color for the text instead.
     */
    private void setCheckedStyle(RadioButton radioButton, int drawable, int color) {
        radioButton.setTextColor(mColorSetting.getTfColor());
        radioButton.setBackgroundResource(drawable);
        radioButton.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

    }

    private void setUnCheckStyle(RadioButton radioButton, int drawable, int color) {

        radioButton.setTextColor(color);
        radioButton.setBackgroundResource(drawable);
        radioButton.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

    }

    /**
     * Registers two layout listeners that are never removed and run on every layout pass; the zero
     * checks make each record its height only once.
     */
    private void adjustLayoutHeight() {
        messageTxt.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The message height is taken on the first pass where the message is not
                        // GONE, after which the widget is set to its full recorded height.
                        if(mMsgTextHeight == 0 && messageTxt.getVisibility() != View.GONE){
                            mMsgTextHeight = messageTxt.getHeight();
                            MSTemperatureLayout5QuickAccess.this.setLayoutParams(
                                    new LinearLayout.LayoutParams(MSTemperatureLayout5QuickAccess.this.getLayoutParams().width,
                                            mLayoutHeightMax));
                        }
                    }
                });
        this.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // A params height of 0 leaves the field unset so a later pass retries; any
                        // other value is kept, including the negative MATCH_PARENT or WRAP_CONTENT
                        // constants.
                        if(mLayoutHeightMax == 0){
                            mLayoutHeightMax = getLayoutParams().height;
                        }
                    }

                });
    }

    @Override
    public View getWidgetView() {
        // The widget view is this layout itself.
        return this;
    }
}
