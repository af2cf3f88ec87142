/*
 * A lights panel with an on/off switch and two momentary buttons, bright and dim, that turns user
 * input into control messages and shows the light state reported back. init inflates the layout
 * and wires the switch click callback and the touch-state helper. Touch callbacks on the two
 * buttons send a "pressed" or "released" message for control 251 or 252 and repaint the touched
 * button, while switch clicks send "true" or "false" on control 40. Every outgoing message goes
 * through sendAction, which also marks the preset fragment's badge. setColorSetting has to run
 * before attachWidgetInfo and before any touch, since both read mColorSetting, and
 * attachWidgetInfo has to run before status events arrive, since they compare against widgetInfo.
 */
package com.galtebex.venue.cabinremote.ui.widget.lights;

import android.content.Context;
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

public class LightLayout54 extends RelativeLayout implements View.OnClickListener, ActionAwareWidget,
        CabinSwitch.OnSwitchClickListener, OnTouchEventsListener {
    /**
     * Set only by setColorSetting; attachWidgetInfo and updatePopOverUI read it without a null
     * check, so it must be set before either runs.
     */
    private ColorSetting mColorSetting;
    private CabinSwitch mSwitchOnOff;
    private WidgetInfo widgetInfo;
    private OnTouchEventsState mOnTouchEventsState;
    protected boolean updatePressedReleasedStatus = false;
    protected RadioButton buttonBright;
    protected RadioButton buttonDim;
    /**
     * When false, a switch click is undone in onClick instead of being sent; it starts out true.
     */
    private boolean mSwitchOnOffEnabled = true;

    /**
     * Stays null until setControlMessageSender is called; sendAction skips the send while it is
     * null.
     */
    private ActionMessageSender mActionMessageSender;

    public LightLayout54(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    public LightLayout54(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public LightLayout54(Context context) {
        super(context);
        init(null);
    }


    /**
     * Routes the two shorter constructors to the full init with -1 as the style attribute; the
     * full init reads neither argument.
     */
    private void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    private void init(AttributeSet attrs, int defStyleAttr) {
        // Inflates into this view, so the findViewById lookups below find the inflated children;
        // they only work after this call.
        inflate(getContext(), R.layout.view_lights_layout54, this);

        buttonBright = (RadioButton) findViewById(R.id.btn_lgt_bright);
        buttonDim = (RadioButton) findViewById(R.id.btn_lgt_dim);
        mSwitchOnOff = (CabinSwitch) findViewById(R.id.switch_lgt_onoff);

        mSwitchOnOff.setThresholdInMillis(400L);
        mSwitchOnOff.setCabinSwitchClickListener(this);

        // Registers this widget as the receiver of touch callbacks and both buttons as their
        // sources, so touches on bright and dim arrive in onTouchPressed, onTouchReleased and
        // onTouchCancel with the touched view.
        mOnTouchEventsState = OnTouchEventsState.getTouchEventsTemplate();
        mOnTouchEventsState.setTouchListener(this);
        mOnTouchEventsState.setOnTouchEventsListener(buttonDim);
        mOnTouchEventsState.setOnTouchEventsListener(buttonBright);
        buttonDim.setVisibility(VISIBLE);
        buttonBright.setVisibility(VISIBLE);
        mSwitchOnOff.setVisibility(VISIBLE);

    }

    @Override
    public View getWidgetView() {
        return this;
    }

    /**
     * Forwards to the sender with this widget's info when one is set; the badge is shown either
     * way, even with no sender attached.
     */
    private void sendAction(Integer controlId, String value, ButtonStatus status) {
        if(mActionMessageSender != null) {
            mActionMessageSender.onReceive(widgetInfo, controlId, value, status);
        }
        showChangedBadge();
    }

    private void showChangedBadge() {

        // The fragment instance may be absent, and then nothing is marked.
        PresetSourceFragment presetFragment = PresetSourceFragment.getInst();
        if (presetFragment != null) presetFragment.setBadge();
    }

    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        this.widgetInfo = widgetInfo;
        // Text is set only for controls the widget config defines; a missing control leaves the
        // layout's default text.
        ControlInfo brightControl = this.widgetInfo.getControlInfo(251);
        ControlInfo dimControl = this.widgetInfo.getControlInfo(252);
        if (brightControl != null) {
            buttonBright.setText("+");
        }
        if (dimControl != null) {
            buttonDim.setText("-");
        }
        // Unchecked controls get foreground text and a transparent background; this reads
        // mColorSetting, so setColorSetting must already have run.
        if(!buttonDim.isChecked()) {
            buttonDim.setTextColor(mColorSetting.getFgColor());
            buttonDim.setBackgroundResource(R.color.transparent);
        }
        if(!buttonBright.isChecked()) {
            buttonBright.setTextColor(mColorSetting.getFgColor());
            buttonBright.setBackgroundResource(R.color.transparent);
        }

        if(!mSwitchOnOff.isChecked()) {
            mSwitchOnOff.setTextColor(mColorSetting.getFgColor());
            mSwitchOnOff.setBackgroundResource(R.color.transparent);
        }
    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return widgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation viewLocation) {
        this.mColorSetting = colorSetting;
        // Only the parent background and the switch track colors are set here; button colors are
        // set later by attachWidgetInfo and the touch handlers.
        LinearLayout mLlParent = (LinearLayout) findViewById(R.id.view_lightslayout1_parent);
        mLlParent.setBackgroundColor(mColorSetting.getMenuBgColor());

        //SwitchON-Switchoff
        mSwitchOnOff.setTrackCheckedColor(mColorSetting.getFgColor());
        mSwitchOnOff.setTrackUnCheckedColor(mColorSetting.getMenuBgColor());

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onClick(CabinSwitch buttonView) {
        // The switch has already toggled when this runs, so isChecked is the new state. With
        // sending enabled, "true" or "false" goes out on control 40; with it disabled, the toggle
        // is reversed locally and nothing is sent.
        if (buttonView.isChecked()) {
            if(mSwitchOnOffEnabled) {
                //checked true
                sendAction(40, "true", ButtonStatus.NONE);
            }else{
                mSwitchOnOff.setChecked(false);
            }
        } else {
            //checked false
            if(mSwitchOnOffEnabled) {
                sendAction(40, "false", ButtonStatus.NONE);
            }else {
                mSwitchOnOff.setChecked(true);
            }
        }
    }

    @Override
    public void onTouchPressed(View v, ButtonStatus buttonStatus) {

        // Views other than the two buttons send nothing, and updatePopOverUI ignores them too.
        switch (v.getId()){
            case R.id.btn_lgt_bright:
                //Send a message for Pressed event
                sendAction(251, "pressed", ButtonStatus.PRESSED);
                break;
            case R.id.btn_lgt_dim:
                //Send a message for Pressed event
                sendAction(252, "pressed", ButtonStatus.PRESSED);
                break;
        }

        // Repaints with the caller's status rather than a fixed PRESSED, so the highlight follows
        // whatever the touch helper passes.
        updatePopOverUI(v, buttonStatus);
    }

    @Override
    public void onTouchReleased(View v, ButtonStatus buttonStatus) {
        switch (v.getId()){
            case R.id.btn_lgt_bright:
                sendAction(251, "released", ButtonStatus.RELEASED);
                break;
            case R.id.btn_lgt_dim:
                sendAction(252, "released", ButtonStatus.RELEASED);
                break;
        }

        updatePopOverUI(v,buttonStatus);
    }

    @Override
    public void onTouchCancel(View v, ButtonStatus buttonStatus) {
        // A cancel ends the press as a release does, so the "released" message goes out too.
        onTouchReleased(v, ButtonStatus.RELEASED);
    }

    @Override
    public void onTouchMove(View v, ButtonStatus buttonStatus) {

    }

    /**
     * PRESSED draws tb-colored text on lgt_on_checked, tinted with the foreground color through
     * SRC_IN. Any other status restores foreground text and removes the background with resource
     * 0, whether or not the button is checked.
     */
    private void updatePopOverUI(View v, ButtonStatus buttonStatus) {
        switch (v.getId()) {
            case R.id.btn_lgt_bright:

                if (buttonStatus == ButtonStatus.PRESSED) {
                    buttonBright.setTextColor(mColorSetting.getTbColor());
                    buttonBright.setBackgroundResource(R.drawable.lgt_on_checked);
                    buttonBright.getBackground().setColorFilter(mColorSetting.getFgColor(),
                            PorterDuff.Mode.SRC_IN);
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
                    buttonDim.getBackground().setColorFilter(mColorSetting.getFgColor(),
                            PorterDuff.Mode.SRC_IN);

                } else {
                    buttonDim.setTextColor(mColorSetting.getFgColor());
                    buttonDim.setBackgroundColor(R.color.transparent);
                    buttonDim.setBackgroundResource(0);

                }
                break;
        }

    }

    @Override
    public void setControlMessageSender(ActionMessageSender actionMessageSender) {
        this.mActionMessageSender = actionMessageSender;
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        // Only status for widget type "6" with this widget's instance id is handled, which needs
        // widgetInfo attached. Controls 40 and 41 both go to switchOnOffLights, so the value alone
        // decides: "true" on control 41 still checks the switch.
        if ("6".equals(event.response.getWidgetTypeId())
                        && widgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt()) {
            switch (event.response.getControlIdInt()) {
                case 41: //Light Off
                case 40: //Light On
                    switchOnOffLights(event.response.getValue());
                    break;
            }
        }
    }

    /**
     * Only the exact, case-sensitive string "true" checks the switch; any other value, null
     * included, unchecks it.
     */
    private void switchOnOffLights(String passedValue){
        if("true".equals(passedValue)){
            mSwitchOnOff.setChecked(true);
        }else{
            mSwitchOnOff.setChecked(false);
        }
    }
}
