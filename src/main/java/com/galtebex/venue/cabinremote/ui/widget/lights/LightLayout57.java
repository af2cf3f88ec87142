/*
 * Drives a light-control panel made of an on/off switch and two hold-to-act buttons. Switch clicks
 * send control 40 with "true" or "false". Touches on the bright and dim buttons send controls 251
 * and 252 with "pressed" or "released" and restyle the held button, and every send also marks the
 * preset badge. Status events for widget type "6" and this instance, on control 40 or 41, set the
 * switch and enable or gray out both buttons. setColorSetting must run before attachWidgetInfo,
 * touches or status events, and attachWidgetInfo before status events.
 */
package com.galtebex.venue.cabinremote.ui.widget.lights;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.CabinSwitch;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.fragment.PresetSourceFragment;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsListener;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsState;

/**
 * Receives button touches through OnTouchEventsListener and switch clicks through
 * CabinSwitch.OnSwitchClickListener; the View.OnClickListener method does nothing.
 */
public class LightLayout57 extends RelativeLayout implements View.OnClickListener, ActionAwareWidget, CabinSwitch.OnSwitchClickListener, OnTouchEventsListener {

    /**
     * Set through setControlMessageSender; while null, sendAction sends nothing but still shows
     * the badge.
     */
    private ActionMessageSender mActionMessageSender;
    protected RadioButton buttonBright;
    protected RadioButton buttonDim;

    protected boolean updatePressedReleasedStatus = false;
    private CabinSwitch mSwitchOnOff;

    // When false, clicks on the on/off switch are reverted instead of sent.
    private boolean mSwitchOnOffEnabled = true;

    /**
     * Null until attachWidgetInfo; onControlMessageReceived dereferences it to compare instance
     * ids.
     */
    private WidgetInfo widgetInfo;
    /**
     * Null until setColorSetting, yet attachWidgetInfo, updatePopOverUI and switchOnOffLights read
     * it without a null check.
     */
    private ColorSetting mColorSetting;

    private OnTouchEventsState mOnTouchEventsState;

    public LightLayout57(Context context) {
        super(context);
        init(null);
    }

    public LightLayout57(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public LightLayout57(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Inflates the layout into this view itself, so the findViewById lookups below depend on
        // the ids in view_lights_layout57.
        inflate(getContext(), R.layout.view_lights_layout57, this);

        buttonBright = (RadioButton) findViewById(R.id.btn_lgt_bright);
        buttonDim = (RadioButton) findViewById(R.id.btn_lgt_dim);
        mSwitchOnOff = (CabinSwitch) findViewById(R.id.switch_lgt_onoff);
        mSwitchOnOff.setThresholdInMillis(400);
        mSwitchOnOff.setCabinSwitchClickListener(this);

        mOnTouchEventsState = OnTouchEventsState.getTouchEventsTemplate();
        mOnTouchEventsState.setTouchListener(this); // I'm the listener
        // Both radio buttons are registered with the touch-state object; the handlers below tell
        // them apart by view id, so any other view produces no message.
        mOnTouchEventsState.setOnTouchEventsListener(buttonDim);
        mOnTouchEventsState.setOnTouchEventsListener(buttonBright);

        buttonDim.setVisibility(View.VISIBLE);
        buttonBright.setVisibility(View.VISIBLE);
        mSwitchOnOff.setVisibility(View.VISIBLE);

}

    // --------------------------------------------- Events sending-------------------------------------------------------------
    private void sendAction(Integer controlId, String value, ButtonStatus buttonStatus) {
        if (mActionMessageSender != null) {
            mActionMessageSender.onReceive(widgetInfo, controlId, value, buttonStatus);
        }
        // Runs after the send whether or not a sender is set, so each local action marks the
        // preset as changed.
        showChangedBadge();
    }

    private void showChangedBadge(){
        // When getInst gives null, no badge is set.
        PresetSourceFragment presetSourceFragment=PresetSourceFragment.getInst();
        if(presetSourceFragment!=null){
            presetSourceFragment.setBadge();
        }
    }
    // --------------------------------------------- Events sending-------------------------------------------------------------

    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        this.widgetInfo = widgetInfo;
        // Controls 251 and 252 are the ones the bright and dim buttons send; a button keeps its
        // layout text when its control is absent.
        ControlInfo brightenControl = this.widgetInfo.getControlInfo(251);
        ControlInfo dimControl = this.widgetInfo.getControlInfo(252);

        if( brightenControl != null )
            buttonBright.setText("+");

        if( dimControl != null )
            buttonDim.setText("-");


        // Unchecked controls get the foreground text color on a transparent background; checked
        // ones keep their current look.
        if (!buttonDim.isChecked()) {
            buttonDim.setTextColor(mColorSetting.getFgColor());
            buttonDim.setBackgroundResource(R.color.transparent);
        }

        if (!buttonBright.isChecked()) {
            buttonBright.setTextColor(mColorSetting.getFgColor());
            buttonBright.setBackgroundResource(R.color.transparent);
        }

        if (!mSwitchOnOff.isChecked()) {
            mSwitchOnOff.setTextColor(mColorSetting.getFgColor());
            mSwitchOnOff.setBackgroundResource(R.color.transparent);
        }
    }

    @Override
    public WidgetInfo getWidgetInfo() {

        return widgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation location) {
        this.mColorSetting = colorSetting;

        // Paints the panel's parent layout and both switch tracks; colorSetting must be non-null,
        // as it is dereferenced directly.
        LinearLayout linearLayoutParent = (LinearLayout) findViewById(R.id.view_lightslayout1_parent);
        linearLayoutParent.setBackgroundColor(this.mColorSetting.getMenuBgColor());

        mSwitchOnOff.setTrackCheckedColor(this.mColorSetting.getFgColor()); // ON section slider rails
        mSwitchOnOff.setTrackUnCheckedColor(this.mColorSetting.getMenuBgColor()); // OFF rails
     }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onClick(CabinSwitch view) {
        // view.isChecked() is already the new state, so turning the switch on sends control 40
        // "true". With mSwitchOnOffEnabled false the switch is set back instead: a switch that
        // just turned on is unchecked again and nothing is sent.
        if (view.isChecked()) {
            if( mSwitchOnOffEnabled ) {
                sendAction(40, "true", ButtonStatus.NONE);
            } else {
                mSwitchOnOff.setChecked(false);
            }
        } else {
            if( mSwitchOnOffEnabled ) {
                sendAction(40, "false", ButtonStatus.NONE);
            } else {
                mSwitchOnOff.setChecked(true);
            }
        }
    }


    @Override
    public void onTouchPressed(View view, ButtonStatus buttonStatus) {
        // Only the bright and dim buttons map to a control; the sent status is fixed to PRESSED
        // here, while the buttonStatus argument only drives the restyle.
        switch (view.getId()) {
            case R.id.btn_lgt_bright:
                sendAction(251, "pressed", ButtonStatus.PRESSED);
                break;
            case R.id.btn_lgt_dim:
                sendAction(252, "pressed", ButtonStatus.PRESSED);
                break;
            default:
                break;
        }

        // Restyling uses the caller's buttonStatus, so the look follows the event even for a view
        // that sent no message.
        updatePopOverUI(view, buttonStatus);
    }

    @Override
    public void onTouchReleased(View view, ButtonStatus buttonStatus) {
        switch (view.getId()) {
            case R.id.btn_lgt_bright:
                sendAction(251, "released", ButtonStatus.RELEASED);
                break;
            case R.id.btn_lgt_dim:
                sendAction(252, "released", ButtonStatus.RELEASED);
                break;
            default:
                break;
        }

        updatePopOverUI(view, buttonStatus);
    }

    /**
     * A cancel ends the press as a release does, so the "released" message goes out too.
     */
    @Override
    public void onTouchCancel(View view, ButtonStatus buttonStatus) {
        onTouchReleased(view, ButtonStatus.RELEASED);
    }

    @Override
    public void onTouchMove(View view, ButtonStatus buttonStatus) {

    }

    /**
     * PRESSED gives the button the tb text color and the lgt_on_checked drawable; any other status
     * restores the foreground text and removes the background with resource 0.
     */
    private void updatePopOverUI(View view, ButtonStatus buttonStatus) {
        switch (view.getId()) {
            case R.id.btn_lgt_bright:
                if (buttonStatus == ButtonStatus.PRESSED) {
                    buttonBright.setTextColor(mColorSetting.getTbColor());
                    buttonBright.setBackgroundResource(R.drawable.lgt_on_checked);
                    // SRC_IN keeps the drawable's shape and alpha but fills it with the foreground
                    // color.
                    buttonBright.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
                } else {
                    buttonBright.setTextColor(mColorSetting.getFgColor());
                    buttonBright.setBackgroundColor(R.color.transparent);
                    buttonBright.setBackgroundResource(0);
                }
                break;

            case R.id.btn_lgt_dim:
                if (buttonStatus == ButtonStatus.PRESSED) {
                    buttonDim.setTextColor(mColorSetting.getTbColor());
                    buttonDim.setBackgroundResource(R.drawable.lgt_on_checked);
                    buttonDim.getBackground().setColorFilter( mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
                } else {
                    buttonDim.setTextColor(mColorSetting.getFgColor());
                    buttonDim.setBackgroundColor(R.color.transparent);
                    buttonDim.setBackgroundResource(0);
                }
                break;
        }

    }

    @Override
    public void setControlMessageSender(ActionMessageSender sender) {
        this.mActionMessageSender = sender;
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {

        // Filters to widget type "6" and this instance; widgetInfo must already be attached.
        if( "6".equals( event.response.getWidgetTypeId() ) && widgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt()) {

            switch (event.response.getControlIdInt()) {
                // Controls 40 and 41 are handled the same way, so either one sets the switch from
                // its value.
                case 40:
                case 41:
                    switchOnOffLights(event.response.getValue());
                    break;
            }
        }
    }

    private void switchOnOffLights( String theValue ) {
        // Only the exact string "true" takes the on branch; null, "false" or anything else takes
        // the off branch, so "TRUE" unchecks the switch and grays both buttons.
        if( "true".equals(theValue)) {
            mSwitchOnOff.setChecked(true);
            buttonBright.setEnabled(true);
            buttonDim.setEnabled(true);
            buttonBright.setTextColor(this.mColorSetting.getFgColor());
            buttonDim.setTextColor(this.mColorSetting.getFgColor());
        }else{
            mSwitchOnOff.setChecked(false);
            // Buttons stay disabled with gray text for as long as the last status said off.
            buttonBright.setEnabled(false);
            buttonDim.setEnabled(false);
            buttonBright.setTextColor(Color.GRAY);
            buttonDim.setTextColor(Color.GRAY);
        }
    }

    @Override
    public View getWidgetView() {
        return this;
    }

}
