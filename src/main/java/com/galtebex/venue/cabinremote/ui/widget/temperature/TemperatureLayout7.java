/*
 * Heater status panel with an auto switch and two status badges. Toggling the switch sends control
 * 40 as true or false. Status events of widget type 9 for the attached instance set the switch
 * from control 40. For controls 261 and 262 they pick badge images by matching the reported value
 * against the data maps captured in attachWidgetInfo. attachWidgetInfo has to run before events
 * arrive, and colours are applied separately through setColorSetting.
 */
package com.galtebex.venue.cabinremote.ui.widget.temperature;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.config.entityinfo.DataMapInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.CabinSwitch;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;

import java.util.List;

public class TemperatureLayout7 extends LinearLayout implements ActionAwareWidget, CabinSwitch.OnSwitchClickListener {

    public static final int IMAGE_HEADER_ICON = 0;
    private ImageView imgHeaterAvailableStatus;
    private ImageView  imgHeatingStatus;
    private TextView txtAuto, taxtHeating, txtHeaterAvailable;
    private CabinSwitch switchAuto;
    private ResourceManager mResourceManager;
    private WidgetInfo mWidgetInfo;
    private ActionMessageSender actionMessageSender;
    /**
     * Lookup tables from a value key to a badge image, filled only when controls 261 and 262 exist
     * in the widget info.
     */
    private DataMapInfo heaterAvailableDataMap, heatingStatusDataMap;


    public TemperatureLayout7(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);

    }

    public TemperatureLayout7(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);

    }

    public TemperatureLayout7(Context context) {
        super(context);
        init(null);
    }


    protected void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    protected void init(AttributeSet attrs, int defStyle) {
        // Inflate layout
        LayoutInflater.from(getContext()).inflate(R.layout.view_temp_layout7, this, true);
        mResourceManager = CabinRemote.getApp().getResourceManager();

        txtAuto = (TextView) findViewById(R.id.temp_txt_auto);
        switchAuto = (CabinSwitch) findViewById(R.id.temp_switch_auto);
        // The switch reports taps back to onClick, which turns its state into an action; the
        // switch is also given a 400 ms threshold.
        switchAuto.setCabinSwitchClickListener(this);
        switchAuto.setThresholdInMillis(400);
        txtHeaterAvailable = (TextView) findViewById(R.id.temp_txt_heater_available);
        imgHeaterAvailableStatus = (ImageView) findViewById(R.id.temp_img_heater_available_status);
        taxtHeating = (TextView) findViewById(R.id.temp_txt_heating);
        imgHeatingStatus = (ImageView) findViewById(R.id.temp_img_heating_status);

    }

    @Override
    public void setControlMessageSender(ActionMessageSender actionMessageSender) {
        this.actionMessageSender = actionMessageSender;
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {

        //get the widget type from the event
        String widgetTypeId = event.response.getWidgetTypeId();
        if ("9".equals(widgetTypeId)) {
            int instanceId = event.response.getInstanceIdInt();
            // mWidgetInfo is read here, so events that arrive before attachWidgetInfo cannot be
            // handled.
            if (mWidgetInfo.getInstanceIdInt() == instanceId) {

                int msgId = event.response.getControlIdInt();

                DataMapType.ItemList.Item item ;
                String value;
                switch (msgId) {
                    case 40:
                        // Any value other than the exact lowercase string true, including null,
                        // unchecks the switch.
                        if ("true".equals(event.response.getValue())) {
                            switchAuto.setChecked(true);
                        } else {
                            switchAuto.setChecked(false);
                        }
                        break;
                    case 261:
                        value = event.response.getValue();
                        // Looks up the reported value as a data map key; when no item matches, the
                        // previous badge stays.
                        item = findKeyItem(heaterAvailableDataMap.getItemList(), value);
                        if (item != null) {
                            mResourceManager.setImageBitmap(imgHeaterAvailableStatus, item.getImg(), ImageKind.BADGE);
                        }
                        break;
                    case 262:
                        value = event.response.getValue();
                        // The same lookup against the heating-status map drives the second badge.
                        item = findKeyItem(heatingStatusDataMap.getItemList(), value);
                        if (item != null) {
                            mResourceManager.setImageBitmap(imgHeatingStatus, item.getImg(), ImageKind.BADGE);
                        }
                        break;
                }
            }
        }

    }

    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        mWidgetInfo = widgetInfo;
        // Labels are set only for configured controls; controls that are not configured keep their
        // layout text.
        if (mWidgetInfo.getControlInfo(40) != null) {
            txtAuto.setText(CabinRemote.getStringRes(R.string.auto));
        }
        if (mWidgetInfo.getControlInfo(261) != null) {
            txtHeaterAvailable.setText(CabinRemote.getStringRes(R.string.heater_available));
            heaterAvailableDataMap= mWidgetInfo.getControlInfo(261).getDataMapInfo();
        }
        if (mWidgetInfo.getControlInfo(262) != null) {
            taxtHeating.setText(CabinRemote.getStringRes(R.string.heating));
            heatingStatusDataMap=mWidgetInfo.getControlInfo(262).getDataMapInfo();
        }
    }
    /**
     * Returns the first item whose non-null key equals value exactly, with case significant. A
     * null list or no match gives null, and a null value never matches.
     */
    private DataMapType.ItemList.Item findKeyItem(List<DataMapType.ItemList.Item> itemList, String value) {
        if (itemList != null) {
            for (DataMapType.ItemList.Item item : itemList) {
                String key = item.getKey();
                if (key != null && key.equals(value)) {
                    return item;
                }
            }
        }
        return null;
    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return mWidgetInfo;
    }


    @Override
    public View getWidgetView() {
        return this;
    }
    /**
     * When no sender has been set, the action goes nowhere.
     */
    public void sendAction(Integer controlId, String value, ButtonStatus state) {
        if (actionMessageSender != null) {
            actionMessageSender.onReceive(mWidgetInfo, controlId, value, state);
        }
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation location) {

        // The whole panel takes the menu background, while the texts, both separators and the
        // checked track take the foreground colour; the unchecked track is transparent.
        findViewById(R.id.view_temprature_layout7).setBackgroundColor(colorSetting.getMenuBgColor());
        txtAuto.setTextColor(colorSetting.getFgColor());
        txtHeaterAvailable.setTextColor(colorSetting.getFgColor());
        taxtHeating.setTextColor(colorSetting.getFgColor());
        View seperator1 = findViewById(R.id.seperator1);
        View seperator2 = findViewById(R.id.seperator2);
        seperator1.setBackgroundColor(colorSetting.getFgColor());
        seperator2.setBackgroundColor(colorSetting.getFgColor());
        switchAuto.setTrackCheckedColor(colorSetting.getFgColor());
        switchAuto.setTrackUnCheckedColor(Color.TRANSPARENT);
    }

    @Override
    public void onClick(CabinSwitch view) {
        // Reads the state after the tap, so a switch that is now checked sends true; both cases
        // send with ButtonStatus NONE.
        if (view.isChecked()) {
            sendAction(40, "true", ButtonStatus.NONE);
        } else {
            sendAction(40, "false", ButtonStatus.NONE);
        }
    }
}
