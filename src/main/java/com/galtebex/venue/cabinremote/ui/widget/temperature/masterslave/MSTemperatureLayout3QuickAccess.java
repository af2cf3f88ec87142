/*
 * A temperature widget with plus and minus buttons, a Celsius/Fahrenheit radio pair and a hideable
 * message line, driven by both user input and status events. init inflates the layout, registers
 * this class as the listener, restores the saved unit and shows a default value; attachWidgetInfo
 * and setColorSetting then fill in labels and colors. Button presses do not change the displayed
 * temperature directly: onClick steps the current value in the selected unit, clamps it to the
 * limits and sends it as action 1, and the display changes only when onControlMessageReceived gets
 * control 1 back for this instance. Controls 3 to 5 maintain the limits and offset that the
 * clamping uses, and two layout listeners shrink the widget by the message height once it is
 * measured.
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
import com.galtebex.venue.cabinremote.ui.widget.temperature.TemperatureLayoutBase;
import com.galtebex.venue.cabinremote.util.Localization;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class MSTemperatureLayout3QuickAccess extends MSTemperatureLayoutBase {

    /**
     * Holds the return of inflate with attachToRoot true, which is this layout itself, so hiding
     * it for control 901 hides the whole widget.
     */
    private View view;
    protected TextView unitTxt;

    private ImageButton icnHeader;

    private TextView txtTempHeader;
    private TextView messageTxt;

    private ImageView btnPlus;
    private ImageView btnMinus;

    private TextView tempValue;
    private RadioGroup radioUnitChoice;
    private RadioButton radioUnitC;
    private RadioButton radioUnitF;

    private ResourceManager mResourceManager;

    /**
     * Held without conversion, in the unit the limits use; 20.00 is shown until the first
     * control-1 status arrives. Plus and minus read it but never write it.
     */
    double mTemperatureValue = 20.00d;
    /**
     * Clamp bounds for plus and minus, compared after any conversion back from Fahrenheit; set
     * from the base class constants in init and moved by controls 3 to 5.
     */
    private double minTempLimit;
    private double maxTempLimit;
    /**
     * Last offset from control 3, initially 0, already included in both limits; kept so that the
     * next control 3 can take it off again.
     */
    private float offset;

    private ColorSetting mColorSetting;
    /**
     * Zero means not yet measured; the listeners in adjustLayoutHeight fill these in.
     */
    private int mLayoutHeightMax = 0;
    private int mMsgTextHeight = 0;


    /**
     * Passes null attributes, which ends in init(null, -1).
     */
    public MSTemperatureLayout3QuickAccess(Context context) {
        super(context);
        init(null);
    }

    public MSTemperatureLayout3QuickAccess(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MSTemperatureLayout3QuickAccess(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tags set in init: 43 and 44 for the plus and minus images, the
        // resource ids for the radio buttons; the group's tag 250 matches no case, so its clicks
        // do nothing.
        switch ((Integer) v.getTag()) {

            // Temp plus
            case 43:
                // In Fahrenheit the stored value is converted, stepped in that unit and converted
                // back, so the clamp and the sent value stay in the stored unit. A result above
                // maxTempLimit is cut to it, e.g. 30.0 with a limit of 29.5 sends 29.5. The local
                // value is left as is; the display follows the status reply.
                UserPrefs.TempUnit lastUnit = getUnit(UserPrefs.getLastUnitSettingsKey());
                double fValue = (UserPrefs.TempUnit.F == lastUnit) ? convertToFahrenheit(mTemperatureValue) : mTemperatureValue;
                double plusResult = increment(fValue, UserPrefs.getLastUnitSettingsKey());
                if (UserPrefs.TempUnit.F == lastUnit) {
                    plusResult = convertToCelsius(plusResult);
                }
                if (plusResult > maxTempLimit) {
                    plusResult = maxTempLimit;
                }
                sendAction(1, plusResult);
                break;
            // Temp Minus
            case 44:
                // Mirror of the plus case, clamped only from below: with minTempLimit 19.5, a
                // stepped 19.0 is sent as 19.5.
                UserPrefs.TempUnit lastUnit1 = getUnit(UserPrefs.getLastUnitSettingsKey());
                double fTpre = (UserPrefs.TempUnit.F == lastUnit1) ? convertToFahrenheit(mTemperatureValue) : mTemperatureValue;
                double tempResult = decrement(fTpre, UserPrefs.getLastUnitSettingsKey());
                if (UserPrefs.TempUnit.F == lastUnit1) {
                    tempResult = convertToCelsius(tempResult);
                }
                if (tempResult < minTempLimit) {
                    tempResult = minTempLimit;
                }
                sendAction(1, tempResult);
                break;

            case R.id.TAG_UNIT_C:
                // Restyling and saving happen only when the click left C checked; the last-unit
                // key is stored either way. setCheckedStyle reads mColorSetting, which only
                // setColorSetting assigns.
                if (radioUnitC.isChecked()) {
                    setCheckedStyle(radioUnitC, R.drawable.tmp_c_solid, Color.WHITE);
                    setUnCheckStyle(radioUnitF, R.drawable.tmp_f_transparent, Color.WHITE);
                    saveUnit(UserPrefs.TempUnit.C);
                    onUnitChanged("TEMP_UNIT_KEY");
                }
                UserPrefs.setLastUnitSettingsKey("TEMP_UNIT_KEY");
                break;
            case R.id.TAG_UNIT_F:
                if (radioUnitF.isChecked()) {
                    setCheckedStyle(radioUnitF, R.drawable.tmp_f_solid, Color.WHITE);
                    setUnCheckStyle(radioUnitC, R.drawable.tmp_c_transparent, Color.WHITE);
                    saveUnit(UserPrefs.TempUnit.F);
                    onUnitChanged("TEMP_UNIT_KEY");
                }
                UserPrefs.setLastUnitSettingsKey("TEMP_UNIT_KEY");
                break;
        }
    }

    protected void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    /**
     * Sends the value as String.valueOf text, e.g. 21.5 becomes "21.5", with the PRESSED status;
     * with no sender set, the press is dropped.
     */
    private void sendAction(Integer actionID, double data) {
        if (actionMessageSender != null) {
            actionMessageSender.onReceive(mWidgetInfo, actionID, String.valueOf(data), ButtonStatus.PRESSED);
        }
    }

    protected void init(AttributeSet attrs, int defStyle) {
        // Inflating with attachToRoot true makes the layout's views children of this view, so the
        // findViewById calls below find them.
        view = LayoutInflater.from(getContext()).inflate(R.layout.view_mstemp_layout_quick, this, true);
        CabinRemote.getApp();
        mResourceManager = CabinRemote.getResourceManager();

        icnHeader = (ImageButton) findViewById(R.id.icn_header);
        txtTempHeader = (TextView) findViewById(R.id.txt_tmp_header);
        tempValue = (TextView) findViewById(R.id.txt_htr_tmp_value);
        messageTxt = (TextView) findViewById(R.id.txt_message);
        // The message line starts hidden; adjustLayoutHeight measures it only once it is no longer
        // GONE.
        messageTxt.setVisibility(View.GONE);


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

        // Checks the radio button matching the saved unit; any value other than F selects C.
        UserPrefs.TempUnit lastUnit = getUnit(UserPrefs.getLastUnitSettingsKey());
        if (UserPrefs.TempUnit.F == lastUnit) {
            radioUnitF.setChecked(true);
        } else {
            radioUnitC.setChecked(true);
        }

        radioUnitChoice = (RadioGroup) findViewById(R.id.unit_choice);
        radioUnitChoice.setTag(250);
        radioUnitChoice.setOnClickListener(this);

        // Shows the default 20.00 before any status arrives; onUnitChanged below rewrites it with
        // the saved unit key and skips styling because no color setting exists yet.
        tempValue.setText(formatValue(mTemperatureValue, "TEMP_UNIT_KEY"));
        unitTxt = (TextView) findViewById(R.id.txt_unit);

        onUnitChanged(UserPrefs.getLastUnitSettingsKey());

        // Starting limits; the offset is still 0, so they equal the base class constants until
        // controls 3 to 5 arrive.
        minTempLimit = TemperatureLayoutBase.MIN_TEMP_LIMIT;
        maxTempLimit = TemperatureLayoutBase.MAX_TEMP_LIMIT;
        adjustLayoutHeight();
    }


    @Override
    public void onControlMessageReceived(ReceivedStatusEvent e) {
        final String WIDGET_TMP_L_TYPE = "78";
        // Only status for widget type 78 and this widget's instance is handled; the check reads
        // mWidgetInfo, so attachWidgetInfo has to run before events arrive.
        if (WIDGET_TMP_L_TYPE.equals(e.response.getWidgetTypeId())) {
            if (mWidgetInfo.getInstanceIdInt() == e.response.getInstanceIdInt()) {
                switch (e.response.getControlIdInt()) {
                    case 1:
                        String newVal = e.response.getValue();
                        // This parser takes "." as the decimal separator, whatever the device
                        // locale. On a parse failure the previous value and its display stay
                        // unchanged.
                        NumberFormat f = NumberFormat.getNumberInstance(Locale.US);
                        try {
                            Number num = f.parse(newVal);
                            mTemperatureValue = num.doubleValue();
                            tempValue.setText(formatValue(mTemperatureValue, UserPrefs.getLastUnitSettingsKey()));
                        } catch (ParseException e1) {
                            e1.printStackTrace();
                        }
                        break;
                    case 3:
                        // The previous offset is taken off before the new one is added, so
                        // limits 18 and 28 with offset 1.5 become 19.5 and 29.5, and stay so
                        // when the same offset arrives again. Float.parseFloat throws
                        // NumberFormatException on a malformed value, and it is not caught here.
                        minTempLimit = minTempLimit - (double) offset;
                        maxTempLimit = maxTempLimit - (double) offset;
                        offset = Float.parseFloat(e.response.getValue());
                        minTempLimit = minTempLimit + (double) offset;
                        maxTempLimit = maxTempLimit + (double) offset;
                        break;
                    case 4:
                        // The new limit keeps the current offset, so the order of controls 3, 4
                        // and 5 does not matter. Double.parseDouble ignores locale, like the
                        // value parse in case 1.
                        minTempLimit = Double.parseDouble(e.response.getValue()) + offset;
                        break;
                    case 5:
                        maxTempLimit = Double.parseDouble(e.response.getValue()) + offset;
                        break;

                    // Control 238 enables or disables both step buttons; any value other than true
                    // or false, in any letter case, leaves them as they are.
                    case 238:
                        // disabled
                        if (e.response.getValue().equalsIgnoreCase("true")) {
                            btnPlus.setEnabled(false);
                            btnMinus.setEnabled(false);
                        } else if (e.response.getValue().equalsIgnoreCase("false")) {
                            btnPlus.setEnabled(true);
                            btnMinus.setEnabled(true);
                        }
                        break;
                    // Control 901 true hides the message line and the whole widget; false shows
                    // the widget again but leaves the message line hidden. Other values change
                    // nothing.
                    case 901:
                        // not visible
                        if (e.response.getValue().equalsIgnoreCase("true")) {
                            messageTxt.setVisibility(GONE);
                            view.setVisibility(View.GONE);
                        } else if (e.response.getValue().equalsIgnoreCase("false")) {
                            view.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void attachWidgetInfo(WidgetInfo info) {
        ControlInfo msgControlInfo;
        String msgLabel;
        mWidgetInfo = info;
        // Control 11 carries the message text; the Label entry of its data map is localized into
        // messageTxt without changing its visibility.
        msgControlInfo = mWidgetInfo.getControlInfo(11);
        //Assign localized strings to views
        unitTxt.setText(Localization.localize("Units"));
        radioUnitF.setText(Localization.localize("Fahrenheit"));
        radioUnitC.setText(Localization.localize("Celsius"));

        if (msgControlInfo.getDataMapInfo() != null) {
            msgLabel = msgControlInfo.getDataMapInfo().getItemValue("Label");
            messageTxt.setText(Localization.localize(msgLabel));
        }
        mResourceManager.setImageBitmap(icnHeader, mWidgetInfo.getImg(), ImageKind.ICON);
        txtTempHeader.setText(Localization.localize(mWidgetInfo.getLabel()));
        // Refreshes the value display with the fixed key; the radio styles are reapplied only if
        // setColorSetting has already run.
        onUnitChanged("TEMP_UNIT_KEY");
    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return mWidgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation viewLocation) {
        // Stored first because setCheckedStyle below reads the text color from it.
        mColorSetting = colorSetting;
        txtTempHeader.setTextColor(Color.WHITE);
        messageTxt.setTextColor(Color.WHITE);
        tempValue.setTextColor(Color.WHITE);
        unitTxt.setTextColor(Color.WHITE);

        // Both the background and the icon drawable of each step button are tinted white with
        // SRC_ATOP, which keeps each drawable's alpha shape.
        btnMinus.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        btnPlus.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        btnMinus.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        btnPlus.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        // Restyles whichever radio button is checked, as init set it from the saved unit.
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
    protected void onUnitChanged(String unitKey) {
        // Any unit other than C, including F, takes the Fahrenheit styling. Styling is skipped
        // while mColorSetting is null, as when init calls this before setColorSetting; the value
        // text is refreshed in every case.
        UserPrefs.TempUnit unit = getUnit(unitKey);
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
        tempValue.setText(formatValue(mTemperatureValue, unitKey));

    }

    /**
     * Method to set the check state view Style
     *
     * @param rb             checked radio button
     * @param bgReferenceId  background resource id
     * @param imageReference color used to filter the background
     */
    private void setCheckedStyle(RadioButton rb, int bgReferenceId, int imageReference) {

        // Set Text Color
        rb.setTextColor(mColorSetting.getTfColor());
        // The filter goes on the drawable just assigned as background, so the resource must be set
        // first; setting it afterwards would replace the tinted drawable.
        rb.setBackgroundResource(bgReferenceId);
        rb.getBackground().setColorFilter(imageReference, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Method to set the unchecked state view style
     *
     * @param rb             unchecked radio button
     * @param bgReferenceId  background resource id
     * @param imageReference color used for the text and to filter the background
     */
    private void setUnCheckStyle(RadioButton rb, int bgReferenceId, int imageReference) {
        // Set Text Color for UnCheck state
        rb.setTextColor(imageReference);
        // Same order as setCheckedStyle: new background first, then its tint.
        rb.setBackgroundResource(bgReferenceId);
        rb.getBackground().setColorFilter(imageReference, PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public View getWidgetView() {
        return this;
    }

    private void adjustLayoutHeight() {
        // Runs on every layout pass but acts once: when the message line is visible and not yet
        // measured, it records the line's height and sets this layout to the stored maximum minus
        // that height, e.g. 400 minus 60 gives 340. A measured height of 0 leaves the field at 0,
        // so it tries again on the next pass.
        messageTxt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mMsgTextHeight == 0 && messageTxt.getVisibility() != View.GONE) {
                    mMsgTextHeight = messageTxt.getHeight();
                    setLayoutParams(new LinearLayout.LayoutParams(getLayoutParams().width, mLayoutHeightMax - mMsgTextHeight));
                }
            }
        });

        // Captures the layout params height at the first pass where the field is still 0, as the
        // full height that the message line is subtracted from.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mLayoutHeightMax == 0) {
                    mLayoutHeightMax = getLayoutParams().height;
                }
            }
        });
    }

}
