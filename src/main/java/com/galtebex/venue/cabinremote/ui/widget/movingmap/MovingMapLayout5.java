/*
 * Hosts a single mode button from a shared layout and registers it with a touch-state helper,
 * which reports presses, releases and cancels back through the listener methods here. A press
 * sends a "Pressed" action carrying the button's tag code through the ActionMessageSender, if one
 * is set, and then recolors the button. Releases and cancels only recolor it. The ColorSetting
 * must be set before the first touch, because recoloring reads it without a null check. Incoming
 * status messages are ignored.
 */
package com.galtebex.venue.cabinremote.ui.widget.movingmap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsListener;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsState;

public class MovingMapLayout5 extends RelativeLayout implements ActionAwareWidget, OnTouchEventsListener {
    private Button mMode;
    protected ResourceManager mResourceManager;

    protected ActionMessageSender mActionMessageSender;
    protected WidgetInfo mWidgetInfo;
    protected ColorSetting mColorSetting;
    private OnTouchEventsState mOnTouchEventsState;

    public MovingMapLayout5(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public MovingMapLayout5(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MovingMapLayout5(Context context) {
        super(context);
        init(null);
    }

    private void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    private void init(AttributeSet attrs, int defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_movingmap_layout5_6, this, true);
        CabinRemote.getApp();
        mResourceManager = CabinRemote.getResourceManager();
        mMode = (Button) findViewById(R.id.mode_btn);
        // sendAction casts this tag to Integer, so the tag must be set here before any touch
        // arrives.
        mMode.setTag(100);
        // The helper gets this widget as the listener for events and the mode button as the view
        // whose touches it tracks.
        mOnTouchEventsState = OnTouchEventsState.getTouchEventsTemplate();
        mOnTouchEventsState.setTouchListener(this);
        mOnTouchEventsState.setOnTouchEventsListener(mMode);
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent message) {

    }

    @Override
    public void setControlMessageSender(ActionMessageSender sender) {
        mActionMessageSender = sender;
    }

    @Override
    public void attachWidgetInfo(WidgetInfo info) {
        mWidgetInfo = info;
    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return mWidgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting mColorSetting, ViewLocation v) {
        // A null setting keeps whatever colors were applied before and also skips the background
        // update below.
        if (mColorSetting == null) {
            return;
        } else {
            this.mColorSetting = mColorSetting;
        }
        if (mMode != null) {
            mMode.setTextColor(this.mColorSetting.getFgColor());
        }
        // The whole layout gets the menu background color, while the button text gets the
        // foreground color.
        RelativeLayout moving_map_layout = (RelativeLayout)findViewById(R.id.movingmap_layout);
        moving_map_layout.setBackgroundColor(mColorSetting.getMenuBgColor());
    }

    private void sendAction(View view, ButtonStatus buttonStatus){
        // For the mode button this is the 100 set in init.
        Integer code = (Integer)view.getTag();
        String action = "Pressed";
        // Without a sender the press goes nowhere, but updateButtonUI still runs afterwards.
        if(mActionMessageSender!=null) {
            mActionMessageSender.onReceive(mWidgetInfo, code, action, buttonStatus);
        }
    }

    private void updateButtonUI(View view, ButtonStatus buttonStatus){
        if (view.getId() == R.id.mode_btn) {
            // Pressed inverts the button to a foreground-colored background with white text. Any
            // other status restores a transparent background with foreground-colored text.
            if (buttonStatus == ButtonStatus.PRESSED) {
                mMode.setBackgroundColor(mColorSetting.getFgColor());
                mMode.setTextColor(getResources().getColor(R.color.White));

            }else{
                mMode.setBackgroundColor(getResources().getColor(R.color.transparent));
                mMode.setTextColor(mColorSetting.getFgColor());
            }

        }
    }


    @Override
    public void onTouchPressed(View view, ButtonStatus buttonStatus){
        // The action is sent first, and then the button is recolored.
        sendAction(view, buttonStatus);
        updateButtonUI(view, buttonStatus);
    }
    @Override
    public void onTouchReleased(View view, ButtonStatus buttonStatus){
        // A release sends no action here; it only restores the normal look.
        updateButtonUI(view, buttonStatus);
    }
    @Override
    public void onTouchCancel(View view, ButtonStatus buttonStatus){
        updateButtonUI(view, buttonStatus);
    }
    @Override
    public void onTouchMove(View view, ButtonStatus buttonStatus){}

    @Override
    public View getWidgetView(){
        return this;
    }
}
