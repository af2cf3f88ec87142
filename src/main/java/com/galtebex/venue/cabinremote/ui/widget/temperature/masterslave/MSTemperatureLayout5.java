/*
 * A temperature widget view for a master/slave climate control. It shows either the current
 * reading or the set-point, lets the user step the set-point with plus and minus, switches the
 * display between Celsius and Fahrenheit, and sends each accepted set-point as control 1. Status
 * events for widget type "78" and this instance feed in the two temperatures, the offset, the
 * master and slave limits, the system mode and the show-actual flag. isCurrent chooses which
 * temperature is shown. switchToCurrent and the stepping code flip it back and forth. A limit
 * message can expand the widget to full height, and it shrinks again by the message height when
 * the message hides. attachWidgetInfo supplies labels and control infos. setColorSetting supplies
 * the colours that the unit radio clicks dereference.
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

public class MSTemperatureLayout5 extends MSTemperatureLayoutBase {

    private RadioButton radioUnitC;
    private RadioButton radioUnitF;
    private RadioGroup radioUnitChoice;
    private TextView tempValue;
    private TextView tempLabel;
    private TextView unitTxt;
    private TextView messageTxt;
    private ImageView btnMinus;
    private ImageView btnPlus;
    private ColorSetting mColorSetting;
    /**
     * Control infos for the set-point (control 1) and the current temperature (control 2), read in
     * attachWidgetInfo. They are null until then, and every label switch checks for null and skips
     * it.
     */
    private ControlInfo controlInfoSetTemp;
    private ControlInfo controlInfoRequestTemp;

    /**
     * Both values start at 0.0 and are overwritten only by events for controls 2 and 1. The
     * stepping code treats setToValue as Celsius: it converts it to Fahrenheit before stepping in
     * that unit and converts it back before sending.
     */
    private double currentValue;
    private double setToValue;
    /**
     * True shows currentValue with control 2's label. False shows setToValue with control 1's
     * label. This flag decides which value onUnitChanged and the event handler redraw.
     */
    boolean isCurrent = true;
    /**
     * Zero means not yet captured. mLayoutHeightMax is the full height, and mMsgTextHeight is the
     * message height once measured. The compact height is their difference: with 200 and 40 the
     * widget shrinks to 160. Before the message has ever been measured, the compact height equals
     * the full height.
     */
    private int mLayoutHeightMax = 0;
    private int mMsgTextHeight = 0;

    /**
     * Limits and mode passed to the limit checks in onClick. They stay zero, or false for
     * isMaster, until events 3 to 8 arrive.
     */
    private float offset;
    private double minTempLimit, maxTempLimit;
    private boolean isMaster;
    private double slaveLowerLimit, slaveUpperLimit;


    public MSTemperatureLayout5(Context context) {
        super(context);
        init(null);
    }

    public MSTemperatureLayout5(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MSTemperatureLayout5(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Passes -1 as the style so that both one- and two-argument constructors share the same setup.
     */
    protected void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    protected void init(AttributeSet attrs, int style) {
        // Inflates the layout into this view. Every later method assumes the child fields found
        // below are set, so this must run in each constructor.
        LayoutInflater.from(getContext()).inflate(R.layout.view_mstemp_layout, this, true);

        messageTxt=(TextView)findViewById(R.id.txt_message);
        messageTxt.setVisibility(View.GONE);
        tempValue = (TextView) findViewById(R.id.txt_htr_tmp_value);
        tempLabel = (TextView) findViewById(R.id.tmp_set_label);
        tempLabel.setVisibility(View.VISIBLE);
        btnPlus = (ImageView) findViewById(R.id.btn_tmp_plus);
        // These tags are the keys onClick switches on: 43 for plus and 44 for minus. The images
        // get a touch listener, not a click listener.
        btnPlus.setTag(43);
        btnPlus.setOnTouchListener(this);
        btnMinus = (ImageView) findViewById(R.id.btn_tmp_minus);
        btnMinus.setTag(44);
        btnMinus.setOnTouchListener(this);

        radioUnitC = (RadioButton) findViewById(R.id.unit_c);
        radioUnitC.setTag(com.galtebex.venue.cabinremote.R.id.TAG_UNIT_C);
        radioUnitC.setOnClickListener(this);

        radioUnitF = (RadioButton) findViewById(R.id.unit_f);
        radioUnitF.setTag(com.galtebex.venue.cabinremote.R.id.TAG_UNIT_F);
        radioUnitF.setOnClickListener(this);

        // Restores the last saved unit so the right radio starts checked. Any unit other than F
        // falls back to Celsius.
        UserPrefs.TempUnit temp = getUnit(UserPrefs.getLastUnitSettingsKey());
        if (UserPrefs.TempUnit.F == temp) {
            radioUnitF.setChecked(true);
        } else {
            radioUnitC.setChecked(true);
        }

        radioUnitChoice = (RadioGroup) findViewById(R.id.unit_choice);
        // Tag 250 matches no case in onClick, so a click on the group itself does nothing there.
        radioUnitChoice.setTag(250);
        radioUnitChoice.setOnClickListener(this);

        // Both temperatures are still 0.0 here, so the widget shows a formatted zero until events
        // arrive.
        tempValue.setText(formatValue(setToValue, "TEMP_UNIT_KEY"));

        unitTxt = (TextView) findViewById(R.id.txt_unit);
        // Runs before any colour setting exists, so only the check state and the text change here,
        // not the radio styling.
        onUnitChanged(UserPrefs.getLastUnitSettingsKey());

        // Only registers listeners. The heights are captured later, during layout passes.
        adjustLayoutHeight();

        // Returns the display to current mode. It shows currentValue, restores control 2's label
        // if known, hides the limit message and shrinks the widget back to the compact height. It
        // does not consult hideActualTemp.
        switchToCurrent = new Runnable() {
            @Override
            public void run() {
                isCurrent = true;
                tempValue.setText(formatValue(currentValue, "TEMP_UNIT_KEY"));
                if (controlInfoRequestTemp != null) {
                    tempLabel.setText(Localization.localize(controlInfoRequestTemp.getLabel()));
                }


                messageTxt.setVisibility(View.GONE);
                setLayoutParams(new LinearLayout.LayoutParams(getLayoutParams().width, mLayoutHeightMax - mMsgTextHeight));
            }
        };
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {

        // Events for other widget types or other instances are ignored. mWidgetInfo must already
        // be attached, or the instance check dereferences null.
        if (!"78".equals(event.response.getWidgetTypeId())) {
            return;
        }
        if (mWidgetInfo.getInstanceIdInt() != event.response.getInstanceIdInt()) {
            return;
        }
        switch (event.response.getControlIdInt()) {
            case 1:   //set_to
                String setTo = event.response.getValue();
                try {
                    // Parsed with a NumberFormat that takes "." as the decimal separator,
                    // whatever the locale. On a ParseException the old value is kept.
                    setToValue = NumberFormat.getNumberInstance(Locale.US).parse(setTo).doubleValue();
                    // A new set-point only redraws the value while the widget is in set-point
                    // mode. In current mode it is stored for the next step or switch.
                    if (!isCurrent)
                        tempValue.setText(formatValue(setToValue, UserPrefs.getLastUnitSettingsKey()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case 2:  //request_temp
                String current = event.response.getValue();
                try {
                    currentValue = NumberFormat.getNumberInstance(Locale.US).parse(current).doubleValue();
                    // This shows the current temperature when it is not hidden and the widget is
                    // in current mode.
                    if (!hideActualTemp && isCurrent)
                        tempValue.setText(formatValue(currentValue, UserPrefs.getLastUnitSettingsKey()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case 3:       //OFFSET
                // Cases 3 to 7 use Float.parseFloat and Double.parseDouble, which accept dot
                // decimals in any locale and throw NumberFormatException rather than
                // ParseException on bad text.
                offset = Float.parseFloat(event.response.getValue());
                break;
            case 4:   //Lower Limit
                minTempLimit = Double.parseDouble(event.response.getValue());
                break;
            case 5:   //Upper_Limit
                maxTempLimit = Double.parseDouble(event.response.getValue());
                break;
            case 6:
                slaveLowerLimit = Double.parseDouble(event.response.getValue());
                break;
            case 7:

                slaveUpperLimit = Double.parseDouble(event.response.getValue());
                break;
            case 8:              //System Mode
                // Only a value Boolean.parseBoolean accepts as true, such as "true" or "TRUE",
                // makes this the master. Anything else, null included, means slave.
                isMaster = false;
                if (Boolean.parseBoolean(event.response.getValue())) isMaster = true;
                break;
            case 9:              //show actual
                hideActualTemp = Boolean.parseBoolean(event.response.getValue());
                // Mode and label change only when the matching control info is known. Otherwise
                // isCurrent keeps its old value. The displayed number is not redrawn here; that
                // waits for the next value event or unit change.
                if (hideActualTemp && controlInfoSetTemp != null) {
                    isCurrent = false;     // forces display of set to temp
                    tempLabel.setText(Localization.localize(controlInfoSetTemp.getLabel()));
                } else if (!hideActualTemp && controlInfoRequestTemp != null) {
                    isCurrent = true;     // forces display of current temp
                    tempLabel.setText(Localization.localize(controlInfoRequestTemp.getLabel()));
                }
                break;
            case 10:
                // Hides the limit message and returns to the compact height, the same as
                // switchToCurrent does, but without leaving set-point mode.
                messageTxt.setVisibility(View.GONE);
                setLayoutParams(new LinearLayout.LayoutParams(getLayoutParams().width, mLayoutHeightMax - mMsgTextHeight));
            default:
                break;
        }
    }

    @Override
    public void attachWidgetInfo(WidgetInfo wdgInfo) {
        // Expects the widget info to define control 11, whose data map "Label" item becomes the
        // limit message text.
        this.mWidgetInfo = wdgInfo;
        ControlInfo warningMessage=this.mWidgetInfo.getControlInfo(11);
        unitTxt.setText(Localization.localize("Units"));
        radioUnitF.setText(Localization.localize("Fahrenheit"));
        radioUnitC.setText(Localization.localize("Celsius"));
        messageTxt.setText(Localization.localize(warningMessage.getDataMapInfo().getItemValue("Label")));
        controlInfoRequestTemp = this.mWidgetInfo.getControlInfo(2);
        controlInfoSetTemp = this.mWidgetInfo.getControlInfo(1);
        // Redraws the radios and the value now that the labels and control infos are known.
        onUnitChanged("TEMP_UNIT_KEY");
    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return mWidgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation location) {
        // Kept for onUnitChanged and the unit radio cases in onClick, which read it after this
        // call. Foreground colour goes to the value, message and buttons; the title colour goes to
        // the labels.
        mColorSetting = colorSetting;
        tempValue.setTextColor(colorSetting.getFgColor());
        messageTxt.setTextColor(colorSetting.getFgColor());
        unitTxt.setTextColor(colorSetting.getTfColor());
        tempLabel.setTextColor(colorSetting.getTfColor());
        findViewById(R.id.view_temp).setBackgroundColor(colorSetting.getMenuBgColor());

        btnMinus.getBackground().setColorFilter(colorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
        btnPlus.getBackground().setColorFilter(colorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);

        btnMinus.getDrawable().setColorFilter(colorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
        btnPlus.getDrawable().setColorFilter(colorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
        // Only the checked radio gets the solid drawable, and the other gets the transparent one.
        // If neither is checked, both radios keep their old look.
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
    protected void onUnitChanged(String entry) {
        // The entry is the preference key handed to getUnit. Any unit other than C is drawn as
        // Fahrenheit.
        UserPrefs.TempUnit unit = getUnit(entry);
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
        // Redraws whichever value isCurrent selects so the new unit takes effect at once.
        if (isCurrent) {
            tempValue.setText(formatValue(currentValue, entry));
        } else {
            tempValue.setText(formatValue(setToValue, entry));
        }
    }

    @Override
    public void onClick(View btn) {
        // Dispatches on the tag set in init. Tags 43 and 44 step the set-point; the two unit tags
        // save and apply a unit.
        int tag = (int) btn.getTag();
        switch (tag) {
            case 43 : {
                // Stepping enters set-point mode and shows control 1's label.
                isCurrent = false;
                handler.removeMessages(0);
                if(controlInfoSetTemp!=null) {
                    tempLabel.setText(Localization.localize(controlInfoSetTemp.getLabel()));
                }
                double dbValue = setToValue;
                UserPrefs.TempUnit unit = getUnit(UserPrefs.getLastUnitSettingsKey());
                // setToValue is held in Celsius, so in Fahrenheit it is converted first and then
                // incremented in the unit the user sees.
                double convertedCValue = UserPrefs.TempUnit.F == unit ? convertToFahrenheit(setToValue) : setToValue;
                dbValue = increment(convertedCValue, UserPrefs.getLastUnitSettingsKey());
                // Shows the unchanged set-point before the limit check, so a rejected step leaves
                // the previous value on screen.
                tempValue.setText(formatValue(setToValue,"TEMP_UNIT_KEY"));
                // A step past the limits is dropped without sending. Only in slave mode, and only
                // if showLimitMessageForIncrement agrees, does the message show and the widget
                // grow to full height.
                if(isTempLimitExceeded(unit,dbValue,offset,isMaster,maxTempLimit,minTempLimit,slaveLowerLimit,slaveUpperLimit)){
                    if(!isMaster) {
                        if(showLimitMessageForIncrement(offset,maxTempLimit,minTempLimit,slaveLowerLimit,slaveUpperLimit)){  // show limit  Exceeded message
                            messageTxt.setVisibility(View.VISIBLE);
                            setLayoutParams(new LinearLayout.LayoutParams(getLayoutParams().width, mLayoutHeightMax));
                        }
                    }
                    return;

                }
                // Converts the stepped value back to Celsius before it is shown and sent.
                // setToValue itself changes only when the control 1 event comes back.
                double valueToSend = UserPrefs.TempUnit.F == unit ? convertToCelsius(dbValue) : dbValue;
                tempValue.setText(formatValue(valueToSend, "TEMP_UNIT_KEY"));
                sendSetTempAction(1, valueToSend);
            }
            break;
            case 44 : {
                // Same flow as the plus case, but it steps with decrement and asks
                // showLimitMessageForDecrement whether to show the message.
                isCurrent = false;
                handler.removeMessages(0);   //to make sure no pending reset to current value execution.
                if(controlInfoSetTemp!=null) {
                    tempLabel.setText(Localization.localize(controlInfoSetTemp.getLabel()));
                }
                double dbValue = setToValue;
                UserPrefs.TempUnit unit = getUnit(UserPrefs.getLastUnitSettingsKey());
                double convertedCValue = UserPrefs.TempUnit.F == unit ? convertToFahrenheit(setToValue) : setToValue;
                dbValue = decrement(convertedCValue, UserPrefs.getLastUnitSettingsKey());
                tempValue.setText(formatValue(setToValue,"TEMP_UNIT_KEY"));
                if(isTempLimitExceeded(unit,dbValue,offset,isMaster,maxTempLimit,minTempLimit,slaveLowerLimit,slaveUpperLimit)){
                    if(!isMaster) {
                        if(showLimitMessageForDecrement(offset,maxTempLimit,minTempLimit,slaveLowerLimit,slaveUpperLimit)){  // show limit Exceeded message
                            messageTxt.setVisibility(View.VISIBLE);
                            setLayoutParams(new LinearLayout.LayoutParams(getLayoutParams().width, mLayoutHeightMax));
                        }
                    }
                    return;
                }
                double valueToSend = UserPrefs.TempUnit.F == unit ? convertToCelsius(dbValue) : dbValue;
                tempValue.setText(formatValue(valueToSend, "TEMP_UNIT_KEY"));
                sendSetTempAction(1, valueToSend);
            }
            break;

            case R.id.TAG_UNIT_C:
                // The preference key is written before and after the change. The styling and
                // saveUnit run only if the radio is checked by the time the click arrives.
                // mColorSetting must already be set by setColorSetting.
                UserPrefs.setLastUnitSettingsKey("TEMP_UNIT_KEY");
                if (radioUnitC.isChecked()) {
                    setCheckedStyle(radioUnitC, R.drawable.tmp_c_solid, mColorSetting.getFgColor());
                    setUnCheckStyle(radioUnitF, R.drawable.tmp_f_transparent, mColorSetting.getFgColor());
                    saveUnit(UserPrefs.TempUnit.C);
                    onUnitChanged("TEMP_UNIT_KEY");
                }
                UserPrefs.setLastUnitSettingsKey("TEMP_UNIT_KEY");
                break;
            case R.id.TAG_UNIT_F:
                // Mirrors the Celsius case, saving F and drawing the Fahrenheit radio as checked.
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

    private void sendSetTempAction(Integer controlID, double valueToSend) {

        if (actionMessageSender != null) {
            // With no sender attached the step is silently dropped. String.valueOf always uses a
            // dot, so 21.5 goes out as "21.5", matching the Locale.US parsing of incoming values.
            actionMessageSender.onReceive(mWidgetInfo, controlID, String.valueOf(valueToSend), ButtonStatus.PRESSED);
        }
    }

    private void setCheckedStyle(RadioButton radioButton, int id, int fgColor) {
        // The checked look is white text on a solid drawable tinted with the foreground colour.
        // The unchecked look below uses foreground-coloured text on a transparent drawable.
        radioButton.setTextColor(Color.WHITE);
        radioButton.setBackgroundResource(id);
        radioButton.getBackground().setColorFilter(fgColor, PorterDuff.Mode.SRC_ATOP);
    }

    private void setUnCheckStyle(RadioButton radioButton, int id, int fgColor) {
        radioButton.setTextColor(fgColor);
        radioButton.setBackgroundResource(id);
        radioButton.getBackground().setColorFilter(fgColor, PorterDuff.Mode.SRC_ATOP);
    }

    private void adjustLayoutHeight() {
        // Both listeners stay registered for every layout pass, but their zero checks make each
        // capture a height only once. The message starts GONE, so its height is captured only the
        // first time it is laid out visible. Then the widget is set to full height.
        messageTxt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Zero means not measured yet. After measuring, the widget keeps its full height
                // while the message is visible.
                if (mMsgTextHeight == 0 && messageTxt.getVisibility() != View.GONE) {
                    mMsgTextHeight = messageTxt.getHeight();
                    setLayoutParams(new LinearLayout.LayoutParams(getLayoutParams().width,        mLayoutHeightMax));
                }
            }
        });

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mLayoutHeightMax == 0) {
                    // Takes whatever height the layout params hold on the first layout pass that
                    // sees zero, and keeps it as the full height.
                    mLayoutHeightMax = getLayoutParams().height;
                }
            }
        });
    }

    @Override
    public View getWidgetView() {
        // The layout itself is the widget's view; no wrapper is created.
        return this;
    }


}
