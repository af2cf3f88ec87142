/*
 * Implements a quick-access temperature widget for one zone of a master/slave pair. It inflates
 * its layout and shows either the measured temperature or the set point, and lets the user step
 * the set point up or down and choose Celsius or Fahrenheit. Status events for widget type 78 and
 * this widget's instance fill fields with readings, limits, the master flag and button states, and
 * those fields decide what the plus and minus handlers send back through the inherited action
 * sender. attachWidgetInfo must run before events arrive, and setColorSetting must run before a
 * unit radio button is clicked, because both paths dereference what those calls store. The layout
 * grows to show a limit message and shrinks back, using heights captured by global layout
 * listeners.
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
 * Views are looked up once in init and kept in the fields below. onClick tells the plus and minus
 * buttons apart by the integer tags 43 and 44, and the unit buttons by their resource-id tags.
 */
public class MSTemperatureLayout2QuickAccess extends MSTemperatureLayoutBase {

    private TextView tempValue;
    private ImageView btnPlus;
    private ImageView btnMinus;
    private ImageButton icnHeader;
    private TextView txtTempHeader;
    private TextView unitTxt;
    private RadioButton radioUnitC;
    private RadioGroup radioUnitChoice;
    private RadioButton radioUnitF;
    private ResourceManager mResourceManager;
    private View view;
    private TextView tempLabel;
    private TextView messageTxt;
    /**
     * True when this widget controls the master zone. Only control 8 sets it, and only a
     * non-master widget shows the limit message after a step that passes a limit.
     */
    private boolean isMaster;
    /**
     * The limits and the offset are filled from controls 3 to 7 and stay zero until those controls
     * arrive.
     */
    private double maxTempLimit;
    private double minTempLimit;
    private double slaveUpperLimit;
    private double slaveLowerLimit;
    private float offset;
    /**
     * True while the display shows the measured temperature and false while it shows the set
     * point. A plus or minus press clears it, and switchToCurrent or control 9 can set it back.
     */
    boolean isCurrent = true;
    /**
     * Latest set point from control 1. The steppers treat it as Celsius: they convert it to
     * Fahrenheit before stepping when that unit is chosen, and convert back before sending.
     */
    private double setToValue;
    /**
     * Latest measured temperature from control 2; a failed parse leaves it unchanged.
     */
    private double currentValue;
    private ControlInfo controlInfoRequestTemp;
    private ControlInfo controlInfoSetTemp;
    private ColorSetting mColorSetting;

    /**
     * Full widget height, captured from the layout params on the first layout pass where it is
     * nonzero. mMsgTextHeight is the message's height, recorded the first time the message is laid
     * out visible. Hiding the message sets the height to their difference, for example 300 - 48 =
     * 252.
     */
    private int mLayoutHeightMax = 0;
    private int mMsgTextHeight = 0;

    public MSTemperatureLayout2QuickAccess(Context context) {
        super(context);
        init(null);
    }

    public MSTemperatureLayout2QuickAccess(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MSTemperatureLayout2QuickAccess(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    @Override
    public void onClick(View v) {
        // The tag is unboxed as an Integer, so every view routed here needs an Integer tag. A tag
        // that matches no case does nothing.
        switch ((Integer) v.getTag()) {
            case 43:
                // Switches to set-point mode and cancels pending messages with what 0 on the
                // inherited handler before the set point is shown.
                isCurrent = false;
                handler.removeMessages(0);
                if (controlInfoSetTemp != null) {
                    tempLabel.setText(Localization.localize(controlInfoSetTemp.getLabel()));
                }
                // The step is taken in the displayed unit. In Fahrenheit the Celsius set point is
                // converted first, and the stepped result is converted back before it is sent.
                UserPrefs.TempUnit unit = getUnit(UserPrefs.getLastUnitSettingsKey());
                double newValue = setToValue;
                if (UserPrefs.TempUnit.F == unit) {
                    newValue = increment(convertToFahrenheit(setToValue),UserPrefs.getLastUnitSettingsKey());
                } else {
                    newValue = increment(setToValue,UserPrefs.getLastUnitSettingsKey());
                }
                tempValue.setText(formatValue(setToValue, "TEMP_UNIT_KEY"));
                // When the stepped value passes a limit, the limit plus offset is sent instead of
                // the stepped value. For example, with maxTempLimit 26 and offset 1 the request is
                // 27.
                if (isTempLimitExceeded(unit,newValue, offset, isMaster, maxTempLimit, minTempLimit, slaveLowerLimit, slaveUpperLimit)) {
                    sendSetTempAction(1, maxTempLimit + offset);
                    // Only a slave zone shows the message; the widget then grows to the full
                    // captured height so the message fits.
                    if (!isMaster && showLimitMessageForIncrement(offset, maxTempLimit, minTempLimit,
                            slaveLowerLimit, slaveUpperLimit)) {
                        messageTxt.setVisibility(View.VISIBLE);
                        setLayoutParams(new LinearLayout.LayoutParams(getLayoutParams().width, mLayoutHeightMax));
                    }
                } else {
                    if (UserPrefs.TempUnit.F == unit) {
                        newValue = convertToCelsius(newValue);
                    }
                    tempValue.setText(formatValue(newValue,"TEMP_UNIT_KEY"));
                    // Action id 1 carries the new set point as its decimal string.
                    sendSetTempAction(1, newValue);
                }
                break;
            case 44:
                isCurrent = false;
                handler.removeMessages(0);
                if (controlInfoSetTemp != null) {
                    tempLabel.setText(Localization.localize(controlInfoSetTemp.getLabel()));
                }
                // Mirrors the plus branch, but steps down and falls back to minTempLimit plus
                // offset.
                UserPrefs.TempUnit unitForDown = getUnit(UserPrefs.getLastUnitSettingsKey());
                double newValueForDown = setToValue;
                if (UserPrefs.TempUnit.F == unitForDown) {
                    newValueForDown = decrement(convertToFahrenheit(setToValue),UserPrefs.getLastUnitSettingsKey());
                } else {
                    newValueForDown = decrement(setToValue,UserPrefs.getLastUnitSettingsKey());
                }
                tempValue.setText(formatValue(setToValue, "TEMP_UNIT_KEY"));
                if (isTempLimitExceeded(unitForDown,newValueForDown, offset, isMaster, maxTempLimit, minTempLimit, slaveLowerLimit, slaveUpperLimit)) {
                    sendSetTempAction(1, minTempLimit + offset);
                    if (!isMaster && showLimitMessageForDecrement(offset, maxTempLimit, minTempLimit,
                            slaveLowerLimit, slaveUpperLimit)) {
                        messageTxt.setVisibility(View.VISIBLE);
                        setLayoutParams(new LinearLayout.LayoutParams(getLayoutParams().width, mLayoutHeightMax));
                    }
                } else {
                    if (UserPrefs.TempUnit.F == unitForDown) {
                        newValueForDown = convertToCelsius(newValueForDown);
                    }
                    tempValue.setText(formatValue(newValueForDown, "TEMP_UNIT_KEY"));
                    sendSetTempAction(1, newValueForDown);
                }
                break;
            case R.id.TAG_UNIT_C:
                // The last-unit key is set to the same constant before and after. The unit is
                // saved and the radios restyled only if this button ended up checked.
                // setCheckedStyle reads mColorSetting, so setColorSetting must have been called
                // first.
                UserPrefs.setLastUnitSettingsKey("TEMP_UNIT_KEY");
                if(radioUnitC.isChecked()){
                    setCheckedStyle(radioUnitC,R.drawable.tmp_c_solid,Color.WHITE);
                    setUnCheckStyle(radioUnitF,R.drawable.tmp_f_transparent,Color.WHITE);
                    saveUnit(UserPrefs.TempUnit.C);
                    onUnitChanged("TEMP_UNIT_KEY");
                }
                UserPrefs.setLastUnitSettingsKey("TEMP_UNIT_KEY");
                break;
            case R.id.TAG_UNIT_F:
                UserPrefs.setLastUnitSettingsKey("TEMP_UNIT_KEY");
                if(radioUnitF.isChecked()){
                    setCheckedStyle(radioUnitF,R.drawable.tmp_f_solid,Color.WHITE);
                    setUnCheckStyle(radioUnitC,R.drawable.tmp_c_transparent,Color.WHITE);
                    saveUnit(UserPrefs.TempUnit.F);
                    onUnitChanged("TEMP_UNIT_KEY");
                }
                UserPrefs.setLastUnitSettingsKey("TEMP_UNIT_KEY");
                break;
        }
    }

    protected void init(AttributeSet attrs) {
        // Passes -1 as the style when none is given.
        init(attrs, -1);
    }

    private void sendSetTempAction(Integer actionId,double value) {
        // Nothing is sent while no sender is attached.
        if(actionMessageSender != null) {
            actionMessageSender.onReceive(mWidgetInfo, actionId, String.valueOf(value), ButtonStatus.PRESSED);
        }
    }

    protected void init(AttributeSet attrs, int style) {

        // Inflation attaches the layout to this view, so every findViewById below searches the
        // inflated tree and must come after it.
        view  = LayoutInflater.from(getContext()).inflate(R.layout.view_mstemp_layout_quick_curr_actual, this, true);
        mResourceManager = CabinRemote.getApp().getResourceManager();
        icnHeader = (ImageButton) findViewById(R.id.icn_header);
        txtTempHeader = (TextView) findViewById(R.id.txt_tmp_header);
        messageTxt = (TextView) findViewById(R.id.txt_message);
        // The message starts gone, so its height is not measured until it is first shown.
        messageTxt.setVisibility(View.GONE);

        tempValue = (TextView) findViewById(R.id.txt_htr_tmp_value);
        tempLabel = (TextView) findViewById(R.id.tmp_set_label);
        tempLabel.setVisibility(View.VISIBLE);
        // Starts in current-reading mode, matching isCurrent's initial true.
        tempLabel.setText(mCurrentTempLabel);

        btnPlus = (ImageView) findViewById(R.id.btn_tmp_plus);
        // Tags 43 and 44 are the keys onClick switches on. Both steppers register this object as a
        // touch listener rather than a click listener.
        btnPlus.setTag(43);
        btnPlus.setOnTouchListener(this);

        btnMinus = (ImageView) findViewById(R.id.btn_tmp_minus);
        btnMinus.setTag(44);
        btnMinus.setOnTouchListener(this);

        radioUnitC = (RadioButton)findViewById(R.id.unit_c);
        radioUnitC.setTag(R.id.TAG_UNIT_C);
        radioUnitC.setOnClickListener(this);

        radioUnitF = (RadioButton)findViewById(R.id.unit_f);
        radioUnitF.setTag(R.id.TAG_UNIT_F);
        radioUnitF.setOnClickListener(this);

        // The radio that matches the stored unit is checked here, and onUnitChanged repeats the
        // choice. mColorSetting is still null at this point, so no styling is applied yet.
        UserPrefs.TempUnit unit = getUnit(UserPrefs.getLastUnitSettingsKey());
        if (UserPrefs.TempUnit.F == unit) {
            radioUnitF.setChecked(true);
        } else {
            radioUnitC.setChecked(true);
        }

        radioUnitChoice = (RadioGroup) findViewById(R.id.unit_choice);
        radioUnitChoice.setTag(250);
        radioUnitChoice.setOnClickListener(this);

        // setToValue is still 0 here. onUnitChanged just below replaces the text with
        // currentValue, because isCurrent starts true.
        tempValue.setText(formatValue(setToValue, "TEMP_UNIT_KEY"));
        unitTxt = (TextView)findViewById(R.id.txt_unit);
        onUnitChanged(UserPrefs.getLastUnitSettingsKey());
        // Registers the listeners that capture the heights the message toggling depends on.
        adjustLayoutHeight();

        // Assigned after the views are bound, because it uses them. When run, it returns to the
        // measured reading and restores the current label if a request control exists. It also
        // hides the message and shrinks the widget by the message's height.
        switchToCurrent = new Runnable() {
            @Override
            public void run() {
                isCurrent = true;
                tempValue.setText(formatValue(currentValue, "TEMP_UNIT_KEY"));
                if(controlInfoRequestTemp != null){
                    tempLabel.setText(mCurrentTempLabel);
                }
                messageTxt.setVisibility(View.GONE);
                setLayoutParams(new LinearLayout.LayoutParams(getLayoutParams().width,
                        mLayoutHeightMax - mMsgTextHeight));
            }
        };
    }


    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {

        // Events are ignored unless they are for widget type 78 and this instance. mWidgetInfo
        // must already be attached, because it is dereferenced here.
        if ("78".equals(event.response.getWidgetTypeId())) {
            if (mWidgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt()) {
                String value;
                switch (event.response.getControlIdInt()) {
                    case 2:
                        value = event.response.getValue();
                        try {
                            // NumberFormat takes "." as the decimal separator, whatever the device
                            // locale, and parses only the leading number, so trailing text is
                            // ignored. On a ParseException the previous value stays.
                            currentValue = NumberFormat.getNumberInstance(Locale.US).parse(value).doubleValue();
                            // The current reading is displayed only while it is on display and the
                            // actual temperature is not hidden.
                            if(!hideActualTemp && isCurrent){
                                tempValue.setText(formatValue(currentValue,
                                        UserPrefs.getLastUnitSettingsKey()));
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1:
                        value = event.response.getValue();
                        try {
                            setToValue = NumberFormat.getNumberInstance(Locale.US).parse(value).doubleValue();
                            // The new set point is shown at once only in set-point mode; otherwise
                            // it is stored for the next press or unit change.
                            if(!isCurrent){
                                tempValue.setText(formatValue(setToValue,
                                        UserPrefs.getLastUnitSettingsKey()));
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 3:
                        // Controls 3 to 7 only store values for the next plus or minus press;
                        // nothing is redrawn.
                        offset = Float.parseFloat(event.response.getValue());
                        break;
                    case 4:
                        minTempLimit = Double.parseDouble(event.response.getValue());
                        break;
                    case 5:
                        maxTempLimit = Double.parseDouble(event.response.getValue());
                        break;
                    case 6:
                        slaveLowerLimit = Double.parseDouble(event.response.getValue());
                        break;
                    case 7:
                        slaveUpperLimit = Double.parseDouble(event.response.getValue());
                        break;
                    case 8:
                        // The forward zone is master when the flag is set, otherwise the aft zone
                        isMaster = false;
                        // For example, a false flag with an id containing Aft gives master, while
                        // an id containing neither name is never master.
                        if (Boolean.parseBoolean(event.response.getValue())) {
                            if (mWidgetInfo.getId().contains("Fwd")) {
                                isMaster = true;
                            }
                        }else{
                            if (mWidgetInfo.getId().contains("Aft")) {
                                isMaster = true;
                            }

                        }
                        break;
                    case 9:
                        // When the actual temperature is hidden and a set control exists, the
                        // widget switches to set-point mode. When it is shown again and a request
                        // control exists, the widget returns to current mode. If the matching
                        // control is missing, the mode and label are left as they were.
                        hideActualTemp = Boolean.parseBoolean(event.response.getValue());
                        if(hideActualTemp &&  controlInfoSetTemp != null) {
                            isCurrent = false;
                            tempLabel.setText(Localization.localize(controlInfoSetTemp.getLabel()));
                        }else if(!hideActualTemp &&  controlInfoRequestTemp != null) {
                            isCurrent = true;
                            tempLabel.setText( mCurrentTempLabel);
                        }
                        break;
                    case 10:
                            // Hides the message and shrinks the widget to the full height less the
                            // message height.
                            messageTxt.setVisibility(View.GONE);
                            setLayoutParams(new LinearLayout.LayoutParams(getLayoutParams().width,mLayoutHeightMax - mMsgTextHeight));
                        break;
                    case 238:
                            value = event.response.getValue();
                        // Any value other than true or false, ignoring case, leaves the buttons as
                        // they are.
                        if (value.equalsIgnoreCase("true")) {
                            btnPlus.setEnabled(false);
                            btnMinus.setEnabled(false);
                        } else if (value.equalsIgnoreCase("false")){
                            btnPlus.setEnabled(true);
                            btnMinus.setEnabled(true);
                        }
                        break;
                case 901:
                   String hidebuttons = event.response.getValue();
                	// The value true hides the whole inflated layout and the message. The value
                	// false shows the layout again but leaves the message as it was.
                	if(hidebuttons.equalsIgnoreCase("true")){
                		messageTxt.setVisibility(View.GONE);
                		view.setVisibility(View.GONE);
                	}else if(hidebuttons.equalsIgnoreCase("false")){
                		view.setVisibility(View.VISIBLE);
                	}
                	break;
                }
            }
        }

    }

    @Override
    public void attachWidgetInfo(WidgetInfo mWidgetInfo) {
        this.mWidgetInfo = mWidgetInfo;
        // Control 11 must exist on the widget, because its result is used without a check. When
        // its data map is present, the map's Label item becomes the limit message text.
        ControlInfo msgControlInfo = this.mWidgetInfo.getControlInfo(11);
        unitTxt.setText("Units");
        radioUnitF.setText(Localization.localize("Fahrenheit"));
        radioUnitC.setText(Localization.localize("Celsius"));

        if(msgControlInfo.getDataMapInfo() != null) {
            messageTxt.setText(Localization.localize(msgControlInfo.getDataMapInfo().getItemValue("Label")));
        }
        // Whether each control exists decides whether the label may switch to the set-point or the
        // current text elsewhere in this class.
        controlInfoRequestTemp = this.mWidgetInfo.getControlInfo(2);
        controlInfoSetTemp = this.mWidgetInfo.getControlInfo(1);
        mResourceManager.setImageBitmap(icnHeader, this.mWidgetInfo.getImg(), ImageKind.ICON);
        txtTempHeader.setText(Localization.localize(this.mWidgetInfo.getLabel()));
        // Redraws the radios and the value now that the widget is known.
        onUnitChanged("TEMP_UNIT_KEY");
    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return this.mWidgetInfo;
    }
    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation location) {
        // Stored for setCheckedStyle, which reads its text-field colour; every other text colour
        // and tint here is white.
        mColorSetting = colorSetting;
        txtTempHeader.setTextColor(Color.WHITE);
        tempValue.setTextColor(Color.WHITE);
        messageTxt.setTextColor(Color.WHITE);
        unitTxt.setTextColor(Color.WHITE);
        tempLabel.setTextColor(Color.WHITE);
        btnMinus.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        btnPlus.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        btnMinus.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        btnPlus.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        // Restyles the pair to match whichever radio is checked.
        if(radioUnitC.isChecked()){
            setCheckedStyle(radioUnitC,R.drawable.tmp_c_solid,Color.WHITE);
            setUnCheckStyle(radioUnitF,R.drawable.tmp_f_transparent,Color.WHITE);
        }
        if(radioUnitF.isChecked()){
            setCheckedStyle(radioUnitF,R.drawable.tmp_f_solid,Color.WHITE);
            setUnCheckStyle(radioUnitC,R.drawable.tmp_c_transparent,Color.WHITE);
        }
    }

    @Override
    protected void onUnitChanged(String unitKey) {
        // Any unit other than C, including one from an unknown key, selects Fahrenheit.
        UserPrefs.TempUnit unit = getUnit(unitKey);
        if (UserPrefs.TempUnit.C == unit) {
            // Styling is skipped until setColorSetting has stored a setting, because
            // setCheckedStyle dereferences it.
            if(mColorSetting != null) {
                setCheckedStyle(radioUnitC, R.drawable.tmp_c_solid, Color.WHITE);
                setUnCheckStyle(radioUnitF, R.drawable.tmp_f_transparent, Color.WHITE);
            }
            radioUnitC.setChecked(true);
        } else {
            if(mColorSetting != null) {
                setCheckedStyle(radioUnitF, R.drawable.tmp_f_solid, Color.WHITE);
                setUnCheckStyle(radioUnitC, R.drawable.tmp_c_transparent, Color.WHITE);
            }
            radioUnitF.setChecked(true);
        }
        // Reformats whichever value is on display using the new unit key.
        if(isCurrent){
            tempValue.setText(formatValue(currentValue,unitKey));
        }else{
            tempValue.setText(formatValue(setToValue,unitKey));
        }
    }

    private void setCheckedStyle(RadioButton radioButton,int resId,int txtCol){
        // The checked button takes its text colour from the colour setting. The background is
        // swapped before it is tinted, so the filter lands on the new drawable.
        radioButton.setTextColor(mColorSetting.getTfColor());
        radioButton.setBackgroundResource(resId);
        radioButton.getBackground().setColorFilter(txtCol, PorterDuff.Mode.SRC_ATOP);
    }

    private void setUnCheckStyle(RadioButton radioButton,int resId,int txtCol){
        // The unchecked button uses the passed colour for both its text and its background tint.
        radioButton.setTextColor(txtCol);
        radioButton.setBackgroundResource(resId);
        radioButton.getBackground().setColorFilter(txtCol, PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public View getWidgetView() {
        // The widget is its own view.
        return this;
    }

    private void adjustLayoutHeight() {
        // Neither listener is removed, so both run on every layout pass, but the zero checks make
        // each one capture its value only once.
        messageTxt.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Records the message height the first time the message is laid out while
                        // visible, then grows the widget to the full height so the message fits.
                        if (mMsgTextHeight == 0 && messageTxt.getVisibility() != View.GONE) {
                            mMsgTextHeight = messageTxt.getHeight();
                            setLayoutParams(new LinearLayout.LayoutParams
                                   (getLayoutParams().width, mLayoutHeightMax));
                        }
                    }
                }
        );
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The first nonzero value is kept, and later layout changes do not update
                        // it.
                        if (mLayoutHeightMax == 0) {
                            mLayoutHeightMax = getLayoutParams().height;
                        }
                    }
                }
        );

    }

}
