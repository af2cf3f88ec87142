/*
 * Shows one target-temperature widget with plus and minus buttons, a Celsius/Fahrenheit choice and
 * a limit message, and keeps it in step with status events. onControlMessageReceived takes events
 * for widget type "78" with this widget's instance id and stores the reported temperature, offset,
 * limits and master flag in fields. onClick reads those fields when a button is pressed and sends
 * either a new target or a clamped limit as control 1 through actionMessageSender. The shown value
 * changes only when the next status for control 1 arrives. The widget grows to show the message
 * and shrinks by the message height to hide it, using heights learned in adjustLayoutHeight, and
 * setColorSetting must run before a unit radio is clicked, since the click styling reads
 * mColorSetting without a null check.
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

public class MSTemperatureLayout1QuickAccess extends MSTemperatureLayoutBase {
    private RadioButton radioUnitC;
    private RadioButton radioUnitF;
    private RadioGroup radioUnitChoice;
    private ImageButton icnHeader;
    private TextView txtTempHeader;
    private TextView tempValue;
    private ImageView btnPlus;
    private ImageView btnMinus;
    protected TextView unitTxt;
    /**
     * Last target reported by control 1, shown as 20.0 until the first report arrives. The buttons
     * step from this value, so presses made before a reply all start from the same number.
     */
    double mTemperatureValue = 20.0;
    private ResourceManager mResourceManager;
    private View view;
    private ColorSetting mColorSetting;
    private TextView messageTxt;
    /**
     * Added to the max or min limit when a press would pass a limit; set from control 3.
     */
    private float offset;
    private double maxTempLimit;
    private double minTempLimit;
    /**
     * Stays false until a control 8 status arrives; only a non-master widget shows the limit
     * message.
     */
    private boolean isMaster;
    private double slaveLowerLimit;
    private double slaveUpperLimit;
    /**
     * Full height including the message, read from the layout params on the first layout pass that
     * finds a non-zero height; 0 means not yet known.
     */
    private int mLayoutHeightMax = 0;
    /**
     * Height of the message text, 0 until it is first laid out visible. Hiding subtracts it from
     * mLayoutHeightMax, so a hide before it is known keeps the full height.
     */
    private int mMsgTextHeight = 0;

    public MSTemperatureLayout1QuickAccess(Context context) {
        super(context);
        init(null);
    }

    public MSTemperatureLayout1QuickAccess(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MSTemperatureLayout1QuickAccess(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Takes the same path as the three-argument constructor, with defStyle -1.
     */
    protected void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    @Override
    public void onClick(View viewClicked) {

        // The tags set in init pick the case: the two radio ids for the units, 43 for plus and 44
        // for minus. The radio group's tag 250 and any other tag fall to default.
        switch ((Integer) viewClicked.getTag()) {

            case R.id.TAG_UNIT_C: {
                // Styling, saving and refreshing happen only if the click left this radio checked,
                // while the last unit key is saved either way.
                if (this.radioUnitC.isChecked()) {
                    setCheckedStyle(radioUnitC, R.drawable.tmp_c_solid, mColorSetting.getFgColor());
                    setUnCheckStyle(radioUnitF, R.drawable.tmp_f_transparent, mColorSetting.getFgColor());
                    saveUnit(UserPrefs.TempUnit.C);
                    onUnitChanged("TEMP_UNIT_KEY");
                }
                // save last tab settings
                UserPrefs.setLastUnitSettingsKey("TEMP_UNIT_KEY");

                break;
            }
            case R.id.TAG_UNIT_F: {
                if (this.radioUnitF.isChecked()) {
                    setCheckedStyle(radioUnitF, R.drawable.tmp_f_solid, mColorSetting.getFgColor());
                    setUnCheckStyle(radioUnitC, R.drawable.tmp_c_transparent, mColorSetting.getFgColor());
                    saveUnit(UserPrefs.TempUnit.F);
                    onUnitChanged("TEMP_UNIT_KEY");
                }
                // save last tab settings
                UserPrefs.setLastUnitSettingsKey("TEMP_UNIT_KEY");
                break;

            }
            // plus button
            case 43: {
                // The step is taken in the unit the user sees. In Fahrenheit the stored value is
                // converted before the step and the result is converted back to Celsius before it
                // is sent.
                UserPrefs.TempUnit unit = getUnit(UserPrefs.getLastUnitSettingsKey());

                double temp = mTemperatureValue;
                double increaseValue = increment((UserPrefs.TempUnit.F == unit) ? convertToFahrenheit(mTemperatureValue)
                        : temp, UserPrefs.getLastUnitSettingsKey());

                // When the step would pass a limit, the stepped value is dropped and maxTempLimit
                // + offset is sent instead; e.g. a max of 26 with offset 0.5 sends 26.5.
                if (isTempLimitExceeded(unit, increaseValue, offset,
                        isMaster, maxTempLimit, minTempLimit, slaveLowerLimit, slaveUpperLimit)) {
                    sendSetTempAction(1, maxTempLimit + offset);
                    // A master clamps without a message, while a non-master shows the message and
                    // takes the full height only when showLimitMessageForIncrement agrees.
                    if(!isMaster) {
                        if (showLimitMessageForIncrement(offset,
                                maxTempLimit, minTempLimit, slaveLowerLimit, slaveUpperLimit)) {
                            messageTxt.setVisibility(View.VISIBLE);
                            setLayoutParams(new LinearLayout.LayoutParams(getLayoutParams().width,
                                    mLayoutHeightMax));
                        }
                    }
                } else {
                    if (UserPrefs.TempUnit.F == unit) {
                        temp = convertToCelsius(increaseValue);
                    } else {
                        temp = increaseValue;
                    }
                    // A valid step hides any shown message and shrinks the widget by the message
                    // height, e.g. 300 - 40 = 260.
                    sendSetTempAction(1, temp);
                    messageTxt.setVisibility(View.GONE);
                    setLayoutParams(new LinearLayout.LayoutParams(getLayoutParams().width,
                            (mLayoutHeightMax - mMsgTextHeight)));
                }
                break;
            }
            // minus button
            case 44: {
                // Mirrors the plus case but steps down, with showLimitMessageForDecrement deciding
                // whether the message shows.
                UserPrefs.TempUnit unit = getUnit(UserPrefs.getLastUnitSettingsKey());

                double temp = mTemperatureValue;
                double decreaseValue = decrement((UserPrefs.TempUnit.F == unit) ? convertToFahrenheit(mTemperatureValue) :
                        temp, UserPrefs.getLastUnitSettingsKey());

                if (isTempLimitExceeded(unit, decreaseValue, offset,
                        isMaster, maxTempLimit, minTempLimit, slaveLowerLimit, slaveUpperLimit)) {
                    // Clamps to the lower limit plus offset; e.g. a min of 16 with offset 0.5
                    // sends 16.5.
                    sendSetTempAction(1, minTempLimit + offset);
                    if(!isMaster) {
                        if (showLimitMessageForDecrement(offset,
                                maxTempLimit, minTempLimit, slaveLowerLimit, slaveUpperLimit)) {
                            messageTxt.setVisibility(View.VISIBLE);
                            setLayoutParams(new LinearLayout.LayoutParams(getLayoutParams().width,
                                    mLayoutHeightMax));
                        }
                    }
                } else {
                    if (UserPrefs.TempUnit.F == unit) {
                        temp = convertToCelsius(decreaseValue);
                    } else {
                        temp = decreaseValue;
                    }

                    sendSetTempAction(1, temp);
                    messageTxt.setVisibility(View.GONE);
                    setLayoutParams(new LinearLayout.LayoutParams(getLayoutParams().width,
                            (mLayoutHeightMax - mMsgTextHeight)));
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * The value goes out as text from String.valueOf, so 22.0 is sent as "22.0", with status
     * PRESSED. With no sender set, the press is dropped without notice.
     */
    private void sendSetTempAction(Integer controlId, double value) {
        if (actionMessageSender != null) {
            actionMessageSender.onReceive(mWidgetInfo,
                    controlId,
                    String.valueOf(value),
                    ButtonStatus.PRESSED
            );
        }
    }

    protected void init(AttributeSet attrs, int defStyle) {
        // Inflating with attachToRoot true adds the layout under this view and returns this view
        // itself, so view and this are the same object when visibility is changed below.
        view = LayoutInflater.from(getContext()).inflate(R.layout.view_mstemp_layout_quick, this,
                true);

        mResourceManager = CabinRemote.getApp().getResourceManager();

        icnHeader = (ImageButton) findViewById(R.id.icn_header);
        txtTempHeader = (TextView) findViewById(R.id.txt_tmp_header);
        tempValue = (TextView) findViewById(R.id.txt_htr_tmp_value);
        messageTxt = (TextView) findViewById(R.id.txt_message);
        // The message starts hidden, and its height is learned later by the listener in
        // adjustLayoutHeight.
        messageTxt.setVisibility(View.GONE);

        btnPlus = (ImageView) findViewById(R.id.btn_tmp_plus);
        // The buttons get touch listeners plus integer tags that onClick switches on.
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

        // setChecked does not fire the click listener, so this only restores the saved unit's
        // radio without saving it again.
        UserPrefs.TempUnit unit = getUnit(UserPrefs.getLastUnitSettingsKey());
        if (UserPrefs.TempUnit.F == unit) {
            radioUnitF.setChecked(true);
        } else {
            radioUnitC.setChecked(true);
        }


        radioUnitChoice = (RadioGroup) findViewById(R.id.unit_choice);
        radioUnitChoice.setTag(250);
        radioUnitChoice.setOnClickListener(this);

        //show default temperature value.
        tempValue.setText(formatValue(mTemperatureValue, "TEMP_UNIT_KEY"));

        unitTxt = (TextView) findViewById(R.id.txt_unit);
        // mColorSetting is still null during construction, so onUnitChanged only refreshes the
        // value text here; the radio styling waits for setColorSetting.
        onUnitChanged(UserPrefs.getLastUnitSettingsKey());

        // Registers the listeners that learn the full and message heights once layout has run.
        adjustLayoutHeight();
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {

        // Careful to use just the instance of the Status
        if (("78".equals(event.response.getWidgetTypeId()))
                && mWidgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt()) {
            // Values arrive as strings, and most cases only store a field that the next button
            // press reads.
            switch (event.response.getControlIdInt()) {
                // target temperature
                case 1:
                    // parse the reported target temperature
                    String rawData = event.response.getValue();

                    try {
                        // Parsing with Locale.US reads a dot as the decimal mark on any device
                        // locale, so "21.5" gives 21.5. On a ParseException the old value and text
                        // stay as they were.
                        mTemperatureValue = NumberFormat.getNumberInstance(Locale.US).parse(rawData).doubleValue();
                        tempValue.setText(formatValue(mTemperatureValue, UserPrefs.getLastUnitSettingsKey()));

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    break;
                // visibility
                case 901:
                    // A value other than "true" or "false", in any letter case, leaves visibility
                    // unchanged, and hiding also hides the message.
                    if(event.response.getValue().equalsIgnoreCase("true")) {
                        messageTxt.setVisibility(View.GONE);
                        view.setVisibility(View.GONE);
                    } else if(event.response.getValue().equalsIgnoreCase("false")) {
                        view.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    offset = Float.parseFloat(event.response.getValue());
                    break;
                case 5:
                    maxTempLimit = Double.parseDouble(event.response.getValue());
                    break;
                case 4:
                    minTempLimit = Double.parseDouble(event.response.getValue());
                    break;
                case 8:
                    // The flag is worked out again on each event. "true" makes a widget whose id
                    // contains "Fwd" the master, "false" makes one whose id contains "Aft" the
                    // master, and all others are not master; e.g. "false" on an id containing
                    // "Fwd" gives false.
                    isMaster = false;
                    boolean isMasterPresent = Boolean.parseBoolean(event.response.getValue());
                    if(isMasterPresent) {
                        if(mWidgetInfo.getId().contains("Fwd")) {
                            isMaster = true;
                        }
                    } else {
                        if(mWidgetInfo.getId().contains("Aft")) {
                            isMaster = true;
                        }
                    }
                    break;
                case 6:
                    slaveLowerLimit = Double.parseDouble(event.response.getValue());
                    break;
                case 7:
                    slaveUpperLimit = Double.parseDouble(event.response.getValue());
                    break;
                // lock status
                case 238:
                    // "true" disables both buttons and "false" enables them, while other values
                    // leave them as they are.
                    if(event.response.getValue().equalsIgnoreCase("true")) {
                        btnPlus.setEnabled(false);
                        btnMinus.setEnabled(false);
                    } else if(event.response.getValue().equalsIgnoreCase("false")) {
                        btnPlus.setEnabled(true);
                        btnMinus.setEnabled(true);
                    }
                    break;
                // notification
                case 10:
                    // Hides the message and shrinks the widget the same way a valid step does.
                    messageTxt.setVisibility(View.GONE);
                    setLayoutParams(new LinearLayout.LayoutParams(getLayoutParams().width,
                            (mLayoutHeightMax - mMsgTextHeight)));
                    break;
                default:
                    break;

            }
        }
    }

    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        mWidgetInfo = widgetInfo;
        // Control 11 carries the message. When it has a data map, its "Label" item becomes the
        // message text; otherwise the layout's own text stays.
        ControlInfo msgControlInfo = mWidgetInfo.getControlInfo(11);

        unitTxt.setText(Localization.localize("Units"));
        radioUnitF.setText(Localization.localize("Fahrenheit"));
        radioUnitC.setText(Localization.localize("Celsius"));

        if(msgControlInfo.getDataMapInfo()!=null) {
            messageTxt.setText(Localization.localize(msgControlInfo.getDataMapInfo().getItemValue("Label")));
        }

        mResourceManager.setImageBitmap(icnHeader, mWidgetInfo.getImg(), ImageKind.ICON);


        txtTempHeader.setText(Localization.localize(mWidgetInfo.getLabel()));

        // Refreshes the value text, and restyles the radios if a colour setting has already been
        // set.
        onUnitChanged("TEMP_UNIT_KEY");
    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return mWidgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation loc) {
        mColorSetting = colorSetting;
        // Texts and button images are tinted white whatever the setting holds. The setting is kept
        // for radio styling, where the checked radio's text takes its tf colour.
        txtTempHeader.setTextColor(Color.WHITE);
        messageTxt.setTextColor(Color.WHITE);
        tempValue.setTextColor(Color.WHITE);
        unitTxt.setTextColor(Color.WHITE);
        btnMinus.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        btnPlus.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        btnMinus.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        btnPlus.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        // Restyles whichever radio is checked so the new setting's text colour takes effect.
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
    protected void onUnitChanged(String appUnitKey) {

        // Any unit other than C, including null, styles Fahrenheit as selected, and without a
        // colour setting only the value text is refreshed.
        UserPrefs.TempUnit unit = getUnit(appUnitKey);
        if (UserPrefs.TempUnit.C == unit) {
            if (mColorSetting != null) {
                setCheckedStyle(radioUnitC, R.drawable.tmp_c_solid, Color.WHITE);
                setUnCheckStyle(radioUnitF, R.drawable.tmp_f_transparent, Color.WHITE);
            }
        } else {
            if (mColorSetting != null) {
                setCheckedStyle(radioUnitF, R.drawable.tmp_f_solid, Color.WHITE);
                setUnCheckStyle(radioUnitC, R.drawable.tmp_c_transparent, Color.WHITE);
            }
        }

        tempValue.setText(formatValue(mTemperatureValue, appUnitKey));
    }

    private void setCheckedStyle(RadioButton radio, int drawable, int color) {
        // The checked radio takes the tf colour for its text and the given colour as a tint on its
        // solid drawable, while setUnCheckStyle uses the given colour for both. Needs
        // mColorSetting to be set.
        radio.setTextColor(mColorSetting.getTfColor());
        radio.setBackgroundResource(drawable);
        radio.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    private void setUnCheckStyle(RadioButton radio, int drawable, int color) {
        radio.setTextColor(color);
        radio.setBackgroundResource(drawable);
        radio.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    private void adjustLayoutHeight() {
        // Both listeners stay registered and run on every layout pass, but each acts only while
        // its height is still 0.
        messageTxt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){

            @Override
            public void onGlobalLayout() {
                // The message starts GONE, so its height reads 0 until it has been laid out
                // visible. The height is recorded once a real height is seen, and the full
                // height is kept while the message shows.
                if(mMsgTextHeight == 0 && messageTxt.getVisibility() != View.GONE) {
                    // If getHeight still returns 0, the check runs again on the next pass.
                    mMsgTextHeight = messageTxt.getHeight();
                    setLayoutParams(new LinearLayout.LayoutParams(getLayoutParams().width,
                            mLayoutHeightMax));
                }
            }
        });

        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){

            @Override
            public void onGlobalLayout() {
                // Reads the layout params height rather than the measured height. The
                // setLayoutParams calls in this class then build new params from this value.
                if(mLayoutHeightMax == 0) {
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
