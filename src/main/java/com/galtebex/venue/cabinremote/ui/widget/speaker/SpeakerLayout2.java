/*
 * Shows a full speaker panel with a mute switch and four bars for volume, balance, treble and
 * bass, and links them to status and action messages for one widget instance. setColorSetting must
 * run before attachWidgetInfo, because attachWidgetInfo reads the foreground colour to tint icons
 * and labels. attachWidgetInfo must run before status events arrive, because its widget's instance
 * id filters them. Status events of widget type "7" set the switch from control 46 or 47 and the
 * bars from controls 90, 80, 74 and 77. When the user moves a bar, the same control id goes back
 * out with the new value; the switch sends control 46, and its state matches the message value
 * directly.
 */
package com.galtebex.venue.cabinremote.ui.widget.speaker;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.CabinSeekBar;
import com.galtebex.venue.cabinremote.ui.CabinSwitch;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.core.UITool;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.util.Localization;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class SpeakerLayout2 extends RelativeLayout implements View.OnClickListener, CabinSeekBar.OnCabinSeekBarChangeLister
        , ActionAwareWidget, CabinSwitch.OnSwitchClickListener {

    public static final int IMAGE_HEADER_ICON = 0;
    /**
     * The upper end of every bar, and the cap the on*Change helpers apply.
     */
    private static final int MAX_SEEKBAR_VALUE = 100;
    /**
     * A threshold in milliseconds, passed to each bar and to the switch.
     */
    private static final int MAX_THRESHOLD_TIME = 400;
    private static final int INCREAMENT_BY_ONE = 1;

    protected ActionMessageSender mActionMessageSender;

    private WidgetInfo mWidgetInfo;

    private TextView mMuteTextView;
    private TextView mVolumeTextView;
    private TextView mTrebleTextView;
    private TextView mBassTextView;
    private TextView mBalanceTextView;

    private ImageView mVolumeLowImageView;
    private ImageView mVolumeHighImageView;
    private ImageView mTrebleDownImageView;
    private ImageView mTrebleHighImageView;
    private ImageView mBassDownImageView;
    private ImageView mBassHighImageView;
    private ImageView mBalanceLeftImageView;
    private ImageView mBalanceRightImageView;

    private CabinSwitch mSwitchVolumeMuteOnOff;
    private CabinSeekBar mVolumeSeekBar;
    private CabinSeekBar mBalanceSeekBar;
    private CabinSeekBar mTrebleSeekBar;
    private CabinSeekBar mBassSeekBar;

    /**
     * These mirror each bar's last progress; only volume, bass and treble are read back, in the
     * demo preset of attachWidgetInfo.
     */
    private int mCurrentVolume;
    private int mCurrentTreble;
    private int mCurrentBass;
    private int mCurrentBalance;
    /**
     * Dereferenced without a check in setColorSetting and attachWidgetInfo, so it must be non-null
     * by the time attachWidgetInfo runs.
     */
    private ColorSetting mColorSetting;
    private ResourceManager mResourceManager;


    public SpeakerLayout2(Context context) {
        super(context);
        init(null);
    }

    public SpeakerLayout2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public SpeakerLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    private void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    private void init(AttributeSet attrs, int defStyle) {
        inflate(getContext(), R.layout.view_headset_speaker_layout, this);

        // Load the resource manager object
        CabinRemote cabinRemote = CabinRemote.getApp();
        mResourceManager = cabinRemote.getResourceManager();

        //find the views
        mMuteTextView = (TextView) findViewById(R.id.mute_txt);

        mVolumeTextView = (TextView) findViewById(R.id.volume_txt);
        mTrebleTextView = (TextView) findViewById(R.id.treble_txt);
        mBassTextView = (TextView) findViewById(R.id.bass_txt);
        mBalanceTextView = (TextView) findViewById(R.id.balance_txt);

        mVolumeLowImageView = (ImageView) findViewById(R.id.volume_low_icn);
        mVolumeHighImageView = (ImageView) findViewById(R.id.volume_high_icn);
        mTrebleDownImageView = (ImageView) findViewById(R.id.treble_down_icn);
        mTrebleHighImageView = (ImageView) findViewById(R.id.treble_up_icn);
        mBassDownImageView = (ImageView) findViewById(R.id.bass_down_icn);
        mBassHighImageView = (ImageView) findViewById(R.id.bass_up_icn);
        mBalanceLeftImageView = (ImageView) findViewById(R.id.balance_left_icn);
        mBalanceRightImageView = (ImageView) findViewById(R.id.balance_right_icn);

        // All four bars are wired the same way: range 0 to MAX_SEEKBAR_VALUE, the shared
        // threshold, one step per key, and this view as change listener.
        mVolumeSeekBar = (CabinSeekBar) findViewById(R.id.volume_seekbar);
        // control id 90 for volume control
        mVolumeSeekBar.setTag(90);
        mVolumeSeekBar.setMax(MAX_SEEKBAR_VALUE);
        mVolumeSeekBar.setThresholdInMillis(MAX_THRESHOLD_TIME);
        // Move the progress by one per key press
        mVolumeSeekBar.setKeyProgressIncrement(INCREAMENT_BY_ONE);
        mVolumeSeekBar.setCabinSeekBarChangeLister(this);

        mBalanceSeekBar = (CabinSeekBar) findViewById(R.id.balance_seekbar);
        // control id 80 for balance control
        mBalanceSeekBar.setTag(80);
        mBalanceSeekBar.setMax(MAX_SEEKBAR_VALUE);
        mBalanceSeekBar.setThresholdInMillis(MAX_THRESHOLD_TIME);
        // Move the progress by one per key press
        mBalanceSeekBar.setKeyProgressIncrement(INCREAMENT_BY_ONE);
        mBalanceSeekBar.setCabinSeekBarChangeLister(this);

        mTrebleSeekBar = (CabinSeekBar) findViewById(R.id.treble_seekbar);
        // control id 74 for treble control
        mTrebleSeekBar.setTag(74);
        mTrebleSeekBar.setMax(MAX_SEEKBAR_VALUE);
        mTrebleSeekBar.setThresholdInMillis(MAX_THRESHOLD_TIME);
        // Move the progress by one per key press
        mTrebleSeekBar.setKeyProgressIncrement(INCREAMENT_BY_ONE);
        mTrebleSeekBar.setCabinSeekBarChangeLister(this);

        mBassSeekBar = (CabinSeekBar) findViewById(R.id.bass_seekbar);
        // control id 77 for bass control
        mBassSeekBar.setTag(77);
        mBassSeekBar.setMax(MAX_SEEKBAR_VALUE);
        mBassSeekBar.setThresholdInMillis(MAX_THRESHOLD_TIME);
        // Move the progress by one per key press
        mBassSeekBar.setKeyProgressIncrement(INCREAMENT_BY_ONE);
        mBassSeekBar.setCabinSeekBarChangeLister(this);

        // The switch gets the same threshold and this view as click listener.
        mSwitchVolumeMuteOnOff = (CabinSwitch) findViewById(R.id.mute_switch);
        mSwitchVolumeMuteOnOff.setThresholdInMillis(MAX_THRESHOLD_TIME);
        mSwitchVolumeMuteOnOff.setCabinSwitchClickListener(this);

        // Starting values for the tracked levels; mCurrentBalance keeps the int default of 0.
        mCurrentVolume = 1;
        mCurrentTreble = 1;
        mCurrentBass = 1;

    }

    /**
     * Stores the new volume, capping it at MAX_SEEKBAR_VALUE only when it rises above the current
     * value; a value at or below the current one is stored as is. With a current value of 60, 130
     * stores 100 and 20 stores 20.
     */
    private void onVolumeChange(int volumeVal) {
        if (mCurrentVolume < volumeVal) {
            if (volumeVal > MAX_SEEKBAR_VALUE) {
                mCurrentVolume = MAX_SEEKBAR_VALUE;
            } else {
                mCurrentVolume = volumeVal;
            }
        } else {
            mCurrentVolume = volumeVal;
        }
    }

    /**
     * Applies the same cap rule as onVolumeChange to the balance value; with a current value of 0,
     * 150 stores 100.
     */
    private void onBalanceChange(int balanceVal) {
        if (mCurrentBalance < balanceVal) {
            if (balanceVal > MAX_SEEKBAR_VALUE) {
                mCurrentBalance = MAX_SEEKBAR_VALUE;
            } else {
                mCurrentBalance = balanceVal;
            }
        } else {
            mCurrentBalance = balanceVal;
        }
    }

    /**
     * Applies the same cap rule as onVolumeChange to the treble value.
     */
    private void onTrebleChange(int trebleVal) {
        if (mCurrentTreble < trebleVal) {
            if (trebleVal > MAX_SEEKBAR_VALUE) {
                mCurrentTreble = MAX_SEEKBAR_VALUE;
            } else {
                mCurrentTreble = trebleVal;
            }
        } else {
            mCurrentTreble = trebleVal;
        }
    }

    /**
     * Applies the same cap rule as onVolumeChange to the bass value.
     */
    private void onBassChange(int bassVal) {
        if (mCurrentBass < bassVal) {
            if (bassVal > MAX_SEEKBAR_VALUE) {
                mCurrentBass = MAX_SEEKBAR_VALUE;
            } else {
                mCurrentBass = bassVal;
            }

        } else {
            mCurrentBass = bassVal;
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void setControlMessageSender(ActionMessageSender sender) {
        mActionMessageSender = sender;
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent statusEvent) {

        // An event is ignored unless its widget type id is "7" and its instance id matches the
        // attached widget; unknown control ids fall through the switch untouched.
        if ("7".equals(statusEvent.response
                .getWidgetTypeId())) {

            if (mWidgetInfo.getInstanceIdInt() == statusEvent.response.getInstanceIdInt()) {

                int controlInstance = statusEvent.response.getControlIdInt();

                switch (controlInstance) {
                    case 46:
                    case 47:
                        // The switch follows the value directly: "true" checks it, and any other
                        // value, including null, unchecks it.
                        if ("true".equals(statusEvent.response.getValue())) {
                            mSwitchVolumeMuteOnOff.setChecked(true);
                        } else {
                            mSwitchVolumeMuteOnOff.setChecked(false);
                        }
                        break;
                    case 90:
                        // Each bar takes the parsed integer and is then recoloured with the
                        // current setting; a value that fails to parse puts the bar at 0.
                        mVolumeSeekBar.setProgress(getIntResponse(statusEvent.response.getValue()));
                        UITool.setSeekbarProgressColor(mVolumeSeekBar, mColorSetting);
                        break;
                    case 80:
                        mBalanceSeekBar.setProgress(getIntResponse(statusEvent.response.getValue()));
                        UITool.setSeekbarProgressColor(mBalanceSeekBar, mColorSetting);
                        break;
                    case 74:
                        mTrebleSeekBar.setProgress(getIntResponse(statusEvent.response.getValue()));
                        UITool.setSeekbarProgressColor(mTrebleSeekBar, mColorSetting);
                        break;
                    case 77:
                        mBassSeekBar.setProgress(getIntResponse(statusEvent.response.getValue()));
                        UITool.setSeekbarProgressColor(mBassSeekBar, mColorSetting);
                        break;
                }
            }
        }
    }

    /**
     * Parsing uses a NumberFormat with "." as the decimal separator. A string with no leading
     * number falls back to 0. Parsing stops at the first character it cannot use, and intValue
     * truncates, so "35abc" gives 35 and "42.9" gives 42.
     */
    private int getIntResponse(String response) {
        // Parse errors are printed and swallowed, so the caller always receives an int.
        Number value = 0;
        try {
            value = NumberFormat.getNumberInstance(Locale.US).parse(response);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return value.intValue();
    }

    @Override
    public void attachWidgetInfo(WidgetInfo info) {
        mWidgetInfo = info;

        // The same foreground colour tints all eight icons and each label that has a matching
        // ControlInfo.
        int foreGroundColor = mColorSetting.getFgColor();

        mResourceManager.setImageBitmap(mVolumeLowImageView, "ent_dst_spr_volumeLow",
                ImageKind.ICON, foreGroundColor);
        mResourceManager.setImageBitmap(mVolumeHighImageView, "ent_dst_spr_volumeHigh",
                ImageKind.ICON, foreGroundColor);

        mResourceManager.setImageBitmap(mTrebleDownImageView, "ent_dst_spr_trebleDown",
                ImageKind.ICON, foreGroundColor);
        mResourceManager.setImageBitmap(mTrebleHighImageView, "ent_dst_spr_trebleUp",
                ImageKind.ICON, foreGroundColor);

        mResourceManager.setImageBitmap(mBassDownImageView, "ent_dst_spr_bassDown",
                ImageKind.ICON, foreGroundColor);
        mResourceManager.setImageBitmap(mBassHighImageView, "ent_dst_spr_bassUp",
                ImageKind.ICON, foreGroundColor);

        mResourceManager.setImageBitmap(mBalanceLeftImageView, "ent_dst_spr_volumebalanceLeft",
                ImageKind.ICON, foreGroundColor);
        mResourceManager.setImageBitmap(mBalanceRightImageView, "ent_dst_spr_volumebalanceRight",
                ImageKind.ICON, foreGroundColor);

        // Each label's text comes from the ControlInfo with the matching control id; if that
        // ControlInfo is missing, the label keeps its inflated text and colour.
        ControlInfo muteControlInfo = mWidgetInfo.getControlInfo(46);
        if (muteControlInfo != null) {
            mMuteTextView.setText(Localization.localize(muteControlInfo.getLabel()));
            mMuteTextView.setTextColor(foreGroundColor);
        }

        ControlInfo volumeControlInfo = mWidgetInfo.getControlInfo(90);
        if (volumeControlInfo != null) {
            mVolumeTextView.setText(Localization.localize(volumeControlInfo.getLabel()));
            mVolumeTextView.setTextColor(foreGroundColor);
        }

        ControlInfo balanceControlInfo = mWidgetInfo.getControlInfo(80);
        if (balanceControlInfo != null) {
            mBalanceTextView.setText(Localization.localize(balanceControlInfo.getLabel()));
            mBalanceTextView.setTextColor(foreGroundColor);
        }

        ControlInfo trebleControlInfo = mWidgetInfo.getControlInfo(74);
        if (trebleControlInfo != null) {
            mTrebleTextView.setText(Localization.localize(trebleControlInfo.getLabel()));
            mTrebleTextView.setTextColor(foreGroundColor);
        }

        ControlInfo bassControlInfo = mWidgetInfo.getControlInfo(77);
        if (bassControlInfo != null) {
            mBassTextView.setText(Localization.localize(bassControlInfo.getLabel()));
            mBassTextView.setTextColor(foreGroundColor);
        }

        // Demo mode sets the volume, bass and treble values and bars to 50 and recolours all four
        // bars.
        CabinRemote cabinRemote = CabinRemote.getApp();
        if (cabinRemote.getAppStatus().isInDemo() && mColorSetting != null) {
            // Passing 50 through the helpers keeps mCurrentVolume, mCurrentBass and mCurrentTreble
            // in step with the bars; the balance bar is not given a value here.
            onVolumeChange(50);
            onBassChange(50);
            onTrebleChange(50);
            mVolumeSeekBar.setProgress(mCurrentVolume);
            mBassSeekBar.setProgress(mCurrentBass);
            mTrebleSeekBar.setProgress(mCurrentTreble);

            UITool.setSeekbarProgressColor(mVolumeSeekBar, mColorSetting);
            UITool.setSeekbarProgressColor(mBassSeekBar, mColorSetting);
            UITool.setSeekbarProgressColor(mTrebleSeekBar, mColorSetting);
            UITool.setSeekbarProgressColor(mBalanceSeekBar, mColorSetting);
        }
    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return mWidgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting setting, ViewLocation fromLocation) {
        // The setting must be non-null here. The switch track uses the foreground colour when
        // checked and the menu background colour when unchecked, and each bar's progress drawable
        // is tinted with the background colour with alpha in SRC_IN mode.
        mColorSetting = setting;
        int foreGroundColor = mColorSetting.getFgColor();
        int backgroundColor = mColorSetting.getBgColorWithAlpha();

        mSwitchVolumeMuteOnOff.setTrackCheckedColor(foreGroundColor);
        mSwitchVolumeMuteOnOff.setTrackUnCheckedColor(mColorSetting.getMenuBgColor());

        mVolumeSeekBar.getProgressDrawable().setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
        mBalanceSeekBar.getProgressDrawable().setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
        mTrebleSeekBar.getProgressDrawable().setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
        mBassSeekBar.getProgressDrawable().setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
    }

    @Override
    public View getWidgetView() {
        return this;
    }

    @Override
    public void onStartTrackingTouch(CabinSeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(CabinSeekBar seekBar, int progress, boolean fromUser) {
        // Dispatches by view id; each branch records the value through its helper, then sends it
        // under that bar's control id. For example, treble at 33 sends control 74 with "33".
        // fromUser is not checked.
        int id = seekBar.getId();
        switch (id) {
            case R.id.volume_seekbar:
                onVolumeChange(progress);
                sendAction(90, String.valueOf(progress), ButtonStatus.NONE);
                break;
            case R.id.balance_seekbar:
                onBalanceChange(progress);
                sendAction(80, String.valueOf(progress), ButtonStatus.NONE);
                break;
            case R.id.treble_seekbar:
                onTrebleChange(progress);
                sendAction(74, String.valueOf(progress), ButtonStatus.NONE);
                break;
            case R.id.bass_seekbar:
                onBassChange(progress);
                sendAction(77, String.valueOf(progress), ButtonStatus.NONE);
                break;
        }
    }

    @Override
    public void onStopTrackingTouch(CabinSeekBar seekBar) {

    }

    /**
     * Drops the action when no sender is set; otherwise forwards it tagged with mWidgetInfo, which
     * is null until attachWidgetInfo runs.
     */
    public void sendAction(Integer ctrId, String actionValue, ButtonStatus state) {
        if (mActionMessageSender != null) {
            mActionMessageSender.onReceive(mWidgetInfo, ctrId,
                    actionValue, state);
        }
    }

    @Override
    public void onClick(CabinSwitch s) {
        // Checked sends "true" and unchecked sends "false" on control 46, the same mapping that
        // onControlMessageReceived uses to set the switch.
        if (s.isChecked()) {
            sendAction(46, "true", ButtonStatus.NONE);
        } else {
            sendAction(46, "false", ButtonStatus.NONE);
        }
    }
}
