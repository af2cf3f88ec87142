/*
 * A lights panel with four touch buttons, on, off, bright and dim, that sends a "pressed" and a
 * "released" message for each touch and paints each button from the state the controller reports.
 * init inflates the layout and hands all four buttons to the touch-state helper. The helper's
 * callbacks map the touched view to control 253, 254, 251 or 252 and call sendAction, which
 * forwards the message and marks the preset badge. onControlMessageReceived uses the same control
 * ids to set each button's checked state and highlight, and updatePopOverUI keeps a checked button
 * highlighted after release. setColorSetting must run before attachWidgetInfo, touches and status
 * events, which all read mColorSetting, and attachWidgetInfo must run before status events, which
 * read widgetInfo.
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
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.fragment.PresetSourceFragment;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsListener;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsState;
import com.galtebex.venue.cabinremote.util.Localization;

public class LightLayout55 extends RelativeLayout implements ActionAwareWidget, OnTouchEventsListener {
    /**
     * Set by setColorSetting; nearly every paint path reads it without a null check.
     */
    private ColorSetting mColorSetting;
    protected RadioButton buttonOn;
    private RadioButton buttonOff;
    private WidgetInfo widgetInfo;
    private OnTouchEventsState mOnTouchEventsState;
    protected boolean updatePressedReleasedStatus = false;

    protected RadioButton buttonBright;
    protected RadioButton buttonDim;
    /**
     * Stays null until setControlMessageSender is called; sendAction skips the send while it is
     * null.
     */
    private ActionMessageSender mActionMessageSender;

    /**
     * The constructors call init, which is protected, so a subclass override runs from here before
     * that subclass's own field initializers have run.
     */
    public LightLayout55(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    public LightLayout55(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public LightLayout55(Context context) {
        super(context);
        init(null);
    }

    /**
     * Supplies -1 as the style attribute; the full init reads neither argument.
     */
    private void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    protected void init(AttributeSet attrs, int defStyleAttr) {
        // Inflates into this view; the findViewById lookups below depend on it having run first.
        inflate(getContext(), R.layout.view_lights_layout55, this);

        buttonDim = (RadioButton) findViewById(R.id.btn_lgt_dim);
        buttonBright = (RadioButton) findViewById(R.id.btn_lgt_bright);
        buttonOn = (RadioButton) findViewById(R.id.lights_ON);
        buttonOff = (RadioButton) findViewById(R.id.lights_OFF);
        // Blue text is only a startup default, because setColorSetting replaces it with the
        // foreground color.
        buttonOn.setTextColor(getResources().getColor(R.color.Blue));
        buttonOff.setTextColor(getResources().getColor(R.color.Blue));
        // Registers this widget as the touch callback receiver and all four buttons as sources, so
        // each touch reaches the handlers below with the touched view.
        mOnTouchEventsState = OnTouchEventsState.getTouchEventsTemplate();
        mOnTouchEventsState.setTouchListener(this);
        mOnTouchEventsState.setOnTouchEventsListener(buttonDim);
        mOnTouchEventsState.setOnTouchEventsListener(buttonBright);
        mOnTouchEventsState.setOnTouchEventsListener(buttonOff);
        mOnTouchEventsState.setOnTouchEventsListener(buttonOn);
        buttonDim.setVisibility(VISIBLE);
        buttonBright.setVisibility(VISIBLE);
        buttonOff.setVisibility(VISIBLE);
        buttonOn.setVisibility(VISIBLE);

    }

    private void sendAction(Integer controlId, String value, ButtonStatus status) {

        // Forwards with this widget's info only when a sender is set; the badge is marked in both
        // cases.
        if(mActionMessageSender != null) {
            mActionMessageSender.onReceive(widgetInfo, controlId, value, status);
        }
        showChangedBadge();
    }

    private void showChangedBadge() {

        // The fragment instance may be absent, and then no badge is set.
        PresetSourceFragment presetFragment = PresetSourceFragment.getInst();
        if (presetFragment != null) presetFragment.setBadge();
    }

    @Override
    public void setControlMessageSender(ActionMessageSender actionMessageSender) {
        this.mActionMessageSender  = actionMessageSender;
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        // Handles only widget type "6" with a matching instance id, so widgetInfo must already be
        // attached.
        if ("6".equals(event.response.getWidgetTypeId())
                && widgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt()) {
            switch (event.response.getControlIdInt()) {
                case 253:
                    // Boolean.parseBoolean ignores case and treats null as false, so "TRUE" checks
                    // the on button here, while cases 251 and 252 compare with "true" exactly and
                    // would uncheck bright or dim for the same value.
                    boolean turnOn = Boolean.parseBoolean(event.response.getValue());
                    if(turnOn){
                        buttonOn.setChecked(true);
                        // The checked look is lgt_on_checked tinted with the foreground color
                        // through SRC_IN plus white text, the same drawable a press uses.
                        buttonOn.setBackgroundResource(R.drawable.lgt_on_checked);
                        buttonOn.getBackground().setColorFilter(mColorSetting.getFgColor(),
                                PorterDuff.Mode.SRC_IN);
                        buttonOn.setTextColor(getResources().getColor(R.color.White));
                    }
                    else{
                        buttonOn.setChecked(false);
                        buttonOn.setTextColor(mColorSetting.getFgColor());
                        // Unchecking keeps the current background drawable and retints it with the
                        // transparent color resource; the null check covers a background removed
                        // with resource 0 on an earlier release.
                        if (buttonOn.getBackground() != null) {
                            buttonOn.getBackground().setColorFilter(getResources().getColor(R.color.transparent),
                                    PorterDuff.Mode.SRC_IN);
                        }
                    }
                    break;
                case 254:
                    // Same handling as 253, applied to the off button.
                    boolean turnOff = Boolean.parseBoolean(event.response.getValue());
                    if(turnOff){
                        buttonOff.setChecked(true);
                        buttonOff.setBackgroundResource(R.drawable.lgt_on_checked);
                        buttonOff.getBackground().setColorFilter(mColorSetting.getFgColor(),
                                PorterDuff.Mode.SRC_IN);
                        buttonOff.setTextColor(getResources().getColor(R.color.White));

                    }
                    else{
                        buttonOff.setChecked(false);
                        buttonOff.setTextColor(mColorSetting.getFgColor());
                        if (buttonOff.getBackground() != null) {
                            buttonOff.getBackground().setColorFilter(getResources().getColor(R.color.transparent),
                                    PorterDuff.Mode.SRC_IN);
                        }
                    }
                    break;
                case 251:
                    // Only the exact "true" checks bright and gives it the highlight; any other
                    // value unchecks it and swaps in the transparent color resource as its
                    // background.
                    if ("true".equals(event.response.getValue())) {
                        buttonBright.setBackgroundResource(R.drawable.lgt_on_checked);
                        buttonBright.getBackground().setColorFilter(mColorSetting.getFgColor(),
                                PorterDuff.Mode.SRC_IN);
                        buttonBright.setTextColor(getResources().getColor(R.color.White));
                        buttonBright.setChecked(true);
                    } else {
                        buttonBright.setBackgroundColor(R.color.transparent);
                        buttonBright.setTextColor(mColorSetting.getFgColor());
                        buttonBright.setChecked(false);
                        buttonBright.setBackgroundResource(R.color.transparent);
                    }

                    break;
                case 252:
                    // Dim follows the same rule as bright under case 251.
                    if ("true".equals(event.response.getValue())) {
                        buttonDim.setBackgroundResource(R.drawable.lgt_on_checked);
                        buttonDim.getBackground().setColorFilter(mColorSetting.getFgColor(),
                                PorterDuff.Mode.SRC_IN);
                        buttonDim.setTextColor(getResources().getColor(R.color.White));
                        buttonDim.setChecked(true);
                    } else {
                        buttonDim.setBackgroundColor(R.color.transparent);
                        buttonDim.setTextColor(mColorSetting.getFgColor());
                        buttonDim.setChecked(false);
                        buttonDim.setBackgroundResource(R.color.transparent);
                    }
                    break;
            }
        }
    }

    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        this.widgetInfo = widgetInfo;
        updatePressedReleasedStatus = true;
        // Labels come from controls 40 and 41, while the touch and status paths use 253 and 254; a
        // control absent from the config leaves the layout's default text.
        ControlInfo onControl = this.widgetInfo.getControlInfo(40);
        ControlInfo offControl = this.widgetInfo.getControlInfo(41);
        ControlInfo brightControl = this.widgetInfo.getControlInfo(251);
        ControlInfo dimControl = this.widgetInfo.getControlInfo(252);
        if (brightControl != null) {
            buttonBright.setText("+");
        }
        if (dimControl != null) {
            buttonDim.setText("-");
        }
        if (onControl != null) {
            // Labels pass through Localization before they are shown.
            buttonOn.setText(Localization.localize(onControl.getLabel()));
        }
        if (offControl != null) {
            buttonOff.setText(Localization.localize(offControl.getLabel()));
        }
        // Only unchecked bright and dim buttons are reset here; on and off got foreground text in
        // setColorSetting, which must have run first because this reads mColorSetting.
        if(!buttonDim.isChecked()) {
            buttonDim.setTextColor(mColorSetting.getFgColor());
            buttonDim.setBackgroundResource(R.color.transparent);
        }
        if(!buttonBright.isChecked()) {
            buttonBright.setTextColor(mColorSetting.getFgColor());
            buttonBright.setBackgroundResource(R.color.transparent);
        }
    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return widgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation viewLocation) {
        this.mColorSetting = colorSetting;
        // On and off get foreground text and a transparent SRC_IN tint over the backgrounds the
        // layout gave them, so this must run before a release clears those backgrounds with
        // resource 0.
        LinearLayout mLlParent = (LinearLayout) findViewById(R.id.view_lightslayout1_parent);
        mLlParent.setBackgroundColor(mColorSetting.getMenuBgColor());

        //Buttons
        buttonOn.setTextColor(mColorSetting.getFgColor());
        buttonOn.getBackground().setColorFilter(getResources().getColor(R.color.transparent),
                PorterDuff.Mode.SRC_IN);
        buttonOff.setTextColor(mColorSetting.getFgColor());
        buttonOff.getBackground().setColorFilter(getResources().getColor(R.color.transparent),
                PorterDuff.Mode.SRC_IN);
    }

    @Override
    public View getWidgetView() {
        return this;
    }

    @Override
    public void onTouchPressed(View v, ButtonStatus buttonStatus) {
        // A view with an unknown id sends nothing, and updatePopOverUI ignores it as well.
        switch (v.getId()){
            case R.id.btn_lgt_bright:
                //Send a message for Pressed event
                sendAction(251, "pressed", ButtonStatus.PRESSED);
                break;
            case R.id.btn_lgt_dim:
                //Send a message for Pressed event
                sendAction(252, "pressed", ButtonStatus.PRESSED);
                break;
            case R.id.lights_OFF:
                //Send a message for Pressed event
                sendAction(254, "pressed", ButtonStatus.PRESSED);
                break;
            case R.id.lights_ON:
                //Send a message for Pressed event
                sendAction(253, "pressed", ButtonStatus.PRESSED);
                break;
        }

        // Uses the caller's status, so the button is painted as pressed only when the helper
        // reports PRESSED.
        updatePopOverUI(v, buttonStatus);
    }

    @Override
    public void onTouchReleased(View v, ButtonStatus buttonStatus) {
        // Each release goes out on the same control as its press, so a full touch yields a
        // pressed/released pair.
        switch (v.getId()){
            case R.id.btn_lgt_bright:
                sendAction(251, "released", ButtonStatus.RELEASED);
                break;
            case R.id.btn_lgt_dim:
                sendAction(252, "released", ButtonStatus.RELEASED);
                break;
            case R.id.lights_OFF:
                //Send a message for released event
                sendAction(254, "released", ButtonStatus.RELEASED);
                break;
            case R.id.lights_ON:
                //Send a message for released event
                sendAction(253, "released", ButtonStatus.RELEASED);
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
     * PRESSED shows tb-colored text on lgt_on_checked, tinted with the foreground color through
     * SRC_IN. Any other status restores foreground text and removes the background with resource
     * 0, unless a status has checked the button meanwhile, which keeps its highlight. The same
     * rule applies to all four buttons.
     */
    private void updatePopOverUI(View v,ButtonStatus buttonStatus){
        switch (v.getId()) {
            case R.id.btn_lgt_bright:

                if (buttonStatus == ButtonStatus.PRESSED) {
                    buttonBright.setTextColor(mColorSetting.getTbColor());
                    buttonBright.setBackgroundResource(R.drawable.lgt_on_checked);
                    buttonBright.getBackground().setColorFilter(mColorSetting.getFgColor(),
                            PorterDuff.Mode.SRC_IN);
                } else if (!buttonBright.isChecked()) {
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

                } else if (!buttonDim.isChecked()) {
                    buttonDim.setTextColor(mColorSetting.getFgColor());
                    buttonDim.setBackgroundColor(R.color.transparent);
                    buttonDim.setBackgroundResource(0);

                }
                break;
            case R.id.lights_OFF:

                if (buttonStatus == ButtonStatus.PRESSED) {
                    buttonOff.setTextColor(mColorSetting.getTbColor());
                    buttonOff.setBackgroundResource(R.drawable.lgt_on_checked);
                    buttonOff.getBackground().setColorFilter(mColorSetting.getFgColor(),
                            PorterDuff.Mode.SRC_IN);
                } else if (!buttonOff.isChecked()) {
                    buttonOff.setTextColor(mColorSetting.getFgColor());
                    buttonOff.setBackgroundColor(R.color.transparent);
                    buttonOff.setBackgroundResource(0);
                }
                break;
            case R.id.lights_ON:

                // Example: on is pressed (tb text, highlight), then a 253 "true" status arrives
                // and sets white text and the checked state; the release then sees isChecked true
                // and leaves both in place.
                if (buttonStatus == ButtonStatus.PRESSED) {
                    buttonOn.setTextColor(mColorSetting.getTbColor());
                    buttonOn.setBackgroundResource(R.drawable.lgt_on_checked);
                    buttonOn.getBackground().setColorFilter(mColorSetting.getFgColor(),
                            PorterDuff.Mode.SRC_IN);
                } else if (!buttonOn.isChecked()) {
                    buttonOn.setTextColor(mColorSetting.getFgColor());
                    buttonOn.setBackgroundColor(R.color.transparent);
                    buttonOn.setBackgroundResource(0);
                }
                break;
        }

    }
}
