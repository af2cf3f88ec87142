/*
 * Presents a stage remote made of a directional pad, a play/pause button and menu, back and home
 * labels, and turns taps on them into control actions for an ActionMessageSender. init tags each
 * pad arm and the play/pause button with its control id. setUpView, run from attachWidgetInfo,
 * loads the images from the widget type's image prefix and fills controlMap with the labels of the
 * configured controls. A click or a pad release reads the view's tag as the control id and sends
 * that id with its mapped label as the value. setColorSetting must come before attachWidgetInfo,
 * since setUpView reads the foreground color; incoming status messages change nothing here.
 */
package com.galtebex.venue.cabinremote.ui.widget.stage;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.core.UITool;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.ui.widget.component.Dpad;
import com.galtebex.venue.cabinremote.ui.widget.component.PressAndReleaseListener;
import com.galtebex.venue.cabinremote.util.Localization;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

public class StageLayout0 extends RelativeLayout implements ActionAwareWidget, View.OnClickListener,
        PressAndReleaseListener {

    public final static int VIEW_PLAY_PAUSE = 0;
    public final static int VIEW_MENU = 1;

    /**
     * Suffixes appended to the widget type's image prefix to name each pad image; with prefix "X",
     * the up arm loads "X_nTop".
     */
    private static final String IMG_SUFFIX_IDEL = "_nIdle";
    private static final String IMG_SUFFIX_UP = "_nTop";
    private static final String IMG_SUFFIX_DOWN = "_nBottom";
    private static final String IMG_SUFFIX_LEFT = "_nLeft";
    private static final String IMG_SUFFIX_RIGHT = "_nRight";
    private static final String IMG_SUFFIX_ENTER = "_nCenter";
    private static final String IMG_SUFFIX_PLAY_PAUSE = "_playPause";

    private ResourceManager mResourceManager;

    private Dpad controlDpad;

    private ImageView btnPlayPause;
    private ImageView btnMenu;
    private ImageView btnBack;
    private ImageView btnHome;

    private ColorSetting mColorSetting;

    private WidgetInfo widgetInfo;

    /**
     * Maps a control id to its configured label, and that label is sent as the action value. Ids
     * without a configured control map to null.
     */
    private Map<Integer, String> controlMap;

    /**
     * Target of every outgoing action; while it is null, clicks and releases send nothing.
     */
    private ActionMessageSender controlMessageSender;

    private ImageView mDownImageView;
    private ImageView mUpImageView;
    private ImageView mRightImageView;
    private ImageView mLeftImageView;
    private ImageView mEnterImageView;
    private ImageView mIdelImageView;

    public StageLayout0(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    public StageLayout0(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public StageLayout0(Context context) {
        super(context);
        init(null);
    }

    public void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    /**
     * Inflates the layout, then wires the pad and buttons. The pad reports press and release to
     * this class, and play/pause is tagged 19, so onClick sends it as control 19.
     */
    public void init(AttributeSet attrs, int defStyleAttr) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_stage_layout0, this, true);
        controlMap = new HashMap<>();
        mResourceManager = CabinRemote.getApp().getResourceManager();
        controlDpad = (Dpad) findViewById(R.id.pad_stage_control);
        controlDpad.forceColorFill();
        controlDpad.requestFocus();
        controlDpad.setPressAndReleaseListener(this);

        btnPlayPause = (ImageView) findViewById(R.id.btn_play_pause);
        btnPlayPause.setTag(19);
        btnPlayPause.setOnClickListener(this);
        btnMenu = (ImageView) findViewById(R.id.btn_menu);
        btnMenu.setOnClickListener(this);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        btnHome = (ImageView) findViewById(R.id.btn_home);
        btnHome.setOnClickListener(this);

        // The pad's arm views get control ids 20 to 24 as tags, and onPressAndRelease reads them
        // back as control ids. The idle background gets no tag and only receives an image in
        // setUpView.
        mDownImageView = controlDpad.findPadControlByKey(1);
        mUpImageView = controlDpad.findPadControlByKey(0);
        mRightImageView = controlDpad.findPadControlByKey(3);
        mLeftImageView = controlDpad.findPadControlByKey(2);
        mEnterImageView = controlDpad.findPadControlByKey(4);
        mIdelImageView = controlDpad.getIdleBackground();

        mDownImageView.setTag(21);
        mUpImageView.setTag(20);
        mRightImageView.setTag(23);
        mLeftImageView.setTag(22);
        mEnterImageView.setTag(24);
    }

    @Override
    public void onClick(View v) {
        // The tag gives the control id. A String tag is parsed as an integer and throws
        // NumberFormatException if it is not numeric; an Integer tag is used as is; a missing or
        // other tag leaves the id at 0. The value sent is the label from controlMap, or null if
        // none was stored.
        Integer controlId = 0;

        if (v.getTag() instanceof String) {
            controlId = Integer.parseInt((String) v.getTag());
        } else if (v.getTag() instanceof Integer) {
            controlId = (Integer) v.getTag();
        }

        if (controlMessageSender != null) {

            controlMessageSender.onReceive(widgetInfo, controlId,
                    controlMap.get(controlId), ButtonStatus.NONE);
        }

    }

    private void setUpView() {

        // Image names are built from the widget type's image prefix plus the suffix constants, and
        // all are loaded as PAD images.
        String prefix = widgetInfo.getTypeInfo().getImg();
        String img;
        img = prefix + IMG_SUFFIX_DOWN;
        mResourceManager.setImageBitmap(mDownImageView, img, ImageKind.PAD);
        img = prefix + IMG_SUFFIX_UP;
        mResourceManager.setImageBitmap(mUpImageView, img, ImageKind.PAD);
        img = prefix + IMG_SUFFIX_RIGHT;
        mResourceManager.setImageBitmap(mRightImageView, img, ImageKind.PAD);
        img = prefix + IMG_SUFFIX_LEFT;
        mResourceManager.setImageBitmap(mLeftImageView, img, ImageKind.PAD);
        img = prefix + IMG_SUFFIX_ENTER;
        mResourceManager.setImageBitmap(mEnterImageView, img, ImageKind.PAD);
        img = prefix + IMG_SUFFIX_IDEL;
        mResourceManager.setImageBitmap(mIdelImageView, img, ImageKind.PAD);

        // The foreground color tints the play/pause image twice, through the resource manager call
        // and again directly on the resulting drawable. It also colors the configured text labels.
        int color = mColorSetting.getFgColor();
        String defaultImg = prefix + IMG_SUFFIX_PLAY_PAUSE;
        mResourceManager.setImageBitmap(
                this.btnPlayPause, defaultImg, ImageKind.BUTTON, color, PorterDuff.Mode.SRC_IN);
        this.btnPlayPause.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        UITool.setAlphaSelector(btnPlayPause);

        ControlInfo controlInfo = widgetInfo.getControlInfo(26);

        // The menu, back and home labels are each tagged and get a click listener even when their
        // control is not configured, so a tap still sends 26, 27 or 99, with a null value. Only
        // configured controls get text, color and a controlMap entry.
        TextView label = (TextView) findViewById(R.id.btn_menu_txt);
        label.setOnClickListener(this);
        label.setTag(26);


        if (controlInfo != null) {
            label.setText(Localization.localize(controlInfo.getLabel()));
            label.setTextColor(color);
            UITool.setAlphaSelector(label);
            controlMap.put(26, controlInfo.getLabel());
        }

        controlInfo = widgetInfo.getControlInfo(27);


        label = (TextView) findViewById(R.id.btn_back_txt);
        label.setOnClickListener(this);
        label.setTag(27);

        if (controlInfo != null) {
            label.setText(Localization.localize(controlInfo.getLabel()));
            label.setTextColor(color);
            UITool.setAlphaSelector(label);
            controlMap.put(27, controlInfo.getLabel());
        }

        controlInfo = widgetInfo.getControlInfo(99);


        label = (TextView) findViewById(R.id.btn_home_txt);
        label.setOnClickListener(this);
        label.setTag(99);

        if (controlInfo != null) {
            label.setText(Localization.localize(controlInfo.getLabel()));
            label.setTextColor(color);
            UITool.setAlphaSelector(label);
            controlMap.put(99, controlInfo.getLabel());
        }

        // Control 24 also supplies the pad's center text; controls 19 to 23 only add their labels
        // to controlMap.
        controlInfo = widgetInfo.getControlInfo(24);
        if (controlInfo != null) {
            controlDpad.setEnterText(controlInfo.getLabel());
            controlMap.put(24, controlInfo.getLabel());
        }
        controlInfo = widgetInfo.getControlInfo(19);
        if (controlInfo != null) {
            controlMap.put(19, controlInfo.getLabel());
        }
        controlInfo = widgetInfo.getControlInfo(20);
        if (controlInfo != null) {
            controlMap.put(20, controlInfo.getLabel());
        }
        controlInfo = widgetInfo.getControlInfo(21);
        if (controlInfo != null) {
            controlMap.put(21, controlInfo.getLabel());
        }

        controlInfo = widgetInfo.getControlInfo(22);
        if (controlInfo != null) {
            controlMap.put(22, controlInfo.getLabel());
        }

        controlInfo = widgetInfo.getControlInfo(23);
        if (controlInfo != null) {
            controlMap.put(23, controlInfo.getLabel());
        }
    }

    @Override
    public void setControlMessageSender(ActionMessageSender actionMessageSender) {
        this.controlMessageSender = actionMessageSender;
    }

    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        // Registers with the event bus and with the cabin proxy before building the views;
        // onDetachedFromWindow undoes the event bus registration.
        this.widgetInfo = widgetInfo;
        EventBus.register(this);
        CabinRemote.getApp().getCabinProxy().register(widgetInfo);
        setUpView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.unregister(this);
    }


    /**
     * Event bus subscriber for status events; its body is empty, so status events leave this view
     * unchanged.
     */
    @Subscribe
    public void onStatusMessageArrived(ReceivedStatusEvent event) {
    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return this.widgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation location) {
        this.mColorSetting = colorSetting;
        // The color setting is passed on to the pad and kept for setUpView, which reads its
        // foreground color.
        controlDpad.setColorSetting(colorSetting);
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {

    }

    @Override
    public void onPressAndRelease(ButtonStatus action, ImageView view) {
        Integer controlId = (Integer) view.getTag();
        // Only the RELEASED event sends an action; a press alone sends nothing. The pad view's tag
        // gives the control id, and the action goes out with ButtonStatus.NONE, as clicks do.
        if (controlMessageSender != null && action == ButtonStatus.RELEASED) {
            controlMessageSender.onReceive(widgetInfo, controlId, controlMap.get(controlId), ButtonStatus.NONE);
        }
    }

    @Override
    public View getWidgetView() {
        return this;
    }
}
