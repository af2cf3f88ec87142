/*
 * Shows a camera zoom pad with top, bottom and a center freeze key, turns pad presses into action
 * messages, and keeps the center key's selected look in step with status replies. init inflates
 * the layout and tags each pad image with the control id it sends. attachWidgetInfo then loads the
 * images and subscribes to the event bus, so it must run before any status is processed. Status
 * from the bus or from onControlMessageReceived updates the last freeze value, and sendAction
 * reads that value to choose the next toggle value. The bus subscription ends when the view leaves
 * its window.
 */
package com.galtebex.venue.cabinremote.ui.widget.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.ui.widget.component.CameraPadSelectable;
import com.galtebex.venue.cabinremote.ui.widget.component.PressAndHoldListener;
import com.squareup.otto.Subscribe;

@SuppressLint("NewApi")
public class CameraLayout3 extends LinearLayout implements ActionAwareWidget,
        View.OnClickListener, PressAndHoldListener {

    /**
     * The pad images are looked up by key in init; the center image and its selected variant share
     * control id 246.
     */
    private ImageView mTopImageView, mDownImageView, mCenterImageView, mIdleBackground, mCenterSelectionImageView;

    private ActionMessageSender mActionMessageSender;

    private WidgetInfo mWidgetInfo;

    private ResourceManager mResourceManager;

    private ColorSetting mColorSetting;

    private CameraPadSelectable mCameraPad;

    /**
     * Holds the last freeze value reported for control 246. It starts empty, so the first center
     * release sends "true".
     */
    private String mFreezeResponseValue = "";

    public CameraLayout3(Context context) {
        super(context);
        init(null);
    }

    public CameraLayout3(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CameraLayout3(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Passes -1 as the default style; init reads neither attrs nor defStyle.
     */
    private void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    private void init(AttributeSet attrs, int defStyle) {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflates straight into this layout, so the pad below can be found with findViewById on
        // this view.
        inflater.inflate(R.layout.view_camera_layout3, this, true);

        mResourceManager = CabinRemote.getApp().getResourceManager();

        // The pad id comes from a different R class than the layout; the cast requires the
        // inflated view to be a CameraPadSelectable.
        mCameraPad = (CameraPadSelectable) findViewById(com.galtebex.venue.cabinremote.cabinremote30.R.id.camera_pad_control);
        mCameraPad.forceColorFill();

        mCameraPad.setPressAndHoldListener(this);
        mCameraPad.setOnClickListener(this);


        // Keys 0, 1, 2 and 4 give the top, bottom, center and center-selected images; their
        // bitmaps are set later in attachWidgetInfo.
        mTopImageView = mCameraPad.findPadControlByKey(0);
        mDownImageView = mCameraPad.findPadControlByKey(1);
        mCenterImageView = mCameraPad.findPadControlByKey(2);
        mCenterSelectionImageView = mCameraPad.findPadControlByKey(4);

        mIdleBackground = mCameraPad.getIdleBackground();
        /**
         * setTagValue one by one as to used in action
         */
        mTopImageView.setTag(Integer.valueOf(125));
        mDownImageView.setTag(Integer.valueOf(235));
        mCenterImageView.setTag(Integer.valueOf(246));
        // The selected overlay carries the same id as the center, so pressing either one sends a
        // freeze toggle for control 246.
        mCenterSelectionImageView.setTag(Integer.valueOf(246));
    }

    @Override
    public void setControlMessageSender(ActionMessageSender actionMessageSender) {
        mActionMessageSender = actionMessageSender;
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        processStatusEvent(event);
    }

    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        mWidgetInfo = widgetInfo;
        String imgPrefix = "cameraZoom";
        // Image names are the fixed prefix plus a suffix, e.g. "cameraZoom_uTop" for the top key.
        mResourceManager.setImageBitmap(mTopImageView, imgPrefix + "_uTop",
                ImageKind.PAD);
        mResourceManager.setImageBitmap(mDownImageView, imgPrefix
                + "_uBottom", ImageKind.PAD);
        mResourceManager.setImageBitmap(mCenterImageView, imgPrefix
                + "_uCenter", ImageKind.PAD);
        mResourceManager.setImageBitmap(mCenterSelectionImageView, imgPrefix
                + "_uCenter_selected", ImageKind.PAD);
        mResourceManager.setImageBitmap(mIdleBackground, imgPrefix + "_uIdle",
                ImageKind.PAD);
        // Registration happens only here, so bus status arrives only after mWidgetInfo is set,
        // which processStatusEvent needs for its instance-key check.
        EventBus.register(this);
    }

    @Subscribe
    public void onStatusMessageArrived(final ReceivedStatusEvent event) {
        processStatusEvent(event);
    }

    private void processStatusEvent(final ReceivedStatusEvent event) {
        StatusResponse response = event.response;
        // Accepts only widget type 15, this widget's instance key (compared ignoring case) and
        // control 246. Anything else is ignored.
        if (response.getWidgetTypeIdInt() == 15
                && mWidgetInfo.getWidgetInstanceKey().equalsIgnoreCase(response.getWidgetInstanceKey())
                && response.getControlIdInt() == 246) {
            // The raw value is stored before it is checked. A value other than true or false is
            // kept but leaves the selection look unchanged, and a later center release then sends
            // "true".
            mFreezeResponseValue = response.getValue();
            if ("false".equalsIgnoreCase(response.getValue())) {
                mCameraPad.setCenterSelection(false);
            } else if ("true".equalsIgnoreCase(response.getValue())) {
                mCameraPad.setCenterSelection(true);
            }
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the register call in attachWidgetInfo.
        EventBus.unregister(this);
    }


    /*
     * (non-Javadoc)
     *
     * @see com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget#
     * getWidgetInfo ()
     */
    @Override
    public WidgetInfo getWidgetInfo() {
        return mWidgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, final ViewLocation viewLocation) {
        mColorSetting = colorSetting;
        mCameraPad.setColorSetting(mColorSetting);
    }

    public void sendAction(ButtonStatus buttonStatus, ImageView view) {
        Integer padKey = (Integer) view.getTag();
        if (padKey == 246) {
            // The center key toggles the freeze state on release
            if (buttonStatus == ButtonStatus.RELEASED) {
                String sendingValue = "";
                // Only a case-insensitive "true" counts as frozen. So "TRUE" sends "false", while
                // an empty or unknown value sends "true".
                if (mFreezeResponseValue.equalsIgnoreCase("true")) {
                    sendingValue = "false";
                } else {
                    sendingValue = "true";
                }
                if (mActionMessageSender != null) {
                    // Sent as PRESSED even though a release triggered it; center presses
                    // themselves send nothing.
                    mActionMessageSender.onReceive(mWidgetInfo, padKey, sendingValue, ButtonStatus.PRESSED);
                }
            }
        } else {
            if (mActionMessageSender != null) {
                // Other keys pass their press status through with an empty value, so the receiver
                // tells press from release only by that status.
                mActionMessageSender.onReceive(mWidgetInfo, padKey, "", buttonStatus);
            }
        }

    }

    /**
     * Clicks send nothing; messages come only from the long-press and release callbacks.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onLongPress(ButtonStatus buttonStatus, ImageView clickedImageView) {
        sendAction(buttonStatus, clickedImageView);

    }

    @Override
    public void onRelease(ButtonStatus buttonStatus, ImageView clickedImageView) {
        sendAction(buttonStatus, clickedImageView);
    }

    @Override
    public View getWidgetView() {
        return this;
    }

}
