package com.galtebex.venue.cabinremote.ui.widget.monitor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.ui.widget.component.MPad;

/**
 * Monitor widget with an up / down pad control.
 */
public class MonitorLayout4 extends LinearLayout implements  ActionAwareWidget,View.OnClickListener{
    // Up, down and idle images of the pad

    private ImageView mUpImageView;
    private ImageView mDownImageView;
    private ImageView mIdelImageView;

    private ResourceManager mResourceManager;

    // the Monitor D Pad for control the monitor
    private MPad controlDpad;

    // the message sender for sending control commands originating from the widget
    private ActionMessageSender controlMessageSender;

    // The widget information
    private WidgetInfo widgetInfo;

    public static final int VIEW_PLAY_PAUSE = 0;
    public static final int VIEW_MENU = 1;


    /**
     * @param context
     *            the associated context
     * @param attrs
     *            are set of attributes associated with this widget
     */
    public MonitorLayout4(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * @param context
     *            the associated context
     * @param attrs
     *            are set of attributes associated with this widget
     */
    public MonitorLayout4(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This constructor goes through init(attrs), which passes -1 instead of 0. init does not
        // read defStyle, so both behave the same.
        init(attrs);
    }

    /**
     * @param context
     *            the associated context
     */
    public MonitorLayout4(Context context) {
        super(context);
        init(null);
    }

    private void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    /**
     * @param attrs
     *            attributes for this MPad layout
     * @param defStyle
     *            default style is optional
     */
    private void init(AttributeSet attrs, int defStyle) {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_monitor_layout4, this, true);

        mResourceManager = CabinRemote.getApp().getResourceManager();
        this.controlDpad= (MPad)findViewById(R.id.monitor_pad_control);

        controlDpad.forceColorFill();
        controlDpad.requestFocus();

        // Key 1 is the bottom control and key 0 is the top one. Their tags hold the control ids
        // onClick sends: 323 for down, 324 for up.
        this.mDownImageView = controlDpad.findPadControlByKey(1);
        this.mUpImageView = controlDpad.findPadControlByKey(0);

        this.mDownImageView.setTag(Integer.valueOf(323));
        this.mUpImageView.setTag(Integer.valueOf(324));


        // Plain clicks are used, so each tap sends a single PRESSED action and no release.
        this.mDownImageView.setOnClickListener(this);
        this.mUpImageView.setOnClickListener(this);

        this.mIdelImageView = controlDpad.getIdleBackground();
    }


    /**
     *
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {

        // The top control sends "false" and the bottom control sends "true", both on the control
        // id from the tag. Clicks from views with other ids send nothing.
        Integer widgetControlInstanceId = (Integer)v.getTag();
        switch(v.getId()){
            case R.id.m_pad_utop:
                sendAction(widgetControlInstanceId, String.valueOf(false), ButtonStatus.PRESSED);
                break;
            case R.id.m_pad_ubottom:
                sendAction(widgetControlInstanceId, String.valueOf(true), ButtonStatus.PRESSED);
                break;
        }
    }


    /**
     * sends the specified action / command to the controller
     *
     * @param ctrlId - control id
     * @param action - action / command
     */
    public void sendAction(Integer ctrlId, String action, ButtonStatus buttonStatus) {
        // With no sender set, actions are dropped without error.
        if(controlMessageSender != null){
            controlMessageSender.onReceive(widgetInfo, ctrlId, action, buttonStatus);
        }
    }

    /**
     * Needs mResourceManager and the pad views from init. It is only called from attachWidgetInfo.
     */
    private void setUpView(){
        mResourceManager.setImageBitmap(mUpImageView, "monitorStow_nTop", ImageKind.PAD);
        mResourceManager.setImageBitmap(mDownImageView,"monitorStow_nBottom", ImageKind.PAD);
        mResourceManager.setImageBitmap(mIdelImageView,"monitorStow_nIdle", ImageKind.PAD);
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void setControlMessageSender(ActionMessageSender sender) {
        controlMessageSender = sender;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        this.widgetInfo = widgetInfo;

        // The attached info is registered with the cabin proxy before the pad images are set.
        CabinRemote.getApp().getCabinProxy().register(this.widgetInfo);

        setUpView();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public WidgetInfo getWidgetInfo() {
        return widgetInfo;
    }

    /**
     * @param colorSetting
     *            color setting for this control
     * @param location
     */
    public void setColorSetting(ColorSetting colorSetting, ViewLocation location) {
        // Only the pad receives the colors. The location argument is not used.
        controlDpad.setColorSetting(colorSetting);
    }

    @Override
    public View getWidgetView() {
        return this;
    }
}
