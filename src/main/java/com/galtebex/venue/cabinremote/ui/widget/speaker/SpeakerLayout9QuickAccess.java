/*
 * Shows a volume slider with mute and unmute radio buttons for one speaker widget, sends the
 * user's changes to an ActionMessageSender and mirrors incoming status back into the views.
 * setColorSetting must run before attachWidgetInfo, because attachWidgetInfo and showMuteState
 * read mColorSetting. attachWidgetInfo must run before any status message arrives, because
 * onControlMessageReceived reads the widget's instance id. Slider moves go out as control 90 with
 * the progress as text, and mute button clicks go out as control 46 with "true" or "false".
 * Incoming messages for widget type "7" and this instance set the slider from control 90 and the
 * checked button from controls 46 and 47.
 */
package com.galtebex.venue.cabinremote.ui.widget.speaker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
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

public class SpeakerLayout9QuickAccess extends RelativeLayout implements View.OnClickListener, CabinSeekBar.OnCabinSeekBarChangeLister, ActionAwareWidget, View.OnTouchListener {
    /**
     * Type value for setImageBitMap that selects the header icon button; it is the only type that
     * method acts on.
     */
    public static final int IMAGE_HEADER_ICON = 0;

    /**
     * Receives outgoing actions; while it is null, sendAction drops them without notice.
     */
    protected ActionMessageSender actionMessageSender;
    /**
     * Set by attachWidgetInfo; it travels with each outgoing action, and its instance id filters
     * incoming messages.
     */
    private WidgetInfo mWidgetInfo;
    /**
     * Set by setColorSetting; it supplies the foreground, text and slider colors that
     * attachWidgetInfo and showMuteState read.
     */
    private ColorSetting mColorSetting;
    private CabinSeekBar mSeekBar;
    private ImageButton icnHeader;
    private TextView mntType;
    private ImageView mSpeakerIconLow;
    private ImageView mSpeakerIconHigh;
    private ResourceManager mResourceManager;
    private RadioButton mMuteBtn;
    private RadioButton mUnmuteBtn;

    public SpeakerLayout9QuickAccess(Context context) {
        super(context);
        init(null);
    }

    public SpeakerLayout9QuickAccess(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    public SpeakerLayout9QuickAccess(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    private void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    /**
     * Inflates the layout into this view, then wires the slider and the two radio buttons. The
     * slider runs from 0 to 100, moves by 1 per key step, and reports to this class both as change
     * listener and as touch listener. The tags 46 and 47 on the buttons are the control ids that
     * status messages use for mute state.
     */
    private void init(AttributeSet attrs, int defStyle) {

        inflate(getContext(), R.layout.view_speaker_layout10_quick, this);
        icnHeader = (ImageButton) findViewById(R.id.icn_ent_dst_speaker);
        mntType = (TextView) findViewById(R.id.txt_fwdspeakers);
        mSeekBar = (CabinSeekBar) findViewById(R.id.seekbar_fwdspeakers);
        mSeekBar.setMax(100);

        mSeekBar.setThresholdInMillis(400);
        mSeekBar.setKeyProgressIncrement(1);
        mSeekBar.setThresholdInMillis(400);
        mSeekBar.setCabinSeekBarChangeLister(this);
        mSeekBar.setOnTouchListener(this);

        mSpeakerIconLow = (ImageView) findViewById(R.id.speaker_icon_low);
        mSpeakerIconHigh = (ImageView) findViewById(R.id.speaker_icon_high);

        mResourceManager = CabinRemote.getApp().getResourceManager();

        mMuteBtn = (RadioButton) findViewById(R.id.speakers_mute);
        mUnmuteBtn = (RadioButton) findViewById(R.id.speakers_Unmute);
        mMuteBtn.setOnClickListener(this);
        mUnmuteBtn.setOnClickListener(this);
        mMuteBtn.setTag(46);
        mUnmuteBtn.setTag(47);
    }


    /**
     * Only IMAGE_HEADER_ICON maps to a view; any other type leaves imageBtn null, so the call does
     * nothing.
     */
    public void setImageBitMap(int type, Bitmap bitmap) {
        ImageButton imageBtn = null;
        switch (type) {
            case IMAGE_HEADER_ICON:
                imageBtn = icnHeader;
                break;
        }

        if (imageBtn != null) imageBtn.setImageBitmap(bitmap);
    }

    /**
     * The value is passed through Localization.localize before it is shown in the label view.
     */
    public void setText(String value) {
        mntType.setText(Localization.localize(value));
    }

    @Override
    public void setControlMessageSender(ActionMessageSender controlMessageSender) {
        this.actionMessageSender = controlMessageSender;
    }

    /**
     * Forwards one action together with the attached widget info; with no sender set, the action
     * is dropped.
     */
    private void sendAction(Integer controlId, String value, ButtonStatus btnAction) {
        if (actionMessageSender != null) {
            actionMessageSender.onReceive(mWidgetInfo, controlId, value, btnAction);
        }
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        // Messages for other widget types or other instances are ignored. The type check comes
        // first, and the instance check needs mWidgetInfo to be attached already.
        String wid = event.response.getWidgetTypeId();
        if (!"7".equals(wid)) return;
        if (mWidgetInfo.getInstanceIdInt() != event.response.getInstanceIdInt()) return;

        int controlId = event.response.getControlIdInt();
        switch (controlId) {
            case 90:
                // Parsed with "." as the decimal separator, whatever the device locale, and
                // truncated by intValue, so "35.7" gives 35. If parsing fails, the bar stays
                // where it is.
                Number value = null;
                try {
                    value = NumberFormat.getNumberInstance(Locale.US).parse(event.response.getValue());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (value != null) {
                    mSeekBar.setProgress(value.intValue());
                }

                // Runs even when parsing failed, so the bar's progress color is reapplied either
                // way.
                UITool.setSeekbarProgressColor(mSeekBar, mColorSetting);
                break;
            case 46:
            case 47:
                // Ids 46 and 47 are handled alike. Only the exact string "true" checks and
                // highlights the mute button; any other value does this to the unmute button.
                // The other button is unchecked and gets the plain look.
                boolean Light_OnOff = "true".equals(event.response.getValue());
                mMuteBtn.setChecked(Light_OnOff);
                mUnmuteBtn.setChecked(!Light_OnOff);
                showMuteState();
                break;
        }

    }

    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        // Loads the header icon from the widget's image name and the two fixed volume icons
        // through the resource manager, then shows the widget label.
        this.mWidgetInfo = widgetInfo;
        Bitmap mimg = mResourceManager.getImageBitmap(widgetInfo.getImg(), ImageKind.ICON);
        icnHeader.setImageBitmap(mimg);
        mntType.setText(Localization.localize(widgetInfo.getLabel()));

        mResourceManager.setImageBitmap(mSpeakerIconLow, "ent_dst_spr_volumeLow", ImageKind.ICON, -1);
        mResourceManager.setImageBitmap(mSpeakerIconHigh, "ent_dst_spr_volumeHigh", ImageKind.ICON, -1);

        // Gives each unchecked button the plain look: foreground text color and no background. A
        // checked button keeps its current look. This step reads mColorSetting, so the color
        // setting must already be set.
        if (!mMuteBtn.isChecked()) {
            mMuteBtn.setTextColor(mColorSetting.getFgColor());
            mMuteBtn.setBackgroundResource(0);
        }
        if (!mUnmuteBtn.isChecked()) {
            mUnmuteBtn.setTextColor(mColorSetting.getFgColor());
            mUnmuteBtn.setBackgroundResource(0);
        }
        // Button captions come from the configured controls 46 and 47; if a control is missing,
        // that button keeps the text from the layout.
        ControlInfo mController;
        mController = this.mWidgetInfo.getControlInfo(46);
        if (mController != null) {
            mMuteBtn.setText(Localization.localize(mController.getLabel()));
        }
        mController = this.mWidgetInfo.getControlInfo(47);
        if (mController != null) {
            mUnmuteBtn.setText(Localization.localize(mController.getLabel()));
        }
    }

    @Override
    public View getWidgetView() {
        return this;
    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return mWidgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation location) {
        this.mColorSetting = colorSetting;
        // The label is white whatever the color setting is; with a null setting the slider tint is
        // left unchanged.
        mntType.setTextColor(Color.WHITE);
        if (mColorSetting != null) {
            // SRC_IN keeps the shape of the progress drawable but paints it in the background
            // color with alpha.
            mSeekBar.getProgressDrawable().setColorFilter(mColorSetting.getBgColorWithAlpha(), PorterDuff.Mode.SRC_IN);

            // In demo mode the slider is put at 40 of 100 and recolored.
            if (CabinRemote.getApp().getAppStatus().isInDemo()) {
                mSeekBar.setProgress(40);
                UITool.setSeekbarProgressColor(mSeekBar, mColorSetting);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Android toggles a RadioButton's checked state before its click listener runs, so
        // showMuteState styles the new state first. Both buttons send control id 46: mute sends
        // "true" and unmute sends "false". If neither button is checked, nothing is sent.
        showMuteState();
        if (mMuteBtn.isChecked()) {
            sendAction(46, "true", ButtonStatus.NONE);
        } else if (mUnmuteBtn.isChecked()) {
            sendAction(46, "false", ButtonStatus.NONE);
        }
    }

    /**
     * Highlights the checked one of the mute and unmute buttons and gives the other the plain look.
     */
    private void showMuteState() {
        // If both buttons are checked, the mute branch wins; if neither is checked, nothing
        // changes. Every branch reads mColorSetting, so it must be set.
        if (mMuteBtn.isChecked()) {
            mMuteBtn.setTextColor(mColorSetting.getTbColor());
            mMuteBtn.setBackgroundResource(R.drawable.lgt_on_checked);
            mMuteBtn.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
            mUnmuteBtn.setTextColor(mColorSetting.getFgColor());
            mUnmuteBtn.setBackgroundResource(0);
        } else if (mUnmuteBtn.isChecked()) {
            mUnmuteBtn.setTextColor(mColorSetting.getTbColor());
            mUnmuteBtn.setBackgroundResource(R.drawable.lgt_off_checked);
            mUnmuteBtn.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
            mMuteBtn.setTextColor(mColorSetting.getFgColor());
            mMuteBtn.setBackgroundResource(0);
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
        // Every change the slider reports is sent as control 90 with the progress as decimal text;
        // for example, progress 35 goes out as "35". fromUser is not consulted.
        sendAction(90, String.valueOf(progress), ButtonStatus.NONE);
    }


    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        // Stops the slider's ancestors from intercepting the rest of this gesture, so a scrolling
        // parent cannot take over the drag. Returning false lets the slider still handle the event
        // itself.
        mSeekBar.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }
}
