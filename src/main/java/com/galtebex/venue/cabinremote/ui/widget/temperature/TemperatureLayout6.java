/*
 * Shows a target temperature with plus and minus buttons and sends each press to the cabin system
 * as a new set-point on control 62. A press takes the last reported value and steps it by one
 * degree in the user's unit. It converts the result back to Celsius, clamps it to the base class
 * limits and passes it to the inherited action sender, while the header shows the set-temperature
 * label for five seconds. Status events for the attached widget instance update the stored value,
 * hide or show the whole layout, or lock the buttons. attachWidgetInfo must run before events
 * arrive.
 */
package com.galtebex.venue.cabinremote.ui.widget.temperature;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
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

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class TemperatureLayout6 extends TemperatureLayoutBase {

    /**
     * Runs the five-second timer that restores the header label and the value after a press; it is
     * bound to the looper of the thread that constructs the view.
     */
    private final Handler handler = new Handler();
    public static final int IMAGE_HEADER_ICON = 0;
    /**
     * Last temperature reported on status control 62, held in Celsius, which formatValue converts
     * for display. Presses never change it, so only a status reply moves the shown value.
     */
    double mTemperatureValue = 20;
    /**
     * False from a press until its five-second timer fires, true otherwise; attaching a
     * requested-temperature control also sets it to true.
     */
    boolean isCurrent = true;


    public TemperatureLayout6(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);

    }

    public TemperatureLayout6(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);

    }

    public TemperatureLayout6(Context context) {
        super(context);
        init(null);
    }

    @Override
    public void onClick(View v) {
        // Tags 43 and 44 are set on the plus and minus buttons in init; any other tag matches no
        // case and does nothing.
        switch ((Integer) v.getTag()) {
            //Plus button action
            case 43:
                isCurrent = false;
                // postDelayed queues runnables as messages with what 0, so this cancels the revert
                // posted by an earlier press and keeps only the latest five-second timer.
                handler.removeMessages(0);
                if(controlInfoSetTemp != null)
                    tempLabel.setText(controlInfoSetTemp.getLabel());
                UserPrefs.TempUnit increaseLastUnit = getUnit(UserPrefs.getLastUnitSettingsKey());
                // The step is taken in the displayed unit, so one press is one degree as the user
                // sees it. Example in Fahrenheit: 20 °C becomes about 68 °F, the increment gives
                // about 69, and converting back yields about 20.56 °C.
                double temp = UserPrefs.TempUnit.F == increaseLastUnit ? convertToFahrenheit(mTemperatureValue) : mTemperatureValue;
                temp = increment(temp, UserPrefs.getLastUnitSettingsKey());
                if (UserPrefs.TempUnit.F == increaseLastUnit) {
                    temp = convertToCelsius(temp);
                }
                // Five seconds after the last press, shows the last reported value again and
                // restores the requested-temperature label.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isCurrent = true;
                        tempValue.setText(formatValue(mTemperatureValue, TEMP_UNIT_KEY));
                        if (controlInfoRequestTemp != null)
                            tempLabel.setText(controlInfoRequestTemp.getLabel());
                    }
                }, 5000);
                // Caps at MAX_TEMP_LIMIT in Celsius after the step, so a press from 31.5 °C sends
                // 32.0 rather than 32.5.
                double temp1 = temp > MAX_TEMP_LIMIT ? MAX_TEMP_LIMIT : temp;
                // The value goes out as String.valueOf of the double, so a step converted from
                // Fahrenheit can carry many decimals.
                sendSetTempAction(62, temp1);
                break;
            //Minus button action
            case 44:
                isCurrent = false;
                handler.removeMessages(0);
                if(controlInfoSetTemp != null)
                    tempLabel.setText(controlInfoSetTemp.getLabel());
                UserPrefs.TempUnit decreaseLastUnit = getUnit(UserPrefs.getLastUnitSettingsKey());
                double temp2 = UserPrefs.TempUnit.F == decreaseLastUnit ? convertToFahrenheit(mTemperatureValue) : mTemperatureValue;
                temp2 = decrement(temp2, UserPrefs.getLastUnitSettingsKey());
                if (UserPrefs.TempUnit.F == decreaseLastUnit) {
                    temp2 = convertToCelsius(temp2);
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isCurrent = true;
                        tempValue.setText(formatValue(mTemperatureValue, TEMP_UNIT_KEY));
                        if (controlInfoRequestTemp != null)
                            tempLabel.setText(controlInfoRequestTemp.getLabel());
                    }
                }, 5000);
               // Floors at MIN_TEMP_LIMIT: from 12.4 °C the step to 11.4 is sent as 12.0.
               double temp3 = temp2 < MIN_TEMP_LIMIT ? MIN_TEMP_LIMIT : temp2;
                sendSetTempAction(62, temp3);
                break;

        }
    }


    /**
     * Sends with PRESSED status; if no sender was set through setControlMessageSender, the press
     * goes nowhere.
     */
    private void sendSetTempAction(Integer controlId, double changedTemp) {
        if (actionMessageSender != null)
            actionMessageSender.onReceive(mWidgetInfo, controlId, String.valueOf(changedTemp), ButtonStatus.PRESSED);
    }

    private View view;

    protected void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    /**
     * @param index - index of the image to set
     * @param image - image needs to assign
     */
    public void setImageBitMap(int index, Bitmap image) {
        // Only IMAGE_HEADER_ICON maps to a view; any other index leaves every image untouched.
        ImageButton mImageview = null;
        switch (index) {
            case IMAGE_HEADER_ICON:
                mImageview = icnHeader;
                break;
        }
        if (mImageview != null)
            mImageview.setImageBitmap(image);
    }

    public void setText(String text) {
        mntType.setText(text);
    }

    protected void init(AttributeSet attrs, int defStyle) {
        // Inflates into this layout itself and keeps the returned root so that control 901 can
        // hide or show it.
        view = LayoutInflater.from(getContext()).inflate(R.layout.view_temp_layout6_quick, this, true);
        mResourceManager = CabinRemote.getApp().getResourceManager();
        tempValue = (TextView) findViewById(R.id.txt_htr_tmp_value);
        icnHeader = (ImageButton) findViewById(R.id.icn_hdr_temperature);
        mntType = (TextView) findViewById(R.id.txt_fwd_temperature);
        tempLabel = (TextView) findViewById(R.id.txt_tmp_header);
        btnPlus = (ImageView) findViewById(R.id.btn_tmp_plus);
        // These tags are the keys that onClick switches on.
        btnPlus.setTag(43);
        btnPlus.setOnClickListener(this);
        btnMinus = (ImageView) findViewById(R.id.btn_tmp_minus);
        btnMinus.setTag(44);
        btnMinus.setOnClickListener(this);
        // Shows the default 20 °C before any widget info or status is known; with no widget
        // attached, the unit comes from the DEFAULT preference entry.
        tempValue.setText(formatValue(mTemperatureValue, TEMP_UNIT_KEY));
    }

    private ControlInfo controlInfoSetTemp;

    private ControlInfo controlInfoRequestTemp;

    private ImageButton icnHeader;
    private ImageView btnMinus, btnPlus;
    private TextView tempValue, mntType, tempLabel;
    protected ResourceManager mResourceManager;

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {

        //get the widget type from the event
        String widgetTypeId = event.response.getWidgetTypeId();
        // Accepts only widget type 9 events for this widget's instance id. mWidgetInfo is read
        // here, so attachWidgetInfo has to run first.
        if ("9".equals(widgetTypeId)) {
            int instanceId = event.response.getInstanceIdInt();
            if (mWidgetInfo.getInstanceIdInt() == instanceId) {

                int msgId = event.response.getControlIdInt();
                String value = event.response.getValue();

                switch (msgId) {
                    case 901:
                        // Control 901 hides the whole layout on true and shows it on false,
                        // ignoring case; any other value leaves visibility unchanged.
                        if (value.equalsIgnoreCase("true")) {
                            view.setVisibility(View.GONE);
                        } else if (value.equalsIgnoreCase("false")) {
                            view.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 62:
                        //received message for current temperature
                        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
                        try {
                            // The US number format reads a dot as the decimal point whatever the
                            // device locale, so 21.5 parses as 21.5, and parsing stops at the
                            // first character that is not part of a number. On a parse error the
                            // old value and display stay.
                            Number number = numberFormat.parse(value);
                            mTemperatureValue = number.doubleValue();
                            tempValue.setText(formatValue(mTemperatureValue, TEMP_UNIT_KEY));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 238:
                        // Control 238 true disables both buttons and false enables them; other
                        // values change nothing.
                        if (value.equalsIgnoreCase("true")) {
                            btnPlus.setEnabled(false);
                            btnMinus.setEnabled(false);
                        }
                        if (value.equalsIgnoreCase("false")) {
                            btnPlus.setEnabled(true);
                            btnMinus.setEnabled(true);
                        }
                        break;
                }
            }
        }

    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return mWidgetInfo;
    }

    @Override
    public View getWidgetView() {
        return this;
    }


    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        // Stored first because getUnit and the event filter both read it.
        mWidgetInfo = widgetInfo;
        //load image of header icon
        mResourceManager.setImageBitmap(icnHeader, mWidgetInfo.getImg(), ImageKind.ICON);
        mntType.setText(mWidgetInfo.getLabel());

        //header text for the requested temperature
        controlInfoRequestTemp = mWidgetInfo.getControlInfo(48);
        // The header gets its label only when control 48 is configured; otherwise tempLabel keeps
        // its layout text and the timer's restore step skips it.
        if (controlInfoRequestTemp != null) {
            isCurrent = true;
            tempLabel.setText(controlInfoRequestTemp.getLabel());
        }
        //header text shown while a new temperature is being set
        controlInfoSetTemp = mWidgetInfo.getControlInfo(62);

        // Redraws the value now that the widget's own unit preference can be looked up.
        onUnitChanged(TEMP_UNIT_KEY);

    }


    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation location) {

        // Two states, enabled and not enabled, pair index by index with the two colours in each
        // array.
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_enabled};
        states[1] = new int[]{-android.R.attr.state_enabled};
        int[] colors1, colors2;
        // Quick-access placement uses the background colour when enabled and a fixed colour when
        // disabled; elsewhere both states use foreground colours from the colour setting and the
        // app settings.
        if (location == ViewLocation.QUICK_ACCESS) {
            colors1 = new int[]{colorSetting.getBgColor(), -4671304};        //enabled,disabled
            colors2 = new int[]{colorSetting.getBgColor(), -4671304};        //enabled,disabled

        } else {
            colors1 = new int[]{colorSetting.getFgColor(), colorSetting.getFgColor()};        //enabled,disabled
            colors2 = new int[]{CabinRemote.getApp().getAppSettings().getFgColor(), CabinRemote.getApp().getAppSettings().getFgColor()};
        }
        // The text colours of all three labels come from colors2.
        ColorStateList sl1 = new ColorStateList(states, colors2);
        mntType.setTextColor(sl1);
        ColorStateList sl2 = new ColorStateList(states, colors2);
        tempLabel.setTextColor(sl2);
        tempValue.setTextColor(sl2);

        //color the minus and plus buttons
        btnMinus.getBackground().setColorFilter(colors1[0], PorterDuff.Mode.SRC_ATOP);
        // SRC_ATOP tints only the non-transparent pixels of each button's background and icon, and
        // only with the enabled colour.
        btnPlus.getBackground().setColorFilter(colors1[0], PorterDuff.Mode.SRC_ATOP);
        btnMinus.getDrawable().setColorFilter(colors1[0], PorterDuff.Mode.SRC_ATOP);
        btnPlus.getDrawable().setColorFilter(colors1[0], PorterDuff.Mode.SRC_ATOP);

    }

    /**
     * Updates the display when temperature unit is changed.
     *
     * @param unitKey Preference Key that identifies which unit was changed.
     */
    @Override
    protected void onUnitChanged(final String unitKey) {
        // Both paths redraw the stored Celsius value; the unit comes from getUnit, which reads the
        // widget's stored preference rather than unitKey.
        if (isCurrent == true) {
            tempValue.setText(formatValue(mTemperatureValue, unitKey));
        } else {
            tempValue.setText(formatValue(mTemperatureValue, unitKey));
        }
    }

    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        // Disabling hides only the value text; the buttons keep the enabled state that control 238
        // sets.
        if (enabled) {
            tempValue.setVisibility(VISIBLE);
        } else {
            tempValue.setVisibility(GONE);
        }
    }
}
