/*
 * Renders one light's on/off switch and intensity slider, sends the user's changes out, and
 * mirrors status messages back into both controls. User input reaches sendAction in one of two
 * ways: the switch sends control 40 with "true" or "false", and the slider sends control 96 with
 * its progress. Each send also sets the preset fragment's badge. Status for widget type "6" with
 * this widget's instance id goes to switchOnOffLights for controls 40 and 41 and to
 * updateLightIntensity for control 96. setColorSetting must run before attachWidgetInfo, which
 * tints the icons with mColorSetting. A widget info must be attached before any status arrives.
 */
package com.galtebex.venue.cabinremote.ui.widget.lights;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.CabinSeekBar;
import com.galtebex.venue.cabinremote.ui.CabinSwitch;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.core.UITool;
import com.galtebex.venue.cabinremote.ui.fragment.PresetSourceFragment;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class LightLayout40 extends RelativeLayout implements View.OnClickListener, CabinSeekBar.OnCabinSeekBarChangeLister,
        ActionAwareWidget, CabinSwitch.OnSwitchClickListener {
    private ImageButton icnDim;
    private ImageButton icnBright;
    private CabinSwitch mSwitchOnOff;
    private CabinSeekBar lgtIntensity;
    protected int progressValue;
    /**
     * Stays true until the first status value for control 96 has been applied, so that a first
     * value of 0 can leave the slider uncoloured.
     */
    private boolean initialSliderValue = true;

    private WidgetInfo widgetInfo;
    private ActionMessageSender mActionMessageSender;

    /**
     * Cleared while the slider is being dragged; a switch click made then is reverted and nothing
     * is sent.
     */
    private boolean mSwitchOnOffEnabled = true;
    private ColorSetting mColorSetting;

    public LightLayout40(Context context) {
        super(context);
        init(null);
    }

    public LightLayout40(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public LightLayout40(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    private void init(AttributeSet attrs, int defStyle) {
        inflate(getContext(), R.layout.view_lights_layout2, this);

        // init views and listeners
        icnDim = (ImageButton) findViewById(R.id.icn_lgt_nts_dim);
        icnBright = (ImageButton) findViewById(R.id.icn_lgt_nts_bright);
        mSwitchOnOff = (com.galtebex.venue.cabinremote.ui.CabinSwitch) findViewById(R.id.switch_lgt);
        mSwitchOnOff.setThresholdInMillis(400L);
        mSwitchOnOff.setCabinSwitchClickListener(this);
        lgtIntensity = (com.galtebex.venue.cabinremote.ui.CabinSeekBar) findViewById(R.id.seekbar_intensity);
        lgtIntensity.setThresholdInMillis(400L);
        // The tag equals control id 96, the id that onProgressChanged sends and that
        // onControlMessageReceived listens for.
        lgtIntensity.setTag(96);
        lgtIntensity.setCabinSeekBarChangeLister(this);

        // Force enable seek bar
        lgtIntensity.setEnabled(true);

    }

    /**
     * Forwards to the sender only when one is set, but shows the changed badge either way, so a
     * widget with no sender still marks the preset as changed.
     */
    private void sendAction(Integer controlId, String value, ButtonStatus state) {
        if (mActionMessageSender != null) {
            mActionMessageSender.onReceive(widgetInfo, controlId, value, state);
        }

        showChangedBadge();
    }

    private void showChangedBadge() {
        PresetSourceFragment frag = PresetSourceFragment.getInst();
        if (frag != null) {
            frag.setBadge();
        }
    }

    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        this.widgetInfo = widgetInfo;

        // tint dim and bright icons
        CabinRemote.getApp().getResourceManager()
                .setImageBitmap(icnDim, "lgt_nts_dim", ImageKind.ICON, mColorSetting.getFgColor());
        CabinRemote.getApp().getResourceManager()
                .setImageBitmap(icnBright, "lgt_nts_bright", ImageKind.ICON, mColorSetting.getFgColor());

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
    public void setColorSetting(ColorSetting colorSetting, ViewLocation viewLocation) {
        mColorSetting = colorSetting;

        LinearLayout layout = (LinearLayout) findViewById(R.id.view_lightslayout2);
        layout.setBackgroundColor(mColorSetting.getMenuBgColor());

        // Progress part of the slider
        lgtIntensity.getProgressDrawable().setColorFilter(mColorSetting.getBgColorWithAlpha(), PorterDuff.Mode.SRC_IN);

        mSwitchOnOff.setTrackCheckedColor(mColorSetting.getFgColor());
        mSwitchOnOff.setTrackUnCheckedColor(mColorSetting.getMenuBgColor());
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onProgressChanged(CabinSeekBar seekBar, int progress, boolean fromUser) {
        // Sends every reported progress as control 96, whether or not fromUser is set.
        sendAction(96, String.valueOf(progress), ButtonStatus.NONE);
    }

    @Override
    public void onStartTrackingTouch(CabinSeekBar seekBar) {
        // Half opacity shows that the switch is locked until onStopTrackingTouch restores full
        // opacity and the flag.
        mSwitchOnOffEnabled = false;
        mSwitchOnOff.setAlpha(0.5f);
    }

    @Override
    public void onStopTrackingTouch(CabinSeekBar seekBar) {
        mSwitchOnOffEnabled = true;
        mSwitchOnOff.setAlpha(1.0f);
    }

    @Override
    public void onClick(CabinSwitch cabinSwitch) {
        // While locked, the switch is set back to the opposite of its current checked state and no
        // action is sent; otherwise the checked state is sent as "true" or "false" on control 40.
        if (cabinSwitch.isChecked()) {
            if ((mSwitchOnOffEnabled)) {
                sendAction(40, "true", ButtonStatus.NONE);
            } else {
                mSwitchOnOff.setChecked(false);
            }
        } else {
            if ((mSwitchOnOffEnabled)) {
                sendAction(40, "false", ButtonStatus.NONE);
            } else {
                mSwitchOnOff.setChecked(true);
            }
        }

        // In demo mode, and once colours are known, every switch click re-enables the slider and
        // repaints its progress colour.
        if((CabinRemote.getApp().getAppStatus().isInDemo()) && (mColorSetting != null)) {
            lgtIntensity.setEnabled(true);
            UITool.setSeekbarProgressColor(lgtIntensity, mColorSetting);
        }
    }

    @Override
    public void setControlMessageSender(ActionMessageSender sender) {
        mActionMessageSender = sender;
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {

        // Only status for widget type "6" and for this instance is applied; widgetInfo is
        // dereferenced here, so it must already be attached.
        if("6".equals(event.response.getWidgetTypeId())) {
            if (widgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt()) {
                switch (event.response.getControlIdInt()) {
                    case 40:
                    // Controls 40 and 41 both set the switch, while this widget itself only sends
                    // 40.
                    case 41:
                        // update switch on status
                        switchOnOffLights(event.response.getValue());
                        break;
                    case 96:
                        // update light intesnity (dim / bright) of lights
                        updateLightIntensity(event.response.getValue());
                        break;
                    default:

                        break;
                }
            }
        }
    }

    private void switchOnOffLights(String state) {
        // Only the exact lowercase string "true" turns the switch on; "TRUE", null or any other
        // value turns it off.
        if ("true".equals(state)) {
            //on
            mSwitchOnOff.setChecked(true);
        } else {
            //off
            mSwitchOnOff.setChecked(false);
        }

    }

    private void updateLightIntensity(String progress) {
        try {
            // Parses with a decimal point and truncates, so "37.6" gives 37. A leading number
            // followed by other text, as in "50%", still gives 50. Text with no leading number
            // throws, and the slider keeps its last value.
            progressValue = NumberFormat.getNumberInstance(Locale.US).parse(progress).intValue();
            lgtIntensity.setProgress(progressValue);
            // Colours the progress in every case except when the very first value received is 0.
            // For example, a first "0" leaves it uncoloured and clears the flag, and a later "0"
            // is coloured.
            if(!initialSliderValue || (progressValue != 0)) {
                UITool.setSeekbarProgressColor(lgtIntensity, mColorSetting);
            }
            initialSliderValue = false;
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


}
