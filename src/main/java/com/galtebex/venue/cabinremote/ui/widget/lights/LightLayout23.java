/*
 * Shows a light control with ON and OFF radio buttons and an intensity seek bar, keeping button
 * looks and the bar in step with user clicks and incoming status. Clicks on either button or the
 * radio group go to onClick, which reads which button is checked, restyles both and sends control
 * 253 or 254; bar moves are sent as control 96. Status events for widget type "6" and this
 * instance go to onCabinLight, offCabinLight or updateLightIntensity by control id.
 * setColorSetting must be called before attachWidgetInfo, and both before clicks or status events,
 * because mColorSetting and mWidgetInfo are used without null checks.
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

public class LightLayout23 extends RelativeLayout implements View.OnClickListener,
        CabinSeekBar.OnCabinSeekBarChangeLister, ActionAwareWidget {

    /**
     * Colors from setColorSetting; button styling and icon tinting read it without a null check.
     */
    private ColorSetting mColorSetting;
    private ActionMessageSender mActionMessageSender;

    private RadioButton mButtonOn;
    private RadioButton mButtonOff;
    private ImageButton mIcnDim;
    private ImageButton mIcnBright;
    private RadioGroup mOnOffChoice;
    private CabinSeekBar mLgtIntensity;
    private WidgetInfo mWidgetInfo;

    /**
     * Last intensity parsed from a status event, truncated to a whole number.
     */
    protected int mProgressValue;

    public LightLayout23(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public LightLayout23(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public LightLayout23(Context context) {
        super(context);
        init(null);
    }

    private void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    private void init(AttributeSet attrs, int defStyle) {
        inflate(getContext(), R.layout.view_lights_layout1_10, this);
        mIcnDim = (ImageButton) findViewById(R.id.icn_lgt_nts_dim);
        mIcnBright = (ImageButton) findViewById(R.id.icn_lgt_nts_bright);

        mButtonOn = (RadioButton) findViewById(R.id.lights_ON1);
        mButtonOn.setOnClickListener(this);
        mButtonOff = (RadioButton) findViewById(R.id.lights_OFF1);
        mButtonOff.setOnClickListener(this);
        mOnOffChoice = (RadioGroup) findViewById(R.id.lgt_onOff_choice);
        // The group also reports clicks, so onClick can run for it as well as for each button.
        mOnOffChoice.setOnClickListener(this);
        mLgtIntensity = (CabinSeekBar) findViewById(R.id.seekbar_intensity1);
        mLgtIntensity.setThresholdInMillis(400);
        mLgtIntensity.setTag(96);
        mLgtIntensity.setCabinSeekBarChangeLister(this);
        // Starts enabled; offCabinLight disables it on a true OFF status and enables it again on a
        // false one.
        mLgtIntensity.setEnabled(true);
    }

    /**
     * Skips sending while no sender is attached but still sets the preset badge.
     */
    private void sendAction(Integer controlID, String targetValue, ButtonStatus buttonStatus) {
        if (mActionMessageSender != null) {
            mActionMessageSender.onReceive(mWidgetInfo, controlID, targetValue, buttonStatus);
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
     * Every change is sent as control 96 with the progress as decimal text, whether or not the
     * user made it.
     */
    @Override
    public void onProgressChanged(CabinSeekBar seekBar, int progress, boolean fromUser) {
        sendAction(96, String.valueOf(progress), ButtonStatus.NONE);
    }

    @Override
    public void onStopTrackingTouch(CabinSeekBar seekBar) {

    }

    @Override
    public void onClick(View v) {
        // Checked state is read after the click, so ON wins if both are checked and nothing
        // happens if neither is. The selected button gets getTbColor text and a checked drawable
        // tinted with the foreground color; the other gets foreground text and no background.
        if (mButtonOn.isChecked()) {
            mButtonOn.setTextColor(mColorSetting.getTbColor());
            mButtonOn.setBackgroundResource(R.drawable.lgt_on_checked);
            mButtonOn.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
            mButtonOff.setTextColor(mColorSetting.getFgColor());
            mButtonOff.setBackgroundResource(0);
            // ON sends 253 with "true" and OFF sends 254 with "false", both marked PRESSED.
            sendAction(253, String.valueOf(true), ButtonStatus.PRESSED);
        } else if (mButtonOff.isChecked()) {
            mButtonOff.setTextColor(mColorSetting.getTbColor());
            mButtonOff.setBackgroundResource(R.drawable.lgt_off_checked);
            mButtonOff.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
            mButtonOn.setTextColor(mColorSetting.getFgColor());
            mButtonOn.setBackgroundResource(0);
            sendAction(254, String.valueOf(false), ButtonStatus.PRESSED);
        }

        // In demo mode the bar's progress color is refreshed after each click, as
        // updateLightIntensity does after a status update.
        if (CabinRemote.getApp().getAppStatus().isInDemo()) {
            if (mColorSetting != null) {
                UITool.setSeekbarProgressColor(mLgtIntensity, mColorSetting);
            }
        }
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
            // Requires attachWidgetInfo first; other instances, and control ids other than 253,
            // 254 and 96, are ignored.
            if (mWidgetInfo.getInstanceIdInt() == statusEvent.response.getInstanceIdInt()) {
                switch ((statusEvent.response.getControlIdInt())) {
                    case 253:
                        onCabinLight(statusEvent.response.getValue());
                        break;
                    case 254:
                        offCabinLight(statusEvent.response.getValue());
                        break;
                    case 96:
                        updateLightIntensity(statusEvent.response.getValue());
                        break;
                }

            }
        }
    }

    @Override
    public void attachWidgetInfo(WidgetInfo mWidgetInfo) {
        this.mWidgetInfo = mWidgetInfo;
        CabinRemote.getApp().getResourceManager().setImageBitmap(mIcnDim, "lgt_nts_dim", ImageKind.ICON, mColorSetting.getFgColor());
        CabinRemote.getApp().getResourceManager().setImageBitmap(mIcnBright, "lgt_nts_bright", ImageKind.ICON, mColorSetting.getFgColor());
        if (!mButtonOn.isChecked()) {
            mButtonOn.setTextColor(mColorSetting.getFgColor());
            mButtonOn.setBackgroundResource(0);
        }
        if (!mButtonOff.isChecked()) {
            mButtonOff.setTextColor(mColorSetting.getFgColor());
            mButtonOff.setBackgroundResource(0);
        }

        ControlInfo controlOnInfo = this.mWidgetInfo.getControlInfo(40);
        ControlInfo controlOffInfo = this.mWidgetInfo.getControlInfo(41);
        if (controlOnInfo != null) {
            mButtonOn.setText(Localization.localize(controlOnInfo.getLabel()));
        }

        if (controlOffInfo != null) {
            mButtonOff.setText(Localization.localize(controlOffInfo.getLabel()));
        }
    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return mWidgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation location) {
        this.mColorSetting = colorSetting;
        View parent = this.findViewById(R.id.view_lightslayout1_parent);
        parent.setBackgroundColor(mColorSetting.getMenuBgColor());
        mLgtIntensity.getProgressDrawable().setColorFilter(colorSetting.getBgColorWithAlpha(), PorterDuff.Mode.SRC_IN);

    }

    /**
     * Matches "true" exactly with equals, so "TRUE" or null take the else branch; only the look
     * changes, not whether mButtonOn is checked.
     */
    private void onCabinLight(String value) {
        if ("true".equals(value)) {
            mButtonOn.setTextColor(mColorSetting.getTbColor());
            mButtonOn.setBackgroundResource(R.drawable.lgt_on_checked);
            mButtonOn.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
        } else {
            mButtonOn.setTextColor(mColorSetting.getFgColor());
            mButtonOn.setBackgroundResource(0);
        }
    }

    private void offCabinLight(String value) {
        // A true OFF status disables the bar and styles OFF as selected without calling
        // setChecked; any other value unchecks OFF, clears its look and enables the bar.
        if ("true".equals(value)) {
            mLgtIntensity.setEnabled(false);
            mButtonOff.setTextColor(mColorSetting.getTbColor());
            mButtonOff.setBackgroundResource(R.drawable.lgt_off_checked);
            mButtonOff.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
        } else {
            mButtonOff.setChecked(false);
            mButtonOff.setTextColor(mColorSetting.getFgColor());
            mButtonOff.setBackgroundResource(0);
            mLgtIntensity.setEnabled(true);
        }
    }

    private void updateLightIntensity(String value) {
        mLgtIntensity.setCabinSeekBarChangeLister(this);

        try {
            // Default-locale parse, truncated: "60" gives 60 and "33.8" gives 33 where the decimal
            // sign is a dot. A value with no leading number throws ParseException, which is
            // printed and leaves both the bar and its color unchanged.
            mProgressValue = NumberFormat.getNumberInstance().parse(value).intValue();
            mLgtIntensity.setProgress(mProgressValue);
            UITool.setSeekbarProgressColor(mLgtIntensity, mColorSetting);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getWidgetView() {
        return this;
    }
}
