/*
 * Builds a zoom-style camera widget from an inflated layout with a pad of top and bottom images
 * and a night-mode switch, and turns their input into action messages. init wires the pad and
 * switch callbacks and stores control ids in view tags. attachWidgetInfo loads fixed pad bitmaps,
 * and setColorSetting tints the pad and the switch. A pad press-and-release sends the touched
 * image's tag as the control id. The switch flips a remembered night-mode value between "true" and
 * "false" and sends it as control 380. Otto status events keep that value and the switch in step.
 */
package com.galtebex.venue.cabinremote.ui.widget.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.core.AppSettings;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.CabinSwitch;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.ui.widget.component.CameraPad;
import com.galtebex.venue.cabinremote.ui.widget.component.PressAndReleaseListener;
import com.squareup.otto.Subscribe;

@SuppressLint("NewApi")
public class CameraLayout13 extends LinearLayout implements ActionAwareWidget, View.OnClickListener,
        PressAndReleaseListener, CabinSwitch.OnSwitchClickListener {

    private ActionMessageSender mActionMessageSender;
    private CameraPad mCameraPad;
    private CabinSwitch mSwitchNightMode;
    private ImageView mTopImageView;
    private ImageView mIdleBackground;
    private ImageView mCenterImageView;
    private AppSettings mAppSettings;
    private ColorSetting mColorSetting;
    private ResourceManager mResourceManager;
    private WidgetInfo mWidgetInfo;
    private ImageView mDownImageView;
    /**
     * Last known night-mode value. It starts empty, which isn't "true", so the first switch click
     * sends "true".
     */
    private String mCameraNightModeStatus= "";
    private TextView mTextSwitch;

    public CameraLayout13(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
        init(attrs,defStyle);
    }

    public CameraLayout13(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CameraLayout13(Context context) {
        super(context);
        init(null);
    }

    private void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    @SuppressWarnings("unused")
    private void init(AttributeSet attrs, int defStyle) {
        // Inflates into this view; the pad id below comes from a different R class than the other
        // ids.
        LayoutInflater.from(getContext()).inflate(R.layout.view_camera_layout4, this, true);
        mResourceManager = CabinRemote.getApp().getResourceManager();
        mAppSettings = CabinRemote.getApp().getAppSettings();
        mCameraPad = (CameraPad) findViewById(com.galtebex.venue.cabinremote.cabinremote30.R.id.camera_pad_control);
        mSwitchNightMode = (CabinSwitch)findViewById(R.id.switch_night_onoff);
        mTextSwitch = (TextView)findViewById(R.id.night_text);


        // A solid colour fill is forced only on phones.
        if (TargetDeviceKind.PHONE==mAppSettings.getTargetDeviceKind()) {
            mCameraPad.forceColorFill();
        }
        mCameraPad.setPressAndReleaseListener(this);
        mCameraPad.setOnClickListener(this);
        mSwitchNightMode.setCabinSwitchClickListener(this);

        // Pad key 0 is the top image, 1 the bottom and 2 the centre, which is hidden. Tags hold
        // control ids: top 125 and bottom 235; the switch's 380 is also sent as a literal in
        // onClick.
        mTopImageView = mCameraPad.findPadControlByKey(0);
        mDownImageView= mCameraPad.findPadControlByKey(1);
        mIdleBackground = mCameraPad.getIdleBackground();
        mCenterImageView = mCameraPad.findPadControlByKey(2);
        mCenterImageView.setVisibility(View.INVISIBLE);

        mTopImageView.setTag(125);
        mDownImageView.setTag(235);
        mSwitchNightMode.setTag(380);
    }

    @Override
    public void setControlMessageSender(ActionMessageSender actionMessageSender) {
        mActionMessageSender = actionMessageSender;
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {


    }

    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        mWidgetInfo = widgetInfo;
        // Bitmap names are fixed rather than taken from the widget info.
        mResourceManager.setImageBitmap(mTopImageView, "cameraZoom_nTop", ImageKind.PAD);
        mResourceManager.setImageBitmap(mDownImageView, "cameraZoom_nBottom", ImageKind.PAD);
        mResourceManager.setImageBitmap(mIdleBackground, "cameraZoom_nIdle", ImageKind.PAD);

    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return mWidgetInfo;
    }

    @Override
    public View getWidgetView() {
        return this;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation viewLoc) {
        mColorSetting= colorSetting;
        mCameraPad.setColorSetting(mColorSetting);
        // The checked track uses the foreground colour and the unchecked track the menu background
        // colour.
        mSwitchNightMode.setTrackCheckedColor(mColorSetting.getFgColor());
        mSwitchNightMode.setTrackUnCheckedColor(mColorSetting.getMenuBgColor());

    }

    /**
     * The control id is the tag set in init, and the value is always empty.
     */
    public void sendAction(ButtonStatus buttonStatus, ImageView imageView) {
        Integer controlID=(Integer)imageView.getTag();
        if (mActionMessageSender != null) {
            mActionMessageSender.onReceive(mWidgetInfo, controlID,"",buttonStatus) ;
        }
    }

    private void sendAction(Integer controlID, String controlValue, ButtonStatus buttonStatus) {
        if (mActionMessageSender != null) {
            mActionMessageSender.onReceive(mWidgetInfo, controlID,controlValue,buttonStatus);

        }
    }

    @Override
    public void onPressAndRelease(ButtonStatus buttonStatus, ImageView imageView) {
        sendAction(buttonStatus, imageView) ;
    }

    @Override
    public void onClick(CabinSwitch cabinSwitch) {
        Log.debug(CameraLayout13.class.getSimpleName(), "Switched that thing");

        // compareToIgnoreCase returns 0 only for a case-insensitive "true", so "TRUE" flips to
        // "false", while "", "false" or any other value flips to "true". The new value is stored
        // before sending, so repeated clicks alternate even without status replies.
        String camStatus =(mCameraNightModeStatus.compareToIgnoreCase("true")== 0 )?"false":"true";
        mCameraNightModeStatus = camStatus;
        sendAction(Integer.valueOf(380),camStatus, ButtonStatus.NONE);
    }

    /**
     * Otto calls this for each posted ReceivedStatusEvent once this object is registered on a bus.
     */
    @Subscribe
    public void onStatusMessageArrived(ReceivedStatusEvent receivedStatusEvent) {
        processStatusEvent(receivedStatusEvent);
    }

    @SuppressWarnings("hiding")
    private void processStatusEvent(ReceivedStatusEvent receivedStatusEvent) {
        StatusResponse status = receivedStatusEvent.response;
        // Matches widget type 15 and this widget's instance key, ignoring case. mWidgetInfo must
        // already be attached, or this dereference fails.
        if (status.getWidgetTypeIdInt() == 15&& this.mWidgetInfo.getWidgetInstanceKey()
                .equalsIgnoreCase(status.getWidgetInstanceKey())) {

            if (status.getControlIdInt() == (Integer.valueOf(380))) {
                // The raw value is stored even when it is neither "true" nor "false"; in that case
                // the switch stays as it was.
                mCameraNightModeStatus = status.getValue();
                if ("false".equalsIgnoreCase(status.getValue())) {
                    mSwitchNightMode.setChecked(false);
                }
                else if("true".equalsIgnoreCase(status.getValue())) {
                    mSwitchNightMode.setChecked(true);
                }
            }
        }
    }

}
