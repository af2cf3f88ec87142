/*
 * Shows a monitor navigation pad with up, down, left, right and enter keys plus a menu button, and
 * turns user input into control messages. init tags each pad key with its control id (306 to 310)
 * and the menu text gets 311; every send reads that tag back as the control id and carries an
 * empty value. Pad press and release events, continuous-press callbacks and menu clicks all reach
 * the attached ActionMessageSender. Incoming status events are ignored. setColorSetting must come
 * before attachWidgetInfo, because the menu setup reads the foreground color.
 */
package com.galtebex.venue.cabinremote.ui.widget.monitor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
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
import com.galtebex.venue.cabinremote.ui.widget.component.MPad;
import com.galtebex.venue.cabinremote.ui.widget.component.PressAndReleaseListener;
import com.galtebex.venue.cabinremote.util.Localization;

/**
 * Monitor Settings View V2
 *
 */
public class MonitorSettings2 extends LinearLayout implements ActionAwareWidget, View.OnClickListener, PressAndReleaseListener, ControlImageView.ContinuesPressListener {

    public static final int VIEW_PLAY_PAUSE = 0;
    public static final int VIEW_MENU = 1;
    /**
     * Each suffix is added to the widget type's image name to pick one pad image, for example the
     * base name plus "_nTop" for the up key.
     */
    private static final String IMG_SUFFIX_DOWN = "_nBottom";
    private static final String IMG_SUFFIX_UP = "_nTop";
    private static final String IMG_SUFFIX_RIGHT = "_nRight";
    private static final String IMG_SUFFIX_LEFT = "_nLeft";
    private static final String IMG_SUFFIX_ENTER = "_nCenter";
    private static final String IMG_SUFFIX_IDEL = "_nIdle";
    /**
     * Receives every outgoing action; while it is null, presses are dropped.
     */
    private ActionMessageSender mActionMessageSender;
    private ResourceManager mResourceManager;
    private MPad mControlPad;
    private ImageView mDownImageView;
    private ImageView mUpImageView;
    private ImageView mLeftImageView;
    private ImageView mRightImageView;

    private ImageView mEnterImageView;
    private ImageView mIdelImageView;
    private TextView mMenuTextView;
    /**
     * Enter (control 24) and menu (control 26) configuration, looked up on attach; either may be
     * null.
     */
    private ControlInfo mControlInfo, mMenuControlInfo;
    private WidgetInfo mWidgetInfo;
    private ColorSetting mColorSetting;

    public MonitorSettings2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public MonitorSettings2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MonitorSettings2(Context context) {
        super(context);
        init(null);
    }

    private void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    /**
     * Uses pad keys 0, 1, 2, 5 and 6 for up, down, enter, right and left. The Integer tags set
     * here are what onClick and sendAction later cast back to control ids.
     */
    private void init(AttributeSet attrs, int defStyle) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_monitor_settings2, this, true);
        mResourceManager = CabinRemote.getApp().getResourceManager();
        mControlPad = (MPad) findViewById(R.id.monitor_pad_control);
        mControlPad.forceColorFill();
        mControlPad.setPressAndReleaseListener(this);
        mControlPad.requestFocus();
        mDownImageView = mControlPad.findPadControlByKey(1);
        mUpImageView = mControlPad.findPadControlByKey(0);
        mRightImageView = mControlPad.findPadControlByKey(5);
        mLeftImageView = mControlPad.findPadControlByKey(6);
        mEnterImageView = mControlPad.findPadControlByKey(2);
        mDownImageView.setTag(307);  //down
        mUpImageView.setTag(306); //up
        mRightImageView.setTag(309); //right
        mLeftImageView.setTag(308); //left
        mEnterImageView.setTag(310); //enter

        mIdelImageView = mControlPad.getIdleBackground();
    }


    /**
     * A menu click sends tag 311 as a single PRESSED action, with no matching release.
     */
    @Override
    public void onClick(View v) {
        Integer controlID = (Integer) v.getTag();
        if (mActionMessageSender != null) {
            mActionMessageSender.onReceive(mWidgetInfo, controlID, "", ButtonStatus.PRESSED);
        }
    }

    /**
     * set images to controls
     */
    private void setUpView() {
        // set up buttons
        String imageName = mWidgetInfo.getTypeInfo().getImg();
        // The idle background gets the "_nIdle" variant of the same base name as the keys.
        mResourceManager.setImageBitmap(mDownImageView, imageName + IMG_SUFFIX_DOWN, ImageKind.PAD);
        mResourceManager.setImageBitmap(mUpImageView, imageName + IMG_SUFFIX_UP, ImageKind.PAD);
        mResourceManager.setImageBitmap(mRightImageView, imageName + IMG_SUFFIX_RIGHT, ImageKind.PAD);
        mResourceManager.setImageBitmap(mLeftImageView, imageName + IMG_SUFFIX_LEFT, ImageKind.PAD);
        mResourceManager.setImageBitmap(mEnterImageView, imageName + IMG_SUFFIX_ENTER, ImageKind.PAD);
        mResourceManager.setImageBitmap(mIdelImageView, imageName + IMG_SUFFIX_IDEL, ImageKind.PAD);


        // The menu and enter-label setup runs last and needs mColorSetting.
        setMenuBitMap();
    }

    /**
     * Wires the menu text view and the enter label. The click listener and tag 311 are set even
     * without a menu control, but label, color and alpha selector apply only when control 26
     * exists. The enter text is set only when control 24 exists.
     */
    private void setMenuBitMap() {
        int fgColor = mColorSetting.getFgColor();

        // set up menu
        mMenuControlInfo = mWidgetInfo.getControlInfo(26);

        // set up menu text
        mMenuTextView = (TextView) findViewById(R.id.monitor_btn_menu_txt);

        mMenuTextView.setOnClickListener(this);
        mMenuTextView.setTag(311);
        if (mMenuControlInfo != null) {
            mMenuTextView.setText(Localization.localize(mMenuControlInfo.getLabel()));
            mMenuTextView.setTextColor(fgColor);
            UITool.setAlphaSelector(mMenuTextView);
        }

        // set up enter button
        mControlInfo = mWidgetInfo.getControlInfo(24);
        if (mControlInfo != null) {
            String enterBtnLabel = mControlInfo.getLabel();
            mControlPad.setEnterText(enterBtnLabel, mColorSetting);
        }
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        // Not perform any actions

    }

    @Override
    public void setControlMessageSender(ActionMessageSender sender) {
        mActionMessageSender = sender;
    }

    /**
     * Stores the configuration, then loads images and labels, so mColorSetting must already be
     * set.
     */
    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        this.mWidgetInfo = widgetInfo;
        setUpView();
    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return this.mWidgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting mColorSetting, ViewLocation viewLocation) {
        this.mColorSetting = mColorSetting;
        mControlPad.setColorSetting(this.mColorSetting);
    }

    /**
     * Each continuous-press callback goes out as another PRESSED action for that view.
     */
    @Override
    public void onContinuesPress(ControlImageView view) {
        sendAction(ButtonStatus.PRESSED, view);
    }

    /**
     * Shared send path: the view's tag must be an Integer control id, as set in init, and the
     * value is always empty.
     */
    public void sendAction(ButtonStatus buttonStatus, View v) {
        Integer controlID = (Integer) v.getTag();

        if (mActionMessageSender != null) {
            mActionMessageSender.onReceive(mWidgetInfo, controlID, "", buttonStatus);
        }
    }

    /**
     * Forwards the pad's press or release status unchanged, so the receiver sees both edges of a
     * key press.
     */
    @Override
    public void onPressAndRelease(ButtonStatus action, ImageView view) {
        sendAction(action, view);
    }

    @Override
    public View getWidgetView() {
        return this;
    }
}
