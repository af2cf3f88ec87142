/*
 * Drives a single on/off light switch. Clicks on the switch send control 40 with "true" or "false"
 * and mark the preset badge. Status events for widget type "6", this widget's instance and control
 * 40 set the switch, while control 41 events are ignored. attachWidgetInfo labels the switch from
 * the labels of controls 40 and 41, and it must run before any status event because the instance
 * check dereferences widgetInfo. Colors are applied only when a non-null ColorSetting is given.
 */
package com.galtebex.venue.cabinremote.ui.widget.lights;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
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

public class LightLayout6 extends RelativeLayout implements ActionAwareWidget, View.OnClickListener, CabinSwitch.OnSwitchClickListener {

    /**
     * Set through setControlMessageSender; while null, clicks only mark the badge.
     */
    private ActionMessageSender mActionMessageSender;
    protected int progressValue;
    private CabinSwitch mSwitchOnOff;

    private ColorSetting mColorSetting;
    private WidgetInfo widgetInfo;

    public LightLayout6(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public LightLayout6(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public LightLayout6(Context context) {
        super(context);
        init(null);
    }

    private void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    private void init(AttributeSet attrs, int defStyle) {
        inflate(getContext(), R.layout.view_lights_layout6, this);

        // These lookups depend on ids in view_lights_layout6, which is inflated into this view.
        mSwitchOnOff = (CabinSwitch) findViewById(R.id.switch_lgt);
        mSwitchOnOff.setThresholdInMillis(400);
        mSwitchOnOff.setCabinSwitchClickListener(this);
    }

    // --------------------------------------------- Events sending-------------------------------------------------------------
    private void sendAction(Integer controlId, String value, ButtonStatus buttonStatus) {
        if (mActionMessageSender != null) {
            mActionMessageSender.onReceive(widgetInfo, controlId, value, buttonStatus);
        }
        showChangedBadge();
    }

    private void showChangedBadge(){
        // With no fragment instance, nothing is marked.
        PresetSourceFragment presetSourceFragment=PresetSourceFragment.getInst();
        if(presetSourceFragment!=null){
            presetSourceFragment.setBadge();
        }
    }
    // --------------------------------------------- Events sending END-------------------------------------------------------------

    @Override
    public void onClick(View view) {

    }

    @Override
    public void setControlMessageSender(ActionMessageSender sender) {
        this.mActionMessageSender = sender;
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {

        if( "6".equals( event.response.getWidgetTypeId() ) && widgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt()) {

            switch (event.response.getControlIdInt()) {
                case 40:
                    // Any value other than exactly "true", null included, unchecks the switch.
                    if( "true".equals(event.response.getValue())) {
                        mSwitchOnOff.setChecked(true);
                    }else{
                        mSwitchOnOff.setChecked(false);
                    }
                    break;
            }
        }
    }

    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        this.widgetInfo = widgetInfo;

        // Each label is applied only when its control exists; otherwise the switch keeps its
        // current on or off text.
        ControlInfo turnOnControl = this.widgetInfo.getControlInfo(40);
        ControlInfo turnOffControl = this.widgetInfo.getControlInfo(41);

        if (turnOnControl != null) {
            mSwitchOnOff.setTextOn(turnOnControl.getLabel());
        }
        if (turnOffControl != null) {
            mSwitchOnOff.setTextOff(turnOffControl.getLabel());
        }
    }

    @Override
    public WidgetInfo getWidgetInfo() {

        return widgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation location) {
        this.mColorSetting = colorSetting;
        // A null setting is stored but leaves the current colors unchanged.
        if( this.mColorSetting != null ) {
            mSwitchOnOff.setTrackCheckedColor(this.mColorSetting.getFgColor()); // ON section slider rails
            mSwitchOnOff.setTrackUnCheckedColor(this.mColorSetting.getMenuBgColor()); // OFF rails

            findViewById(R.id.view_lightslayout6).setBackgroundColor(this.mColorSetting.getMenuBgColor());
        }
    }

    @Override
    public void onClick(CabinSwitch view) {

        // Unlike LightLayout57 there is no enabled flag here, so every click sends the switch's
        // new state.
        if( view.isChecked() ) {
            sendAction(40, "true", ButtonStatus.NONE);
        }else{
            sendAction(40, "false", ButtonStatus.NONE);
        }
    }

    @Override
    public View getWidgetView() {
        return this;
    }

}
