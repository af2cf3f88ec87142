/*
 * Shows an air heater level selector with four buttons (Off, Low, Medium, High) plus heating cycle
 * and cabin fan status lines, and keeps them in step with incoming status messages. A click
 * highlights the chosen button at once through setAirHeater and sends the level name under control
 * 364, while status for that control, mapped through the widget's data map, highlights the
 * matching button. Control 379 enables or greys out the heater buttons and sets the
 * mHeaterDisabled flag that setAirHeater reads, and controls 365 and 366 update the two status
 * lines and the badge. setColorSetting must run before any click or heater status, because
 * setAirHeater and the enable path read mColorSetting.
 */
package com.galtebex.venue.cabinremote.ui.widget.temperature;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.config.entityinfo.DataMapInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.util.Localization;

public class TemperatureLayout15 extends TemperatureLayoutBase implements ActionAwareWidget, View.OnClickListener {

    protected ActionMessageSender mActionMessageSender;
    private ColorSetting mColorSetting;
    /**
     * The four buttons are split between two radio groups, Off/Low and Medium/High; the shown code
     * never reads the groups' checked state, and the selected look comes from setAirHeater.
     */
    RadioGroup rg;
    RadioGroup offLowGroup;
    RadioGroup mediumHighGroup;
    RadioButton airHeaterOff;
    RadioButton airHeaterLow;
    RadioButton airHeaterMedium;
    RadioButton airHeaterHigh;
    TextView txtHeatingCycleLabel;
    TextView txtCabinFanLabel;
    TextView txtHeatingCycleStatus;
    TextView txtCabinFanStatus;

    View divider1;
    View divider2;

    private ImageView mBadge;
    private ResourceManager mResourceManager;
    /**
     * True from init until a 379 status of "false" arrives; while it is true, setAirHeater greys
     * the Low, Medium and High labels.
     */
    private boolean mHeaterDisabled;

    public TemperatureLayout15(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public TemperatureLayout15(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TemperatureLayout15(Context context) {
        super(context);
        init(null);
    }

    @Override
    protected void onUnitChanged(String newCode) {

    }

    protected void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    protected void init(AttributeSet attrs, int defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_temp_layout15, this, true);

        mResourceManager = CabinRemote.getApp().getResourceManager();

        rg = (RadioGroup) this.findViewById(R.id.airheater_choice);

        offLowGroup = (RadioGroup) this.findViewById(R.id.rg_1);
        airHeaterOff = (RadioButton) this.findViewById(R.id.airheater_off);
        airHeaterOff.setOnClickListener(this);

        airHeaterLow = (RadioButton) this.findViewById(R.id.airheater_low);
        airHeaterLow.setOnClickListener(this);


        mediumHighGroup = (RadioGroup) this.findViewById(R.id.rg_2);
        airHeaterMedium = (RadioButton) this.findViewById(R.id.airheater_medium);
        airHeaterMedium.setOnClickListener(this);

        airHeaterHigh = (RadioButton) this.findViewById(R.id.airheater_high);
        airHeaterHigh.setOnClickListener(this);

        divider1 = findViewById(R.id.horizontal_divider1);

        divider2 = findViewById(R.id.horizontal_divider2);


        mBadge = this.findViewById(R.id.iv_grid_item_badge);


        this.txtHeatingCycleLabel = (TextView) this.findViewById(R.id.txt_heatingcycle_label);

        this.txtCabinFanLabel = (TextView) this.findViewById(R.id.txt_cabinfan_label);

        this.txtHeatingCycleStatus = (TextView) this.findViewById(R.id.txt_heatingcycle_status);

        this.txtCabinFanStatus = (TextView) this.findViewById(R.id.txt_cabinfan_status);

        mHeaterDisabled = true;
    }

    @Override
    public void setControlMessageSender(ActionMessageSender sender) {
        mActionMessageSender = sender;
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent receivedStatusEvent) {
        // Handles only type "9" messages for this instance, so attachWidgetInfo must have run
        // first; the control id then picks what to update, after the raw value is translated
        // through that control's data map when one exists.
        if ("9".equals(receivedStatusEvent.response.getWidgetTypeId())
                && mWidgetInfo.getInstanceIdInt() == receivedStatusEvent.response.getInstanceIdInt()) {

            int controlId = receivedStatusEvent.response.getControlIdInt();
            DataMapInfo dataMapInfo = getWidgetInfo().getControlInfo(controlId).getDataMapInfo();

            String value = receivedStatusEvent.response.getValue();
            DataMapType.ItemList.Item dataMapItem = null;
            if (dataMapInfo != null) {
                dataMapItem = dataMapInfo.getItem(value);
            }

            switch (controlId) {
                // Heater level: the mapped item's value, not the raw value, is matched against the
                // four level names; an unmapped value or any other name leaves the highlight
                // unchanged.
                case 364:
                    if (dataMapItem != null) {
                        String itemValue = dataMapItem.getValue();
                        switch (itemValue) {
                            case "High":
                                setAirHeater(airHeaterHigh);
                                break;
                            case "Medium":
                                setAirHeater(airHeaterMedium);
                                break;
                            case "Low":
                                setAirHeater(airHeaterLow);
                                break;
                            case "Off":
                                setAirHeater(airHeaterOff);
                                break;
                        }

                    }
                    break;

                // Heater availability comes from the raw value: "true" disables all four buttons
                // and greys Low, Medium and High, "false" re-enables them in the foreground color,
                // and any other value changes nothing. Off keeps its text color in both cases.
                case 379:
                        switch (value) {
                            case "true":
                                airHeaterOff.setEnabled(false);
                                airHeaterLow.setEnabled(false);
                                airHeaterMedium.setEnabled(false);
                                airHeaterHigh.setEnabled(false);
                                airHeaterLow.setTextColor(Color.LTGRAY);
                                airHeaterMedium.setTextColor(Color.LTGRAY);
                                airHeaterHigh.setTextColor(Color.LTGRAY);
                                mHeaterDisabled = true;

                                break;
                            case "false":
                                airHeaterOff.setEnabled(true);
                                airHeaterLow.setEnabled(true);
                                airHeaterMedium.setEnabled(true);
                                airHeaterHigh.setEnabled(true);

                                // This path reads mColorSetting, so setColorSetting must have been
                                // called before a "false" status arrives.
                                airHeaterLow.setTextColor(mColorSetting.getFgColor());
                                airHeaterMedium.setTextColor(mColorSetting.getFgColor());
                                airHeaterHigh.setTextColor(mColorSetting.getFgColor());
                                mHeaterDisabled = false;
                                break;
                        }
                    break;

                // Heating cycle status from the raw value: an exact "true" shows ON, "false" shows
                // OFF, and anything else shows Unknown.
                case 365:
                        if (value.equals("true")) {
                            txtHeatingCycleStatus.setText("ON");

                        } else if (value.equals("false")) {

                            txtHeatingCycleStatus.setText("OFF");

                        } else {
                            txtHeatingCycleStatus.setText("Unknown");
                        }

                    break;
                // Cabin fan: the mapped item supplies both the localized status text and the badge
                // image name; with no mapped item, nothing changes.
                case 366:

                    if (dataMapItem != null) {
                        if (txtCabinFanStatus != null) {
                            String img = dataMapItem.getImg();
                            txtCabinFanStatus.setText(Localization.localize(dataMapItem.getValue()));

                            if (mBadge != null) {
                                mResourceManager.setImageBitmap(mBadge, img, ImageKind.BADGE, -1);
                            }
                            break;

                        }
                    }
            }
        }
    }

    @Override
    public void attachWidgetInfo(WidgetInfo info) {
        this.mWidgetInfo = info;
    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return mWidgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting setting, ViewLocation viewLocation) {
        this.mColorSetting = setting;

        // The background uses the menu color, and every label, button and divider gets the
        // foreground color.
        findViewById(R.id.view_temperature_layout15).setBackgroundColor(mColorSetting.getMenuBgColor());

        airHeaterOff.setTextColor(mColorSetting.getFgColor());
        // Clearing each button background removes any selection highlight, so after a new color
        // setting no level looks selected until the next click or 364 status.
        airHeaterOff.setBackgroundResource(0);

        airHeaterLow.setTextColor(mColorSetting.getFgColor());
        airHeaterLow.setBackgroundResource(0);

        airHeaterMedium.setTextColor(mColorSetting.getFgColor());
        airHeaterMedium.setBackgroundResource(0);

        airHeaterHigh.setTextColor(mColorSetting.getFgColor());
        airHeaterHigh.setBackgroundResource(0);

        txtHeatingCycleLabel.setTextColor(mColorSetting.getFgColor());
        txtHeatingCycleLabel.setBackgroundResource(0);

        txtCabinFanLabel.setTextColor(mColorSetting.getFgColor());
        txtCabinFanLabel.setBackgroundResource(0);

        txtHeatingCycleStatus.setTextColor(mColorSetting.getFgColor());
        txtHeatingCycleStatus.setBackgroundResource(0);
        txtCabinFanStatus.setTextColor(mColorSetting.getFgColor());
        txtCabinFanStatus.setBackgroundResource(0);

        divider1.setBackgroundColor(mColorSetting.getFgColor());

        divider2.setBackgroundColor(mColorSetting.getFgColor());



        mBadge.setImageDrawable(mBadge.getDrawable());

        // The badge is reset to the unknown-status image until a 366 status supplies another one.
        mResourceManager.setImageBitmap(mBadge, "sts_unknown", ImageKind.BADGE, -1);
        if (CabinRemote.getApp().getAppStatus().isInDemo()) {
            // demo mode keeps the default badge
        }
    }

    @Override
    public View getWidgetView() {
        return this;
    }


    @Override
    public void onClick(View v) {

        // Buttons are told apart by view id; the local highlight is applied before sending, so the
        // UI shows the choice even when no sender is attached.
        switch (v.getId()) {

            case R.id.airheater_high:
                setAirHeater(airHeaterHigh);
                // The value sent is the level name itself, the same strings case 364 compares
                // mapped values against, with PRESSED status.
                sendAction(364, "High", ButtonStatus.PRESSED);
                break;

            case R.id.airheater_low:
                setAirHeater(airHeaterLow);
                sendAction(364, "Low", ButtonStatus.PRESSED);
                break;

            case R.id.airheater_medium:
                setAirHeater(airHeaterMedium);
                sendAction(364, "Medium", ButtonStatus.PRESSED);
                break;

            case R.id.airheater_off:
                setAirHeater(airHeaterOff);
                sendAction(364, "Off", ButtonStatus.PRESSED);
                break;
        }
    }


    /**
     * Clears all four backgrounds and recolors the labels according to mHeaterDisabled. It then
     * marks the chosen button with the checked drawable tinted in the foreground color and sets
     * its text to getTbColor(); Off's text is never greyed here.
     */
    private void setAirHeater(RadioButton heater) {
        // change color of all button without selected

        airHeaterOff.setBackgroundResource(0);
        airHeaterLow.setBackgroundResource(0);
        airHeaterMedium.setBackgroundResource(0);
        airHeaterHigh.setBackgroundResource(0);

        if (!mHeaterDisabled) {
            airHeaterOff.setTextColor(mColorSetting.getFgColor());
            airHeaterLow.setTextColor(mColorSetting.getFgColor());
            airHeaterMedium.setTextColor(mColorSetting.getFgColor());
            airHeaterHigh.setTextColor(mColorSetting.getFgColor());
        } else { // heating is disabled
            airHeaterLow.setTextColor(Color.LTGRAY);
            airHeaterMedium.setTextColor(Color.LTGRAY);
            airHeaterHigh.setTextColor(Color.LTGRAY);
        }

        heater.setTextColor(mColorSetting.getTbColor());
        heater.setBackgroundResource(R.drawable.lgt_on_checked);
        heater.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
    }

    private void sendAction(Integer actId, String value, ButtonStatus status) {
        // Without a sender, a click still moves the highlight but nothing is sent.
        if (mActionMessageSender != null) {
            mActionMessageSender.onReceive(mWidgetInfo, actId, value, status);
        }
    }
}
