/*
 * Camera transport panel with five press-and-hold buttons, a DVR record toggle and a camera name
 * label. The five transport buttons go through onTouch, which sends PRESSED on touch down and
 * RELEASED on up or cancel, each carrying the button's tag as the control id. The record button
 * goes through onClick and sendAction, which sends the opposite of the record state last reported
 * in a status event. onControlMessageReceived updates that state and its tint for control 606, and
 * the camera name for control 607. setColorSetting must run before attachWidgetInfo and before any
 * status event, since both read the color setting.
 */
package com.galtebex.venue.cabinremote.ui.widget.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.config.entityinfo.DataMapInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.core.UITool;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;

import java.util.List;

/**
 * The lint check is suppressed because onTouch consumes touches without calling performClick.
 */
@SuppressLint("ClickableViewAccessibility")
public class CameraLayout8 extends LinearLayout implements ActionAwareWidget,
        View.OnClickListener, View.OnTouchListener {

    /**
     * Image names given to ResourceManager.setImageBitmap in setUpView; the record button has its
     * own image.
     */
    private static final String IMG_NAME_PLAY = "ent_play";
    private static final String IMG_NAME_PLAY_FFWD = "ent_play_ffwd";
    private static final String IMG_NAME_PLAY_REWD = "ent_play_rewd";
    private static final String IMG_NAME_PAUSE = "ent_pause";
    private static final String IMG_NAME_PLAY_STOP = "ent_play_stop";
    private static final String IMG_NAME_DVR_RECORD = "ent_record";


    private ResourceManager mResourceManager;
    private ColorSetting mColorSetting;
    private WidgetInfo mWidgetInfo;
    private ImageView mBtnRewd;
    private ImageView mBtnPlay;
    private ImageView mBtnFfwd;
    private ImageView mBtnPause;
    private ImageView mBtnStop;
    private ImageView mBtnDvrRecord;
    private ActionMessageSender mActionMessageSender;
    private TextView mTxtDvrRecordCameraTitleName;

    /**
     * Last record state reported for control 606, kept as the raw string. It is compared
     * case-insensitively, so "TRUE" and "true" both count as on. It starts as "false", so the
     * first record click sends "true".
     */
    private String IsDVRRecordON = "false";

    public CameraLayout8(Context context) {
        super(context);

        init(null);
    }

    public CameraLayout8(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CameraLayout8(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    @Override
    public View getWidgetView() {
        return CameraLayout8.this;
    }

    /// Inflate the layout and set up the buttons.
    public void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    public void init(AttributeSet attrs, int defStyle) {
        // With attachToRoot true, inflate returns this layout itself, so the size set below
        // applies to this widget and findViewById finds the children.
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.view_camera_layout8, this, true);
        mResourceManager = CabinRemote.getApp().getResourceManager();

        // On tablets and phablets the height is fixed to the cabincolors_height dimension and the
        // width wraps its content.
        if(CabinRemote.getApp().getAppSettings().getTargetDeviceKind() == TargetDeviceKind.TABLET ||
                CabinRemote.getApp().getAppSettings().getTargetDeviceKind() == TargetDeviceKind.PHABLET) {
            int layoutHeight = CabinRemote.getApp().getResources().getDimensionPixelSize(R.dimen.cabincolors_height);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, layoutHeight);
            layout.setLayoutParams(lp);
        }

        mBtnRewd = (ImageView) findViewById(R.id.btn_rewd);
        mBtnPlay = (ImageView) findViewById(R.id.btn_play);
        mBtnFfwd = (ImageView) findViewById(R.id.btn_ffwd);
        mBtnPause = (ImageView) findViewById(R.id.btn_pause);
        mBtnStop = (ImageView) findViewById(R.id.btn_stop);
        mBtnDvrRecord = (ImageView) findViewById(R.id.btn_dvr_record);
        mTxtDvrRecordCameraTitleName = (TextView) findViewById(R.id.txt_dvr_record_camera_name);

        // The transport buttons take raw touches so they can report both press and release; only
        // the record button uses a click.
        mBtnPlay.setOnTouchListener(this);
        mBtnFfwd.setOnTouchListener(this);
        mBtnRewd.setOnTouchListener(this);
        mBtnPause.setOnTouchListener(this);
        mBtnStop.setOnTouchListener(this);

        mBtnDvrRecord.setOnClickListener(this);

        // The tags are control ids used as they are by onTouch and sendAction; 606 and 607 are
        // also the ids matched in onControlMessageReceived.
        mBtnRewd.setTag(604);
        mBtnPause.setTag(602);
        mBtnPlay.setTag(600);
        mBtnFfwd.setTag(603);
        mBtnStop.setTag(601);
        mBtnDvrRecord.setTag(606);
        mTxtDvrRecordCameraTitleName.setTag(607);
    }

    @Override
    public void onClick(View view) {
        // Only the record button registers this listener, so the cast holds and the toggle in
        // sendAction always applies to that button.
        sendAction((ImageView) view);
    }

    private void setUpView() {
        int fgColor = mColorSetting.getFgColor();
        PorterDuff.Mode WIDGET_PORTERDUFF_MODE = PorterDuff.Mode.SRC_IN;

        mResourceManager.setImageBitmap(mBtnRewd, IMG_NAME_PLAY_REWD, ImageKind.BUTTON, fgColor,
                WIDGET_PORTERDUFF_MODE);
        mResourceManager.setImageBitmap(mBtnPlay, IMG_NAME_PLAY, ImageKind.BUTTON, fgColor,
                WIDGET_PORTERDUFF_MODE);
        mResourceManager.setImageBitmap(mBtnFfwd, IMG_NAME_PLAY_FFWD, ImageKind.BUTTON, fgColor,
                WIDGET_PORTERDUFF_MODE);
        mResourceManager.setImageBitmap(mBtnPause, IMG_NAME_PAUSE, ImageKind.BUTTON, fgColor,
                WIDGET_PORTERDUFF_MODE);
        mResourceManager.setImageBitmap(mBtnStop, IMG_NAME_PLAY_STOP, ImageKind.BUTTON, fgColor,
                WIDGET_PORTERDUFF_MODE);
        mResourceManager.setImageBitmap(mBtnDvrRecord, IMG_NAME_DVR_RECORD, ImageKind.BUTTON,
                fgColor, WIDGET_PORTERDUFF_MODE);

        // Only the record button gets the alpha selector; onTouch dims the transport buttons
        // itself.
        UITool.setAlphaSelector(mBtnDvrRecord);
    }

    @Override
    public void setControlMessageSender(ActionMessageSender messageSender) {
        mActionMessageSender = messageSender;
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        // Skips events whose widget type id is not the string "15" or whose instance id differs
        // from this widget's. mWidgetInfo must already be attached when events arrive.
        if (("15".equals(event.response.getWidgetTypeId()))
                && (mWidgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt())) {
            switch (event.response.getControlIdInt()) {
                case 606:
                    // Stored so that the next record click sends the opposite value.
                    IsDVRRecordON = event.response.getValue();

                    // When the state is on, the icon takes the background color; any other value
                    // restores the foreground tint.
                    if (IsDVRRecordON.equalsIgnoreCase("true")) {
                        mBtnDvrRecord.getDrawable().setColorFilter(mColorSetting.getBgColor(),
                                PorterDuff.Mode.SRC_IN);
                    } else {
                        mBtnDvrRecord.getDrawable().setColorFilter(mColorSetting.getFgColor(),
                                PorterDuff.Mode.SRC_IN);
                    }
                    break;
                case 607:
                    String cameraSelectorGroupValue = null;
                    if (event.response.getValue() != null) {
                        cameraSelectorGroupValue = event.response.getValue();
                    }
                    // The data map of control 607 holds key/value items; the label shows the key
                    // whose value matches the reported value.
                    DataMapInfo dataMapInfo =
                            mWidgetInfo.getControlInfo(607)
                                    .getDataMapInfo();

                    String cameraSelectorGroupKey = "";
                    if (dataMapInfo != null) {
                        List<DataMapType.ItemList.Item> items = dataMapInfo.getItemList();
                        for (int i = 0; i < items.size(); i++) {
                            // The match ignores case and the first match wins. A null or unmatched
                            // value leaves the label as it was. For example, with items (Cam A,
                            // "2") and (Cam B, "3"), the value "3" shows "Cam B".
                            if (items.get(i).getValue().equalsIgnoreCase(cameraSelectorGroupValue)
                            ) {
                                cameraSelectorGroupKey = items.get(i).getKey();
                                mTxtDvrRecordCameraTitleName.setText(cameraSelectorGroupKey);
                                break;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        mWidgetInfo = widgetInfo;
        // setUpView reads mColorSetting, so setColorSetting must have run first.
        setUpView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return mWidgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation viewLocation) {
        mColorSetting = colorSetting;
        // The label uses the getTfColor color, which is separate from the foreground color used
        // for the icons.
        int fgcolor = mColorSetting.getTfColor();
        mTxtDvrRecordCameraTitleName.setTextColor(fgcolor);
    }

    public void sendAction(ImageView btnSend) {
        // This is tag 606, because only the record button reaches sendAction.
        Integer controlIdInt = (Integer) btnSend.getTag();

        String sDVRRecordON = "";
        if (mActionMessageSender != null) {
            // Sends the inverse of IsDVRRecordON as a PRESSED action: after a "true" status a
            // click sends "false", and otherwise it sends "true". The local state is not changed
            // here; it follows the next 606 status.
            if (IsDVRRecordON.equalsIgnoreCase("true")) {
                sDVRRecordON = "false";
                mActionMessageSender.onReceive(mWidgetInfo, controlIdInt, sDVRRecordON,
                        ButtonStatus.PRESSED);
            } else {
                sDVRRecordON = "true";
                mActionMessageSender.onReceive(mWidgetInfo, controlIdInt, sDVRRecordON,
                        ButtonStatus.PRESSED);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        // The tag is the control id set in init, for example 603 for fast-forward.
        Integer controlIdInt = (Integer) v.getTag();
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // Alpha 0.2 while the button is held, back to 1.0 on up or cancel, gives press
            // feedback without a selector.
            v.setAlpha(0.2f);
            if (mActionMessageSender != null) {
                mActionMessageSender.onReceive(mWidgetInfo, controlIdInt, "", ButtonStatus.PRESSED);
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP
                || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            v.setAlpha(1.0f);
            if (mActionMessageSender != null) {
                mActionMessageSender.onReceive(mWidgetInfo, controlIdInt, "", ButtonStatus.RELEASED);
            }
        }

        // Returns true for every action, so the UP of the same gesture still arrives. Only DOWN,
        // UP and CANCEL send messages.
        return true;
    }
}
