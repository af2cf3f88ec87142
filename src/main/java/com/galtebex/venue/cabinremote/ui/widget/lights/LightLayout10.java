/*
 * Shows the same light panel layout as LightLayout1, but drives its On/Off buttons through touch
 * callbacks rather than clicks. Both radio buttons are handed to an OnTouchEventsState, with this
 * view as its touch listener. A press sends control 253 or 254 with the reported button status,
 * and press, release and cancel all restyle the touched button and enable or disable the slider.
 * Slider changes send control 96, and only control 96 status is applied. setColorSetting must run
 * before attachWidgetInfo or any touch, and attachWidgetInfo before any received status.
 */
package com.galtebex.venue.cabinremote.ui.widget.lights;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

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

/**
 * Light Control Type 10
 */
public class LightLayout10 extends RelativeLayout implements CabinSeekBar.OnCabinSeekBarChangeLister, ActionAwareWidget, OnTouchEventsListener {
    private CabinSeekBar lgtIntensity;
    private RadioButton buttonOn, buttonOff;
    private ImageButton icnDim, icnBright;
    private ActionMessageSender mActionMessageSender;
    private ColorSetting mColorSetting;
    private WidgetInfo widgetInfo;
    protected int progressValue;
    /**
     * Delivers touches on the two buttons to the onTouch callbacks below.
     */
    private OnTouchEventsState mOnTouchEventsState;

    public LightLayout10(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public LightLayout10(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public LightLayout10(Context context) {
        super(context);
        init(null);
    }

    private void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    private void init(AttributeSet attrs, int defStyle) {
        inflate(getContext(), R.layout.view_lights_layout1_10, this);
        icnDim = (ImageButton) findViewById(R.id.icn_lgt_nts_dim);
        icnBright = (ImageButton) findViewById(R.id.icn_lgt_nts_bright);
        buttonOn = (RadioButton) findViewById(R.id.lights_ON1);
        buttonOff = (RadioButton) findViewById(R.id.lights_OFF1);
        lgtIntensity = (CabinSeekBar) findViewById(R.id.seekbar_intensity1);
        lgtIntensity.setThresholdInMillis(400);
        lgtIntensity.setTag(96);
        lgtIntensity.setCabinSeekBarChangeLister(this);
        // The slider starts disabled and is enabled only by a touch callback on On.
        lgtIntensity.setEnabled(false);
        mOnTouchEventsState = OnTouchEventsState.getTouchEventsTemplate();
        mOnTouchEventsState.setTouchListener(this);
        // Both buttons are registered with the touch state, and this view is its touch listener.
        // Callbacks arrive with the touched button as their view, and its id selects what happens.
        mOnTouchEventsState.setOnTouchEventsListener(buttonOff);
        mOnTouchEventsState.setOnTouchEventsListener(buttonOn);
        lgtIntensity.setEnabled(false);
    }

    @Override
    public void onProgressChanged(CabinSeekBar seekBar, int progress, boolean fromUser) {
        // Sent for every progress change whatever fromUser says, with no pressed or released
        // status.
        sendAction(96, String.valueOf(progress), ButtonStatus.NONE);
    }





    @Override
    public void onStartTrackingTouch(CabinSeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(CabinSeekBar seekBar) {
    }


    /**
     * Sends only when a sender is set, but flags the change on the preset fragment either way.
     */
    private void sendAction(Integer controlId, String value, ButtonStatus buttonStatus) {
        if(mActionMessageSender!=null) {
            mActionMessageSender.onReceive(widgetInfo, controlId, value, buttonStatus);
        }
        showChangedBadge();
    }

    private void showChangedBadge() {
        PresetSourceFragment f = PresetSourceFragment.getInst();
        if(f!=null){
            f.setBadge();
        }
    }
    @Override
    public void setControlMessageSender(ActionMessageSender sender) {
        this.mActionMessageSender = sender;
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        // Requires attachWidgetInfo to have run. Status for other widget types or instances is
        // ignored.
        if("6".equals(event.response.getWidgetTypeId())  && widgetInfo.getInstanceIdInt()==event.response.getInstanceIdInt()) {
            switch (event.response.getControlIdInt()) {
                // Only intensity is applied. On/off status for 253 and 254 falls into the empty
                // default, so button styling follows local touches alone.
                case 96:
                    updateLightIntensity(event.response.getValue());
                    break;
                default:
            }
        }
    }

    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        this.widgetInfo = widgetInfo;
        CabinRemote.getApp().getResourceManager().setImageBitmap(icnDim, "lgt_nts_dim", ImageKind.ICON, mColorSetting.getFgColor());
        CabinRemote.getApp().getResourceManager().setImageBitmap(icnBright, "lgt_nts_bright", ImageKind.ICON, mColorSetting.getFgColor());

        // Labels come from controls 40 and 41. A missing control leaves that button's layout text.
        ControlInfo on = this.widgetInfo.getControlInfo(40);
        ControlInfo off = this.widgetInfo.getControlInfo(41);
        if(on!=null){
            buttonOn.setText(Localization.localize(on.getLabel()));
        }
        if(off!=null) {
            buttonOff.setText(Localization.localize(off.getLabel()));
        }
        // Unlike LightLayout1, both buttons get the foreground text color whatever their checked
        // state.
        buttonOn.setTextColor(mColorSetting.getFgColor());
        buttonOff.setTextColor(mColorSetting.getFgColor());
    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return this.widgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation location) {
        mColorSetting = colorSetting;
        // Only the slider is tinted here. Unlike LightLayout1, the panel background color is not
        // set.
        lgtIntensity.getProgressDrawable().setColorFilter(mColorSetting.getBgColorWithAlpha(), PorterDuff.Mode.SRC_IN);

    }


    private void updateLightIntensity(String value) {
        lgtIntensity.setCabinSeekBarChangeLister(this);
        try {
            // Parses as LightLayout1 does: "42" gives 42, and text with no leading number is
            // logged and ignored. No progress recoloring follows.
            progressValue = NumberFormat.getNumberInstance().parse(value).intValue();
            lgtIntensity.setProgress(progressValue);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getWidgetView() {
        return this;
    }

    @Override
    public void onTouchMove(View view, ButtonStatus buttonStatus) {

    }

    @Override
    public void onTouchPressed(View view, ButtonStatus buttonStatus) {
        // Only the two button ids send anything. A press on any other view still reaches
        // updatePopOverUI, which ignores it too.
        switch (view.getId())
        {
            case R.id.lights_ON1 :
                sendAction(253, String.valueOf(true), buttonStatus);
                break;
            case R.id.lights_OFF1 :
                sendAction(254, String.valueOf(false), buttonStatus);
                break;
        }
        // Restyles after sending, using the same status.
        updatePopOverUI(view, buttonStatus);
    }

    @Override
    public void onTouchReleased(View view, ButtonStatus buttonStatus) {
        // Release and cancel send nothing; they only restyle the touched button.
        updatePopOverUI(view, buttonStatus);
    }

    @Override
    public void onTouchCancel(View view, ButtonStatus buttonStatus) {
        updatePopOverUI(view, buttonStatus);
    }

    /**
     * A PRESSED status gives the button its checked drawable tinted with the foreground color,
     * plus the getTbColor text color. Any other status restores the foreground text color and
     * clears the background.
     */
    private void updatePopOverUI(View view, ButtonStatus buttonStatus)
    {
            switch (view.getId())
            {
                case R.id.lights_ON1 :
                    // pressed
                    if (buttonStatus == ButtonStatus.PRESSED)
                    {
                        buttonOn.setTextColor(mColorSetting.getTbColor());
                        buttonOn.setBackgroundResource(R.drawable.lgt_on_checked);
                        buttonOn.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
                    }
                    // not pressed
                    else
                    {
                        buttonOn.setTextColor(mColorSetting.getFgColor());
                        buttonOn.setBackgroundResource(0);
                    }
                    // Runs for every On callback, including release and cancel. Touching Off
                    // disables the slider on any status in the same way.
                    lgtIntensity.setEnabled(true);
                    break;
                case R.id.lights_OFF1 :
                    // pressed
                    if (buttonStatus == ButtonStatus.PRESSED)
                    {
                        buttonOff.setTextColor(mColorSetting.getTbColor());
                        buttonOff.setBackgroundResource(R.drawable.lgt_off_checked);
                        buttonOff.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
                    }
                    // not pressed
                    else
                    {
                        buttonOff.setTextColor(mColorSetting.getFgColor());
                        buttonOff.setBackgroundResource(0);
                    }
                    lgtIntensity.setEnabled(false);
                    break;
            }
    }
}
