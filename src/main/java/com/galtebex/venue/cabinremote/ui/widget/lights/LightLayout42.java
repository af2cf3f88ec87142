/*
 * Shows a three-button light switch (off, dim, bright), sends a control-97 action when one of its
 * buttons is pressed, and redraws which button is checked when a matching status message comes
 * back. Construction inflates the layout and routes touches on the three radio buttons through a
 * shared OnTouchEventsState back to this view's listener methods. attachWidgetInfo supplies the
 * instance config and button labels, and setColorSetting supplies the colours. Both must run
 * before onControlMessageReceived, which reads widgetInfo and, through the update helpers,
 * mColorSetting. Presses go out through the ActionMessageSender given to setControlMessageSender
 * and also mark the preset source badge.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Layout widget 3 way switch (Layout 42)
 *
 */
public class LightLayout42 extends RelativeLayout implements OnTouchEventsListener, ActionAwareWidget {

    private OnTouchEventsState mOnTouchEventsState;
    private Bundle bundl;
    private WidgetInfo widgetInfo;
    private ColorSetting mColorSetting;
    private ActionMessageSender mActionMessageSender;

    private RadioGroup three_way_switch;
    private RadioButton buttonOff;
    private RadioButton buttonDim;
    private RadioButton buttonBrt;

    /**
     * Labels read from the control infos in attachWidgetInfo. Incoming status values are compared
     * with these, so a label left null because its control info is missing never matches.
     */
    private String offLabel;
    private String dimLabel;
    private String brtLabel;

    public LightLayout42(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);

    }

    public LightLayout42(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public LightLayout42(Context context) {
        super(context);
        init(null);
    }

    private void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    /**
     * Every constructor ends here. Inflating into this view must come first, because the
     * findViewById calls below look up children of the inflated layout and would find nothing
     * before it.
     */
    private void init(AttributeSet attrs, int defStyle) {
        inflate(getContext(), R.layout.view_lights_layout42, this);
        {
            Log.error("view created", "" + System.currentTimeMillis());
        }
        // The touch template reports to this view, and each button registered below shares it, so
        // press, release, cancel and move on any of the three buttons arrive at the
        // OnTouchEventsListener methods of this class.
        mOnTouchEventsState = OnTouchEventsState.getTouchEventsTemplate();
        mOnTouchEventsState.setTouchListener(this);
        buttonOff = (RadioButton) findViewById(R.id.lights_off);
        mOnTouchEventsState.setOnTouchEventsListener(buttonOff);
        buttonDim = (RadioButton) findViewById(R.id.lights_dim);
        mOnTouchEventsState.setOnTouchEventsListener(buttonDim);
        buttonBrt = (RadioButton) findViewById(R.id.lights_bright);
        mOnTouchEventsState.setOnTouchEventsListener(buttonBrt);
        three_way_switch = (RadioGroup) findViewById(R.id.lgt_three_way);
        JSONObject jo_inside = null;
        try {
            jo_inside = new JSONObject("JSON");
        } catch (JSONException e) {
            Log.error("JSONERROR", "Json parsing error: " + e.getMessage());
        }

    }

    /**
     * Forwards the control change only if a sender has been set, but shows the changed badge in
     * either case, so a press is flagged even with no sender attached.
     */
    private void sendAction(Integer controlId, String value, ButtonStatus status) {
        if (mActionMessageSender != null) {
            mActionMessageSender.onReceive(widgetInfo, controlId, value, status);
        }
        showChangedBadge();
    }

    /**
     * When getInst() returns null, no badge is set and nothing else happens.
     */
    private void showChangedBadge() {
        PresetSourceFragment presetSourceFrag = PresetSourceFragment.getInst();
        if (presetSourceFrag != null) {
            presetSourceFrag.setBadge();
        }
    }


    @Override
    public void onTouchPressed(View view, ButtonStatus buttonPressed) {

        // Dims the touched view to 20% opacity until a release, cancel or move restores it. A view
        // with any other id is dimmed but sends nothing.
        view.setAlpha((float) .2);
        {
            // All three buttons share control id 97 and differ only in the value. For example,
            // pressing the dim button sends (97, "LightsDIM", PRESSED).
            switch (view.getId()) {
                case R.id.lights_off:
                    sendAction(97, "LightsOFF", ButtonStatus.PRESSED);
                    break;
                case R.id.lights_dim:
                    sendAction(97, "LightsDIM", ButtonStatus.PRESSED);
                    break;
                case R.id.lights_bright:
                    sendAction(97, "LightsBRT", ButtonStatus.PRESSED);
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
     * Any move event restores full opacity, even while the finger is still down. The action
     * already sent at press time is not undone.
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
        // Only status for widget type "6" and this widget's instance is handled. widgetInfo must
        // already be attached, or this dereference throws.
        if ("6".equals(event.response.getWidgetTypeId()) && (this.widgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt())) {

            if (event.response.getControlIdInt() == 97) {

                // The value is matched against the labels from attachWidgetInfo, not against the
                // strings sent on press. Exactly one button ends up checked, or none when the
                // value matches no label. Example: with offLabel "Off", a value "Off" checks off
                // and clears dim and bright.
                if (event.response.getValue().equals(offLabel)) {
                    updateOffBtn("true");
                    updateDimBtn("false");
                    updateBrightBtn("false");
                } else if (event.response.getValue().equals(dimLabel)) {
                    updateOffBtn("false");
                    updateDimBtn("true");
                    updateBrightBtn("false");
                } else if (event.response.getValue().equals(brtLabel)) {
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
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        this.widgetInfo = widgetInfo;
        // Labels come from control infos 254 (off), 252 (dim) and 251 (bright). A missing control
        // info leaves that button's text and stored label as they were.
        ControlInfo offCI = this.widgetInfo.getControlInfo(254);
        ControlInfo dimCI = this.widgetInfo.getControlInfo(252);
        ControlInfo brtCI = this.widgetInfo.getControlInfo(251);

        if (offCI != null) {
            offLabel = offCI.getLabel();
            buttonOff.setText(Localization.localize(offLabel));
        }
        if (dimCI != null) {
            dimLabel = dimCI.getLabel();
            buttonDim.setText(Localization.localize(dimLabel));
        }
        if (brtCI != null) {
            brtLabel = brtCI.getLabel();
            buttonBrt.setText(Localization.localize(brtLabel));
        }
    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return widgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation viewLocation) {
        mColorSetting = colorSetting;
        // Repaints only unchecked buttons with plain foreground text and no background. A checked
        // button keeps the highlighted look set by its update helper.
        View v = (View) findViewById(R.id.view_lightslayout42_parent);
        v.setBackgroundColor(mColorSetting.getMenuBgColor());

        //For color & background color
        if (!buttonOff.isChecked()) {
            buttonOff.setTextColor(mColorSetting.getFgColor());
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
     * Checked: highlight text colour and the lgt_on_checked background tinted to the foreground
     * colour with SRC_IN, which keeps the drawable's shape but replaces its colour. Unchecked:
     * foreground text and no background. Needs mColorSetting to be set.
     */
    private void updateOffBtn(String val) {
        if ("true".equals(val)) {
            buttonOff.setChecked(true);
            buttonOff.setTextColor(mColorSetting.getTbColor());
            buttonOff.setBackgroundResource(R.drawable.lgt_on_checked);
            Drawable d = buttonOff.getBackground();
            d.setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
        } else {
            buttonOff.setChecked(false);
            buttonOff.setTextColor(mColorSetting.getFgColor());
            buttonOff.setBackgroundResource(0);
        }
    }

    private void updateDimBtn(String val) {
        if ("true".equals(val)) {
            buttonDim.setChecked(true);
            buttonDim.setTextColor(mColorSetting.getTbColor());
            buttonDim.setBackgroundResource(R.drawable.lgt_on_checked);
            Drawable d = buttonDim.getBackground();
            d.setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
        } else {
            buttonDim.setChecked(false);
            buttonDim.setTextColor(mColorSetting.getFgColor());
            buttonDim.setBackgroundResource(0);
        }
    }

    /**
     * Same steps as updateOffBtn, but the checked state uses the lgt_off_checked drawable.
     */
    private void updateBrightBtn(String val) {
        if ("true".equals(val)) {
            buttonBrt.setChecked(true);
            buttonBrt.setTextColor(mColorSetting.getTbColor());
            buttonBrt.setBackgroundResource(R.drawable.lgt_off_checked);
            Drawable d = buttonBrt.getBackground();
            d.setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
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
