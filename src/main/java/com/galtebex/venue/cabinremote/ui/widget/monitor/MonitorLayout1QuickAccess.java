/*
 * Shows a monitor quick-access tile with a header icon, a header label and an on/off CabinSwitch
 * tied to control 40. Each click on the switch sends "true" or "false" for control 40 through
 * sendAction to the ActionMessageSender. A status event for widget type "4" with this instance id
 * sets the switch's checked state. attachWidgetInfo must run before any status event, because
 * onControlMessageReceived reads widgetInfo without a null check.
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

/**
 * {@code MonitorLayout1QuickAccess} is to be used
 * as a representation of a particular {@link WidgetInfo} model
 * with an on/off switch.
 */

public class MonitorLayout1QuickAccess extends RelativeLayout implements View.OnClickListener,ActionAwareWidget,
        View.OnTouchListener, CabinSwitch.OnSwitchClickListener {

    // Index of the header icon image
    public static final int IMAGE_HEADER_ICON=0;

    // Label set item in the monitor
    private TextView mntType;

    /**
     * On/off switch: its clicks send control 40, and a control 40 status sets whether it is
     * checked.
     */
    private CabinSwitch switchMnt;

    // The widget information
    private WidgetInfo widgetInfo;

    // the message sender for sending control commands originating from the widget
    @SuppressWarnings("WeakerAccess")
    protected ActionMessageSender actionMessageSender;

    /**
     * Header icon, set by attachWidgetInfo or by setImageBitMap with index 0.
     */
    private ImageButton icnHeader;

    /**
     * init(null) passes defStyle -1 and the two-argument constructor passes 0; init reads neither,
     * so all three constructors build the same view.
     */
    public MonitorLayout1QuickAccess(Context context) {
        super(context);
        init(null);
    }

    public MonitorLayout1QuickAccess(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public MonitorLayout1QuickAccess(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    private void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    private void init(AttributeSet attrs, int defStyle) {

        // The layout must be inflated before the findViewById calls below, or they would return
        // null.
        inflate(getContext(), R.layout.view_monitor_layout1_quick, this);

        this.icnHeader = (ImageButton)findViewById(com.galtebex.venue.cabinremote.cabinremote30.R.id.icn_ent_dst_monitor);

        this.mntType= (TextView)findViewById(com.galtebex.venue.cabinremote.cabinremote30.R.id.icn_txt_header);

        switchMnt = (CabinSwitch)findViewById(com.galtebex.venue.cabinremote.cabinremote30.R.id.switch_mnt);
        // Clicks on the switch arrive in onClick(CabinSwitch) and raw touches in onTouch.
        switchMnt.setThresholdInMillis(400);
        switchMnt.setCabinSwitchClickListener(this);
        switchMnt.setOnTouchListener(this);
    }

    /**
     * Sets the bitmap of the image with the given index.
     */
    public void setImageBitMap(int imageIndex, Bitmap source) {
        // Only index 0 (IMAGE_HEADER_ICON) selects a target; any other index leaves target null,
        // so the call does nothing.
        ImageButton target = null;
        switch (imageIndex) {
            case IMAGE_HEADER_ICON:
                target = icnHeader;
                break;
        }

        if (target != null)
            target.setImageBitmap(source);
    }

    /**
     * Sets the localized header label.
     */
    public void setText(String label){
        mntType.setText(Localization.localize(label));
    }

    /**
     * {@inheritDoc}
     */
    public void setControlMessageSender(ActionMessageSender sender) {
        actionMessageSender = sender;
    }

    /**
     * sends the specified action / command to the controller
     *
     * @param ctrlId - control id
     * @param action - action / command
     */
    private void sendAction(Integer ctrlId, String action, ButtonStatus buttonStatus) {
        // With no sender set yet, the action is dropped without any error.
        if(actionMessageSender != null){
            actionMessageSender.onReceive(widgetInfo, ctrlId, action, buttonStatus);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {

        // Reacts only to widget type "4" with this widget's instance id; putting the literal first
        // means a null type id just fails the test.
        if("4".equals(event.response.getWidgetTypeId())&&
                (widgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt())) {
            switch (event.response.getControlIdInt()) {
                case 40:
                    // The comparison is exact, so a value of "TRUE", any other text or null
                    // unchecks the switch.
                    if("true".equals(event.response.getValue())){
                        switchMnt.setChecked(true);
                    }
                    else{
                        switchMnt.setChecked(false);
                    }
                    break;
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public void attachWidgetInfo(WidgetInfo widgetInfo) {

        this.widgetInfo=widgetInfo;

        // The icon name from the widget info is resolved by the app's resource manager as an ICON
        // bitmap.
        Bitmap bmIcon = CabinRemote.getApp().getResourceManager().getImageBitmap(widgetInfo.getImg(), ImageKind.ICON);
        icnHeader.setImageBitmap(bmIcon);

        mntType.setText(Localization.localize(widgetInfo.getLabel()));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public WidgetInfo getWidgetInfo() {
        return widgetInfo;
    }

    /**
     * @param colorSetting
     *            color setting for this control
     * @param location
     */
    public void setColorSetting(ColorSetting colorSetting, ViewLocation location) {
        // The header is white whatever the color setting. The location argument is not used.
        this.mntType.setTextColor(Color.WHITE);
        // The track is transparent when the switch is unchecked.
        this.switchMnt.setTrackUnCheckedColor(Color.TRANSPARENT);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Stops the switch's parent from taking over this touch gesture; returning false lets the
        // switch handle the touch itself.
        switchMnt.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(CabinSwitch switchMnt) {
        // Sends the switch's checked state as "true" or "false" for control 40, with status NONE.
        if(switchMnt.isChecked()){
            sendAction(40, "true", ButtonStatus.NONE);
        }
        else{
            sendAction(40, "false", ButtonStatus.NONE);
        }
    }

    @Override
    public View getWidgetView() {
        // The widget is its own view, so whoever holds the ActionAwareWidget adds this layout
        // directly.
        return this;
    }

    @Override
    public void onClick(View v) {

    }
}
