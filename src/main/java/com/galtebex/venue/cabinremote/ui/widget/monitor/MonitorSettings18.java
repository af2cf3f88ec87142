/*
 * Shows a monitor settings panel with a backlight switch, a brightness seek bar and an
 * aspect-ratio selector, and exchanges control ids 40 (backlight), 115 (brightness), 113 (aspect)
 * and 378 (lock) with the cabin. User input leaves through sendAction to the attached
 * ActionMessageSender. Incoming status events for widget type "4" and this instance update the
 * views. An aspect click does not change the shown label itself: it asks for the next key, and the
 * label and mSelectedIndex change only when the cabin reports control 113 back. setColorSetting
 * must run before attachWidgetInfo, because attachWidgetInfo reads mColorSetting at once.
 */
package com.galtebex.venue.cabinremote.ui.widget.monitor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.CabinSeekBar;
import com.galtebex.venue.cabinremote.ui.CabinSwitch;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.core.UITool;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.util.Localization;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.List;
import java.util.Locale;

/**
 * One onClick(View) serves the two aspect text views and the aspect icon; the seek bar and the
 * switch each have their own callbacks.
 */
public class MonitorSettings18 extends RelativeLayout implements View.OnClickListener, CabinSeekBar.OnCabinSeekBarChangeLister, ActionAwareWidget, CabinSwitch.OnSwitchClickListener {

    protected TextView mBacklightTxt;
    public static final int IMAGE_HEADER_ICON = 0;
    /**
     * Receives every outgoing action; while it is null, sendAction drops them.
     */
    protected ActionMessageSender actionMessageSender;
    protected ColorSetting mColorSetting;
    protected CabinSwitch bckSwitch;
    private WidgetInfo widgetInfo;
    private TextView headerText;
    private ImageButton icnHeader;
    private ImageView icnAspect;
    private ImageView icnBright;
    private ImageView icnDim;
    protected ImageView icnBack;
    private TextView aspType;
    /**
     * Aspect choices come from the data map of control 113 and are set by attachWidgetInfo; clicks
     * cycle through them in list order.
     */
    private List<DataMapType.ItemList.Item> aspectItemList;
    /**
     * Last aspect key reported by the cabin through control 113.
     */
    private String keyAsp;
    private CabinSeekBar skbar;
    private TextView aspText;
    /**
     * Index in aspectItemList of the aspect the cabin last reported. It becomes -1 after a report
     * whose key is not in the list, and the next click then asks for index 0.
     */
    private int mSelectedIndex = 0;
    /**
     * Starts true and turns false only when the cabin reports control 378 with a value other than
     * "true". While it is true, updateUI leaves the switch's on-state color alone.
     */
    protected boolean mMonitorSettingsDisable;

    public MonitorSettings18(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    public MonitorSettings18(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MonitorSettings18(Context context) {
        super(context);
        init(null);
    }

    private void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    /**
     * Protected so a subclass can extend the setup. It inflates the layout into this view and must
     * run before any other method touches the child views.
     */
    protected void init(AttributeSet attrs, int defStyleAttr) {
        inflate(getContext(), R.layout.view_monitor_setup, this);

        mBacklightTxt = (TextView) findViewById(R.id.txt_backlight);
        headerText = (TextView) findViewById(com.galtebex.venue.cabinremote.cabinremote30.R.id.icn_txt_header);
        icnHeader = (ImageButton) findViewById(com.galtebex.venue.cabinremote.cabinremote30.R.id.icn_ent_dst_monitor);
        icnAspect = (ImageView) findViewById(R.id.icn_ent_dst_mnt_aspectRatio);
        icnBright = (ImageView) findViewById(R.id.icn_ent_dst_mnt_bck_bright);
        icnDim = (ImageView) findViewById(R.id.icn_ent_dst_mnt_bck_dim);
        icnBack = (ImageView) findViewById(R.id.icn_ent_dst_mnt_bck_onOff);

        //Backlight
        bckSwitch = (CabinSwitch) findViewById(R.id.switch_backlight);
        bckSwitch.setTag(R.id.TAG_MNT_BACKLIGHT);
        bckSwitch.setThresholdInMillis(400);
        bckSwitch.setCabinSwitchClickListener(this);

        //Brightness
        skbar = (CabinSeekBar) findViewById(R.id.seekbar_brightness);
        skbar.setThresholdInMillis(400);
        // These tags match the control ids the views send: 115 for brightness and 113 for aspect.
        skbar.setTag(115);
        skbar.setCabinSeekBarChangeLister(this);

        //Aspect Status
        aspType = (TextView) findViewById(R.id.txt_acpect_status);
        // Tapping either aspect text view or the aspect icon advances the aspect.
        aspType.setOnClickListener(this);

        //Aspect Ratio
        aspText = (TextView) findViewById(R.id.txt_acpect_ratio);
        aspText.setTag(113);
        aspText.setOnClickListener(this);

        icnAspect.setClickable(true);
        icnAspect.setOnClickListener(this);
        // The settings count as locked until a 378 status says otherwise.
        mMonitorSettingsDisable = true;
    }


    /**
     * Each action carries the attached widgetInfo so the receiver can tell which widget sent it;
     * with no sender set, the call does nothing.
     */
    public void sendAction(Integer controlId, String value, ButtonStatus status) {
        if (actionMessageSender != null) {
            actionMessageSender.onReceive(widgetInfo, controlId, value, status);
        }
    }

    @Override
    public void setControlMessageSender(ActionMessageSender sender) {
        this.actionMessageSender = sender;
    }

    /**
     * fromUser is not checked, so every progress change this listener is told of goes out as
     * control 115, with the progress as a decimal string.
     */
    @Override
    public void onProgressChanged(CabinSeekBar seekBar, int progress, boolean fromUser) {
        //Send the brightness level.
        sendAction(115, String.valueOf(progress), ButtonStatus.NONE);
    }

    @Override
    public void onStartTrackingTouch(CabinSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(CabinSeekBar seekBar) {

    }


    /**
     * Requests the aspect after the current one. For example, with three items and mSelectedIndex
     * 2, it sends the key at index 0. mSelectedIndex itself waits for the 113 status reply.
     * aspectItemList must already be filled by attachWidgetInfo.
     */
    @Override
    public void onClick(View view) {
        int nextIndex = findNextIndex(mSelectedIndex);
        sendAction(113, aspectItemList.get(nextIndex).getKey(), ButtonStatus.NONE);
    }

    /**
     * Only index IMAGE_HEADER_ICON maps to a view; any other index leaves every image unchanged.
     */
    public void setImageBitMap(int index, Bitmap bitmap) {
        ImageButton imgButton = null;
        if (IMAGE_HEADER_ICON == index) {
            imgButton = icnHeader;
        }

        if (null != imgButton) {
            imgButton.setImageBitmap(bitmap);
        }
    }

    public void setText(String headerValue) {
        String hdrText = Localization.localize(headerValue);
        headerText.setText(hdrText);
    }

    /**
     * Drops events for other widget types or for other instances of this widget, then dispatches
     * on the control id; control ids without a case are ignored.
     */
    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        if (!"4".equals(event.response.getWidgetTypeId())) {
            return;
        }

        if (widgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt()) {
            switch (event.response.getControlIdInt()) {
                case 40:
                    updateUI(event.response.getValue());
                    break;
                case 113:
                    keyAsp = event.response.getValue();
                    // A key that is not in the list yields -1 and leaves the shown label as it
                    // was.
                    mSelectedIndex = findItemIndex(keyAsp);
                    if (mSelectedIndex != -1) {
                        String lableValue = aspectItemList.get(mSelectedIndex).getValue();
                        aspType.setText(Localization.localize(lableValue));
                    }
                    break;
                case 115:
                    // Parsing uses the US format, as the cabin sends it, and intValue truncates,
                    // e.g. "62.5" becomes 62 in any device locale. If parsing fails, the progress
                    // falls back to 0.
                    Number number = 0;
                    try {
                        number = NumberFormat.getNumberInstance(Locale.US).parse(event.response.getValue());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    skbar.setProgress(number.intValue());
                    UITool.setSeekbarProgressColor(skbar, mColorSetting);
                    break;
                // Control 378 locks the settings. A value of "true" in any case disables the
                // switch and grays it and the aspect label. Any other value re-enables the switch
                // and restores the theme colors.
                case 378:
                    if (event.response.getValue().equalsIgnoreCase("true")) {
                        bckSwitch.setEnabled(false);
                        mMonitorSettingsDisable = true;
                        bckSwitch.getSwitchStateDrawable().setOnStateColor(Color.LTGRAY);
                        aspText.setTextColor(Color.LTGRAY);
                    } else {
                        bckSwitch.setEnabled(true);
                        mMonitorSettingsDisable = false;
                        bckSwitch.getSwitchStateDrawable().setOnStateColor(mColorSetting.getFgColor());
                        aspText.setTextColor(mColorSetting.getTfColor());
                    }
                    break;
            }


        }


    }

    /**
     * Mirrors the backlight state reported as control 40. The switch follows the value, with
     * "true" in any case meaning on, and the brightness and aspect controls are enabled only while
     * the backlight is on.
     */
    private void updateUI(String value) {

        // Restores the on-state color only when 378 has not locked the settings, so a locked
        // switch keeps its gray.
        if (!mMonitorSettingsDisable) {
            bckSwitch.getSwitchStateDrawable().setOnStateColor(mColorSetting.getFgColor());
        }
        if (value.equalsIgnoreCase("true")) {
            bckSwitch.setChecked(true);
            setEnableStatus(true);
        } else {
            bckSwitch.setChecked(false);
            setEnableStatus(false);

        }
    }

    /**
     * Handles a user toggle of the backlight switch. Turning it on sends control 40 "true" only
     * while the switch is enabled; otherwise the switch is set back to off and nothing is sent.
     * Turning it off always sends "false". The dependent controls follow the resulting state.
     */
    @Override
    public void onClick(CabinSwitch view) {
        if (view.isChecked()) {
            if (true == bckSwitch.isEnabled()) {
                sendAction(40, "true", ButtonStatus.NONE);
                setEnableStatus(true);
            } else {
                bckSwitch.setChecked(false);
                setEnableStatus(false);
            }
        } else {
            sendAction(40, "false", ButtonStatus.NONE);
            setEnableStatus(false);
        }
    }

    /**
     * Linear search that returns the first item whose key equals itemKey, or -1 if none does.
     */
    private int findItemIndex(String itemKey) {
        int index = -1;
        for (int i = 0; i < aspectItemList.size(); i++) {
            if (aspectItemList.get(i).getKey().equals(itemKey)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Steps to the next index and wraps to 0 after the last one. With size 3, 0 gives 1, 1 gives
     * 2, 2 gives 0, and -1 also gives 0.
     */
    private int findNextIndex(int curIndex) {
        if (curIndex < aspectItemList.size() - 1) {
            curIndex++;
        } else {
            curIndex = 0;
        }
        return curIndex;
    }

    /**
     * Binds the widget configuration. It tints the four icons with the foreground color, loads the
     * aspect choices, and sets the backlight and aspect labels from controls 40 and 113 when those
     * controls exist.
     */
    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        this.widgetInfo = widgetInfo;

        // mColorSetting is read here, so setColorSetting must have been called first.
        int fgColor  = mColorSetting.getFgColor();
        int tfColor  = mColorSetting.getTfColor();
        CabinRemote.getApp().getResourceManager().setImageBitmap(icnBright, "ent_dst_mnt_bck_bright", ImageKind.ICON, fgColor);
        CabinRemote.getApp().getResourceManager().setImageBitmap(icnDim, "ent_dst_mnt_bck_dim", ImageKind.ICON, fgColor);
        CabinRemote.getApp().getResourceManager().setImageBitmap(icnBack, "ent_dst_mnt_bck_onOff", ImageKind.ICON, fgColor);
        CabinRemote.getApp().getResourceManager().setImageBitmap(icnAspect, "ent_dst_mnt_aspectRatio", ImageKind.ICON, fgColor);

        aspectItemList = this.widgetInfo.getControlInfo(113).getDataMapInfo().getItemList();
        aspType.setTextColor(fgColor);

        ControlInfo backlight = this.widgetInfo.getControlInfo(40);
        if (null != backlight) {
            mBacklightTxt.setText(com.galtebex.venue.cabinremote.util.Localization.localize(backlight.getLabel()));
            mBacklightTxt.setTextColor(tfColor);
        }

        ControlInfo controlInfo = this.widgetInfo.getControlInfo(113);
        if (null != controlInfo) {
            String value = controlInfo.getLabel();
            aspText.setText(Localization.localize(value));
            aspText.setTextColor(tfColor);
        }

        // In demo mode the seek bar starts at 50 and gets its progress color.
        if (CabinRemote.getApp().getAppStatus().isInDemo() && null != mColorSetting) {
            skbar.setProgress(50);
            UITool.setSeekbarProgressColor(skbar, mColorSetting);
        }

    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return widgetInfo;
    }

    /**
     * Colors the switch track for both states. It also tints the seek bar's progress drawable with
     * the background color plus alpha; SRC_IN keeps the drawable's shape and replaces its color.
     */
    @Override
    public void setColorSetting(ColorSetting mColorSetting, ViewLocation viewLocation) {
        this.mColorSetting = mColorSetting;
        int fgColor = this.mColorSetting.getFgColor();

        bckSwitch.setTrackCheckedColor(fgColor);
        bckSwitch.setTrackUnCheckedColor(this.mColorSetting.getMenuBgColor());
        skbar.getProgressDrawable().setColorFilter(mColorSetting.getBgColorWithAlpha(), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Enables or disables the controls that depend on the backlight, leaving the switch itself
     * alone. Disabling grays the aspect label; enabling restores the text color from
     * mColorSetting, which must be set by then.
     */
    public void setEnableStatus(Boolean value) {
        skbar.setEnabled(value);
        aspType.setEnabled(value);
        aspText.setEnabled(value);
        icnAspect.setEnabled(value);
        if (!value) {
            aspText.setTextColor(Color.GRAY);
        } else {
            aspText.setTextColor(mColorSetting.getTfColor());

        }
    }


    @Override
    public View getWidgetView() {
        return this;
    }
}
