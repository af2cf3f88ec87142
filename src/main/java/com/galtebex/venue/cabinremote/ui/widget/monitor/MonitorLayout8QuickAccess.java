/*
 * Shows a header icon and label from the attached WidgetInfo and a switch that sends control 40 as
 * "true" or "false" when tapped. Construction inflates the layout, gives the switch a 400 ms
 * threshold and registers this class as both its click and touch listener. A touch on the switch
 * asks its parent not to intercept the gesture, so the switch keeps the rest of it. Status events
 * for widget type "4" and the attached instance set the switch from control 40, so
 * attachWidgetInfo must run before any event arrives.
 */
package com.galtebex.venue.cabinremote.ui.widget.monitor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.CabinSwitch;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.util.Localization;

public class MonitorLayout8QuickAccess extends RelativeLayout implements View.OnClickListener, ActionAwareWidget, View.OnTouchListener, CabinSwitch.OnSwitchClickListener {

    /**
     * Icon in the header
     */
    public static final int IMAGE_HEADER_ICON = 0;

    private ImageButton icnHeader;
    private TextView mntType;
    private CabinSwitch switchMnt;
    /**
     * Null until attachWidgetInfo; onControlMessageReceived dereferences it.
     */
    private WidgetInfo widgetInfo;
    protected ActionMessageSender actionMessageSender;

    public MonitorLayout8QuickAccess(Context context) {
        super(context);
        // Without attributes the style is passed as -1; init reads neither attrs nor defStyle.
        init(null, -1);
    }

    public MonitorLayout8QuickAccess(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public MonitorLayout8QuickAccess(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }


    private void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // The layout is inflated into this view before the lookups below, which all use ids from
        // the cabinremote30 R class.
        inflate(getContext(), R.layout.view_monitor_layout1_quick, this);
        icnHeader = (ImageButton) findViewById(com.galtebex.venue.cabinremote.cabinremote30.R.id.icn_ent_dst_monitor);
        mntType = (TextView) findViewById(com.galtebex.venue.cabinremote.cabinremote30.R.id.icn_txt_header);
        switchMnt = (CabinSwitch) findViewById(com.galtebex.venue.cabinremote.cabinremote30.R.id.switch_mnt);
        switchMnt.setThresholdInMillis(400);
        // Taps are routed to onClick(CabinSwitch); the touch listener added next only affects how
        // the parent handles the gesture.
        switchMnt.setCabinSwitchClickListener(this);
        switchMnt.setOnTouchListener(this);
    }

    /**
     * Only IMAGE_HEADER_ICON maps to a view; for whichImage 1, view stays null and nothing
     * changes.
     */
    public void setImageBitMap(int whichImage, Bitmap bitmap) {

        ImageButton view = null;

        switch (whichImage) {
            case IMAGE_HEADER_ICON:
                view = icnHeader;
                break;
        }
        if (view != null) {
            view.setImageBitmap(bitmap);
        }
    }


    /**
     * Set local text.
     */
    public void setText(String header) {
        // The header string goes through Localization.localize before it is shown.
        mntType.setText(Localization.localize(header));
    }


    /**
     * Set control message sender.
     *
     * @param messageSender the control message sender
     */
    public void setControlMessageSender(ActionMessageSender messageSender) {
        this.actionMessageSender = messageSender;
    }

    /**
     * Forwards the attached WidgetInfo with the control data, or does nothing without a sender.
     */
    private void sendAction(Integer controlId, String value, ButtonStatus buttonStatus) {
        if (actionMessageSender != null) {
            actionMessageSender.onReceive(widgetInfo, controlId, value, buttonStatus);
        }
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        // Takes an event only when its widget type id is the string "4" and its instance id
        // matches the attached widget; only control 40 changes the switch.
        if ("4".equals(event.response.getWidgetTypeId()) && widgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt()) {
            if (event.response.getControlIdInt() == 40) {
                String value= event.response.getValue();
                // Only the exact lowercase "true" checks the switch; "TRUE" or a null value
                // unchecks it.
                if("true".equals(value)){
                    switchMnt.setChecked(true);
                }
                else
                {
                    switchMnt.setChecked(false);
                }
            }
        }
    }

    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {

        this.widgetInfo = widgetInfo;
        // Fetches the header bitmap by the image name in widgetInfo, replacing any bitmap set
        // earlier through setImageBitMap.
        Bitmap bitmap = CabinRemote.getApp().getResourceManager().getImageBitmap(widgetInfo.getImg(), ImageKind.ICON);
        icnHeader.setImageBitmap(bitmap);
        // Overwrites any header text from setText with the widget's localized label.
        mntType.setText(Localization.localize(widgetInfo.getLabel()));
    }


    @Override
    public WidgetInfo getWidgetInfo() {
        return widgetInfo;
    }


    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation viewLocation) {

        // Applies fixed colours: white header text and a transparent unchecked track.
        mntType.setTextColor(Color.WHITE);
        switchMnt.setTrackUnCheckedColor(Color.TRANSPARENT);
    }

    @Override
    public void onClick(View v) {

    }




    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // Tells the switch's parent and its ancestors not to intercept the rest of this touch
        // sequence, so the gesture stays with the switch.
        switchMnt.getParent().requestDisallowInterceptTouchEvent(true);

        // Returning false leaves the event unconsumed, so the switch still runs its own touch
        // handling.
        return false;
    }

    @Override
    public void onClick(CabinSwitch clickedSwitch) {
        // Sends the switch's isChecked value at the moment the listener runs as control 40, "true"
        // or "false", with ButtonStatus.NONE.
        if(clickedSwitch.isChecked())
        {
            sendAction(40, "true", ButtonStatus.NONE);
        }
        else
        {
            sendAction(40, "false", ButtonStatus.NONE);
        }
    }

    public View getWidgetView() {
        return this;
    }
}
