/*
 * Camera select button inside a sized RelativeLayout that reports presses and releases through the
 * ActionMessageSender. init inflates the layout, sizes it from the custom_width and custom_height
 * dimensions, tags the button with control id 124, and connects this widget and the button to an
 * OnTouchEventsState. attachWidgetInfo registers the widget with the EventBus and the cabin proxy
 * and labels the button from control 124; onDetachedFromWindow unregisters it from the EventBus.
 * The touch callbacks dim or restore the button and send its control id with the value "Pressed"
 * or "Released".
 */
package com.galtebex.venue.cabinremote.ui.widget.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsListener;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsState;
import com.galtebex.venue.cabinremote.util.Localization;

public class CameraLayout9 extends RelativeLayout implements ActionAwareWidget, OnTouchEventsListener {

    protected ResourceManager mResourceManager;
    protected ColorSetting mColorSetting;
    protected WidgetInfo mWidgetInfo;
    private OnTouchEventsState mOnTouchEventsState;
    private Button mBtnCameraSelect;
    protected ActionMessageSender mActionMessageSender;

    public CameraLayout9(Context context) {
        super(context);
        init(null);
    }

    public CameraLayout9(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CameraLayout9(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /// Inflate the layout and set up the camera select button.

    private void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    private void init(AttributeSet attrs, int defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_camera_layout9, this, true);
        mResourceManager = CabinRemote.getApp().getResourceManager();
        mBtnCameraSelect = (Button) findViewById(R.id.btn_camera_select);
        // The params of the inflated camera_layout_9 view are edited in place right after
        // inflation, before the first layout pass reads them.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) findViewById(R.id.camera_layout_9).getLayoutParams();
        lp.width = CabinRemote.getApp().getResources().getDimensionPixelSize(R.dimen.custom_width);
        lp.height = CabinRemote.getApp().getResources().getDimensionPixelSize(R.dimen.custom_height);

        // 124 is both the id that sendAction sends and the control looked up for the label in
        // attachWidgetInfo.
        mBtnCameraSelect.setTag(124);
        // The touch state comes from getTouchEventsTemplate and is given both this widget, as the
        // OnTouchEventsListener, and the select button.
        mOnTouchEventsState = OnTouchEventsState.getTouchEventsTemplate();
        mOnTouchEventsState.setTouchListener(this);
        mOnTouchEventsState.setOnTouchEventsListener(mBtnCameraSelect);

    }

    @Override
    public View getWidgetView() {
        return CameraLayout9.this;
    }

    @Override
    public void setControlMessageSender(ActionMessageSender messageSender) {
        mActionMessageSender = messageSender;
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {
    }

    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        mWidgetInfo = widgetInfo;
        // Registration happens on attach rather than at construction; onDetachedFromWindow undoes
        // only the EventBus registration.
        EventBus.register(this);
        CabinRemote.getApp().getCabinProxy().register(mWidgetInfo);
        ControlInfo scaleControlInfo = mWidgetInfo.getControlInfo(124);
        // Without a control 124 entry the button keeps the text from the layout.
        if (scaleControlInfo != null) {
            mBtnCameraSelect.setText(Localization.localize(scaleControlInfo.getLabel()));
        }
    }


    @Override
    public WidgetInfo getWidgetInfo() {
        return mWidgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation viewLocation) {
        // A null setting is ignored and the previous colors stay.
        if (colorSetting == null) return;
        mColorSetting = colorSetting;

        if (mBtnCameraSelect != null) {
            mBtnCameraSelect.setTextColor(mColorSetting.getFgColor());
        }

        // The menu background color goes to the container and the foreground color to the button
        // text.
        RelativeLayout linearMenuLayout = (RelativeLayout) findViewById(R.id.camera_layout_9);
        linearMenuLayout.setBackgroundColor(mColorSetting.getMenuBgColor());
    }

    private void sendAction(View aView, ButtonStatus buttonStatus, String aValue) {
        // The tag is 124, set in init on the only tagged view.
        Integer controlId = (Integer) aView.getTag();

        if (mActionMessageSender != null) {
            mActionMessageSender.onReceive(mWidgetInfo, controlId, aValue, buttonStatus);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.unregister(this);
    }

    @Override
    public void onTouchPressed(View view, ButtonStatus buttonStatus) {
        view.setAlpha(0.2f);
        // The value string "Pressed" or "Released" travels together with the status passed in by
        // the touch state.
        sendAction(view, buttonStatus, "Pressed");
    }

    @Override
    public void onTouchReleased(View aView, ButtonStatus aButtonStatus) {
        aView.setAlpha(1.0f);
        sendAction(aView, aButtonStatus, "Released");
    }

    @Override
    public void onTouchCancel(View aView, ButtonStatus aButtonStatus) {
        // A cancel ends the press as a release does.
        onTouchReleased(aView, ButtonStatus.RELEASED);
    }

    @Override
    public void onTouchMove(View aView, ButtonStatus aButtonStatus) {}
}
