/*
 * Drives a light panel with On/Off radio buttons and an intensity slider, sending control actions
 * through an ActionMessageSender and applying status messages received for the same widget
 * instance. Taps go through onClick, which restyles the buttons, enables or disables the slider
 * and sends control 253 or 254; slider moves send control 96. Received status for 253, 254 and 96
 * restyles the buttons or moves the slider. setColorSetting must run before attachWidgetInfo,
 * onClick or any received status, and attachWidgetInfo before any status. The onClicked and
 * offClicked flags are shared by taps and received status.
 */
package com.galtebex.venue.cabinremote.ui.widget.lights;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.CabinSeekBar;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.core.UITool;
import com.galtebex.venue.cabinremote.ui.fragment.PresetSourceFragment;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.util.Localization;

import java.text.NumberFormat;
import java.text.ParseException;

/**
 * Light Control Type 1
 */
public class LightLayout1 extends RelativeLayout implements View.OnClickListener, CabinSeekBar.OnCabinSeekBarChangeLister, ActionAwareWidget {
    private CabinSeekBar lgtIntensity;
    private RadioGroup onOffChoice;
    private RadioButton buttonOn, buttonOff;
    private ImageButton icnDim, icnBright;
    private ColorSetting mColorSetting;
    private WidgetInfo widgetInfo;
    private ActionMessageSender mActionMessageSender;
    /**
     * Stays true until the first intensity status parses, letting updateLightIntensity skip
     * recoloring an initial zero level.
     */
    private boolean initialSliderValue = true;
    protected int progressValue;
    /**
     * onClicked and offClicked record the last on/off state sent or received. onClick sends 253
     * only when On is not already recorded, and 254 only when Off is not.
     */
    protected boolean onClicked = false;
    protected boolean offClicked = false;

    public LightLayout1(Context context) {
        super(context);
        init(null);
    }

    public LightLayout1(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public LightLayout1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // This is the same layout resource that LightLayout10 inflates, so both classes depend on
        // the ids looked up below.
        inflate(getContext(), R.layout.view_lights_layout1_10, this);
        icnDim        = (ImageButton) findViewById(R.id.icn_lgt_nts_dim);
        icnBright     = (ImageButton) findViewById(R.id.icn_lgt_nts_bright);
        buttonOn      = (RadioButton) findViewById(R.id.lights_ON1);
        buttonOn.setOnClickListener(this);
        buttonOff = (RadioButton) findViewById(R.id.lights_OFF1);
        buttonOff.setOnClickListener(this);
        onOffChoice   = (RadioGroup) findViewById(R.id.lgt_onOff_choice);
        // onClick ignores which view fired and reads the checked state of both buttons, so a click
        // on either button or on the group takes the same path.
        onOffChoice.setOnClickListener(this);
        lgtIntensity  = (CabinSeekBar) findViewById(R.id.seekbar_intensity1);
        lgtIntensity.setThresholdInMillis(400);
        // The tag carries 96, the same control id that slider changes are sent under and that
        // incoming intensity status uses.
        lgtIntensity.setTag(96);
        lgtIntensity.setCabinSeekBarChangeLister(this);
    }

    @Override
    public void onProgressChanged(CabinSeekBar seekBar, int progress, boolean fromUser) {
            // Sends on every progress change whatever fromUser says, with no pressed or released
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
     * Example: with nothing recorded, tapping On sends 253 "true" and sets onClicked; tapping On
     * again only restyles. Tapping Off clears onClicked and sends 254 "false", so a later On tap
     * sends 253 again.
     */
    @Override
    public void onClick(View v) {
        if (buttonOn.isChecked()) {
            offClicked = false;
            lgtIntensity.setEnabled(true);
            buttonOn.setTextColor(mColorSetting.getTbColor());
            buttonOn.setBackgroundResource(R.drawable.lgt_on_checked);
            buttonOn.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
            buttonOff.setTextColor(mColorSetting.getFgColor());
            buttonOff.setBackgroundResource(0);
            if (!onClicked)
            {
                onClicked = true;
                sendAction(253, String.valueOf(true), ButtonStatus.PRESSED);
            }
        }
        else if (buttonOff.isChecked()) {
            onClicked = false;
            lgtIntensity.setEnabled(false);
            buttonOff.setTextColor(mColorSetting.getTbColor());
            buttonOff.setBackgroundResource(R.drawable.lgt_off_checked);
            buttonOff.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
            buttonOn.setTextColor(mColorSetting.getFgColor());
            buttonOn.setBackgroundResource(0);
            if (!offClicked) {
                offClicked = true;
                sendAction(254, String.valueOf(false), ButtonStatus.PRESSED);
            }
        }
        // In demo mode the slider's progress color is also applied on each tap, not only when an
        // intensity status arrives.
        if (CabinRemote.getApp().getAppStatus().isInDemo() && mColorSetting != null) {
            UITool.setSeekbarProgressColor(lgtIntensity, mColorSetting);
        }
    }


    @Override
    public void setControlMessageSender(ActionMessageSender sender) {
        this.mActionMessageSender = sender;
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        // Only status for widget type "6" and this view's instance id is handled.
        if("6".equals(event.response.getWidgetTypeId()) && widgetInfo.getInstanceIdInt()==event.response.getInstanceIdInt()) {
            switch (event.response.getControlIdInt()) {
                // ON status
                case 253:
                    // A 253 status sets both flags, so a tap on the state just reported sends
                    // nothing. After "true", for example, tapping On does not resend 253.
                    if ("true".equals(event.response.getValue()))
                    {
                        onClicked = true;
                        offClicked = false;
                    }else
                    {
                        onClicked = false;
                        offClicked = true;
                    }
                    onCabinLight(event.response.getValue());
                    break;
                // OFF status
                case 254:
                    // A 254 status only restyles the Off button and leaves both flags as they are.
                    offCabinLight(event.response.getValue());
                    break;
                // Seek bar level of Cabin Lights
                case 96:
                    updateLightIntensity(event.response.getValue());
                    break;
            }
        }
    }

    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        this.widgetInfo = widgetInfo;
        // Reads mColorSetting, so setColorSetting must already have run.
        CabinRemote.getApp().getResourceManager().setImageBitmap(icnDim, "lgt_nts_dim", ImageKind.ICON, mColorSetting.getFgColor());
        CabinRemote.getApp().getResourceManager().setImageBitmap(icnBright, "lgt_nts_bright", ImageKind.ICON, mColorSetting.getFgColor());

        // Only unchecked buttons are reset to plain styling; a checked button keeps its checked
        // look.
        if (!buttonOn.isChecked())
        {
            buttonOn.setTextColor(mColorSetting.getFgColor());
            buttonOn.setBackgroundResource(0);
        }
        if (!buttonOff.isChecked())
        {
            buttonOff.setTextColor(mColorSetting.getFgColor());
            buttonOff.setBackgroundResource(0);
        }
        // Controls 40 and 41 supply the On and Off labels. When either control is absent, that
        // button keeps the text from the layout.
        ControlInfo on = this.widgetInfo.getControlInfo(40);
        ControlInfo off = this.widgetInfo.getControlInfo(41);
        if(on!=null){
            buttonOn.setText(Localization.localize(on.getLabel()));
        }
        if(off!=null) {
            buttonOff.setText(Localization.localize(off.getLabel()));
        }
    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return this.widgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation location) {
        mColorSetting = colorSetting;
        // The whole panel takes the menu background color. The slider's progress drawable is
        // tinted with the background color with alpha.
        findViewById(R.id.view_lightslayout1_parent).setBackgroundColor(mColorSetting.getMenuBgColor());
        lgtIntensity.getProgressDrawable().setColorFilter(mColorSetting.getBgColorWithAlpha(), PorterDuff.Mode.SRC_IN);
    }


    /**
     * With "true", On is styled as checked and the slider is enabled. Any other value clears On's
     * styling and disables the slider. The radio button's checked state is not changed here.
     */
    private void onCabinLight(String value) {
        if ("true".equals(value)) {
            buttonOn.setTextColor(mColorSetting.getTbColor());
            buttonOn.setBackgroundResource(R.drawable.lgt_on_checked);
            buttonOn.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
            lgtIntensity.setEnabled(true);
        } else {
            buttonOn.setTextColor(mColorSetting.getFgColor());
            buttonOn.setBackgroundResource(0);
            lgtIntensity.setEnabled(false);
        }
    }

    /**
     * With "true", Off is styled as checked. Any other value unchecks Off and clears its styling.
     * The slider is left untouched.
     */
    private void offCabinLight(String value) {
        if ("true".equals(value)) {
            buttonOff.setTextColor(mColorSetting.getTbColor());
            buttonOff.setBackgroundResource(R.drawable.lgt_off_checked);
            buttonOff.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
        } else {
            buttonOff.setChecked(false);
            buttonOff.setTextColor(mColorSetting.getFgColor());
            buttonOff.setBackgroundResource(0);
        }
    }

    private void updateLightIntensity(String value) {
        // Registers this view as the slider's listener again before moving it.
        lgtIntensity.setCabinSeekBarChangeLister(this);
        try {
            // Parses with the default-locale number format and truncates to int, so "42" gives 42.
            // NumberFormat.parse reads only a leading number, so "15%" gives 15. Text with no
            // leading number throws ParseException, which is logged and leaves the slider and
            // initialSliderValue unchanged.
            progressValue = NumberFormat.getNumberInstance().parse(value).intValue();
            lgtIntensity.setProgress(progressValue);
            // Example: if the first status reads "0", the slider keeps its default progress color.
            // The flag is then cleared, so a later "0" is recolored like any other level.
            if (initialSliderValue && progressValue==0)
            {
                // an initial zero level keeps the default progress color
            }
            else
            {
                UITool.setSeekbarProgressColor(lgtIntensity, mColorSetting);
            }
            initialSliderValue = false;
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getWidgetView() {
        return this;
    }

    /**
     * The badge is shown even when no sender is set, so the change is flagged although no action
     * went out.
     */
    private void sendAction(Integer controlId, String value, ButtonStatus buttonStatus) {
        if(mActionMessageSender!=null) {
            mActionMessageSender.onReceive(widgetInfo, controlId, value, buttonStatus);
        }
        showChangedBadge();
    }

    /**
     * Does nothing when PresetSourceFragment has no current instance.
     */
    private void showChangedBadge() {
        PresetSourceFragment f = PresetSourceFragment.getInst();
        if(f!=null){
            f.setBadge();
        }
    }
}
