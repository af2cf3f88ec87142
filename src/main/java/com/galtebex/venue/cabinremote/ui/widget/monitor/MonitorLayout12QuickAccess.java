/*
 * Shows a monitor quick-access tile that joins an on/off CabinSwitch for control 40 with an MPad
 * whose up and down arrows send controls 324 and 323. init inflates the layout, wires the switch
 * and the pad to this widget and tags each arrow with its control id; attachWidgetInfo then sets
 * the header and loads the pad images. Status events for widget type "4" with a matching instance
 * id set the switch's checked state (control 40) and its enabled state (control 378). All outgoing
 * actions pass through sendAction to the ActionMessageSender. attachWidgetInfo must come before
 * any status event, and setColorSetting before a control 378 event, because both fields are read
 * without null checks.
 */
package com.galtebex.venue.cabinremote.ui.widget.monitor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.AppSettings;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.CabinSwitch;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.ui.widget.component.MPad;
import com.galtebex.venue.cabinremote.ui.widget.component.PressAndReleaseListener;
import com.galtebex.venue.cabinremote.util.Localization;

/**
 * {@code MonitorLayout12QuickAccess} is to be used
 * as a representation of a particular {@link WidgetInfo} model.
 */

public class MonitorLayout12QuickAccess extends RelativeLayout implements PressAndReleaseListener, View.OnClickListener, ActionAwareWidget,
View.OnTouchListener, CabinSwitch.OnSwitchClickListener {

    // true while the monitor switch is disabled by the lift state
    protected boolean mMonitorSettingsDisable;
    // Index of the header icon image
    public static final int IMAGE_HEADER_ICON=0;

    // MPad for control monitor
    private MPad mPad;

    // Label set item in the monitor
    private TextView mntType;

    /**
     * On/off switch: its clicks send control 40, a control 40 status sets whether it is checked,
     * and a control 378 status enables or disables it.
     */
    private CabinSwitch switchMnt;

    // The widget information
    private WidgetInfo widgetInfo;

    // the message sender for sending control commands originating from the widget
    @SuppressWarnings("WeakerAccess")
    protected ActionMessageSender actionMessageSender;

    private ImageButton icnHeader;

    /**
     * Pad parts found by key in init; the top and down arrows carry control-id tags, and the
     * center control is hidden.
     */
    private ImageView mTopImageView;
    private ImageView mDownImageView;
    private ImageView mCenterImageView;
    /**
     * Idle image of the pad; it gets its own bitmap in attachWidgetInfo and loses its colour
     * filter in setColorSetting.
     */
    private ImageView mIdleBackground;

    /**
     * Both come from the app singleton in init; the resource manager loads the pad images in
     * attachWidgetInfo.
     */
    private AppSettings mAppSettings;
    private ResourceManager mResourceManager;

    /**
     * Stored by setColorSetting and read when a control 378 status of "true" sets the switch
     * stroke colour.
     */
    ColorSetting mColorSetting;

    /**
     * init(null) passes defStyle -1 and the two-argument constructor passes 0; init reads neither
     * defStyle nor attrs.
     */
    public MonitorLayout12QuickAccess(Context context) {
        super(context);
        init(null);
    }

    public MonitorLayout12QuickAccess(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public MonitorLayout12QuickAccess(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    private void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    private void init(AttributeSet attrs, int defStyle) {

        // The layout must be inflated before the findViewById calls below, or they would return
        // null.
        inflate(getContext(), R.layout.view_monitor_layout12_quick, this);

        this.icnHeader = (ImageButton)findViewById(com.galtebex.venue.cabinremote.cabinremote30.R.id.icn_ent_dst_monitor);

        this.mntType= (TextView)findViewById(com.galtebex.venue.cabinremote.cabinremote30.R.id.icn_txt_header);

        switchMnt = (CabinSwitch)findViewById(com.galtebex.venue.cabinremote.cabinremote30.R.id.switch_mnt);
        // Clicks on the switch arrive in onClick(CabinSwitch) and raw touches in onTouch.
        switchMnt.setThresholdInMillis(400);
        switchMnt.setCabinSwitchClickListener(this);
        switchMnt.setOnTouchListener(this);

        this.mPad = (MPad)findViewById(com.galtebex.venue.cabinremote.cabinremote30.R.id.m_pad_control);
        // Arrow presses reach onPressAndRelease.
        this.mPad.setPressAndReleaseListener(this);
        this.mPad.setVisibility(View.VISIBLE);
        mResourceManager = CabinRemote.getApp().getResourceManager();
        mAppSettings = CabinRemote.getApp().getAppSettings();
        this.mPad.forceColorFill();

        // Pad keys 0, 1 and 2 are the top arrow, the down arrow and the center; the center is
        // hidden, so only two arrows are shown.
        this.mTopImageView= this.mPad.findPadControlByKey(0);
        this.mDownImageView = this.mPad.findPadControlByKey(1);
        this.mIdleBackground = this.mPad.getIdleBackground();
        this.mCenterImageView = this.mPad.findPadControlByKey(2);
        this.mCenterImageView.setVisibility(INVISIBLE);

        // onPressAndRelease reads these tags back as the control id; for example, a top-arrow
        // press sends control 324 with action "1".
        this.mTopImageView.setTag(Integer.valueOf(324));
        this.mDownImageView.setTag(Integer.valueOf(323));

        // The flag starts as disabled; only a control 378 status whose value is not "true" clears
        // it.
        this.mMonitorSettingsDisable = true;

        // The lift text is shown only if the layout contains it; if it is missing, the lookup
        // returns null and is skipped.
        TextView txtLift = (TextView) this.findViewById(com.galtebex.venue.cabinremote.cabinremote30.R.id.txt_lift);
        if (txtLift != null)
            txtLift.setVisibility(VISIBLE);
    }

    /**
     * Sets the bitmap of the image with the given index.
     */
    public void setImageBitMap(int imageIndex, Bitmap source) {
        // Only index 0 (IMAGE_HEADER_ICON) selects a target; any other index does nothing.
        ImageButton target = null;
        switch (imageIndex) {
            case IMAGE_HEADER_ICON:
                target = icnHeader;
                break;
        }

        if (target != null)
            target.setImageBitmap(source);
    }

    /**
     * Sets the localized header label.
     */
    public void setText(String label){
        mntType.setText(Localization.localize(label));
    }

    /**
     * {@inheritDoc}
     */
    public void setControlMessageSender(ActionMessageSender sender) {
        actionMessageSender = sender;
    }

    /**
     * sends the specified action / command to the controller
     *
     * @param ctrlId - control id
     * @param action - action / command
     */
    private void sendAction(Integer ctrlId, String action, ButtonStatus buttonStatus) {
        // With no sender set yet, the action is dropped without any error.
        if(actionMessageSender != null){
            actionMessageSender.onReceive(widgetInfo, ctrlId, action, buttonStatus);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {

        // Filters on widget type "4" and a matching instance id; widgetInfo must already be
        // attached.
        if("4".equals(event.response.getWidgetTypeId())&&
                (widgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt())) {
            switch (event.response.getControlIdInt()) {
                case 378:
                    // The test ignores case, so "TRUE" disables the switch and strokes it with the
                    // stored foreground colour, which after setColorSetting is the original menu
                    // background colour; any other value enables it with a light-grey stroke. The
                    // value must not be null.
                    if(event.response.getValue().equalsIgnoreCase("true")) {
                        this.switchMnt.setEnabled(false);
                        this.mMonitorSettingsDisable = true;
                        this.switchMnt.getSwitchStateDrawable().setStroke(mColorSetting.getFgColor());
                    }else{
                        this.switchMnt.setEnabled(true);
                        this.mMonitorSettingsDisable = false;
                        this.switchMnt.getSwitchStateDrawable().setStroke(Color.LTGRAY);
                    }
                    break;
                case 40:
                    // This test is case-sensitive: "true" checks the switch, while "TRUE", any
                    // other text or null unchecks it.
                    if("true".equals(event.response.getValue())){
                        switchMnt.setChecked(true);
                    }
                    else{
                        switchMnt.setChecked(false);
                    }
                    break;
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public void attachWidgetInfo(WidgetInfo widgetInfo) {

        this.widgetInfo=widgetInfo;

        Bitmap bmIcon = CabinRemote.getApp().getResourceManager().getImageBitmap(widgetInfo.getImg(), ImageKind.ICON);
        icnHeader.setImageBitmap(bmIcon);

        mntType.setText(Localization.localize(widgetInfo.getLabel()));

        //Set Up down arrow images
        mResourceManager.setImageBitmap(mTopImageView, "monitorStow_vTop", ImageKind.PAD);
        // Fixed image names loaded as PAD images for the top arrow, the down arrow and the idle
        // background.
        mResourceManager.setImageBitmap(mDownImageView, "monitorStow_vBottom", ImageKind.PAD);
        mResourceManager.setImageBitmap(mIdleBackground, "monitorStow_vIdle", ImageKind.PAD);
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
            // The header is white whatever the color setting.
            this.mntType.setTextColor(Color.WHITE);
            // The track is transparent when the switch is unchecked.
            this.switchMnt.setTrackUnCheckedColor(Color.TRANSPARENT);
            // The same ColorSetting object passed in is changed, so the caller sees the changes
            // too: the foreground takes the old menu background and the menu background becomes
            // transparent. For example, with a blue menu background and a white foreground, the
            // result is a blue foreground and a transparent menu background, and the pad is styled
            // with that.
            this.mColorSetting = colorSetting;
            this.mColorSetting.setFgColor(this.mColorSetting.getMenuBgColor());
            this.mColorSetting.setMenuBgColor(Color.TRANSPARENT);
            this.mPad.setColorSetting(colorSetting);
            // This runs after the pad has taken the colour setting, so any colour filter on the
            // idle background is cleared last.
            this.mIdleBackground.clearColorFilter();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Stops the switch's parent from taking over this touch gesture; returning false lets the
        // switch handle the touch itself.
        switchMnt.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(CabinSwitch switchMnt) {
        // A checked, enabled switch sends "true"; a checked but disabled switch is set back to
        // unchecked and sends nothing; an unchecked switch sends "false" whether or not it is
        // enabled.
        if(switchMnt.isChecked()){
            if(switchMnt.isEnabled()){
                sendAction(40, "true", ButtonStatus.NONE);
            }else{
                switchMnt.setChecked(false);
            }
        }
        else{
            sendAction(40, "false", ButtonStatus.NONE);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPressAndRelease(ButtonStatus buttonStatus, ImageView imageView) {
        // The tag set in init gives the control id; the top arrow sends "1", the bottom arrow
        // sends "0", both with PRESSED whatever status arrived, and other views are ignored.
        Integer widgetControlInstanceId = (Integer)imageView.getTag();
        switch(imageView.getId()){
            case R.id.m_pad_utop:
                sendAction(widgetControlInstanceId, "1", ButtonStatus.PRESSED);
                break;
            case R.id.m_pad_ubottom:
                sendAction(widgetControlInstanceId, "0", ButtonStatus.PRESSED);
                break;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getWidgetView() {
        // The widget is its own view.
        return this;
    }

    @Override
    public void onClick(View v) {

    }
}
