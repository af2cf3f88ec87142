/*
 * DVD remote widget made of a d-pad, six transport buttons and menu and subtitle text buttons,
 * each carrying its control code as a view tag set in init or setMenuBitMap. attachWidgetInfo
 * registers the widget with the EventBus and the cabin proxy, then setUpView loads pad images
 * named after the widget type's image and setMenuBitMap tints the buttons and fills labels from
 * the widget's control info. Input reaches the sender along three paths: d-pad press and release
 * through onPressAndRelease, long presses on fast-forward and rewind through onContinuesPress, and
 * the other buttons through the onTouch callbacks. setColorSetting has to run before
 * attachWidgetInfo, because setMenuBitMap reads the foreground colour from mColorSetting.
 */
package com.galtebex.venue.cabinremote.ui.widget.dvd;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.galtebex.venue.cabinremote.ui.widget.component.ControlImageView;
import com.galtebex.venue.cabinremote.ui.widget.component.Dpad;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsListener;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsState;
import com.galtebex.venue.cabinremote.ui.widget.component.PressAndReleaseListener;
import com.galtebex.venue.cabinremote.util.Localization;
import com.squareup.otto.Subscribe;

public class DVDLayout1 extends LinearLayout implements ActionAwareWidget, View.OnClickListener,
        ControlImageView.ContinuesPressListener, PressAndReleaseListener, OnTouchEventsListener {
    /**
     * Suffixes appended to the widget type's image name in setUpView; a base of "dvd" yields
     * "dvd_nTop" for the up key and "dvd_nIdle" for the idle background.
     */
    private static final String IMG_SUFFIX_IDEL = "_nIdle";
    private static final String IMG_SUFFIX_UP = "_nTop";
    private static final String IMG_SUFFIX_RIGHT = "_nRight";
    private static final String IMG_SUFFIX_DOWN = "_nBottom";
    private static final String IMG_SUFFIX_LEFT = "_nLeft";
    private static final String IMG_SUFFIX_ENTER = "_nCenter";
    public static final int VIEW_PLAY_PAUSE = 0;
    public static final int VIEW_MENU = 1;
    /**
     * Fixed button image names, loaded as BUTTON images with the foreground colour in
     * setMenuBitMap.
     */
    private static final String IMG_NAME_SKIP_FWD = "ent_play_next";
    private static final String IMG_NAME_PLAY_STOP = "ent_play_stop";
    private static final String IMG_NAME_PLAY_FFWD = "ent_play_ffwd";
    private static final String IMG_NAME_PLAY_PAUSE = "ent_play_playpause";
    private static final String IMG_NAME_PLAY_REWD = "ent_play_rewd";
    private static final String IMG_NAME_PLAY_SKIP_BACK = "ent_play_prev";
    private ControlImageView btnFfwd;
    private Dpad controlDpad;
    private ControlImageView btnRewd;
    private ImageView btnSkipFwd;
    private ImageView btnPlayPause;
    private ImageView btnSkipBack;
    private ImageView btnStop;
    private ActionMessageSender controlMessageSender;
    private WidgetInfo widgetInfo;
    private TextView menuText;
    private TextView subtitleText;
    private ControlInfo menuControlInfo;
    private ControlInfo subtitleControlInfo;
    private ImageView mDownImageView;
    private ImageView mUpImageView;
    private ImageView mRightImageView;
    private ImageView mLeftImageView;
    private ImageView mEnterImageView;
    private ImageView mIdelImageView;
    private ControlInfo enterControlInfo;
    private ResourceManager mResourceManager;
    private ColorSetting mColorSetting;
    /**
     * Touch dispatcher set up in setMenuBitMap with this widget as its listener, so touches on the
     * registered buttons reach the onTouch callbacks below.
     */
    private OnTouchEventsState mOnTouchEventsState;

    public DVDLayout1(Context context) {
        super(context);
        init(null);
    }

    public DVDLayout1(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public DVDLayout1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the EventBus.register in attachWidgetInfo, so a detached widget stops
        // receiving bus events.
        EventBus.unregister(this);
    }

    public void init(AttributeSet attrs) {
        this.init(attrs, -1);
    }

    public void init(AttributeSet attrs, int defStyle) {
        // attachToRoot true places the inflated views under this layout so the findViewById
        // lookups below resolve.
        LayoutInflater.from(getContext()).inflate(R.layout.view_dvd_layout1, this, true);
        CabinRemote.getApp();
        this.mResourceManager = CabinRemote.getResourceManager();

        // control touch events
        controlDpad = (Dpad) this.findViewById(R.id.dvd_pad_control);
        controlDpad.forceColorFill();
        controlDpad.setPressAndReleaseListener(this);
        controlDpad.requestFocus();

        btnSkipBack = (ImageView) this.findViewById(R.id.dvd_btn_skip_back);
        btnRewd = (ControlImageView) this.findViewById(R.id.dvd_btn_rewd);
        btnPlayPause = (ImageView) this.findViewById(R.id.dvd_btn_play_pause);
        btnFfwd = (ControlImageView) this.findViewById(R.id.dvd_btn_ffwd);
        btnSkipFwd = (ImageView) this.findViewById(R.id.dvd_btn_skip_fwd);
        btnStop = (ImageView) this.findViewById(R.id.dvd_btn_stop);

        // add long pressed listeners
        btnFfwd.setContinuesPressListener(this);
        btnRewd.setContinuesPressListener(this);

        // set tags holding the control codes sent with each action
        btnSkipBack.setTag(7);
        btnRewd.setTag(5);
        btnPlayPause.setTag(1);
        btnFfwd.setTag(4);
        btnSkipFwd.setTag(6);
        btnStop.setTag(2);
        // Pad keys map as 0 up, 1 down, 2 left, 3 right and 4 enter, and the tags below give codes
        // 20 up, 21 down, 22 left, 23 right and 24 enter; 24 is also the control info used for the
        // enter label in setMenuBitMap.
        mDownImageView = controlDpad.findPadControlByKey(1);
        mUpImageView = controlDpad.findPadControlByKey(0);
        mRightImageView = controlDpad.findPadControlByKey(3);
        mLeftImageView = controlDpad.findPadControlByKey(2);
        mEnterImageView = controlDpad.findPadControlByKey(4);

        mDownImageView.setTag(21);
        mUpImageView.setTag(20);
        mRightImageView.setTag(23);
        mLeftImageView.setTag(22);
        mEnterImageView.setTag(24);
        mIdelImageView = controlDpad.getIdleBackground();

    }

    @Override
    public void onClick(View view) {
        // Sends a single PRESSED with no matching RELEASED, using the view's tag as the code;
        // nothing is sent while no sender is set.
        Integer controlCode = (Integer) view.getTag();
        if (this.controlMessageSender != null) {
            this.controlMessageSender.onReceive(this.widgetInfo, controlCode, "", ButtonStatus.PRESSED);
        }
    }

    private void setUpView() {
        // Requires widgetInfo and its type info to be present; attachWidgetInfo stores the widget
        // info just before calling here.
        String basePngName = this.widgetInfo.getTypeInfo().getImg();
        mResourceManager.setImageBitmap(mDownImageView, basePngName + IMG_SUFFIX_DOWN, ImageKind.PAD);
        mResourceManager.setImageBitmap(mUpImageView, basePngName + IMG_SUFFIX_UP, ImageKind.PAD);
        mResourceManager.setImageBitmap(mRightImageView, basePngName + IMG_SUFFIX_RIGHT, ImageKind.PAD);
        mResourceManager.setImageBitmap(mLeftImageView, basePngName + IMG_SUFFIX_LEFT, ImageKind.PAD);
        mResourceManager.setImageBitmap(mEnterImageView, basePngName + IMG_SUFFIX_ENTER, ImageKind.PAD);
        mResourceManager.setImageBitmap(mIdelImageView, basePngName + IMG_SUFFIX_IDEL, ImageKind.PAD);

        this.setMenuBitMap();
    }

    private void setMenuBitMap() {
        // mColorSetting is still null, and this call throws, if setColorSetting has not run before
        // attachWidgetInfo.
        int fgColor = this.mColorSetting.getFgColor();
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
        this.mResourceManager.setImageBitmap(this.btnSkipBack, IMG_NAME_PLAY_SKIP_BACK, ImageKind.BUTTON, fgColor,
                mode);
        this.mResourceManager.setImageBitmap(this.btnRewd, IMG_NAME_PLAY_REWD, ImageKind.BUTTON, fgColor, mode);
        this.mResourceManager.setImageBitmap(this.btnPlayPause, IMG_NAME_PLAY_PAUSE, ImageKind.BUTTON, fgColor, mode);
        this.mResourceManager.setImageBitmap(this.btnFfwd, IMG_NAME_PLAY_FFWD, ImageKind.BUTTON, fgColor, mode);
        this.mResourceManager.setImageBitmap(this.btnSkipFwd, IMG_NAME_SKIP_FWD, ImageKind.BUTTON, fgColor, mode);
        this.mResourceManager.setImageBitmap(this.btnStop, IMG_NAME_PLAY_STOP, ImageKind.BUTTON, fgColor, mode);

        UITool.setAlphaSelector(btnSkipBack);
        UITool.setAlphaSelector(btnRewd);
        UITool.setAlphaSelector(btnPlayPause);
        UITool.setAlphaSelector(btnFfwd);
        UITool.setAlphaSelector(btnSkipFwd);
        UITool.setAlphaSelector(btnStop);

        // Code 26 both looks up the menu label and is the tag sent on touch; the tag is set even
        // without control info, so the text still sends 26 but keeps its layout text and colour.
        this.menuControlInfo = this.widgetInfo.getControlInfo(26);
        this.menuText = (TextView) this.findViewById(R.id.dvd_btn_menu_txt);
        this.menuText.setTag(26);
        if (this.menuControlInfo != null) {
            this.menuText.setText(Localization.localize(this.menuControlInfo.getLabel()));
            this.menuText.setTextColor(fgColor);
            UITool.setAlphaSelector(menuText);
        }
        // All six transport buttons and, further down, the subtitle text are registered alongside
        // the menu text, so their touches go through onTouchPressed, onTouchReleased,
        // onTouchCancel and onTouchMove.
        mOnTouchEventsState = OnTouchEventsState.getTouchEventsTemplate();
        mOnTouchEventsState.setTouchListener(this);
        mOnTouchEventsState.setOnTouchEventsListener(this.menuText);
        mOnTouchEventsState.setOnTouchEventsListener(this.btnStop);
        mOnTouchEventsState.setOnTouchEventsListener(this.btnPlayPause);
        mOnTouchEventsState.setOnTouchEventsListener(this.btnSkipBack);
        mOnTouchEventsState.setOnTouchEventsListener(this.btnRewd);
        mOnTouchEventsState.setOnTouchEventsListener(this.btnFfwd);
        mOnTouchEventsState.setOnTouchEventsListener(this.btnSkipFwd);

        // The subtitle toggle uses code 610 the same way the menu uses 26: the label lookup and
        // the sent tag share the value.
        this.subtitleControlInfo = this.widgetInfo.getControlInfo(610);
        this.subtitleText = (TextView) this.findViewById(R.id.subtitle_toggle_txt);
        mOnTouchEventsState.setOnTouchEventsListener(this.subtitleText);
        btnFfwd.setContinuesPressListener(this);
        this.subtitleText.setTag(610);
        if (this.subtitleControlInfo != null) {
            this.subtitleText.setText(Localization.localize(this.subtitleControlInfo.getLabel()));
            this.subtitleText.setTextColor(fgColor);
        }

        // set enter text
        this.enterControlInfo = this.widgetInfo.getControlInfo(24);
        if (this.enterControlInfo != null) {
            this.controlDpad.setEnterText(this.enterControlInfo.getLabel());
        }

    }

    @Override
    public void setControlMessageSender(ActionMessageSender controlMessageSender) {
        this.controlMessageSender = controlMessageSender;
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent controlStatusEvent) {
    }

    /**
     * The only path that forwards a caller-supplied seek string; the view-based paths all send an
     * empty one.
     */
    public void sendAction(Integer controlCode, String seekInfo, ButtonStatus actionStatus) {
        if (this.controlMessageSender != null) {
            this.controlMessageSender.onReceive(this.widgetInfo, controlCode, seekInfo, actionStatus);
        }
    }

    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        this.widgetInfo = widgetInfo;
        // setUpView runs last because it reads the widget info stored above; the bus registration
        // is undone in onDetachedFromWindow.
        EventBus.register(this);
        CabinRemote.getApp().getCabinProxy().register(this.widgetInfo);
        setUpView();
    }

    @Subscribe
    public void onStatusMessageArrived(ReceivedStatusEvent statusEvent) {

    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return this.widgetInfo;
    }

    @Override
    public View getWidgetView() {
        return this;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation viewLocation) {
        this.mColorSetting = colorSetting;
        // Only the d-pad takes the colours here; button tints and label colours come from
        // mColorSetting later, in setMenuBitMap.
        this.controlDpad.setColorSetting(mColorSetting);
    }

    @Override
    public void onContinuesPress(ControlImageView img) {
        // Each long-press callback from fast-forward or rewind sends PRESSED with that button's
        // tag, 4 or 5.
        this.sendAction(ButtonStatus.PRESSED, img);
    }

    public void sendAction(ButtonStatus actionStatus, ImageView view) {
        // Shared by the d-pad and long-press paths; the view passed must carry the Integer tag set
        // in init.
        Integer controlCode = (Integer) view.getTag();
        if (this.controlMessageSender != null) {
            this.controlMessageSender.onReceive(this.widgetInfo, controlCode, "", actionStatus);
        }
    }

    @Override
    public void onPressAndRelease(ButtonStatus actionStatus, ImageView view) {
        this.sendAction(actionStatus, view);

    }

    @Override
    public void onTouchPressed(View view, ButtonStatus status) {
        // Dims the touched view to 20% opacity as press feedback; release, cancel and move restore
        // full opacity.
        view.setAlpha(0.2F);
        Integer controlCode = (Integer) view.getTag();
        if (this.controlMessageSender != null) {
            this.controlMessageSender.onReceive(this.widgetInfo, controlCode, "", ButtonStatus.PRESSED);
        }
    }

    @Override
    public void onTouchReleased(View view, ButtonStatus status) {
        view.setAlpha(1.0F);
        Integer controlCode = (Integer) view.getTag();
        if (this.controlMessageSender != null) {
            this.controlMessageSender.onReceive(this.widgetInfo, controlCode, "", ButtonStatus.RELEASED);
        }
    }
    
    @Override
    public void onTouchCancel(View view, ButtonStatus status) {
        // A cancelled touch still sends RELEASED, so the receiver sees the press end just as on a
        // normal release.
        view.setAlpha(1.0F);
        Integer controlCode = (Integer) view.getTag();
        if (this.controlMessageSender != null) {
            this.controlMessageSender.onReceive(this.widgetInfo, controlCode, "", ButtonStatus.RELEASED);
        }
    }

    @Override
    public void onTouchMove(View view, ButtonStatus status) {
        // Moving only restores opacity and sends no message to the sender.
        view.setAlpha(1.0F);
    }
}
