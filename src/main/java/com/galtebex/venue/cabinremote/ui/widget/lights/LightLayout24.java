/*
 * A light-control widget with an on/off switch and dim and bright buttons that report being
 * pressed and released. Outgoing actions go to the attached ActionMessageSender, and each one also
 * sets the badge on the preset source fragment. Incoming status events update the switch and the
 * buttons' text colors. setColorSetting must run before attachWidgetInfo, any click or touch, and
 * any status message, because all of these read mColorSetting. A status message also needs
 * attachWidgetInfo to have run first, because it reads widgetInfo. The dim and bright buttons only
 * send values while the switch is checked.
 */
package com.galtebex.venue.cabinremote.ui.widget.lights;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.galtebex.venue.cabinremote.util.Localization;

import java.util.Locale;

public class LightLayout24 extends RelativeLayout implements ActionAwareWidget,
        CabinSwitch.OnSwitchClickListener, OnTouchEventsListener {

    protected int progressValue;
    private CabinSwitch mSwitchOnOff;
    private Button mDimButton;
    private Button mBrightButton;
    private View horizontalDivider;
    private WidgetInfo widgetInfo;
    private ActionMessageSender mActionMessageSender;
    private ColorSetting mColorSetting;
    /**
     * Routes touch events from the dim and bright buttons back to this widget. The handlers switch
     * on the view id to tell the two buttons apart.
     */
    private OnTouchEventsState mOnTouchEventsState = null;

    public LightLayout24(Context context) {
        super(context);
        init(null);
    }

    public LightLayout24(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public LightLayout24(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    private void init(AttributeSet attrs, int defStyleAttr) {

        // Inflates into this layout itself, so the findViewById calls below find the inflated
        // children.
        inflate(getContext(), R.layout.view_lights_layout24, this);

        mSwitchOnOff = findViewById(R.id.switch_lgt);
        mDimButton = findViewById(R.id.btn_lgt_dim);
        mBrightButton = findViewById(R.id.btn_lgt_bright);
        horizontalDivider = findViewById(R.id.horizontal_view_divider);

        mSwitchOnOff.setThresholdInMillis(400);
        mSwitchOnOff.setCabinSwitchClickListener(this);

        // Registers this widget as the touch listener and both buttons as touch sources.
        // onTouchPressed, onTouchReleased and onTouchCancel then receive the touched button.
        mOnTouchEventsState = OnTouchEventsState.getTouchEventsTemplate();
        mOnTouchEventsState.setTouchListener(this);
        mOnTouchEventsState.setOnTouchEventsListener(mDimButton);
        mOnTouchEventsState.setOnTouchEventsListener(mBrightButton);
    }

    /**
     * The sender may still be null before setControlMessageSender is called. In that case nothing
     * is sent, but the changed badge is still shown.
     */
    private void sendAction(Integer controlId, String value, ButtonStatus status) {

        if (mActionMessageSender != null) {
            mActionMessageSender.onReceive(widgetInfo, controlId, value, status);
        }
        showChangedBadge();
    }

    private void showChangedBadge() {
        // When no fragment instance is returned, the badge step is skipped.
        PresetSourceFragment presetSourceFragment = PresetSourceFragment.getInst();
        if (presetSourceFragment != null) {
            presetSourceFragment.setBadge();
        }
    }

    @Override
    public void setControlMessageSender(ActionMessageSender actionMessageSender) {
        this.mActionMessageSender = actionMessageSender;
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent message) {

        // Only messages with widget type "6" and this widget's instance id are handled. widgetInfo
        // must already be attached here, or the instance check throws.
        if ("6".equals(message.response.getWidgetTypeId())
                && widgetInfo.getInstanceIdInt() == message.response.getInstanceIdInt()) {
            Integer controlId = message.response.getControlIdInt();

            switch (controlId) {
                // Control ids 40 and 41 are handled alike: the value alone sets the state. "true"
                // checks the switch and shows the buttons in the foreground color. Any other
                // value, including null, unchecks the switch and greys the buttons out.
                case 40:
                case 41:
                    if ("true".equals(message.response.getValue())) {
                        mSwitchOnOff.setChecked(true);
                        mDimButton.setTextColor(mColorSetting.getFgColor());
                        mBrightButton.setTextColor(mColorSetting.getFgColor());
                    } else {
                        mSwitchOnOff.setChecked(false);
                        mDimButton.setTextColor(mColorSetting.getMenuDisabledColor());
                        mBrightButton.setTextColor(mColorSetting.getMenuDisabledColor());
                    }
                    break;
            }
        }
    }

    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {

        this.widgetInfo = widgetInfo;

        // Control ids 251 and 252 are the same ids the touch handlers send for bright and dim.
        // When either ControlInfo is missing, that button keeps the text from the layout.
        ControlInfo ctrlInfoBright = this.widgetInfo.getControlInfo(251);
        ControlInfo ctrlInfoDim = this.widgetInfo.getControlInfo(252);

        if (ctrlInfoBright != null) {
            mBrightButton.setText(Localization.localize(ctrlInfoBright.getLabel()));
        }
        if (ctrlInfoDim != null) {
            mDimButton.setText(Localization.localize(ctrlInfoDim.getLabel()));
        }

        // Resets both buttons to the foreground color whatever the switch state is. A status
        // message or a click corrects this later.
        mDimButton.setTextColor(mColorSetting.getFgColor());
        mBrightButton.setTextColor(mColorSetting.getFgColor());

        horizontalDivider.setBackgroundColor(mColorSetting.getFgColor());

    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return widgetInfo;
    }

    @Override
    public View getWidgetView() {

        return this;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation viewType) {
        this.mColorSetting = colorSetting;
        LinearLayout root = findViewById(R.id.view_lightslayout24);
        root.setBackgroundColor(mColorSetting.getMenuBgColor());

        // A checked track uses the foreground color, and an unchecked track blends into the menu
        // background.
        mSwitchOnOff.setTrackCheckedColor(mColorSetting.getFgColor());
        mSwitchOnOff.setTrackUnCheckedColor(mColorSetting.getMenuBgColor());

    }

    @Override
    public void onClick(CabinSwitch cabinSwitch) {

        // Checked sends control 40 with "true". Unchecked sends control 41 with "false", and the
        // buttons' disabled text color signals that they are now inert.
        if (cabinSwitch.isChecked()) {
            mDimButton.setTextColor(mColorSetting.getFgColor());
            mBrightButton.setTextColor(mColorSetting.getFgColor());
            sendAction(40, String.valueOf("true"), ButtonStatus.NONE);
        } else {
            mDimButton.setTextColor(mColorSetting.getMenuDisabledColor());
            mBrightButton.setTextColor(mColorSetting.getMenuDisabledColor());
            sendAction(41, String.valueOf("false"), ButtonStatus.NONE);
        }
    }

    /**
     * Move events are ignored, so a hold sends only its press and its release.
     */
    @Override
    public void onTouchMove(View view, ButtonStatus status) {
    }

    @Override
    public void onTouchPressed(View view, ButtonStatus status) {
        // While the switch is off, a press neither sends anything nor changes how the button
        // looks.
        if (mSwitchOnOff.isChecked()) {

            switch (view.getId()) {
                case R.id.btn_lgt_bright:
                    // The value is the status's string form, lowercased. Locale.ENGLISH keeps that
                    // lowercasing the same on every device locale, where for example a Turkish
                    // locale would change how "I" is lowercased. The status argument is NONE
                    // because the state travels in the value.
                    sendAction(251, String.valueOf(status).toLowerCase(Locale.ENGLISH),
                            ButtonStatus.NONE);
                    break;
                case R.id.btn_lgt_dim:
                    sendAction(252, String.valueOf(status).toLowerCase(Locale.ENGLISH),
                            ButtonStatus.NONE);
                    break;
                default:
                    break;
            }
            // Redraws the button only after its action has been sent.
            updatePopOverUI(view, status);
        }
    }

    @Override
    public void onTouchReleased(View view, ButtonStatus status) {
        // Mirrors onTouchPressed with the same ids. A release while the switch is off is dropped,
        // so a button pressed before the switch was turned off gets no release value and keeps its
        // pressed look.
        if (mSwitchOnOff.isChecked()) {
            switch (view.getId()) {

                case R.id.btn_lgt_bright:
                    sendAction(251, String.valueOf(status).toLowerCase(Locale.ENGLISH),
                            ButtonStatus.NONE);
                    break;
                case R.id.btn_lgt_dim:
                    sendAction(252, String.valueOf(status).toLowerCase(Locale.ENGLISH),
                            ButtonStatus.NONE);
                    break;

                default:
                    break;
            }
            updatePopOverUI(view, status);
        }
    }

    @Override
    public void onTouchCancel(View v, ButtonStatus status) {
        // A cancelled touch ends the hold as a release does, so the release value goes out too.
        onTouchReleased(v, ButtonStatus.RELEASED);
    }

    /**
     * PRESSED fills the button with the highlight drawable and switches the text to the tb color.
     * Any other status restores a transparent background and foreground-colored text.
     */
    private void updatePopOverUI(View view, ButtonStatus status) {

        switch (view.getId()) {
            case R.id.btn_lgt_bright:
                if (status == ButtonStatus.PRESSED) {
                    mBrightButton.setTextColor(mColorSetting.getTbColor());
                    mBrightButton.setBackgroundResource(R.drawable.lgt_on_checked);
                    // getBackground returns the drawable just set. SRC_IN keeps its shape and
                    // paints it in the foreground color.
                    mBrightButton.getBackground().setColorFilter(mColorSetting.getFgColor(),
                            PorterDuff.Mode.SRC_IN);
                } else {
                    mBrightButton.setBackgroundResource(R.color.transparent);
                    mBrightButton.setTextColor(mColorSetting.getFgColor());
                }
                break;

            case R.id.btn_lgt_dim:
                if (status == ButtonStatus.PRESSED) {
                    mDimButton.setTextColor(mColorSetting.getTbColor());
                    mDimButton.setBackgroundResource(R.drawable.lgt_on_checked);
                    // The dim button gets the same tinting as the bright one, so both buttons look
                    // identical when pressed.
                    mDimButton.getBackground().setColorFilter(mColorSetting.getFgColor(),
                            PorterDuff.Mode.SRC_IN);
                } else {
                    mDimButton.setBackgroundResource(R.color.transparent);
                    mDimButton.setTextColor(mColorSetting.getFgColor());
                }
                break;
            default:
                break;
        }
    }
}
