/*
 * Shows a temperature value with plus and minus buttons and sends a set-temperature command
 * (control 62) when either is tapped. Status events for widget type "9" and this instance update
 * the shown value (control 62), lock or unlock the buttons (control 238), or hide and show the
 * whole widget (control 901). mTemperatureValue holds the last reported value in the unit that
 * convertToFahrenheit takes; a tap steps it in the user's chosen unit, converts back, clamps it to
 * the base class limits and sends it. A tap does not change the displayed value, which moves only
 * when a status event reports it. attachWidgetInfo must run before status events or taps, since
 * both use mWidgetInfo.
 */
package com.galtebex.venue.cabinremote.ui.widget.temperature;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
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

public class TemperatureLayout5 extends TemperatureLayoutBase {
    private ResourceManager mResourceManager;
    private ImageButton icnHeader;
    private TextView txtTempHeader;
    private ImageView btnMinus;
    private ImageView btnPlus;
    /**
     * Shown before any status arrives; each parsed control 62 value replaces it, and every plus or
     * minus step starts from it.
     */
    double mTemperatureValue = 20;
    private TextView tempValue;
    private View view;

    public TemperatureLayout5(Context context) {
        super(context);
        init(null);
    }

    public TemperatureLayout5(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TemperatureLayout5(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    private void init(AttributeSet attrs, int defStyle) {

        // Inflating with attachToRoot true returns the root, so view is this widget itself, and
        // control 901 hiding it hides the whole widget.
        view = LayoutInflater.from(getContext()).inflate(R.layout.view_temp_layout5_quick, this, true);

        mResourceManager = CabinRemote.getResourceManager();

        icnHeader = (ImageButton) findViewById(R.id.icn_header);
        tempValue = (TextView) findViewById(R.id.txt_htr_tmp_value);

        txtTempHeader = (TextView) findViewById(R.id.txt_tmp_header);

        btnPlus = (ImageView) findViewById(R.id.btn_tmp_plus);
        // Tags 43 and 44 are the keys onClick switches on to tell plus from minus.
        btnPlus.setTag(43);
        btnPlus.setOnClickListener(this);

        btnMinus = (ImageView) findViewById(R.id.btn_tmp_minus);
        btnMinus.setTag(44);
        btnMinus.setOnClickListener(this);

        // Formats the default value with the fixed unit key until attachWidgetInfo refreshes it.
        tempValue.setText(formatValue(mTemperatureValue, "TEMP_UNIT_KEY"));
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        if (!"9".equals(event.response.getWidgetTypeId()))
            return;

        if (mWidgetInfo.getInstanceIdInt() != event.response.getInstanceIdInt())
            return;

        switch (event.response.getControlIdInt()) {
            case 62:
                String tempVal = event.response.getValue();

                try {
                    // Parsed with "." as the decimal separator and kept as a double, so "21.5"
                    // stays 21.5; an unparsable value leaves the previous one shown.
                    mTemperatureValue = NumberFormat.getNumberInstance(Locale.US).parse(tempVal).doubleValue();
                    tempValue.setText(formatValue(mTemperatureValue, "TEMP_UNIT_KEY"));
                } catch (ParseException e) {
                    e.printStackTrace();
                    break;
                }
                break;
            case 238:
                // Any value other than "true" or "false" leaves the buttons as they are; only the
                // buttons change here, so the value text stays visible, unlike with
                // setEnabled(false).
                if (event.response.getValue().equalsIgnoreCase("true")) {
                    btnPlus.setEnabled(false);
                    btnMinus.setEnabled(false);
                }
                if (event.response.getValue().equalsIgnoreCase("false")) {
                    btnPlus.setEnabled(true);
                    btnMinus.setEnabled(true);
                }
                break;
            case 901:
                if (event.response.getValue().equalsIgnoreCase("true")) {
                    // GONE also releases the widget's layout space, not just its drawing.
                    view.setVisibility(GONE);
                } else if (event.response.getValue().equalsIgnoreCase("false")) {
                    view.setVisibility(VISIBLE);
                }
                break;
        }

    }

    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        mWidgetInfo = widgetInfo;

        mResourceManager.setImageBitmap(icnHeader,widgetInfo.getImg(),ImageKind.ICON);

        // The label is shown as given, without passing through Localization.
        txtTempHeader.setText(widgetInfo.getLabel());

        // Redraws the current value with unit formatting now that the widget is attached.
        onUnitChanged("TEMP_UNIT_KEY");
    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return mWidgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation location) {
        // State lists match in order: the first entry applies when enabled and the negated entry
        // covers the disabled case.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled}, // enabled
                new int[]{-android.R.attr.state_enabled}, // disabled
        };
        int[] colors;
        int[] fghtColor;
        // Quick access uses the background color when enabled and grey when disabled; elsewhere
        // both states get the foreground color and the text uses the app-wide foreground color.
        // colorSetting must be non-null in either branch.
        if (location == ViewLocation.QUICK_ACCESS) {
            colors = new int[]{
                    colorSetting.getBgColor(),
                    0xFFB8B8B8
            };

            fghtColor = new int[]{
                    colorSetting.getBgColor(),
                    0xFFB8B8B8
            };
        } else {
            colors = new int[]{
                    colorSetting.getFgColor(),
                    colorSetting.getFgColor()
            };

            fghtColor = new int[]{
                    CabinRemote.getApp().getAppSettings().getFgColor(),
                    CabinRemote.getApp().getAppSettings().getFgColor()
            };
        }

        tempValue.setTextColor(new ColorStateList(states, fghtColor));
        txtTempHeader.setTextColor(new ColorStateList(states, fghtColor));

        // The buttons are tinted with the enabled color only, so their tint does not turn grey
        // when disabled.
        btnMinus.getBackground().setColorFilter(colors[0], PorterDuff.Mode.SRC_ATOP);
        btnPlus.getBackground().setColorFilter(colors[0], PorterDuff.Mode.SRC_ATOP);
        btnMinus.getDrawable().setColorFilter(colors[0], PorterDuff.Mode.SRC_ATOP);
        btnPlus.getDrawable().setColorFilter(colors[0], PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void onClick(View v) {
        switch ((int) v.getTag()) {
            case 43:
                // Worked step in Fahrenheit: a stored 20 converts to 68, increment steps it in
                // that unit, and the result is converted back before clamping and sending.
                UserPrefs.TempUnit unit = getUnit(UserPrefs.getLastUnitSettingsKey());
                double tempHgt = UserPrefs.TempUnit.F == unit
                        ? convertToFahrenheit(Double.valueOf(mTemperatureValue))
                        : mTemperatureValue;
                tempHgt = increment(tempHgt, UserPrefs.getLastUnitSettingsKey());
                if (UserPrefs.TempUnit.F == unit) {
                    tempHgt = convertToCelsius(tempHgt);
                }

                // Clamping happens after the conversion back, so the limit applies in the stored
                // unit.
                if (tempHgt > MAX_TEMP_LIMIT) {
                    tempHgt = MAX_TEMP_LIMIT;
                }

                // Only sends the request; mTemperatureValue and the text change only through a
                // later control 62 status event.
                sendSetTempAction(62, tempHgt);
                break;
            case 44:
                UserPrefs.TempUnit unit1 = getUnit(UserPrefs.getLastUnitSettingsKey());
                double temp = UserPrefs.TempUnit.F == unit1
                        ? convertToFahrenheit(Double.valueOf(mTemperatureValue))
                        : mTemperatureValue;
                temp = decrement(temp, UserPrefs.getLastUnitSettingsKey());
                if (UserPrefs.TempUnit.F == unit1) {
                    temp = convertToCelsius(temp);
                }

                // Mirrors the plus branch: the lower limit is applied in the stored unit after
                // converting back.
                if (temp < MIN_TEMP_LIMIT) {
                    temp = MIN_TEMP_LIMIT;
                }

                sendSetTempAction(62, temp);
                break;
        }

    }

    @Override
    protected void onUnitChanged(String unitKey) {
        // The stored value is kept as is; only its presentation follows the given unit key.
        tempValue.setText(formatValue(mTemperatureValue, unitKey));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Disabling hides only the value text; the buttons' own enabled state is set separately by
        // control 238.
        if (enabled) {
            tempValue.setVisibility(VISIBLE);
        } else {
            tempValue.setVisibility(GONE);
        }
    }

    private void sendSetTempAction(Integer controlId, double value) {
        if (actionMessageSender != null) {
            // String.valueOf on a double always includes a decimal point, e.g. 21.0 is sent as
            // "21.0"; nothing is sent while actionMessageSender is null.
            actionMessageSender.onReceive(mWidgetInfo, controlId, String.valueOf(value), ButtonStatus.PRESSED);
        }
    }

    @Override
    public View getWidgetView() {
        return this;
    }
}
