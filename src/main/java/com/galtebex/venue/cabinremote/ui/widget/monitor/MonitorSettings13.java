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
 * MonitorSettings widget. It contains a backlight
 * switch, a seekbar for backlight intensity, a seekbar for contrast and a selector for aspect ratio.
 *
 */
public class MonitorSettings13 extends RelativeLayout implements View.OnClickListener, CabinSeekBar.OnCabinSeekBarChangeLister,
        ActionAwareWidget, CabinSwitch.OnSwitchClickListener {

    /**
     * Set only by attachWidgetInfo. sendAction passes it on and onControlMessageReceived reads its
     * instance id, so it must be attached before any status message or tap.
     */
    private WidgetInfo widgetInfo;

    public static final int IMAGE_HEADER_ICON = 0;

    protected CabinSwitch bckSwitch;
    private TextView aspText;
    private CabinSeekBar contrastSkBar;
    private TextView headerText;

    /**
     * Widget icon.
     */
    private ImageButton icnHeader;

    private ImageView icnAspect, icnBright, icnDim, icnBack, icnLowContrast, icnHighContrast;

    private TextView aspType;

    // The DataMapInfo has the list of available aspect ratios
    private List<DataMapType.ItemList.Item> aspectItemList;

    // Index of current ratio
    private int mSelectedIndex = 0;

    // Current ratio key
    private String keyAsp;

    /**
     * Send the control change info to the cabin.
     */
    protected ActionMessageSender actionMessageSender;

    /**
     * Set by setColorSetting, which must run before attachWidgetInfo because that method reads
     * colors from it without a null check.
     */
    protected ColorSetting mColorSetting;

    private CabinSeekBar skbar;

    // mMonitorSettingsDisable is used to enable
    // ( true when Settings are disable else false)
    protected TextView mBacklightTxt;
    /**
     * Starts true from init, and only a control 378 status clears it. While it is true, updateUI
     * leaves the switch's on-state color unchanged.
     */
    protected boolean mMonitorSettingsDisable;

    /**
     * Constructor.
     *
     * @param context app context
     */
    public MonitorSettings13(Context context) {
        super(context);
        init(null);
    }

    /**
     * Constructor.
     *
     * @param context app context
     * @param attrs   view attributes
     */
    public MonitorSettings13(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * Constructor.
     *
     * @param context  app context
     * @param attrs    view attributes
     * @param defStyle theme
     */
    public MonitorSettings13(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Initialize elements
     *
     * @param attrs view attributes
     */
    private void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    /**
     * Initialize elements
     *
     * @param attrs    view attributes
     * @param defStyle apply style
     */
    protected void init(AttributeSet attrs, int defStyle) {

        // Load and add the inflate view
        inflate(getContext(), R.layout.view_monitor_setup, this);
        mBacklightTxt = (TextView) findViewById(R.id.txt_backlight);

        headerText = (TextView) findViewById(com.galtebex.venue.cabinremote.cabinremote30.R.id.icn_txt_header);
        icnHeader = (ImageButton) findViewById(com.galtebex.venue.cabinremote.cabinremote30.R.id.icn_ent_dst_monitor);

        // Get icons.
        icnAspect = (ImageView) findViewById(R.id.icn_ent_dst_mnt_aspectRatio);
        icnBright = (ImageView) findViewById(R.id.icn_ent_dst_mnt_bck_bright);
        icnDim = (ImageView) findViewById(R.id.icn_ent_dst_mnt_bck_dim);
        icnBack = (ImageView) findViewById(R.id.icn_ent_dst_mnt_bck_onOff);

        // Get Backlight Switch
        bckSwitch = (CabinSwitch) findViewById(R.id.switch_backlight);

        // SeekBar for Contrast
        contrastSkBar = (CabinSeekBar) findViewById(R.id.seekbar_contrast);

        // Contrast Icons
        icnLowContrast = (ImageView) findViewById(R.id.icn_ent_dst_mnt_contrast_low);
        icnHighContrast = (ImageView) findViewById(R.id.icn_ent_dst_mnt_contrast_high);

        // make views visibility visible
        contrastSkBar.setVisibility(VISIBLE);
        icnLowContrast.setVisibility(VISIBLE);
        icnHighContrast.setVisibility(VISIBLE);


        // Set Click listeners
        bckSwitch.setTag(R.id.TAG_MNT_BACKLIGHT);
        bckSwitch.setThresholdInMillis(400L);
        bckSwitch.setCabinSwitchClickListener(this);

        // Get Back Light/ Brightness SeekBar
        skbar = (CabinSeekBar) findViewById(R.id.seekbar_brightness);
        skbar.setThresholdInMillis(400L);
        // The tag holds the control id, and onProgressChanged parses it back. So 115 here and 103
        // below are the ids sent for the brightness and contrast bars.
        skbar.setTag(115);
        skbar.setCabinSeekBarChangeLister(this);

        contrastSkBar.setThresholdInMillis(400L);
        contrastSkBar.setTag(103);
        contrastSkBar.setCabinSeekBarChangeLister(this);

        aspType = (TextView) findViewById(R.id.txt_acpect_status);
        // aspType, aspText and icnAspect share onClick(View). Tapping any of them requests the
        // next ratio, whatever their tags hold.
        aspType.setOnClickListener(this);

        aspText = (TextView) findViewById(R.id.txt_acpect_ratio);
        aspText.setTag(113);
        aspText.setOnClickListener(this);

        icnAspect.setClickable(true);
        icnAspect.setOnClickListener(this);

        // Monitor setting is disable
        mMonitorSettingsDisable = true;
    }


    /**
     * Forward the command message to ControlMessageSender.
     *
     * @param controlId the control ID of the control
     * @param value     the value to be sent
     */
    public void sendAction(Integer controlId, String value, ButtonStatus buttonStatus) {

        if (actionMessageSender != null) {
            actionMessageSender.onReceive(widgetInfo, controlId, value, buttonStatus);
        }

    }

    /**
     * Attach the message sender
     *
     * @param actionMessageSender component that will send commands to the root
     */
    @Override
    public void setControlMessageSender(ActionMessageSender actionMessageSender) {
        this.actionMessageSender = actionMessageSender;
    }


    /**
     * Receive the seekbar progress value and send the corresponding command according to the progress value.
     *
     * @param seekBar
     * @param progress
     * @param fromUser whether the user touch on the seekBar
     */
    @Override
    public void onProgressChanged(CabinSeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so every change the bar reports is sent. A tag that is not an
        // integer string makes parseInt throw NumberFormatException.
        sendAction(Integer.parseInt(seekBar.getTag().toString()), String.valueOf(progress), ButtonStatus.NONE);
    }

    /**
     * Request the next aspect ratio in the list.
     *
     * @param v the clicked view
     */
    @Override
    public void onClick(View v) {
        // mSelectedIndex is not advanced here. It moves only when the control 113 status comes
        // back, so repeated taps before then resend the same key. An empty list makes get(0)
        // throw.
        int nextIndex = findNextIndex(mSelectedIndex);
        sendAction(113, aspectItemList.get(nextIndex).getKey(), ButtonStatus.NONE);

    }

    /**
     * Set the header icon bitmap
     *
     * @param index         the index of the image
     * @param imageSwitchBM the bitmap to set
     */
    public void setImageBitMap(int index, Bitmap imageSwitchBM) {
        ImageButton imageSwitch;
        // Only IMAGE_HEADER_ICON maps to a view, and any other index is ignored.
        switch (index) {
            case IMAGE_HEADER_ICON:
                imageSwitch = this.icnHeader;
                break;
            default:
                imageSwitch = null;
                break;
        }
        if (imageSwitch != null) {
            imageSwitch.setImageBitmap(imageSwitchBM);
        }
    }


    /**
     * Set text
     *
     * @param headerString the text to be set
     */
    public void setText(String headerString) {
        headerText.setText(Localization.localize(headerString));
    }

    /**
     * Update the controls from a status message addressed to this widget.
     *
     * @param event the received status event
     */
    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        // Only messages with widget type "4" and this widget's instance id are handled. Control
        // ids not listed in the switch are ignored.
        if ("4".equals(event.response.getWidgetTypeId()) && widgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt()) {

            switch (event.response.getControlIdInt()) {

                case 113:

                    keyAsp = event.response.getValue();
                    // findItemIndex returns -1 for a key not in the list. The label then keeps its
                    // old text, and the next tap sends the first item.
                    mSelectedIndex = findItemIndex(keyAsp);
                    if (mSelectedIndex != -1) {
                        String value = aspectItemList.get(mSelectedIndex).getValue();
                        aspType.setText(Localization.localize(value));
                    }
                    break;
                case 103:
                    Number value = 0;
                    try {
                        // On ParseException value stays 0, so the bar is set to 0. parse uses the
                        // US format, as the cabin sends it, and reads only a leading number, and
                        // intValue truncates: "42.7" gives 42.
                        value = NumberFormat.getNumberInstance(Locale.US).parse(event.response.getValue());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    contrastSkBar.setProgress(value.intValue());
                    UITool.setSeekbarProgressColor(contrastSkBar, mColorSetting);
                    break;
                case 115:

                    // This is the Number declared in the 103 branch. Switch cases share one scope,
                    // so it is reassigned here, not redeclared; reordering the cases needs the
                    // declaration moved.
                    value = 0;
                    try {
                        value = NumberFormat.getNumberInstance(Locale.US).parse(event.response.getValue());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    skbar.setProgress(value.intValue());
                    UITool.setSeekbarProgressColor(skbar, mColorSetting);

                    break;
                case 40:
                    updateUI(event.response.getValue());
                    break;
                case 378:
                    // A "true" value, ignoring case, greys out and disables the backlight switch
                    // and marks the settings disabled. Any other value re-enables it with the
                    // foreground color.
                    if (event.response.getValue().equalsIgnoreCase("true")) {
                        bckSwitch.setEnabled(false);
                        mMonitorSettingsDisable = true;
                        bckSwitch.getSwitchStateDrawable().setOnStateColor(Color.LTGRAY);

                    } else {
                        bckSwitch.setEnabled(true);
                        mMonitorSettingsDisable = false;
                        bckSwitch.getSwitchStateDrawable().setOnStateColor(mColorSetting.getFgColor());
                    }
                    break;
            }

        }
        //TODO what to update for status of widget?

    }

    /**
     * @param value (True/False)
     */
    private void updateUI(String value) {
        // A disabled switch keeps its grey on-state color. Only "true", ignoring case, checks the
        // switch; anything else unchecks it.
        if (!mMonitorSettingsDisable) {
            bckSwitch.getSwitchStateDrawable().setOnStateColor(mColorSetting.getFgColor());
        }

        if (value.equalsIgnoreCase("true"))
            bckSwitch.setChecked(true);
        else
            bckSwitch.setChecked(false);
    }

    /**
     * Find index from the item list by the keyAsp.
     * Part of circular query.
     *
     * @param newKey keyAsp
     * @return index in the List
     */
    private int findItemIndex(String newKey) {
        for (int i = 0; i < aspectItemList.size(); i++) {
            if (aspectItemList.get(i).getKey().equals(newKey)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Find next index in the DataMapInfo List
     * @param currentIndex
     * @return new index
     */
    private int findNextIndex(int currentIndex){
        // Wraps to 0 after the last item. With 4 items, 3 gives 0 and 1 gives 2; an unknown index
        // of -1 also gives 0.
        if(currentIndex < aspectItemList.size()-1){
            return currentIndex+1;
        }else{
            return 0;
        }
    }

    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        this.widgetInfo = widgetInfo;
        // mColorSetting is read without a null check here, so setColorSetting must be called
        // first.
        int fgColor = mColorSetting.getFgColor();
        int tfColor = mColorSetting.getTfColor();

        // Setting ICONS
        CabinRemote.getApp().getResourceManager().setImageBitmap(icnBright, "ent_dst_mnt_bck_bright", ImageKind.ICON, fgColor);
        CabinRemote.getApp().getResourceManager().setImageBitmap(icnDim, "ent_dst_mnt_bck_dim", ImageKind.ICON, fgColor);
        CabinRemote.getApp().getResourceManager().setImageBitmap(icnBack, "ent_dst_mnt_bck_onOff", ImageKind.ICON, fgColor);
        CabinRemote.getApp().getResourceManager().setImageBitmap(icnAspect, "ent_dst_mnt_aspectRatio", ImageKind.ICON, fgColor);
        CabinRemote.getApp().getResourceManager().setImageBitmap(icnLowContrast, "moni_contrast_low", ImageKind.ICON, fgColor);
        CabinRemote.getApp().getResourceManager().setImageBitmap(icnHighContrast, "moni_contrast_high", ImageKind.ICON, fgColor);

        // Setting Items for Aspect Ratio...
        aspectItemList = this.widgetInfo.getControlInfo(113).getDataMapInfo().getItemList();
        aspType.setTextColor(fgColor);

        //Setting label for "Backlight"
        ControlInfo backlightInfo = this.widgetInfo.getControlInfo(40);
        if (backlightInfo != null) {

            mBacklightTxt.setText(Localization.localize(backlightInfo.getLabel()));
            mBacklightTxt.setTextColor(tfColor);

        }
        // Setting label for "Aspect Ratio"
        ControlInfo aspectInfo = this.widgetInfo.getControlInfo(113);
        if (aspectInfo != null) {
            aspText.setText(Localization.localize(aspectInfo.getLabel()));
            aspText.setTextColor(tfColor);
        }


        // The brightness bar is preset only in demo mode. Otherwise it keeps its value until a
        // control 115 status arrives.
        if (CabinRemote.getApp().getAppStatus().isInDemo() && mColorSetting != null) {
            skbar.setProgress(50);
            UITool.setSeekbarProgressColor(skbar, mColorSetting);

        }

    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return widgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation viewLocation) {
        int fgColor;

        this.mColorSetting = colorSetting;
        fgColor = mColorSetting.getFgColor();
        bckSwitch.setTrackCheckedColor(fgColor);

        bckSwitch.setTrackUnCheckedColor(mColorSetting.getMenuBgColor());

        // Setting Back for SeekBar
        skbar.getProgressDrawable().setColorFilter(mColorSetting.getBgColorWithAlpha(), PorterDuff.Mode.SRC_IN);
        contrastSkBar.getProgressDrawable().setColorFilter(mColorSetting.getBgColorWithAlpha(), PorterDuff.Mode.SRC_IN);
    }

    @Override
    public View getWidgetView() {
        return this;
    }

    @Override
    public void onClick(CabinSwitch cabinSwitch) {


        // Get and Set current status
        if (cabinSwitch.isChecked()) {
            // If the tap checks a disabled switch, the switch is unchecked locally and nothing is
            // sent, so it cannot be turned on while settings are disabled.
            if (Boolean.valueOf(bckSwitch.isEnabled()))
                sendAction(40, "true", ButtonStatus.NONE);
            else {
                bckSwitch.setChecked(false);
            }
        } else {

            // Turning off is always sent, even while the switch is disabled.
            sendAction(40, "false", ButtonStatus.NONE);
        }
    }

    @Override
    public void onStartTrackingTouch(CabinSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(CabinSeekBar seekBar) {

    }
}

// END OF CLASS
