/*
 * Shows five transport buttons (rewind, play, fast-forward, pause, stop) and sends one RELEASED
 * action for whichever is clicked. init inflates the layout and stores each button's control id as
 * its view tag. onClick passes the button to sendAction, which reads that tag back and hands it,
 * with the attached WidgetInfo and an empty value, to the ActionMessageSender. attachWidgetInfo
 * tints the button images with the foreground color, so setColorSetting has to be called before
 * it. Incoming status events leave this widget unchanged.
 */
package com.galtebex.venue.cabinremote.ui.widget.camera;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.core.UITool;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;

public class CameraLayout7 extends LinearLayout implements ActionAwareWidget, View.OnClickListener
{
    /**
     * Image names given to ResourceManager.setImageBitmap in setUpView, one per button.
     */
    private static final String IMG_NAME_PLAY = "ent_play";
    private static final String IMG_NAME_PLAY_FFWD = "ent_play_ffwd";
    private static final String IMG_NAME_PLAY_REWD = "ent_play_rewd";
    private static final String IMG_NAME_PAUSE = "ent_pause";
    private static final String IMG_NAME_PLAY_STOP = "ent_play_stop";


    private ResourceManager mResourceManager;
    /**
     * Set only by setColorSetting and read in setUpView, so it must be set before attachWidgetInfo
     * runs.
     */
    private ColorSetting mColorSetting;
    private WidgetInfo widgetInfo;
    private ImageView btnPlay;
    private ImageView btnFfwd;
    private ImageView btnRewd;
    private ImageView btnPause;
    private ImageView btnStop;
    /**
     * Null until setControlMessageSender is called; until then sendAction sends nothing.
     */
    private ActionMessageSender controlMessageSender;


    public CameraLayout7(Context context) {
        super(context);
        init(null);
    }

    public CameraLayout7(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CameraLayout7(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    @Override
    public View getWidgetView() {
        return this;
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {

    }

    /// Inflate the layout and set up the buttons.
    public void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    public void init(AttributeSet attrs, int defStyle) {
        // With attachToRoot true, inflate returns this layout itself and adds the buttons as its
        // children, which is why findViewById on this finds them below.
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.view_camera_layout7, this, true);
        mResourceManager = CabinRemote.getApp().getResourceManager();

        // On tablets and phablets the height is fixed to the cabincolors_height dimension and the
        // width wraps its content; other device kinds keep the layout params they already have.
        if(CabinRemote.getApp().getAppSettings().getTargetDeviceKind() == TargetDeviceKind.TABLET ||
                CabinRemote.getApp().getAppSettings().getTargetDeviceKind() == TargetDeviceKind.PHABLET) {
            int layoutHeight = CabinRemote.getApp().getResources().getDimensionPixelSize(R.dimen.cabincolors_height);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, layoutHeight);
            layout.setLayoutParams(lp);
        }

        btnRewd = (ImageView) findViewById(R.id.btn_rewd);
        btnPlay = (ImageView) findViewById(R.id.btn_play);
        btnFfwd = (ImageView) findViewById(R.id.btn_ffwd);
        btnPause = (ImageView) findViewById(R.id.btn_pause);
        btnStop = (ImageView) findViewById(R.id.btn_stop);

        btnPlay.setOnClickListener(this);
        btnFfwd.setOnClickListener(this);
        btnRewd.setOnClickListener(this);
        btnPause.setOnClickListener(this);
        btnStop.setOnClickListener(this);

        // Each tag is the control id that sendAction sends for that button, for example 601 for
        // stop. It must stay an Integer because sendAction casts it back.
        btnRewd.setTag(604);
        btnPause.setTag(602);
        btnPlay.setTag(600);
        btnFfwd.setTag(603);
        btnStop.setTag(601);
    }

    @Override
    public void onClick(View view) {
        // The cast holds because only the five ImageViews register this listener.
        sendAction((ImageView)view);
    }

    @Override
    public void setControlMessageSender(ActionMessageSender messageSender) {
        controlMessageSender = messageSender;
    }

    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        this.widgetInfo = widgetInfo;
        // setUpView needs mColorSetting, which is still null during init, so the images are tinted
        // here instead of at construction.
        setUpView();
    }

    private void setUpView() {
        int fgColor = mColorSetting.getFgColor();
        // SRC_IN keeps each image's shape and replaces its color with fgColor.
        PorterDuff.Mode WIDGET_PORTERDUFF_MODE = PorterDuff.Mode.SRC_IN;
        mResourceManager.setImageBitmap(btnRewd, IMG_NAME_PLAY_REWD, ImageKind.BUTTON, fgColor, WIDGET_PORTERDUFF_MODE);
        mResourceManager.setImageBitmap(btnPlay, IMG_NAME_PLAY, ImageKind.BUTTON, fgColor, WIDGET_PORTERDUFF_MODE);
        mResourceManager.setImageBitmap(btnFfwd, IMG_NAME_PLAY_FFWD, ImageKind.BUTTON, fgColor, WIDGET_PORTERDUFF_MODE);
        mResourceManager.setImageBitmap(btnPause, IMG_NAME_PAUSE, ImageKind.BUTTON, fgColor, WIDGET_PORTERDUFF_MODE);
        mResourceManager.setImageBitmap(btnStop, IMG_NAME_PLAY_STOP, ImageKind.BUTTON, fgColor, WIDGET_PORTERDUFF_MODE);

        UITool.setAlphaSelector(btnRewd);
        UITool.setAlphaSelector(btnPlay);
        UITool.setAlphaSelector(btnFfwd);
        UITool.setAlphaSelector(btnPause);
        UITool.setAlphaSelector(btnStop);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return this.widgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation viewLocation) {
        this.mColorSetting = colorSetting;
    }

    public void sendAction(ImageView btnSend){
        // The tag set in init supplies the control id; a play click, for example, yields 600.
        Integer controlIdInt = (Integer) btnSend.getTag();

        if (controlMessageSender != null) {
            // A click sends only RELEASED with an empty value; these buttons have no PRESSED step.
            controlMessageSender.onReceive(this.widgetInfo, controlIdInt, "", ButtonStatus.RELEASED);
        }
    }

}
