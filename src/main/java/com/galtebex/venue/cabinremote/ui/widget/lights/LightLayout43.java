/*
 * Shows a two-button light switch (off, on) that sends control 253 with "false" or "true" when
 * pressed and mirrors on/off status messages back onto the buttons. Construction inflates the
 * layout and registers both buttons with a shared OnTouchEventsState whose callbacks come back to
 * this view. attachWidgetInfo sets the instance config and labels, and setColorSetting sets the
 * colours; both must precede status handling. Incoming status is kept in the On and Off flags. The
 * buttons are drawn from each event and cleared whenever neither flag is set afterwards.
 */
package com.galtebex.venue.cabinremote.ui.widget.lights;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.fragment.PresetSourceFragment;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsListener;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsState;
import com.galtebex.venue.cabinremote.util.Localization;

/**
 * Layout widget 2 way switch (Layout 43)
 *
 */
public class LightLayout43 extends RelativeLayout implements OnTouchEventsListener, ActionAwareWidget {

    private OnTouchEventsState mOnTouchEventsState;
    private Bundle bundl;
    private WidgetInfo widgetInfo;
    private ColorSetting mColorSetting;
    private ActionMessageSender mActionMessageSender;
    /**
     * Last reported state: On is set from controls 40 and 253, Off from 41 and 254. When both are
     * false after a status message, neither button is shown checked.
     */
    private boolean On;
    private boolean Off;

    private RadioGroup two_way_switch;
    private RadioButton buttonOff;
    private RadioButton buttonOn;

    private String onLabel;
    private String offLabel;

    public LightLayout43(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);

    }

    public LightLayout43(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public LightLayout43(Context context) {
        super(context);
        init(null);
    }

    private void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    /**
     * Inflating must come first so findViewById can find the radio buttons. Both flags start
     * false, so no button is treated as checked until status arrives.
     */
    private void init(AttributeSet attrs, int defStyle) {
        inflate(getContext(), R.layout.view_lights_layout43, this);
        {
            Log.error("view created", "" + System.currentTimeMillis());
        }
        // Touches on both buttons are reported through this one template to this view's listener
        // methods.
        mOnTouchEventsState = OnTouchEventsState.getTouchEventsTemplate();
        mOnTouchEventsState.setTouchListener(this);
        buttonOff = (RadioButton) findViewById(R.id.lights_off);
        mOnTouchEventsState.setOnTouchEventsListener(buttonOff);
        buttonOn = (RadioButton) findViewById(R.id.lights_on);
        mOnTouchEventsState.setOnTouchEventsListener(buttonOn);
        two_way_switch = (RadioGroup) findViewById(R.id.lgt_two_way);
        On = false;
        Off = false;

    }

    /**
     * Forwards the change only when a sender is set, but shows the changed badge either way.
     */
    private void sendAction(Integer controlId, String value, ButtonStatus status) {
        if (mActionMessageSender != null) {
            mActionMessageSender.onReceive(widgetInfo, controlId, value, status);
        }
        showChangedBadge();
    }

    /**
     * When getInst() returns null, no badge is set.
     */
    private void showChangedBadge() {
        PresetSourceFragment presetSourceFrag = PresetSourceFragment.getInst();
        if (presetSourceFrag != null) {
            presetSourceFrag.setBadge();
        }
    }

    @Override
    public void onTouchPressed(View view, ButtonStatus buttonPressed) {
        // Dims the touched view to 20% opacity until a release, cancel or move restores it. Both
        // buttons send control 253; for example, pressing off sends (253, "false", PRESSED).
        view.setAlpha((float) .2);
        {
            switch (view.getId()){
                case R.id.lights_off:
                    sendAction(253, "false", ButtonStatus.PRESSED);
                    break;
                case R.id.lights_on:
                    sendAction(253, "true", ButtonStatus.PRESSED);
                    break;
            }
        }
    }

    @Override
    public void onTouchReleased(View view, ButtonStatus buttonReleased) {
        view.setAlpha((float) 1);
    }


    @Override
    public void onTouchCancel(View view, ButtonStatus buttonCancelled) {
        view.setAlpha((float) 1);
    }

    /**
     * Any move event restores full opacity while the press action stays sent.
     */
    @Override
    public void onTouchMove(View view, ButtonStatus buttonMoved) {
        view.setAlpha((float) 1);
    }

    @Override
    public void setControlMessageSender(ActionMessageSender messageSender) {
        mActionMessageSender = messageSender;
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        // Handles only widget type "6" messages for this instance. It needs widgetInfo attached
        // and, for the update helpers, mColorSetting set.
        if ("6".equals(event.response.getWidgetTypeId()) && (this.widgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt())) {
            // Controls 40 and 253 report the on state, and 41 and 254 the off state. A "true" sets
            // the flag and checks the matching button; any other value clears the flag and checks
            // the opposite button. Other control ids change nothing here but still reach the check
            // below.
            switch (event.response.getControlIdInt()) {
                case 40:
                    if(event.response.getValue().equals("true")){
                        On = true;
                        updateOffBtn("false");
                        updateOnBtn("true");
                    }else{
                        On = false;
                        updateOffBtn("true");
                        updateOnBtn("false");
                    }

                    break;
                case 41:
                    if(event.response.getValue().equals("true")){
                        Off = true;
                        updateOffBtn("true");
                        updateOnBtn("false");
                    }else{
                        Off = false;
                        updateOffBtn("false");
                        updateOnBtn("true");
                    }
                    break;
                case 253:
                    if(event.response.getValue().equals("true")){
                        On = true;
                        updateOffBtn("false");
                        updateOnBtn("true");
                    }else{
                        On = false;
                        updateOffBtn("true");
                        updateOnBtn("false");
                    }
                    break;
                case 254:
                    if(event.response.getValue().equals("true")){
                        Off = true;
                        updateOffBtn("true");
                        updateOnBtn("false");
                    }else{
                        Off = false;
                        updateOffBtn("false");
                        updateOnBtn("true");
                    }
                    break;
            }
            // Overrides the result above when neither flag is set. Trace from the start: 253
            // "false" clears On and checks off, then, with Off also false, both buttons are
            // cleared. After a 254 "true", a 253 "false" leaves off checked because Off is still
            // true.
            if (!Off && !On){
                On = false;
                Off = false;
                updateOffBtn("false");
                updateOnBtn("false");
            }
        }
    }

    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        this.widgetInfo = widgetInfo;
        // Labels come from control infos 254 (off) and 253 (on). They are only shown on the
        // buttons and are never compared with status values.
        ControlInfo offCI = this.widgetInfo.getControlInfo(254);
        ControlInfo onCI = this.widgetInfo.getControlInfo(253);

        if ( offCI != null ) {
            offLabel = offCI.getLabel();
            buttonOff.setText(Localization.localize(offLabel));
        }
        if( onCI != null ) {
            onLabel = onCI.getLabel();
            buttonOn.setText(Localization.localize(onLabel));
        }
    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return widgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation viewLocation) {
        mColorSetting = colorSetting;
        View v = (View) findViewById(R.id.view_lightslayout43_parent);
        v.setBackgroundColor(mColorSetting.getMenuBgColor());

        //For color & background color
        if (!buttonOff.isChecked()){
            buttonOff.setTextColor(mColorSetting.getFgColor());
            buttonOff.setBackgroundResource(0);
        }
        if (!buttonOn.isChecked()){
            buttonOn.setTextColor(mColorSetting.getFgColor());
            buttonOn.setBackgroundResource(0);
        }
    }

    /**
     * Checked: highlight text colour and the lgt_on_checked background tinted to the foreground
     * colour with SRC_IN. Unchecked: foreground text and no background. Both helpers use the same
     * drawable.
     */
    private void updateOffBtn(String val) {
        if("true".equals(val)){
            buttonOff.setChecked(true);
            buttonOff.setTextColor(mColorSetting.getTbColor());
            buttonOff.setBackgroundResource(R.drawable.lgt_on_checked);
            Drawable d = buttonOff.getBackground();
            d.setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
        }else{
            buttonOff.setChecked(false);
            buttonOff.setTextColor(mColorSetting.getFgColor());
            buttonOff.setBackgroundResource(0);
        }
    }
    private void updateOnBtn(String val) {
        if("true".equals(val)){
            buttonOn.setChecked(true);
            buttonOn.setTextColor(mColorSetting.getTbColor());
            buttonOn.setBackgroundResource(R.drawable.lgt_on_checked);
            Drawable d = buttonOn.getBackground();
            d.setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
        }else{
            buttonOn.setChecked(false);
            buttonOn.setTextColor(mColorSetting.getFgColor());
            buttonOn.setBackgroundResource(0);
        }
    }


    @Override
    public View getWidgetView() {
        return this;
    }
}
