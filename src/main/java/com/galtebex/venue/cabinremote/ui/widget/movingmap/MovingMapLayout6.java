/*
 * Inflates the shared mode-button layout and registers with the touch-state helper, so touch
 * events on the button arrive at the listener methods here. Each event that ends a press, or
 * starts one, goes to sendAction, which labels it by status, and to updateButtonUI, which recolors
 * the button. setColorSetting must run before the first touch, since updateButtonUI reads
 * mColorSetting without a null check. Incoming status messages are ignored.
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

/**
 * Same mode button as MovingMapLayout5, but both press and release send an action, each with its
 * own label. A cancel sends the release as well.
 */
public class MovingMapLayout6 extends RelativeLayout implements ActionAwareWidget, OnTouchEventsListener {
    private Button mMode;
    protected ResourceManager mResourceManager;

    protected ActionMessageSender mActionMessageSender;
    protected WidgetInfo mWidgetInfo;
    protected ColorSetting mColorSetting;
    private OnTouchEventsState mOnTouchEventsState;

    public MovingMapLayout6(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public MovingMapLayout6(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MovingMapLayout6(Context context) {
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
        mOnTouchEventsState = OnTouchEventsState.getTouchEventsTemplate();
        mOnTouchEventsState.setTouchListener(this);
        mOnTouchEventsState.setOnTouchEventsListener(mMode);

        // Setting the tag after registering with the helper is fine, because the tag is read only
        // when a touch is handled.
        mMode.setTag(100);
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
        // A null setting leaves the earlier colors in place and skips the background update.
        if (mColorSetting == null) {
            return;
        } else {
            this.mColorSetting = mColorSetting;
        }
        if (mMode != null) {
            mMode.setTextColor(this.mColorSetting.getFgColor());
        }

        // The layout background uses the menu color, while the button text uses the foreground
        // color.
        RelativeLayout moving_map_layout = (RelativeLayout)findViewById(R.id.movingmap_layout);
        moving_map_layout.setBackgroundColor(mColorSetting.getMenuBgColor());
    }

    private void sendAction(View view, ButtonStatus buttonStatus){
        Integer code = (Integer)view.getTag();
        // Any status other than PRESSED or RELEASED is sent with an empty label.
        String action = "";
        if (buttonStatus == ButtonStatus.PRESSED) {
            action = "Pressed";
        } else if (buttonStatus == ButtonStatus.RELEASED) {
            action = "Released";
        }

        // With no sender set, the action is dropped, but the caller still updates the button look.
        if(mActionMessageSender!=null) {
            // The status is passed on unchanged next to its label, so a cancel arrives here as
            // RELEASED with the label "Released".
            mActionMessageSender.onReceive(mWidgetInfo, code, action, buttonStatus);
        }
    }

    @Override
    public void onTouchPressed(View view, ButtonStatus buttonStatus){
        // The action goes out before the button is recolored, in the same order as on release.
        sendAction(view, buttonStatus);
        updateButtonUI(view, buttonStatus);
    }
    @Override
    public void onTouchReleased(View view, ButtonStatus buttonStatus){
        // A release is reported, so a finished tap reaches the receiver as a Pressed/Released
        // pair.
        sendAction(view, buttonStatus);
        updateButtonUI(view, buttonStatus);
    }
    /**
     * The incoming status is replaced with RELEASED, so updateButtonUI also takes its non-pressed
     * branch and restores the transparent background.
     */
    @Override
    public void onTouchCancel(View view, ButtonStatus buttonStatus){
        // A cancel ends the press as a release does, so the receiver gets the matching "Released".
        onTouchReleased(view, ButtonStatus.RELEASED);
    }
    @Override
    public void onTouchMove(View view, ButtonStatus buttonStatus){}
    /**
     * Pressed shows a foreground-colored background with white text. Every other status shows a
     * transparent background with foreground-colored text. Views other than the mode button are
     * left untouched.
     */
    protected void updateButtonUI(View view, ButtonStatus buttonStatus){
        if (view.getId() == R.id.mode_btn) {
            if (buttonStatus == ButtonStatus.PRESSED) {
                mMode.setBackgroundColor(mColorSetting.getFgColor());
                mMode.setTextColor(getResources().getColor(R.color.White));

            }else{
                mMode.setBackgroundColor(getResources().getColor(R.color.transparent));
                mMode.setTextColor(mColorSetting.getFgColor());
            }

        }
    }

    /**
     * Returns this layout itself as the widget's view.
     */
    public View getWidgetView(){
        return this;
    }
}
