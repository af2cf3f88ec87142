/*
 * Shows a compact speaker control with a header icon, a label, an on/off switch and one volume
 * bar, and converts between it and status and action messages for one widget instance.
 * attachWidgetInfo binds the widget whose instance id filters incoming status events and with
 * which every outgoing action is tagged. setControlMessageSender supplies the sink for those
 * actions. Status events of widget type "7" for that instance set the switch from control 46 or 47
 * and the bar from control 90, and user changes go back out as control 46 for the switch and 90
 * for the bar. The switch shows the inverse of the message value, so checked corresponds to
 * "false".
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
import com.galtebex.venue.cabinremote.util.Localization;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class SpeakerLayout1QuickAccess extends RelativeLayout implements View.OnClickListener,
        CabinSeekBar.OnCabinSeekBarChangeLister, ActionAwareWidget, View.OnTouchListener,
        CabinSwitch.OnSwitchClickListener {
    /**
     * The only image type setImageBitMap maps to a view; any other value leaves every view
     * unchanged.
     */
    public static final int IMAGE_HEADER_ICON = 0;
    /**
     * Null until setControlMessageSender runs; sendAction drops actions while it is null.
     */
    protected ActionMessageSender actionMessageSender;
    /**
     * Set by attachWidgetInfo; onControlMessageReceived dereferences it, so status events must not
     * arrive before a widget is attached.
     */
    private WidgetInfo widgetInfo;
    private ImageView mSpeakerIconLow;
    private ImageView mSpeakerIconHigh;
    /**
     * May be null; setColorSetting skips the bar tint and the demo preset when it is.
     */
    private ColorSetting mColorSetting;
    private ResourceManager mResourceManager;
    private CabinSeekBar mSeekBar;
    private CabinSwitch mSwitchOnOff;
    private ImageButton icnHeader;
    private TextView mntType;

    public SpeakerLayout1QuickAccess(Context context) {
        super(context);
        init(null);
    }

    public SpeakerLayout1QuickAccess(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public SpeakerLayout1QuickAccess(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    private void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    private void init(AttributeSet attrs, int defStyle) {
        inflate(getContext(), R.layout.view_speaker_layout1_quick, this);
        icnHeader = (ImageButton) findViewById(R.id.icn_ent_dst_speaker);
        mSwitchOnOff = (CabinSwitch) findViewById(R.id.switch_fwdspeakers);
        // Both the switch and the bar get a 400 ms threshold, and both use this view as their
        // touch listener.
        mSwitchOnOff.setThresholdInMillis(400L);
        mSwitchOnOff.setCabinSwitchClickListener(this);
        mSwitchOnOff.setOnTouchListener(this);

        mntType = (TextView) findViewById(R.id.txt_fwdspeakers);
        mSeekBar = (CabinSeekBar) findViewById(R.id.seekbar_fwdspeakers);
        // The bar covers 0 to 100 and moves one step per key press.
        mSeekBar.setMax(100);
        mSeekBar.setThresholdInMillis(400L);
        mSeekBar.setKeyProgressIncrement(1);
        mSeekBar.setThresholdInMillis(400L);
        mSeekBar.setCabinSeekBarChangeLister(this);
        mSeekBar.setOnTouchListener(this);
        mSpeakerIconLow = (ImageView) findViewById(R.id.speaker_icon_low);
        mSpeakerIconHigh = (ImageView) findViewById(R.id.speaker_icon_high);
        // The resource manager comes from the application singleton and is used by
        // attachWidgetInfo, so init must have run before a widget is attached.
        CabinRemote cabinRemote = CabinRemote.getApp();
        mResourceManager = cabinRemote.getResourceManager();
    }

    /**
     * Only IMAGE_HEADER_ICON selects a view; for other types icon stays null and nothing is drawn.
     */
    public void setImageBitMap(int atrImageType, Bitmap bitmap) {
        ImageButton icon = null;
        switch (atrImageType) {
            case IMAGE_HEADER_ICON:
                icon = icnHeader;
                break;
        }

        if (icon != null)
            icon.setImageBitmap(bitmap);
    }

    /**
     * Replaces the label set by attachWidgetInfo, after passing the new text through Localization.
     */
    public void setText(String label) {
        mntType.setText(Localization.localize(label));
    }

    @Override
    public void setControlMessageSender(ActionMessageSender infoSender) {
        actionMessageSender = infoSender;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Every action carries the attached widgetInfo; with no sender set the action is silently
     * dropped.
     */
    private void sendAction(Integer ctrIds, String actionValue, ButtonStatus buttonState) {
        if (actionMessageSender != null) {
            actionMessageSender.onReceive(widgetInfo, ctrIds, actionValue, buttonState);
        }
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent statusEvent) {
        // An event is ignored unless its widget type id is "7" and its instance id matches the
        // attached widget.
        if ("7".equals(statusEvent.response
                .getWidgetTypeId())) {
            if (widgetInfo.getInstanceIdInt() == statusEvent.response.getInstanceIdInt()) {
                int controlInstance = statusEvent.response.getControlIdInt();
                switch (controlInstance) {
                    case 46:
                    case 47:
                        // The switch shows the inverse of the reported value: "true" unchecks it,
                        // and any other value, including null, checks it.
                        if ("true".equals(statusEvent.response.getValue())) {
                            mSwitchOnOff.setChecked(false);
                        } else {
                            mSwitchOnOff.setChecked(true);
                        }
                        break;
                    // A value that fails to parse leaves the bar where it is. Parsing
                    // uses a fixed locale with "." as the decimal separator, and intValue
                    // truncates, so "42.9" becomes 42.
                    case 90:
                        Number value = null;
                        try {
                            value = NumberFormat.getNumberInstance(Locale.US).parse(
                                    statusEvent.response.getValue());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (value != null) {
                            mSeekBar.setProgress(value.intValue());
                        }
                        // The bar is recoloured even when parsing failed, using whatever colour
                        // setting is current.
                        UITool.setSeekbarProgressColor(mSeekBar, mColorSetting);
                        break;
                }
            }
        }
    }

    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        this.widgetInfo = widgetInfo;
        // The header icon is looked up from the widget's image name as an ICON, and the label is
        // localized from the widget's label.
        Bitmap bitmap = mResourceManager.getImageBitmap(this.widgetInfo.getImg(),
                ImageKind.ICON);
        icnHeader.setImageBitmap(bitmap);
        // Set label
        mntType.setText(Localization.localize(this.widgetInfo.getLabel()));
        mResourceManager.setImageBitmap(mSpeakerIconLow, "ent_dst_spr_volumeLow",
                ImageKind.ICON, -1);
        mResourceManager.setImageBitmap(mSpeakerIconHigh, "ent_dst_spr_volumeHigh",
                ImageKind.ICON, -1);
    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return widgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting setting, ViewLocation fromLocation) {
        mColorSetting = setting;
        // The label is white whatever the setting; the switch track is made transparent when
        // unchecked even for a null setting.
        mntType.setTextColor(Color.WHITE);
        if (mColorSetting != null) {
            mSeekBar.getProgressDrawable().setColorFilter(mColorSetting.getBgColorWithAlpha(),
                    PorterDuff.Mode.SRC_IN);
            CabinRemote cabinRemote = CabinRemote.getApp();
            // In demo mode the bar is set to 40 and recoloured without waiting for a status
            // message.
            if (cabinRemote.getAppStatus().isInDemo()) {
                mSeekBar.setProgress(40);
                UITool.setSeekbarProgressColor(mSeekBar, mColorSetting);
            }
        }
        mSwitchOnOff.setTrackUnCheckedColor(Color.TRANSPARENT);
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
        // Each change is sent as control 90 with the integer progress as text, so 57 becomes "57";
        // fromUser is not checked, so the value is sent whatever caused the change.
        sendAction(90, String.valueOf(progress),
                ButtonStatus.NONE);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Both parents are told not to intercept touches, whichever view was touched, so a
        // scrolling container does not take over the gesture; returning false lets the touched
        // view still handle the event.
        mSeekBar.getParent().requestDisallowInterceptTouchEvent(true);
        mSwitchOnOff.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }

    @Override
    public void onStopTrackingTouch(CabinSeekBar seekBar) {

    }

    @Override
    public void onClick(CabinSwitch s) {
        // Checked sends "false" and unchecked sends "true" on control 46, the same inverse mapping
        // that onControlMessageReceived uses for display.
        if (s.isChecked()) {
            sendAction(46, "false", ButtonStatus.NONE);
        } else {
            sendAction(46, "true", ButtonStatus.NONE);
        }
    }
}
