/*
 * Drives a monitor settings panel: a backlight switch, a brightness seek bar and an aspect-ratio
 * selector, all inflated from one layout. User input leaves through sendAction to the attached
 * ActionMessageSender as control 0x28 (backlight on/off), 0x73 (brightness) or 0x71 (next aspect
 * key). The panel's state changes only when onControlMessageReceived routes a status event by
 * those same ids. setColorSetting must run before attachWidgetInfo, which reads mColorSetting, and
 * attachWidgetInfo must run before any aspect click or status event, since both use widgetInfo and
 * aspectItemList. Control 0x17a locks or unlocks the backlight switch.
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

public class MonitorSettings extends RelativeLayout implements View.OnClickListener,
         CabinSeekBar.OnCabinSeekBarChangeLister, ActionAwareWidget, CabinSwitch.OnSwitchClickListener {
   
    private TextView aspText;
    private TextView aspType; 
    protected ImageView icnBack;
    private ImageView icnAspect;
    private ImageView icnBright;
    private ImageView icnDim;
    protected CabinSwitch bckSwitch;
    protected TextView mBacklightTxt;
    private CabinSeekBar skbar;
    private TextView headerText;
    private ImageButton icnHeader;
    /**
     * Index into aspectItemList of the aspect last confirmed by a 0x71 status. It is -1 after a
     * status whose key is not in the list, and then the next click picks index 0.
     */
    private int mSelectedIndex = 0;
    /**
     * Aspect options from control 0x71's data map: each item's key is what gets sent, and its
     * value is the localized label that is shown. Null until attachWidgetInfo runs.
     */
    private List<DataMapType.ItemList.Item> aspectItemList;
    protected ActionMessageSender actionMessageSender;
    private WidgetInfo widgetInfo;
    protected ColorSetting mColorSetting;
    private String keyAsp;
    /**
     * The only id setImageBitMap accepts; any other id is ignored.
     */
    public static final int IMAGE_HEADER_ICON = 0;
    /**
     * True while control 0x17a has the backlight switch locked. It starts true, so updateUI leaves
     * the switch's on-state color alone until a 0x17a status other than "true" arrives.
     */
    protected boolean mMonitorSettingsDisable;

    public MonitorSettings(Context context) {
        super(context);
        init(null);
    }

    public MonitorSettings(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MonitorSettings(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs) {
        // -1 means no default style; init never reads the value.
        init(attrs, -1);
    }

    /**
     * Runs from every constructor, before any subclass field initializer, so a subclass that
     * overrides this and stores views in fields must not give those fields initializers, or the
     * values set here are overwritten.
     */
    protected void init(AttributeSet attrs, int defStyle){
        inflate(getContext(), R.layout.view_monitor_setup, this);
        mBacklightTxt = (TextView) findViewById(R.id.txt_backlight);
        headerText=(TextView)findViewById(com.galtebex.venue.cabinremote.cabinremote30.R.id.icn_txt_header);
        icnHeader=(ImageButton)findViewById(com.galtebex.venue.cabinremote.cabinremote30.R.id.icn_ent_dst_monitor);
        icnAspect=(ImageView)findViewById(R.id.icn_ent_dst_mnt_aspectRatio);
        icnBright=(ImageView)findViewById(R.id.icn_ent_dst_mnt_bck_bright);
        icnDim=(ImageView)findViewById(R.id.icn_ent_dst_mnt_bck_dim);
        icnBack=(ImageView)findViewById(R.id.icn_ent_dst_mnt_bck_onOff);
        bckSwitch=(CabinSwitch)findViewById(R.id.switch_backlight);
        bckSwitch.setTag(R.id.TAG_MNT_BACKLIGHT);

        bckSwitch.setThresholdInMillis(400L);
        bckSwitch.setCabinSwitchClickListener(this);

        skbar=(CabinSeekBar)findViewById(R.id.seekbar_brightness);
        skbar.setThresholdInMillis(400L);
        // The tag is the control id this view drives; 0x73 is brightness, matching
        // onProgressChanged and the status handler.
        skbar.setTag(0x73);
        skbar.setCabinSeekBarChangeLister(this);
        aspType=(TextView)findViewById(R.id.txt_acpect_status);
        aspType.setOnClickListener(this);
        aspText=(TextView)findViewById(R.id.txt_acpect_ratio);
        aspText.setTag(0x71);
        aspText.setOnClickListener(this);
        icnAspect.setClickable(true);
        icnAspect.setOnClickListener(this);
        // The backlight starts locked until a 0x17a status says otherwise; see updateUI.
        mMonitorSettingsDisable = true;
    }

    public void  sendAction(Integer controlId, String value, ButtonStatus buttonStatus){

        // With no sender set through setControlMessageSender, the action is dropped.
        if (actionMessageSender != null){
            actionMessageSender.onReceive(widgetInfo, controlId, value, buttonStatus);
        }
    }

    @Override
    public void setControlMessageSender(ActionMessageSender messageSender) {
         this.actionMessageSender = messageSender;
    }

    @Override
    public void onProgressChanged(CabinSeekBar CabinSeekBar, int progress, boolean fromUser) {
        // Every progress change is sent as control 0x73 with the value as a decimal string, e.g.
        // 37 becomes "37"; fromUser is not checked.
        sendAction(0x73, String.valueOf(progress) , ButtonStatus.NONE);
    }




    @Override
    public void onClick(View view) {
        // the selected index is only updated once the status comes back
        int nextIndex = findNextIndex(mSelectedIndex);
        // Sends the key of the following item, wrapping at the end: with three items and index 2
        // selected, findNextIndex gives 0 and item 0's key goes out. The aspect status text,
        // aspect label and aspect icon all share this handler.
        sendAction(0x71, aspectItemList.get(nextIndex).getKey(), ButtonStatus.NONE);

    }

    public void setImageBitMap(int id, Bitmap bitmap){
        ImageButton item = this.getItemById(id);
        if (item != null){
            item.setImageBitmap(bitmap);
        }
    }

    /**
     * Maps an image id to its button; only IMAGE_HEADER_ICON has one, and every other id gives
     * null.
     */
    private ImageButton getItemById(int id) {
        ImageButton ret = null;
        if (id == IMAGE_HEADER_ICON){
            ret = icnHeader;
        }
        return ret;
    }

     public void setText(String text) {
      headerText.setText(Localization.localize(text));

     }
    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        // Handles only events for widget type "4" whose instance id matches the attached widget,
        // so widgetInfo must already be set; all other events are ignored.
        if ("4".equals(event.response.getWidgetTypeId()) && widgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt()) {
            switch (event.response.getControlIdInt()){
                case 0x71:
                    keyAsp = event.response.getValue();
                    // The raw key is kept even when it is not in the list; the index then becomes
                    // -1 and the shown label stays unchanged.
                    mSelectedIndex = findItemIndex(keyAsp);
                    if (mSelectedIndex != -1){
                        String value = aspectItemList.get(mSelectedIndex).getValue();
                        aspType.setText(Localization.localize(value));
                    }
                    break;
                case 0x73:
                    // Stays 0 when parsing fails. Parsing uses the US format, as the cabin sends it,
                    // and intValue drops any fraction, e.g. "42.7" gives 42 in any device locale.
                    Number number = 0;
                    try {
                        number = NumberFormat.getNumberInstance(Locale.US).parse(event.response.getValue());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    skbar.setProgress(number.intValue());
                    UITool.setSeekbarProgressColor(skbar, mColorSetting);
                    break;
                case 0x28:
                    updateUI(event.response.getValue());
                    break;
                // Lock state of the backlight. "true" in any case disables the switch and grays
                // its on-state color; any other value re-enables it with the foreground color.
                case 0x17a:
                    String value1 = event.response.getValue();
                    if (value1.equalsIgnoreCase("true")){
                        bckSwitch.setEnabled(false);
                        mMonitorSettingsDisable = true;
                        bckSwitch.getSwitchStateDrawable().setOnStateColor(Color.LTGRAY);

                    }else {
                        bckSwitch.setEnabled(true);
                        mMonitorSettingsDisable = false;
                        bckSwitch.getSwitchStateDrawable().setOnStateColor(mColorSetting.getFgColor());
                    }
            }
        }

    }

    /**
     * Sets the switch to the reported state: "true" in any case checks it, and any other value
     * unchecks it. The on-state color is restored only while the switch is unlocked, so a locked
     * switch keeps its gray.
     */
    private void updateUI(String value) {
        if (!mMonitorSettingsDisable){
            bckSwitch.getSwitchStateDrawable().setOnStateColor(mColorSetting.getFgColor());
        }
        if (value.equalsIgnoreCase("true")){
            bckSwitch.setChecked(true);
        }else{
            bckSwitch.setChecked(false);
        }
    }

    /**
     * Linear search for the first item with an equal key; returns -1 when none matches.
     */
    private int findItemIndex(String key){

        for (int i = 0; i < aspectItemList.size(); i++) {
            if (aspectItemList.get(i).getKey().equals(key)) {
                return i;
            }
        }
        return -1;
    }
    /**
     * Returns the next index and wraps to 0 from the last one. For size 4, 1 gives 2, 3 gives 0,
     * and -1 gives 0.
     */
    private int findNextIndex(int keyIndex) {
        if (keyIndex < aspectItemList.size() - 1) {
            keyIndex = keyIndex + 1;
        } else {
            keyIndex = 0;
        }
        return keyIndex;
    }

    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        this.widgetInfo = widgetInfo;
        // mColorSetting must already have been set by setColorSetting.
        int fgColor = mColorSetting.getFgColor();
        int tfColor = mColorSetting.getTfColor();

        // Each icon is tinted with the foreground color.
        CabinRemote.getApp().getResourceManager().setImageBitmap(icnBright,"ent_dst_mnt_bck_bright", ImageKind.ICON, fgColor);
        CabinRemote.getApp().getResourceManager().setImageBitmap(icnDim,"ent_dst_mnt_bck_dim", ImageKind.ICON, fgColor);
        CabinRemote.getApp().getResourceManager().setImageBitmap(icnBack,"ent_dst_mnt_bck_onOff", ImageKind.ICON, fgColor);
        CabinRemote.getApp().getResourceManager().setImageBitmap(icnAspect,"ent_dst_mnt_aspectRatio", ImageKind.ICON, fgColor);

        // Requires control 0x71 to exist with a data map; its items become the aspect options.
        aspectItemList = this.widgetInfo.getControlInfo(0x71).getDataMapInfo().getItemList();

        aspType.setTextColor(fgColor);


        //set text and label
        ControlInfo controlInfo;
        controlInfo = this.widgetInfo.getControlInfo(0x28);
        if (controlInfo != null) {
            mBacklightTxt.setText(Localization.localize(controlInfo.getLabel()));
            mBacklightTxt.setTextColor(tfColor);
        }

        controlInfo = this.widgetInfo.getControlInfo(0x71);
        if (controlInfo != null) {
            aspText.setText(Localization.localize(controlInfo.getLabel()));
            aspText.setTextColor(tfColor);
        }
        // In demo mode the bar is shown at 50 and colored the same way a brightness status would
        // color it.
        if(CabinRemote.getApp().getAppStatus().isInDemo() && mColorSetting != null){
            skbar.setProgress(50);
            UITool.setSeekbarProgressColor(skbar, mColorSetting);
        }
    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return widgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation location) {
        // Stored for attachWidgetInfo and the status handler, which read it later.
        this.mColorSetting = colorSetting;
        int fg = mColorSetting.getFgColor();
        bckSwitch.setTrackCheckedColor(fg);
        bckSwitch.setTrackUnCheckedColor(colorSetting.getMenuBgColor());
        // Tints the seek bar's whole progress drawable with the translucent background color; the
        // status handler recolors the progress through UITool after each update.
        skbar.getProgressDrawable().setColorFilter(this.mColorSetting.getBgColorWithAlpha(), PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void onClick(CabinSwitch switchView) {
        // A checked switch reports "true" only while it is enabled. When it is locked, it is
        // flipped back to unchecked and nothing is sent. Unchecking always sends "false".
        if (switchView.isChecked()){
            if (Boolean.valueOf(bckSwitch.isEnabled())){
                sendAction(0x28, "true" , ButtonStatus.NONE);
            }else {
                bckSwitch.setChecked(false);
            }
        }else{
            sendAction(0x28, "false" , ButtonStatus.NONE);
        }
    }

    @Override
    public View getWidgetView() {
        return  this;
    }

    /**
     * Only the per-change updates from onProgressChanged are sent; touch start and stop need no
     * action.
     */
    @Override
    public void onStartTrackingTouch(CabinSeekBar CabinSeekBar) {

    }

    @Override
    public void onStopTrackingTouch(CabinSeekBar CabinSeekBar) {

    }
}
