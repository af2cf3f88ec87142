/*
 * Shows a light control with a single OFF radio button and an intensity seek bar, and turns both
 * user input and incoming status into UI changes and messages. User moves of the bar and presses
 * on OFF go out through sendAction as control 96 or 254 to the attached ActionMessageSender, and
 * every send also sets the preset fragment's badge. Incoming status events for widget type "6"
 * with this widget's instance id update either the OFF button look or the bar position.
 * setColorSetting must run before attachWidgetInfo, and attachWidgetInfo before any status event,
 * because those methods use mColorSetting and widgetInfo without null checks.
 */
package com.galtebex.venue.cabinremote.ui.widget.lights;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.CabinSeekBar;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.fragment.PresetSourceFragment;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsListener;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsState;
import com.galtebex.venue.cabinremote.util.Localization;

import java.text.NumberFormat;
import java.text.ParseException;

public class LightLayout20 extends RelativeLayout implements
        CabinSeekBar.OnCabinSeekBarChangeLister, ActionAwareWidget, OnTouchEventsListener {

    /**
     * Colors from setColorSetting; icon tinting, status handling and OFF button styling all read
     * it without a null check.
     */
    private ColorSetting mColorSetting;
    private ActionMessageSender mActionMessageSender;

    private RadioButton buttonOff;
    private ImageButton icnDim;
    private ImageButton icnBright;
    /**
     * Intensity bar; its tag 96 matches the control id used when sending and receiving intensity.
     */
    private CabinSeekBar lgtIntensity;
    private WidgetInfo widgetInfo;

    private OnTouchEventsState mOnTouchEventsState;
    /**
     * Last intensity parsed from a status event, truncated to a whole number.
     */
    protected int progressValue;

    public LightLayout20(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public LightLayout20(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public LightLayout20(Context context) {
        super(context);
        init(null);
    }

    private void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    private void init(AttributeSet attrs, int defStyle) {
        inflate(getContext(), R.layout.view_lights_layout20, this);
        Log.error("view created", System.currentTimeMillis() + "");
        icnDim = (ImageButton) findViewById(R.id.icn_lgt_nts_dim);
        icnBright = (ImageButton) findViewById(R.id.icn_lgt_nts_bright);
        buttonOff = (RadioButton) findViewById(R.id.lights_OFF);
        buttonOff.setTextColor(getResources().getColor(R.color.Blue));
        lgtIntensity = (CabinSeekBar) findViewById(R.id.seekbar_intensity1);
        lgtIntensity.setThresholdInMillis(400);
        lgtIntensity.setTag(96);
        lgtIntensity.setCabinSeekBarChangeLister(this);
        // Registers this widget as the touch listener and buttonOff as the watched view, which is
        // how onTouchPressed, onTouchReleased and onTouchCancel receive the OFF button's touches.
        mOnTouchEventsState = OnTouchEventsState.getTouchEventsTemplate();
        mOnTouchEventsState.setTouchListener(this);
        mOnTouchEventsState.setOnTouchEventsListener(buttonOff);
    }

    /**
     * Sending is skipped while no sender is set, but the badge is still shown.
     */
    private void sendAction(Integer controlID, String targetValue, ButtonStatus buttonStatus) {
        if (mActionMessageSender != null) {
            mActionMessageSender.onReceive(widgetInfo, controlID, targetValue, buttonStatus);
        }
        showChangedBadge();
    }

    private void showChangedBadge() {
        PresetSourceFragment inst = PresetSourceFragment.getInst();
        if (inst != null) {
            inst.setBadge();
        }
    }

    @Override
    public void onStartTrackingTouch(CabinSeekBar seekBar) {
    }

    /**
     * Every progress change is sent as control 96 with the value as decimal text, whether or not
     * the user made it; progress 40 sends "40".
     */
    @Override
    public void onProgressChanged(CabinSeekBar seekBar, int progress, boolean fromUser) {
        sendAction(96, String.valueOf(progress), ButtonStatus.NONE);
    }

    @Override
    public void onStopTrackingTouch(CabinSeekBar seekBar) {

    }

    @Override
    public void setControlMessageSender(ActionMessageSender actionMessageSender) {
        mActionMessageSender = actionMessageSender;
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent statusEvent) {
        // "6" is the lights widget type
        if ("6".equals(statusEvent.response.getWidgetTypeId()))
        {
            // Requires attachWidgetInfo to have run; events for other instances of the same widget
            // type are ignored.
            if (widgetInfo.getInstanceIdInt() == statusEvent.response.getInstanceIdInt()) {
                int controlId = statusEvent.response.getControlIdInt();

                // Control ids other than 254 and 96 match no case and change nothing.
                switch (controlId) {
                    case 254:
                        // Boolean.parseBoolean gives true only for "true" in any letter case; any
                        // other text, or null, takes the unselected branch.
                        boolean isOffOpen = Boolean.parseBoolean(statusEvent.response.getValue());

                        // Selected look is a background tinted with the foreground color plus
                        // white text; the else branch restores foreground-colored text on a
                        // transparent background.
                        if (isOffOpen) {
                            buttonOff.setChecked(true);
                            buttonOff.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
                            buttonOff.setTextColor(getResources().getColor(R.color.White));

                        } else {
                            buttonOff.setChecked(false);
                            buttonOff.setTextColor(mColorSetting.getFgColor());
                            buttonOff.getBackground().setColorFilter(getResources().getColor(R.color.transparent), PorterDuff.Mode.SRC_IN);
                        }

                        break;
                    case 96:
                        updateLightIntensity(statusEvent.response.getValue());
                        break;
                }

            }
        }
    }

    @TargetApi(16)
    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        this.widgetInfo = widgetInfo;
        CabinRemote.getApp().getResourceManager().setImageBitmap(icnDim, "lgt_nts_dim", ImageKind.ICON, mColorSetting.getFgColor());
        CabinRemote.getApp().getResourceManager().setImageBitmap(icnBright, "lgt_nts_bright", ImageKind.ICON, mColorSetting.getFgColor());
        ControlInfo controlOffInfo = this.widgetInfo.getControlInfo(41);

        if (controlOffInfo != null) {
            buttonOff.setText(Localization.localize(controlOffInfo.getLabel()));
        }
    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return widgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation location) {
        this.mColorSetting = colorSetting;
        LinearLayout parent = (LinearLayout) findViewById(R.id.view_lightslayout1_parent);
        parent.setBackgroundColor(mColorSetting.getMenuBgColor());
        lgtIntensity.getProgressDrawable().setColorFilter(colorSetting.getBgColorWithAlpha(), PorterDuff.Mode.SRC_IN);
        buttonOff.setTextColor(mColorSetting.getFgColor());
        buttonOff.getBackground().setColorFilter(getResources().getColor(R.color.transparent), PorterDuff.Mode.SRC_IN);

    }

    private void updateLightIntensity(String value) {
        lgtIntensity.setCabinSeekBarChangeLister(this);

        try {
            // Parses with the default locale's number format and truncates, so "75" gives 75 and
            // "42.9" gives 42 where the decimal sign is a dot; parsing stops at the first
            // character it cannot read, so "50%" gives 50. Text with no leading number throws
            // ParseException, which is printed and leaves the bar unchanged.
            progressValue = NumberFormat.getNumberInstance().parse(value).intValue();
            lgtIntensity.setProgress(progressValue);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTouchPressed(View view, ButtonStatus status) {
        // Pressing OFF sends control 254 with the text "false", passing on the touch status as
        // received.
        if (view.getId() == R.id.lights_OFF) {
            sendAction(254, String.valueOf(false), status);
        }

        // updatePopOverUI acts only on RELEASED, so this call changes the look only when the
        // pressed status is RELEASED.
        updatePopOverUI(view, status);
    }

    @Override
    public void onTouchReleased(View view, ButtonStatus status) {
        updatePopOverUI(view, status);
    }

    @Override
    public void onTouchMove(View view, ButtonStatus status) {

    }

    @Override
    public void onTouchCancel(View view, ButtonStatus status) {
        updatePopOverUI(view, status);
    }

    private void updatePopOverUI(View v, ButtonStatus status) {
        // On release the OFF button becomes checked with the selected look if it was not; it is
        // never unchecked here, only by a 254 status whose value parses as false.
        if ((v.getId() == R.id.lights_OFF) && (status == ButtonStatus.RELEASED)) {
            if (!buttonOff.isChecked()) {
                buttonOff.setChecked(true);
                buttonOff.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
                buttonOff.setTextColor(getResources().getColor(R.color.White));
            }
        }
    }

    @Override
    public View getWidgetView() {
        return this;
    }
}
