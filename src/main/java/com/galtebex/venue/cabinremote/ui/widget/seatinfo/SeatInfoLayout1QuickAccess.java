/*
 * Seat-info widget with a header icon, a text label and one CabinSwitch that both mirrors and
 * drives a single remote control value. attachWidgetInfo fills the icon and label and supplies the
 * identity used to filter incoming status messages. onControlMessageReceived sets the switch from
 * matching status updates, and a user toggle goes back out through sendAction as control 2 with
 * "true" or "false". Toggles are only sent after setControlMessageSender, and attachWidgetInfo
 * must come before any status message of type "26" arrives, since the instance check reads
 * widgetInfo.
 */
package com.galtebex.venue.cabinremote.ui.widget.seatinfo;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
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
 * SeatInfo widget Type-1 with a single quick access switch.
 */
public class SeatInfoLayout1QuickAccess extends RelativeLayout implements View.OnClickListener, ActionAwareWidget, View.OnTouchListener,
        CabinSwitch.OnSwitchClickListener {
    protected ActionMessageSender actionMessageSender;
    /**
     * The icon type that setImageBitMap maps to the header icon; it is the only type that method
     * handles.
     */
    public static final int IMAGE_HEADER_ICON = 0;
    private ImageButton icnHeader;
    private WidgetInfo widgetInfo;
    private TextView mntType;
    private CabinSwitch switchMnt;

    public SeatInfoLayout1QuickAccess(Context context) {
        super(context);
        // The one-argument form reaches init(attrs, -1) through init(AttributeSet), while the
        // other constructors pass their own style value.
        init(null);
    }

    public SeatInfoLayout1QuickAccess(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public SeatInfoLayout1QuickAccess(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    /**
     * Initializes the view.
     *
     * @param attrs set of attributes passed to the presentation.
     */
    private void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    /**
     * Initializes the view.
     *
     * @param attrs    set of attributes passed to the presentation.
     * @param defStyle the integer defStyle
     */
    private void init(AttributeSet attrs, int defStyle) {
        // Inflates the layout into this view, so the lookups below find this widget's own
        // children.
        inflate(getContext(), R.layout.view_seat_info_group_layout1, this);
        icnHeader = (ImageButton) this.findViewById(R.id.icn_ent_attendent_call);
        mntType = (TextView) findViewById(com.galtebex.venue.cabinremote.cabinremote30.R.id.icn_txt_header);
        switchMnt = (CabinSwitch) findViewById(com.galtebex.venue.cabinremote.cabinremote30.R.id.switch_mnt);
        // Toggles reach onClick(CabinSwitch) through the click listener, and every touch on the
        // switch passes through onTouch here first.
        switchMnt.setThresholdInMillis(400L);
        switchMnt.setCabinSwitchClickListener(this);
        switchMnt.setOnTouchListener(this);

    }

    public void setImageBitMap(int iconType, Bitmap bitmapicon) {
        ImageButton icon = null;
        // Any iconType other than IMAGE_HEADER_ICON leaves icon null, so the call changes nothing.
        switch (iconType) {
            case IMAGE_HEADER_ICON:
                icon = icnHeader;
                break;
            default:
                break;
        }
        if (icon != null) {
            icon.setImageBitmap(bitmapicon);
        }
    }

    public void setText(String type) {
        mntType.setText(Localization.localize(type));
    }

    /**
     * Sets the action message sender associated with the widget.
     *
     * @param actionMessageSender the action message sender
     */
    @Override
    public void setControlMessageSender(ActionMessageSender actionMessageSender) {
        this.actionMessageSender = actionMessageSender;

    }

    /**
     * Sends the action associated with the widget to the action receiver.
     *
     * @param controlId the control's id
     * @param value     the value of control on the action
     * @param status    the status of the button
     */
    private void sendAction(Integer controlId, String value, ButtonStatus status) {
        // Without a sender the action is dropped, so a toggle made before setControlMessageSender
        // changes only the local switch.
        if (actionMessageSender != null) {
            actionMessageSender.onReceive(widgetInfo, controlId, value, status);
        }
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent e) {

        // Widget type id "26", this widget's instance id and control id 2 must all match. The
        // string comparison runs first, so widgetInfo is only read for messages of that type.
        if ("26".equals(e.response.getWidgetTypeId()) && widgetInfo.getInstanceIdInt() == e.response
                .getInstanceIdInt()) {
            if (e.response.getControlIdInt() == 2) {

                // Any value other than the exact string "true", null included, unchecks the
                // switch.
                if ("true".equals(e.response.getValue())) {
                    switchMnt.setChecked(true);
                } else {
                    switchMnt.setChecked(false);
                }
            }
        }
    }

    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {

        this.widgetInfo = widgetInfo;
        // Looks up the icon bitmap for the widget's image through the application's resource
        // manager.
        Bitmap bitmap = CabinRemote.getApp().getResourceManager()
                .getImageBitmap(widgetInfo.getImg(), ImageKind.ICON);
        icnHeader.setImageBitmap(bitmap);
        mntType.setText(Localization.localize(widgetInfo.getLabel()));
    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return widgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation viewLocation) {
        // The minus sign negates the attribute, so the second row matches views that are not
        // enabled; ColorStateList uses the first row that matches.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled}, // enabled
                new int[]{-android.R.attr.state_enabled}// disabled
        };

        // Enabled text takes the background color from the settings and disabled text a fixed
        // opaque grey; only the label is recolored.
        int[] colors = new int[]{
                colorSetting.getBgColor(),
                0xffb8b8b8
        };

        final ColorStateList colorStateList = new ColorStateList(states, colors);

        mntType.setTextColor(colorStateList);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Called when the switch is touched; keeps the parent from intercepting the touch.
     *
     * @param  view the view that was touched.
     * @param  motionEvent motion event that was produced.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // Asking the parent not to intercept keeps a scrolling container from taking over the
        // drag. Returning false still lets the switch handle the touch itself.
        switchMnt.getParent().requestDisallowInterceptTouchEvent(true);

        return false;
    }

    @Override
    public void onClick(CabinSwitch cs) {

        // Sends the state the switch has after the click as control 2, the same control id that
        // onControlMessageReceived listens for, so local and remote state share one id.
        if (cs.isChecked()) {
            sendAction(2, "true", ButtonStatus.NONE);
        } else {
            sendAction(2, "false", ButtonStatus.NONE);
        }
    }

    @Override
    public View getWidgetView() {
        return this;
    }
}
