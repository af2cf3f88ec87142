/*
 * Shows a three-way Off, Dim and Bright light switch whose buttons send an action on control 97
 * and whose checked state follows status replies from the device. A click goes through sendAction
 * to the attached ActionMessageSender and then flags the preset screen as changed. Incoming status
 * events are filtered by widget type, instance and control id, then the reported value is matched
 * against the labels read from the widget info to pick which single button to show as checked.
 * attachWidgetInfo and setColorSetting must both have run before status events arrive, since
 * matching and restyling read widgetInfo, the labels and mColorSetting.
 */
package com.galtebex.venue.cabinremote.ui.widget.lights;

import android.content.Context;
import android.graphics.PorterDuff;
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
import com.galtebex.venue.cabinremote.util.Localization;

public class LightLayout38 extends RelativeLayout implements View.OnClickListener, ActionAwareWidget {

    /**
     * Labels from control infos 254, 252 and 251; they localize the button texts and are compared
     * as-is with incoming status values. Each stays null when its control info is absent.
     */
    private String offLabel;
    private String dimLabel;
    private String brtLabel;
    private ActionMessageSender mActionMessageSender;
    private Bundle bundl;

    private
    RadioGroup three_way_switch;
    private
    RadioButton buttonOff;
    private
    RadioButton buttonDim;
    private
    RadioButton buttonBrt;


    private WidgetInfo widgetInfo;

    private ColorSetting mColorSetting;

    public LightLayout38(final Context context, final AttributeSet attrs,
                         final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(attrs, defStyleAttr);
    }

    public LightLayout38(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        init(attrs);
    }

    public LightLayout38(final Context context) {
        super(context);

        init(null);
    }

    private void init(final AttributeSet attrs) {
        // Passes -1 as a placeholder style attribute, which init ignores.
        init(attrs, -1);
    }

    private void init(final AttributeSet attrs, final int defStyleAttr) {
        inflate(getContext(), R.layout.view_lights_layout38, this);
        Log.error("view created", System.currentTimeMillis() + "");

        buttonOff = (RadioButton) findViewById(R.id.lights_off);
        buttonOff.setOnClickListener(this);
        buttonDim = (RadioButton) findViewById(R.id.lights_dim);
        buttonDim.setOnClickListener(this);
        buttonBrt = (RadioButton) findViewById(R.id.lights_bright);
        buttonBrt.setOnClickListener(this);
        three_way_switch = (RadioGroup) findViewById(R.id.lgt_three_way);
        // Clicks on the group itself carry the group's id and fall into onClick's default branch,
        // sending nothing.
        three_way_switch.setOnClickListener(this);
    }

    /**
     * The badge is shown even when no sender is attached, so the preset screen is flagged as
     * changed on every button press.
     */
    private void sendAction(final Integer controlId, final String value, final ButtonStatus buttonStatus) {
        if (mActionMessageSender != null) {
            mActionMessageSender.onReceive(widgetInfo, controlId, value, buttonStatus);
        }
        showChangedBadge();
    }

    private void showChangedBadge() {
        // Reaches the fragment through its static accessor; when it returns null no badge is set
        // and nothing fails.
        final PresetSourceFragment instance = PresetSourceFragment.getInst();
        if (instance != null) {
            instance.setBadge();
        }
    }

    @Override
    public void onClick(final View v) {
        // All three buttons send on the same control 97 and differ only in the fixed value string;
        // the button's checked styling is not changed here but waits for a status reply.
        final int checkedId = v.getId();
        switch (checkedId) {
            case R.id.lights_off:
                sendAction(97, "Off", ButtonStatus.PRESSED);
                break;
            case R.id.lights_dim:
                sendAction(97, "Dim", ButtonStatus.PRESSED);
                break;
            case R.id.lights_bright:
                sendAction(97, "Bright", ButtonStatus.PRESSED);
                break;
            default:
                break;
        }

    }

    @Override
    public void setControlMessageSender(final ActionMessageSender mActionMessageSender) {
        this.mActionMessageSender = mActionMessageSender;
    }

    @Override
    public void onControlMessageReceived(final ReceivedStatusEvent receivedStatusEvent) {
        // Handles an event only when its widget type id is the string 6, its instance id matches
        // this widget's, and its control id is 97; widgetInfo must already be attached or this
        // throws.
        if ("6".equals(receivedStatusEvent.response.getWidgetTypeId()) && widgetInfo.getInstanceIdInt() == receivedStatusEvent.response.getInstanceIdInt()) {
            if (receivedStatusEvent.response.getControlIdInt() == 97) {
                // Exactly one button ends up checked for a matching label. Any other value,
                // including the case where every label is null because the control infos were
                // absent, clears all three.
                if (receivedStatusEvent.response.getValue().equals(offLabel)) {
                    updateOffBtn("true");
                    updateDimBtn("false");
                    updateBrightBtn("false");
                } else if (receivedStatusEvent.response.getValue().equals(dimLabel)) {
                    updateOffBtn("false");
                    updateDimBtn("true");
                    updateBrightBtn("false");
                } else if (receivedStatusEvent.response.getValue().equals(brtLabel)) {
                    updateOffBtn("false");
                    updateDimBtn("false");
                    updateBrightBtn("true");
                } else {
                    updateOffBtn("false");
                    updateDimBtn("false");
                    updateBrightBtn("false");
                }
            }
        }
    }

    @Override
    public void attachWidgetInfo(final WidgetInfo widgetInfo) {
        this.widgetInfo = widgetInfo;

        final ControlInfo controlInfoOff = this.widgetInfo.getControlInfo(254);
        final ControlInfo controlInfoDim = this.widgetInfo.getControlInfo(252);
        final ControlInfo controlInfoBrt = this.widgetInfo.getControlInfo(251);
        // Stored before the null checks below so status matching can use them; a missing control
        // info leaves its button text as laid out in the XML.
        offLabel = controlInfoOff != null ? controlInfoOff.getLabel() : null;
        dimLabel = controlInfoDim != null ? controlInfoDim.getLabel() : null;
        brtLabel = controlInfoBrt != null ? controlInfoBrt.getLabel() : null;

        if (controlInfoOff != null) {
            buttonOff.setText(Localization.localize(offLabel));
        }

        if (controlInfoDim != null) {
            buttonDim.setText(Localization.localize(dimLabel));
        }

        if (controlInfoBrt != null) {
            buttonBrt.setText(Localization.localize(brtLabel));
        }
    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return widgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, final ViewLocation location) {
        // Only unchecked buttons are recoloured here; a checked button keeps the look set by its
        // update method.
        mColorSetting = colorSetting;

        findViewById(R.id.view_lightslayout38_parent).setBackgroundColor(mColorSetting.getMenuBgColor());

        if (!buttonOff.isChecked()) {
            buttonOff.setTextColor(mColorSetting.getFgColor());
            // Resource id 0 removes the background drawable, which is how every unchecked button
            // is drawn.
            buttonOff.setBackgroundResource(0);
        }
        if (!buttonDim.isChecked()) {
            buttonDim.setTextColor(mColorSetting.getFgColor());
            buttonDim.setBackgroundResource(0);
        }
        if (!buttonBrt.isChecked()) {
            buttonBrt.setTextColor(mColorSetting.getFgColor());
            buttonBrt.setBackgroundResource(0);
        }
    }

    /**
     * The string true selects the checked style, and any other value, including null, selects the
     * unchecked style.
     */
    private void updateOffBtn(final String status) {
        if ("true".equals(status)) {
            buttonOff.setChecked(true);
            buttonOff.setTextColor(mColorSetting.getTbColor());
            buttonOff.setBackgroundResource(R.drawable.lgt_on_checked);
            // SRC_IN tints the checked drawable's own pixels with the foreground colour, while the
            // text uses the tab-text colour.
            buttonOff.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
        } else {
            buttonOff.setChecked(false);
            buttonOff.setTextColor(mColorSetting.getFgColor());
            buttonOff.setBackgroundResource(0);

        }
    }

    private void updateDimBtn(final String status) {
        if ("true".equals(status)) {
            buttonDim.setChecked(true);
            buttonDim.setTextColor(mColorSetting.getTbColor());
            buttonDim.setBackgroundResource(R.drawable.lgt_on_checked);
            buttonDim.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
        } else {
            buttonDim.setChecked(false);
            buttonDim.setTextColor(mColorSetting.getFgColor());
            buttonDim.setBackgroundResource(0);

        }
    }

    /**
     * Unlike the other two buttons, the checked Bright button uses the lgt_off_checked drawable.
     */
    private void updateBrightBtn(final String status) {
        if ("true".equals(status)) {
            buttonBrt.setChecked(true);
            buttonBrt.setTextColor(mColorSetting.getTbColor());
            buttonBrt.setBackgroundResource(R.drawable.lgt_off_checked);
            buttonBrt.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
        } else {
            buttonBrt.setChecked(false);
            buttonBrt.setTextColor(mColorSetting.getFgColor());
            buttonBrt.setBackgroundResource(0);

        }
    }

    @Override
    public View getWidgetView() {
        return this;
    }

}
