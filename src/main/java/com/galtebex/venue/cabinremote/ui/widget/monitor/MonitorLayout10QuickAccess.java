/*
 * Shows a monitor quick-access tile with a header icon, a header label and an on/off text, and
 * turns touches on that text into "pressed" and "released" actions for control 40. init inflates
 * the layout, finds the views and builds an OnTouchEventsState from its template, with this widget
 * as the listener and the on/off text view as the touch target. The onTouch callbacks dim or
 * restore the touched view and pass the action to sendAction, which forwards it with the attached
 * WidgetInfo to the ActionMessageSender. attachWidgetInfo has to run before status events arrive,
 * because onControlMessageReceived reads widgetInfo without a null check.
 */
package com.galtebex.venue.cabinremote.ui.widget.monitor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsListener;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsState;
import com.galtebex.venue.cabinremote.util.Localization;

/**
 * {@code MonitorLayout10QuickAccess} is to be used
 * as a representation of a particular {@link WidgetInfo} model.
 */

public class MonitorLayout10QuickAccess extends RelativeLayout  implements View.OnClickListener ,ActionAwareWidget, OnTouchEventsListener {

    // Index of the header icon image
    public static final int IMAGE_HEADER_ICON=0;

    // Label set item in the monitor
    private TextView mntType;


    // The widget information
    private WidgetInfo widgetInfo;

    // the message sender for sending control commands originating from the widget
    @SuppressWarnings("WeakerAccess")
    protected ActionMessageSender actionMessageSender;

    /**
     * Header icon; IMAGE_HEADER_ICON in setImageBitMap and attachWidgetInfo both write to this
     * button.
     */
    private ImageButton icnHeader;

    /**
     * Holds the on/off caption, taken from control 124's label in attachWidgetInfo; init also
     * registers it with the touch-state helper.
     */
    private TextView mOnOffTxtView;

    /**
     * Touch-state helper built in init; it calls back onTouchPressed, onTouchReleased,
     * onTouchCancel and onTouchMove on this widget.
     */
    private OnTouchEventsState mOnTouchEventsState;

    /**
     * init(null) reaches init with defStyle -1, while the two-argument constructor passes 0; init
     * never reads defStyle or attrs, so all three constructors build the same view.
     */
    public MonitorLayout10QuickAccess(Context context) {
        super(context);
        init(null);
    }

    public MonitorLayout10QuickAccess(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public MonitorLayout10QuickAccess(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    private void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    private void init(AttributeSet attrs, int defStyle) {

        // The layout must be inflated into this view before the findViewById calls below, or they
        // would return null.
        inflate(getContext(), R.layout.view_monitor_layout10_quick, this);

        this.icnHeader = (ImageButton)findViewById(com.galtebex.venue.cabinremote.cabinremote30.R.id.icn_ent_dst_monitor);

        this.mntType= (TextView)findViewById(com.galtebex.venue.cabinremote.cabinremote30.R.id.icn_txt_header);

        this.mOnOffTxtView = (TextView)findViewById(R.id.txt_on_off);

        // The listener and the target view are set on the helper straight after it is created, so
        // touch callbacks have somewhere to go from the first touch.
        mOnTouchEventsState = OnTouchEventsState.getTouchEventsTemplate();
        mOnTouchEventsState.setTouchListener(this);
        mOnTouchEventsState.setOnTouchEventsListener(mOnOffTxtView);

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
                case 124:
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

        // If the widget has no control 124, the on/off text keeps whatever text the layout gave
        // it.
        ControlInfo controlInfo = this.widgetInfo.getControlInfo(124);
        if(controlInfo!=null){
            mOnOffTxtView.setText(Localization.localize(controlInfo.getLabel()));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public WidgetInfo getWidgetInfo() {
        return widgetInfo;
    }

    /**
     *@param colorSetting
     *           color setting for this control
     * @param location
     */
    public void setColorSetting(ColorSetting colorSetting, ViewLocation location) {
        // The header is white whatever the color setting. The location argument is not used.
        this.mntType.setTextColor(Color.WHITE);
        // The on/off text takes the foreground colour, so colorSetting must not be null.
        this.mOnOffTxtView.setTextColor(colorSetting.getFgColor());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onTouchPressed(View view, ButtonStatus buttonStatus) {
        // A press dims the view to 20% opacity and then sends "pressed" for control 40 with the
        // status it received.
        view.setAlpha(0.2f);
        sendAction(40, "pressed", buttonStatus);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onTouchReleased(View view, ButtonStatus buttonStatus) {
        // A release restores full opacity and sends "released" with the status it received.
        view.setAlpha(1.0f);
        sendAction(40, "released", buttonStatus);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onTouchCancel(View view, ButtonStatus buttonStatus) {
        // Cancel restores opacity and sends "released", so the controller does not stay pressed.
        view.setAlpha(1.0f);
        // The status sent is fixed as ButtonStatus.RELEASED, whatever status the cancel event
        // carried.
        sendAction(40, "released", ButtonStatus.RELEASED);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onTouchMove(View view, ButtonStatus buttonStatus) {
        // A move only restores opacity and sends nothing, so the controller hears that the touch
        // has ended only through a release or a cancel.
        view.setAlpha(1.0f);
    }

    /**
     * The widget is its own view, so whoever holds the ActionAwareWidget adds this layout
     * directly.
     */
    @Override
    public View getWidgetView() {
        return this;
    }

    @Override
    public void onClick(View v) {

    }
}
