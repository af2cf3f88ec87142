/*
 * Builds a quick-access speaker control from an inflated layout: a mute switch, plus and minus
 * buttons, and a read-only volume bar. The switch and buttons send actions through the
 * ActionMessageSender set by setControlMessageSender. The buttons are fed press and release events
 * by a shared OnTouchEventsState, which reports back into onTouchPressed and onTouchReleased.
 * Incoming status events filtered by widget type and instance update the switch and the bar.
 * attachWidgetInfo must run before any status event arrives, and setColorSetting must run before
 * attachWidgetInfo for the demo volume to be shown.
 */
package com.galtebex.venue.cabinremote.ui.widget.speaker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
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
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsListener;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsState;
import com.galtebex.venue.cabinremote.util.Localization;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * Quick-access speaker widget with a mute switch and plus/minus buttons that send press and
 * release actions. Its seek bar shows the volume reported back in status messages, or the demo
 * volume in demo mode.
 */
public class SpeakerLayout6QuickAccess extends RelativeLayout implements OnTouchEventsListener, CabinSeekBar.OnCabinSeekBarChangeLister, ActionAwareWidget, CabinSwitch.OnSwitchClickListener, View.OnTouchListener {

    public static final int IMAGE_HEADER_ICON = 0;

    private TextView mntType;

    private OnTouchEventsState mOnTouchEventsState;

    private ImageButton icnHeader;

    private CabinSeekBar volumeSeekBar;

    private ImageView mPlusButton;
    private ImageView mMinusButton;
    private CabinSwitch switchVolumeMuteOnOf;

    private ResourceManager mResourceManager;
    private ImageView mSpeakerIconHigh;
    private ImageView mSpeakerIconLow;

    /**
     * Last value accepted by onVolumeChange. It starts at 1 and is only read when the demo volume
     * is pushed to the bar.
     */
    private int mCurrentVolume;

    /**
     * Stays null until setColorSetting runs; the demo branch of attachWidgetInfo does nothing
     * while it is null.
     */
    private ColorSetting mColorSetting;

    /**
     * Assigned in attachWidgetInfo and dereferenced by onControlMessageReceived, so a status event
     * before attachWidgetInfo has no instance to match against.
     */
    private WidgetInfo widgetInfo;

    protected ActionMessageSender actionMessageSender;

    public SpeakerLayout6QuickAccess(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public SpeakerLayout6QuickAccess(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public SpeakerLayout6QuickAccess(Context context) {
        super(context);
        init(null);
    }

    /**
     * Passes -1 as defStyle; neither attrs nor defStyle is read by the two-argument init.
     */
    private void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    private void init(AttributeSet attrs, int defStyle) {

        // Inflates straight into this layout, so every findViewById below depends on this running
        // first.
        inflate(getContext(), R.layout.view_speaker_layout6_quick, this);

        icnHeader = findViewById(R.id.icn_ent_dst_speaker);
        CabinRemote.getApp();
        this.mResourceManager = CabinRemote.getResourceManager();

        mntType = findViewById(R.id.txt_fwdspeakers);

        switchVolumeMuteOnOf = findViewById(R.id.switch_fwdspeakers);
        switchVolumeMuteOnOf.setThresholdInMillis(400L);
        switchVolumeMuteOnOf.setCabinSwitchClickListener(this);
        // onTouch returns false, so the switch still handles its own touches after this listener
        // sees them.
        switchVolumeMuteOnOf.setOnTouchListener(this);

        mCurrentVolume = 1;

        mPlusButton = findViewById(R.id.btn_volume_plus);
        // The tag serves both as the key that onTouchPressed and onTouchReleased switch on and as
        // the control ID they send, 126 for plus and 127 for minus.
        mPlusButton.setTag(Integer.valueOf(126));

        mMinusButton = findViewById(R.id.btn_volume_minus);
        mMinusButton.setTag(Integer.valueOf(127));

        // The two buttons are handed to the touch-state helper with this widget as its listener,
        // so their presses arrive keyed by the tags set above.
        mOnTouchEventsState = OnTouchEventsState.getTouchEventsTemplate();
        mOnTouchEventsState.setTouchListener(this);
        mOnTouchEventsState.setOnTouchEventsListener(mPlusButton);
        mOnTouchEventsState.setOnTouchEventsListener(mMinusButton);

        volumeSeekBar = findViewById(R.id.seekbar_fwdspeakers);
        // Tag 90 is the same control ID that onControlMessageReceived uses for volume status.
        volumeSeekBar.setTag(Integer.valueOf(90));
        volumeSeekBar.setMax(100);
        volumeSeekBar.setThresholdInMillis(400L);
        volumeSeekBar.setKeyProgressIncrement(1);
        volumeSeekBar.setCabinSeekBarChangeLister(this);
        volumeSeekBar.setOnTouchListener(this);
        // Disabled so the user cannot drag it. Its progress is driven by status messages with
        // control ID 90, and by the demo volume set in attachWidgetInfo.
        volumeSeekBar.setEnabled(false);

        mSpeakerIconLow = findViewById(R.id.speaker_icon_low);
        mSpeakerIconHigh = findViewById(R.id.speaker_icon_high);
    }

    /**
     * Caps only upward moves above 100, and lower values pass through unchanged. From 1, a call
     * with 150 stores 100 and a call with 50 stores 50. From 60, a call with -5 stores -5, because
     * only the upward branch clamps.
     */
    private void onVolumeChange(int volume) {

        if (mCurrentVolume < volume) {
            if (volume > 100) {
                mCurrentVolume = 100;
            } else {
                mCurrentVolume = volume;
            }
        } else {
            this.mCurrentVolume = volume;
        }
    }

    @Override
    public void setControlMessageSender(ActionMessageSender messageSender) {
        this.actionMessageSender = messageSender;
    }

    @Override
    public View getWidgetView() {
        return this;
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent rsEvent) {
        // Only status for widget type "7" whose instance ID matches this widget's info is applied;
        // everything else is ignored.
        if ("7".equals(rsEvent.response.getWidgetTypeId())) {

            if (widgetInfo.getInstanceIdInt() == rsEvent.response.getInstanceIdInt()) {

                int controlId = rsEvent.response.getControlIdInt();
                // The switch is inverted against the value: "true" on control 40 or 41 unchecks
                // it, and any other value checks it. onClick follows the same inversion when
                // sending.
                if (controlId == 41 || controlId == 40) {
                    if ("true".equals(rsEvent.response.getValue())) {
                        switchVolumeMuteOnOf.setChecked(false);
                    } else {
                        switchVolumeMuteOnOf.setChecked(true);
                    }
                } else if (controlId == 90) {
                    // A value that fails to parse gives null and leaves the bar where it was, but
                    // the progress color below is reapplied either way.
                    Integer volume = getIntResponse(rsEvent.response.getValue());
                    if (volume != null) {
                        volumeSeekBar.setProgress(volume);
                    }
                    UITool.setSeekbarProgressColor(volumeSeekBar, mColorSetting);
                }
            }
        }
    }

    /**
     * Parses with a fixed locale's number format, "." as the decimal separator, and truncates, so
     * "42.9" gives 42. An unparseable value is logged and yields null.
     */
    private Integer getIntResponse(String response) {
        Number number = null;
        try {
            number = NumberFormat.getNumberInstance(Locale.US).parse(response);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return number == null ? null : number.intValue();
    }

    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        this.widgetInfo = widgetInfo;
        Bitmap imageBitmap = mResourceManager.getImageBitmap(widgetInfo.getImg(), ImageKind.ICON);
        icnHeader.setImageBitmap(imageBitmap);
        mntType.setText(Localization.localize(widgetInfo.getLabel()));
        mResourceManager.setImageBitmap(mSpeakerIconLow, "ent_dst_spr_volumeLow", ImageKind.ICON, -1);
        mResourceManager.setImageBitmap(mSpeakerIconHigh, "ent_dst_spr_volumeHigh", ImageKind.ICON, -1);

        // in demo mode, set the volume to 50 and recolor the seek bar
        if (CabinRemote.getApp().getAppStatus().isInDemo()) {
            if (mColorSetting != null) {
                onVolumeChange(50);
                volumeSeekBar.setProgress(mCurrentVolume);
                UITool.setSeekbarProgressColor(volumeSeekBar, mColorSetting);
            }
        }
    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return widgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation location) {
        this.mColorSetting = colorSetting;
        // The progress drawable is tinted with the background color including its alpha; SRC_IN
        // keeps the drawable's shape and replaces its color.
        int iconColor = mColorSetting.getBgColorWithAlpha();
        mntType.setTextColor(Color.WHITE);

        switchVolumeMuteOnOf.setTrackUnCheckedColor(Color.TRANSPARENT);

        mMinusButton.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        mPlusButton.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        mMinusButton.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        mPlusButton.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        volumeSeekBar.getProgressDrawable().setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
        // mutate() gives this bar its own drawable state, so hiding the thumb with alpha 0 does
        // not hide thumbs that share the same drawable.
        volumeSeekBar.getSeekBarThumb().mutate().setAlpha(0);
    }

    public void sendAction(Integer controlId, String value, ButtonStatus buttonStatus) {
        // With no sender set, the action is dropped without notice.
        if (this.actionMessageSender != null) {
            this.actionMessageSender.onReceive(widgetInfo, controlId, value, buttonStatus);
        }
    }

    @Override
    public void onStartTrackingTouch(CabinSeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(CabinSeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(CabinSeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onClick(CabinSwitch view) {
        // A checked switch sends "false" for control 40 and an unchecked one sends "true", the
        // mirror of how status values set the switch.
        if (view.isChecked()) {
            sendAction(40, "false", ButtonStatus.NONE);
        } else {
            sendAction(40, "true", ButtonStatus.NONE);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the switch and the bar still process the touch themselves.
        return false;
    }

    @Override
    public void onTouchPressed(View v, ButtonStatus bs) {
        // Unboxes the view's tag, so this relies on the Integer tags set in init; other tag values
        // match no case and send nothing.
        switch ((Integer) v.getTag()) {
            case 126:
                sendAction(126, "pressed", ButtonStatus.PRESSED);
                break;
            case 127:
                sendAction(127, "pressed", ButtonStatus.PRESSED);
                break;
        }
    }

    @Override
    public void onTouchReleased(View v, ButtonStatus bs) {
        switch ((Integer) v.getTag()) {
            case 126:
                sendAction(126, "released", ButtonStatus.RELEASED);
                break;
            case 127:
                sendAction(127, "released", ButtonStatus.RELEASED);
                break;
        }
    }

    @Override
    public void onTouchMove(View v, ButtonStatus bs) { }

    @Override
    public void onTouchCancel(View v, ButtonStatus bs) {
        // A cancelled touch is reported as a release, so the matching "released" action is still
        // sent after a "pressed".
        onTouchReleased(v, ButtonStatus.RELEASED);
    }

}
