/*
 * Shows a speaker mute switch with a header icon and a localized title. Clicking the switch sends
 * control 46 through the ActionMessageSender. Status events of widget type "7" for this widget's
 * instance set the switch from controls 46 and 47. attachWidgetInfo supplies the instance info,
 * icon and label, and must run before status events are handled.
 */
package com.galtebex.venue.cabinremote.ui.widget.speaker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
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
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.util.Localization;

public class SpeakerLayout8QuickAccess extends RelativeLayout implements View.OnClickListener, CabinSeekBar.OnCabinSeekBarChangeLister,
        ActionAwareWidget, View.OnTouchListener, CabinSwitch.OnSwitchClickListener {

    public static final int IMAGE_HEADER_ICON = 0;

    private CabinSwitch mSwitchOnOff;

    private ImageButton mHeaderIcn;

    private TextView mTitleTxtView;

    private TextView mMuteTxtView;

    /**
     * Assigned in attachWidgetInfo; both onControlMessageReceived and sendAction read it.
     */
    private WidgetInfo mWidgetInfo;

    private ActionMessageSender actionMessageSender;

    private ResourceManager mResourceManager;

    public SpeakerLayout8QuickAccess(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public SpeakerLayout8QuickAccess(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public SpeakerLayout8QuickAccess(Context context) {
        super(context);
        init(null);
    }

    private void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    private void init(AttributeSet attrs, int defStyle) {

        inflate(getContext(), R.layout.view_speaker_layout8_quick, this);

        mHeaderIcn = findViewById(R.id.icn_ent_dst_speaker);

        mSwitchOnOff = findViewById(R.id.switch_fwdspeakers);
        mSwitchOnOff.setThresholdInMillis(400L);
        mSwitchOnOff.setCabinSwitchClickListener(this);
        mSwitchOnOff.setOnTouchListener(this);

        mTitleTxtView = findViewById(R.id.txt_fwdspeakers);
        mMuteTxtView = findViewById(R.id.txt_mute);
        CabinRemote.getApp();

        this.mResourceManager = CabinRemote.getResourceManager();
    }

    public void setImageBitMap(int imageId, Bitmap bitmap) {

        // Only IMAGE_HEADER_ICON maps to a view; any other id leaves view null, and the bitmap is
        // then ignored.
        ImageButton view = null;
        //noinspection SwitchIntDef
        switch (imageId) {
            case IMAGE_HEADER_ICON:
                view = mHeaderIcn;
                break;
        }
        if (view != null) {
            view.setImageBitmap(bitmap);
        }
    }

    public void setText(String text) {
        // The label passes through Localization before display, so a raw key from the widget info
        // becomes the shown text.
        mTitleTxtView.setText(Localization.localize(text));
    }

    @Override
    public void setControlMessageSender(ActionMessageSender messageSender) {
        this.actionMessageSender = messageSender;
    }

    private void sendAction(Integer controlId, String value, ButtonStatus buttonStatus) {
        if (this.actionMessageSender != null) {
            this.actionMessageSender.onReceive(mWidgetInfo, controlId, value, buttonStatus);
        }
    }

    @Override
    public View getWidgetView() {
        return this;
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent rsEvent) {

        // The status is applied only when the widget type is "7" and the instance ID equals the
        // one from attachWidgetInfo.
        if ("7".equals(rsEvent.response.getWidgetTypeId())) {

            if (mWidgetInfo.getInstanceIdInt() == rsEvent.response.getInstanceIdInt()) {

                int controlId = rsEvent.response.getControlIdInt();

                // Unlike the mute switch with the minus button, this switch follows the value
                // directly: "true" on 46 or 47 checks it, and anything else unchecks it.
                if (controlId == 46 || controlId == 47) {
                    if ("true".equals(rsEvent.response.getValue())) {
                        mSwitchOnOff.setChecked(true);
                    } else {
                        mSwitchOnOff.setChecked(false);
                    }
                }
            }
        }
    }

    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        this.mWidgetInfo = widgetInfo;
        // Reads the field just assigned, so the icon and label always come from the widget info
        // passed in here.
        Bitmap imageBitmap = mResourceManager.getImageBitmap(mWidgetInfo.getImg(), ImageKind.ICON);
        mHeaderIcn.setImageBitmap(imageBitmap);
        setText(widgetInfo.getLabel());
    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return mWidgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation viewLocation) {
        // The colors are fixed: white text and a transparent unchecked track, whatever setting or
        // location is passed in.
        mTitleTxtView.setTextColor(Color.WHITE);
        mMuteTxtView.setTextColor(Color.WHITE);
        mSwitchOnOff.setTrackUnCheckedColor(Color.TRANSPARENT);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onStartTrackingTouch(CabinSeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(CabinSeekBar seekBar, int progress, boolean fromUser) {
        // Sends every progress value as text under control 90; a progress of 37 is sent as "37".
        sendAction(90, String.valueOf(progress), ButtonStatus.NONE);
    }

    @Override
    public void onStopTrackingTouch(CabinSeekBar seekBar) {

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Asks the switch's parent not to intercept this gesture, so an enclosing container does
        // not take over the touch while the switch is dragged; returning false keeps the switch's
        // own handling.
        mSwitchOnOff.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }

    @Override
    public void onClick(CabinSwitch cabinSwitch) {
        // The switch state is sent as is under control 46: checked sends "true", unchecked sends
        // "false".
        if (cabinSwitch.isChecked()) {
            sendAction(46, "true", ButtonStatus.NONE);
        } else {
            sendAction(46, "false", ButtonStatus.NONE);
        }
    }
}
