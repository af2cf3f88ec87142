/*
 * Renders a temperature control with plus and minus buttons and a Celsius/Fahrenheit choice, and
 * sends and receives its set point under control id 62. Clicks arrive in onClick, which tells the
 * sources apart by the view tags set in init. Plus and minus compute a new target from the last
 * reported value and pass it to actionMessageSender, while the shown value changes only when
 * onControlMessageReceived gets a matching status. attachWidgetInfo fills the labels and icon, and
 * setColorSetting must run before the unit radios can be styled, since onClick's unit branches and
 * setCheckedStyle read mColorSetting. onUnitChanged redraws the radios and reformats the value
 * whenever the unit or the widget info changes.
 */
package com.galtebex.venue.cabinremote.ui.widget.temperature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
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
 * TemperatureLayout widget implement for Temperature2
 *
 */
public class TemperatureLayout2QuickAccess extends TemperatureLayoutBase {
    private ImageButton mIcnHeader;
    private TextView title;
    private ColorSetting mColorSetting;
    private ResourceManager mResourceManager;
    private TextView tempValue;
    private ImageView btnPlus;
    private ImageView btnMinus;
    private RadioGroup radioUnitChoice;
    private RadioButton radioUnitC;
    private RadioButton radioUnitF;
    protected TextView unitTxt;
    /**
     * Last temperature reported by the device, in Celsius: the Fahrenheit paths convert out of it
     * and back into it. It starts at 20 until the first status arrives, and the buttons never
     * change it themselves.
     */
    double mTemperatureValue = 20;
    /**
     * Set by setColorSetting. QUICK_ACCESS selects the all-white palette in setColorSetting and
     * onUnitChanged; any other value, or null, uses the colors from mColorSetting.
     */
    private ViewLocation viewLocation;

    public TemperatureLayout2QuickAccess(Context context) {
        super(context);
        // Both shorter constructors reach init(attrs, -1), while the three-argument one passes its
        // defStyle through.
        init(null);
    }

    public TemperatureLayout2QuickAccess(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TemperatureLayout2QuickAccess(Context context, AttributeSet attrs,
                                         int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    @Override
    public void onClick(View view) {
        // Tags are set in init: 43 is plus, 44 is minus, the R.id tag values mark the two radios,
        // and 250 marks the radio group, which falls to default and does nothing.
        Integer tag = (Integer) view.getTag();
        UserPrefs.TempUnit displayedUnit;
        double target;
        // This is the same control id that onControlMessageReceived listens for, so the device's
        // reply updates this widget.
        int control=62;
        switch (tag) {
            // plus button
            case 43:

                displayedUnit = getUnit(UserPrefs.getLastUnitSettingsKey());
                // The step is taken in the unit the user sees. In Fahrenheit the value is
                // converted, incremented there and converted back to Celsius, so the step is a
                // Fahrenheit step while the clamp below compares a Celsius value.
                target = mTemperatureValue;

                if (UserPrefs.TempUnit.F == displayedUnit) {
                    target = convertToFahrenheit(mTemperatureValue);
                }

                target = increment(target,UserPrefs.getLastUnitSettingsKey());

                if (UserPrefs.TempUnit.F == displayedUnit) {
                    target = convertToCelsius(target);
                }
                // The clamp runs after converting back. For example, if MAX_TEMP_LIMIT were 30 and
                // the step produced 30.5, then 30 is sent. mTemperatureValue is left as it is
                // until the device reports back.
                if (target > MAX_TEMP_LIMIT) {
                    target = MAX_TEMP_LIMIT;
                }

                sendSetTempAction(control, target);
                break;


            // minus button
            case 44:
                displayedUnit = getUnit(UserPrefs.getLastUnitSettingsKey());

                // This mirrors the plus case, clamped from below at MIN_TEMP_LIMIT instead.
                target = mTemperatureValue;

                if (UserPrefs.TempUnit.F == displayedUnit) {
                    target = convertToFahrenheit(mTemperatureValue);
                }

                target = decrement(target,UserPrefs.getLastUnitSettingsKey());

                if (UserPrefs.TempUnit.F == displayedUnit) {
                    target = convertToCelsius(target);
                }
                if (target < MIN_TEMP_LIMIT) {
                    target = MIN_TEMP_LIMIT;
                }

                sendSetTempAction(control, target);


                break;

            case R.id.TAG_UNIT_C:
                // These branches read mColorSetting without a null check, so setColorSetting must
                // have run before the radios are clicked. The style and saved unit change only if
                // the click left this radio checked.
                if (radioUnitC.isChecked()) {
                    setCheckedStyle(radioUnitC,R.drawable.tmp_c_solid,mColorSetting.getFgColor());
                    setUnCheckStyle(radioUnitF,R.drawable.tmp_f_transparent,mColorSetting.getFgColor());
                    saveUnit(UserPrefs.TempUnit.C);
                    onUnitChanged("TEMP_UNIT_KEY");
                }
                // The key is stored even when the radio did not end up checked, so later getUnit
                // calls use it.
                UserPrefs.setLastUnitSettingsKey("TEMP_UNIT_KEY");
                break;

            case R.id.TAG_UNIT_F:
                if (radioUnitF.isChecked()){
                    setCheckedStyle(radioUnitF,R.drawable.tmp_f_solid,mColorSetting.getFgColor());
                    setUnCheckStyle(radioUnitC,R.drawable.tmp_c_transparent,mColorSetting.getFgColor());
                    saveUnit(UserPrefs.TempUnit.F);
                    onUnitChanged("TEMP_UNIT_KEY");
                }
                UserPrefs.setLastUnitSettingsKey("TEMP_UNIT_KEY");
                break;
            default:
                break;

        }
    }


    protected void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    /**
     * Sends the target as text with PRESSED status; String.valueOf turns 22.0 into "22.0" and 21.5
     * into "21.5". With no sender attached, the step is not sent anywhere.
     */
    private void sendSetTempAction(Integer controlId, double target) {
        if (actionMessageSender!=null) {
            actionMessageSender.onReceive(mWidgetInfo, controlId,
                    String.valueOf(target), ButtonStatus.PRESSED);
        }
    }

    protected void init(AttributeSet attrs, int defStyle) {
        // Inflates into this view itself, so the findViewById calls below search the inflated
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.view_temp_layout2_quick, this, true);
        mIcnHeader = (ImageButton) findViewById(R.id.icn_header);
        title = (TextView) findViewById(R.id.txt_tmp_header);
        mResourceManager = CabinRemote.getApp().getResourceManager();
        tempValue = (TextView) findViewById(R.id.txt_htr_tmp_value);
        btnPlus = (ImageView) findViewById(R.id.btn_tmp_plus);
        btnPlus.setTag(43);
        btnPlus.setOnClickListener(this);

        btnMinus = (ImageView) findViewById(R.id.btn_tmp_minus);
        btnMinus.setTag(44);
        btnMinus.setOnClickListener(this);

        radioUnitC = (RadioButton) findViewById(R.id.unit_c);
        radioUnitC.setTag(R.id.TAG_UNIT_C);
        radioUnitC.setOnClickListener(this);

        radioUnitF = (RadioButton) findViewById(R.id.unit_f);
        radioUnitF.setTag(R.id.TAG_UNIT_F);
        radioUnitF.setOnClickListener(this);

        // Pre-checks the radio that matches the stored unit; any result other than F checks
        // Celsius.
        UserPrefs.TempUnit defaultUnit = getUnit(UserPrefs.getLastUnitSettingsKey());
        if (UserPrefs.TempUnit.F == defaultUnit) {
            radioUnitF.setChecked(true);
        } else {
            radioUnitC.setChecked(true);
        }

        radioUnitChoice = (RadioGroup) findViewById(R.id.unit_choice);
        radioUnitChoice.setTag(250);
        radioUnitChoice.setOnClickListener(this);

        // mColorSetting is still null here, so onUnitChanged below only reformats the value and
        // leaves radio styling to setColorSetting.
        tempValue.setText(formatValue(mTemperatureValue, "TEMP_UNIT_KEY"));

        unitTxt = (TextView) findViewById(R.id.txt_unit);

        onUnitChanged(UserPrefs.getLastUnitSettingsKey());
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        String widgetTypeId = event.response.getWidgetTypeId();
        // Accepts only widget type "9", this widget's instance id and control 62. mWidgetInfo must
        // already be set, as attachWidgetInfo does, before status events arrive.
        if ("9".equals(widgetTypeId)
                && (mWidgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt())
                && (event.response.getControlIdInt() == 62)) {
            String value = event.response.getValue();

            try {
                // Parsed with a period decimal separator whatever the device locale. On a parse
                // failure the previous value stays on screen.
                mTemperatureValue = NumberFormat.getNumberInstance(Locale.US).parse(value).doubleValue();
                // The value is shown in the currently selected unit. NumberFormat.parse reads only
                // the leading number, so "21.5 C" would still give 21.5.
                tempValue.setText(formatValue(mTemperatureValue,UserPrefs.getLastUnitSettingsKey()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        mWidgetInfo = widgetInfo;

        Bitmap headericon = mResourceManager.getImageBitmap(
                mWidgetInfo.getImg(), ImageKind.ICON);
        mIcnHeader.setImageBitmap(headericon);
        title.setText(Localization.localize(mWidgetInfo.getLabel()));

        // Control 250 carries the unit section: its label titles the choice, and its data map
        // supplies the texts for the "FARENHEIT" and "CELSIUS" radios.
        ControlInfo controlTemperatureUnit = mWidgetInfo.getControlInfo(250);
        unitTxt.setText(Localization.localize(controlTemperatureUnit.getLabel()));
        String faren = controlTemperatureUnit.getDataMapInfo().getItemValue("FARENHEIT");
        radioUnitF.setText(Localization.localize(faren));
        String cel = controlTemperatureUnit.getDataMapInfo().getItemValue("CELSIUS");
        radioUnitC.setText(Localization.localize(cel));

        // Redraws the radios and the value now that the widget info is in place.
        onUnitChanged("TEMP_UNIT_KEY");
    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return mWidgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting,ViewLocation viewLocation) {
        mColorSetting = colorSetting;
        // The title is white in both palettes.
        title.setTextColor(Color.WHITE);
        this.viewLocation=viewLocation;
        // QUICK_ACCESS paints the value, unit label, buttons and radios white and leaves the root
        // background unchanged. Otherwise the root gets the menu background, and the rest takes
        // foreground and text colors from colorSetting.
        if(this.viewLocation!=null && this.viewLocation.equals(ViewLocation.QUICK_ACCESS)) {
            tempValue.setTextColor(Color.WHITE);
            unitTxt.setTextColor(Color.WHITE);
            // SRC_ATOP tints only the drawable's non-transparent pixels, so the button shapes are
            // kept.
            btnMinus.getBackground()
                    .setColorFilter(Color.WHITE,
                            PorterDuff.Mode.SRC_ATOP);
            btnPlus.getBackground()
                    .setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            btnMinus.getDrawable()
                    .setColorFilter(Color.WHITE,
                            PorterDuff.Mode.SRC_ATOP);
            btnPlus.getDrawable()
                    .setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            // Restyles from whichever radio init or a click left checked.
            if (radioUnitC.isChecked()) {
                setCheckedStyle(radioUnitC,R.drawable.tmp_c_solid,Color.WHITE);
                setUnCheckStyle(radioUnitF,R.drawable.tmp_f_transparent,Color.WHITE);
            }
            if(radioUnitF.isChecked()){
                setCheckedStyle(radioUnitF,R.drawable.tmp_f_solid,Color.WHITE);
                setUnCheckStyle(radioUnitC,R.drawable.tmp_c_transparent,Color.WHITE);
            }

        } else {
            findViewById(R.id.view_temp).setBackgroundColor(
                    colorSetting.getMenuBgColor());
            tempValue.setTextColor(colorSetting.getFgColor());
            unitTxt.setTextColor(colorSetting.getTfColor());



            btnMinus.getBackground()
                    .setColorFilter(colorSetting.getFgColor(),
                            PorterDuff.Mode.SRC_ATOP);
            btnPlus.getBackground()
                    .setColorFilter(colorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
            btnMinus.getDrawable()
                    .setColorFilter(colorSetting.getFgColor(),
                            PorterDuff.Mode.SRC_ATOP);
            btnPlus.getDrawable()
                    .setColorFilter(colorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
            if (radioUnitC.isChecked()) {
                setCheckedStyle(radioUnitC,R.drawable.tmp_c_solid,colorSetting.getFgColor());
                setUnCheckStyle(radioUnitF,R.drawable.tmp_f_transparent,colorSetting.getFgColor());

            }
            if(radioUnitF.isChecked()){
                setCheckedStyle(radioUnitF,R.drawable.tmp_f_solid,colorSetting.getFgColor());
                setUnCheckStyle(radioUnitC,R.drawable.tmp_c_transparent,colorSetting.getFgColor());
            }
        }


    }


    @Override
    protected void onUnitChanged(String unitKey) {
        // Styling is skipped until setColorSetting has stored mColorSetting, because
        // setCheckedStyle reads it; the value text is refreshed either way.
        UserPrefs.TempUnit displayedUnit = getUnit(unitKey);
        if (UserPrefs.TempUnit.C == displayedUnit) {
            if(mColorSetting!=null) {
                if(viewLocation!=null && viewLocation.equals(ViewLocation.QUICK_ACCESS)) {
                    setCheckedStyle(radioUnitC, R.drawable.tmp_c_solid, Color.WHITE);
                    setUnCheckStyle(radioUnitF,R.drawable.tmp_f_transparent,Color.WHITE);
                } else {
                    setCheckedStyle(radioUnitC, R.drawable.tmp_c_solid, mColorSetting.getFgColor());
                    setUnCheckStyle(radioUnitF,R.drawable.tmp_f_transparent,mColorSetting.getFgColor());
                }
            }
        } else {
            if(mColorSetting!=null) {
                if(viewLocation!=null && viewLocation.equals(ViewLocation.QUICK_ACCESS)) {
                    setCheckedStyle(radioUnitF, R.drawable.tmp_f_solid, Color.WHITE);
                    setUnCheckStyle(radioUnitC,R.drawable.tmp_c_transparent,Color.WHITE);
                } else {
                    setCheckedStyle(radioUnitF, R.drawable.tmp_f_solid, mColorSetting.getFgColor());
                    setUnCheckStyle(radioUnitC,R.drawable.tmp_c_transparent,mColorSetting.getFgColor());
                }
            }
        }

        tempValue.setText(formatValue(mTemperatureValue,unitKey));
    }

    private void setCheckedStyle(RadioButton radioBtn,int checkedRsId,int color){
        // Checked radio: the text takes the text color over a solid background tinted with color,
        // so the label stays readable against the fill.
        radioBtn.setTextColor(mColorSetting.getTfColor());
        radioBtn.setBackgroundResource(checkedRsId);
        radioBtn.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    private void setUnCheckStyle(RadioButton radioBtn,int unCheckedRsId,int color){
        // Unchecked radio: the text and the transparent background both take color. The background
        // is loaded before tinting, so the filter applies to the new drawable.
        radioBtn.setTextColor(color);
        radioBtn.setBackgroundResource(unCheckedRsId);
        radioBtn.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public View getWidgetView() {
        // The widget serves as its own view.
        return this;
    }
}
