/*
 * Shows a light panel with an on/off switch and two seek bars for intensity and color temperature,
 * and keeps them in step with status messages. The switch sends control 40, and each bar sends the
 * control id held in its tag (96 for intensity, 258 for color temperature). Every send also sets a
 * changed badge on the preset screen. Status events for widget type "6" and this instance move the
 * bars and the switch. setColorSetting must run before attachWidgetInfo, and attachWidgetInfo
 * before the first status event, because each reads a field set earlier.
 */
package com.galtebex.venue.cabinremote.ui.widget.lights;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.CabinSeekBar;
import com.galtebex.venue.cabinremote.ui.CabinSwitch;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.core.UITool;
import com.galtebex.venue.cabinremote.ui.fragment.PresetSourceFragment;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;

import java.text.NumberFormat;
import java.text.ParseException;

public class LightLayout9 extends RelativeLayout implements View.OnClickListener, CabinSeekBar.OnCabinSeekBarChangeLister,ActionAwareWidget,CabinSwitch.OnSwitchClickListener {


    private CabinSeekBar lgtIntensity;
    private CabinSeekBar lgtColorTemp;
    private CabinSwitch mSwitchOnOff;
    private ImageButton icnDim;
    private ImageButton icnBright;
    private ImageButton icnMin;
    private ImageButton icnMax;
    private WidgetInfo widgetInfo;
    private ActionMessageSender mActionMessageSender;
    private ColorSetting mColorSetting;
    /**
     * Holds the last value parsed by either update method, so it is shared by both bars.
     */
    protected int progressValue;

    public LightLayout9(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    public LightLayout9(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, -1);
    }

    public LightLayout9(Context context) {
        super(context);
        init(null);
    }

    private void init(AttributeSet attrs){
        init(attrs, -1);
    }

    /**
     * The inflate must come first, since every lookup below searches its children.
     */
    private void init(AttributeSet attrs, int defStyle){
        // inflate the views from the layout file
        inflate(getContext(), R.layout.view_lights_layout9,this);
        icnDim = (ImageButton) findViewById(R.id.icn_lgt_nts_dim);
        icnBright = (ImageButton) findViewById(R.id.icn_lgt_nts_bright);
        icnMin = (ImageButton) findViewById(R.id.icn_lgt_color_min);
        icnMax = (ImageButton) findViewById(R.id.icn_lgt_color_max);

        //Light on off switch
        mSwitchOnOff = (CabinSwitch) findViewById(R.id.switch_lgt);
        mSwitchOnOff.setThresholdInMillis(400);
        mSwitchOnOff.setCabinSwitchClickListener(this);
        //Light Intensity seekbar
        lgtIntensity = (CabinSeekBar) findViewById(R.id.seekbar_intensity);
        lgtIntensity.setThresholdInMillis(400);
        // The tag carries the control id that onProgressChanged sends, and it must be an Integer
        // because it is cast back there.
        lgtIntensity.setTag(Integer.valueOf(96));
        lgtIntensity.setCabinSeekBarChangeLister(this);
        // Both bars start disabled until the switch turns on, whether by the user or by a status
        // event carrying "true".
        lgtIntensity.setEnabled(false);

        //Color Temp seekbar
        lgtColorTemp = (CabinSeekBar) findViewById(R.id.seekbar_color_temperature);
        lgtColorTemp.setThresholdInMillis(400);
        lgtColorTemp.setTag(Integer.valueOf(258));
        lgtColorTemp.setCabinSeekBarChangeLister(this);
        lgtColorTemp.setEnabled(false);
    }

    /**
     * The badge is set even when no sender exists, so a change is flagged on the preset screen
     * whether or not a command went out.
     */
    private void sendAction(Integer controlId, String value, ButtonStatus buttonStatus) {
        if (null != mActionMessageSender) {
            mActionMessageSender.onReceive(widgetInfo, controlId, value, buttonStatus);
        }
        showChangedBadge();
    }

    /**
     * show changed badge if widgets' value change
     */
    private void showChangedBadge() {
        // When the static accessor returns null, no badge is set.
        PresetSourceFragment presetSourceFragment = PresetSourceFragment.getInst();
        if (null != presetSourceFragment) {
            presetSourceFragment.setBadge();
        }
    }

    @Override
    public void onProgressChanged(CabinSeekBar cabinSeekBar, int progresValue, boolean fromUser) {
        sendAction((Integer) cabinSeekBar.getTag(), "" + progresValue, ButtonStatus.NONE);
    }

    @Override
    public void onStartTrackingTouch(CabinSeekBar cabinSeekBar) {

    }

    @Override
    public void onStopTrackingTouch(CabinSeekBar cabinSeekBar) {

    }

    @Override
    public void setControlMessageSender(ActionMessageSender actionMessageSender) {
        this.mActionMessageSender=actionMessageSender;
    }

    /**
     * Events pass only when the widget type id is "6" and the instance ids match. Then 96 sets the
     * intensity bar and 258 the color temperature bar, while both 40 and 41 set the switch from
     * the value. Other control ids are ignored.
     */
    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        if(!"6".equals(event.response.getWidgetTypeId())){
            return;
        }
        if(widgetInfo.getInstanceIdInt() != event.response.getInstanceIdInt()){
            return;
        }
        switch (event.response.getControlIdInt()){
            case 96:
                updateLightIntensity(event.response.getValue());
                break;
            case 258:
                updateColorTemperature(event.response.getValue());
                break;

            case 40:
            case 41:
                switchOnOffLights(event.response.getValue());
                break;
            default:
                break;
        }
    }



    /**
     * Loads four named icons for the dim, bright, minimum and maximum ends, each tinted with the
     * foreground color of mColorSetting.
     */
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        this.widgetInfo = widgetInfo;
        // set icons for light dim/bright and color temperature min/max
        CabinRemote.getApp();
        CabinRemote.getResourceManager().setImageBitmap(icnDim,"lgt_nts_dim", ImageKind.ICON, mColorSetting.getFgColor());
        CabinRemote.getApp();
        CabinRemote.getResourceManager().setImageBitmap(icnBright,"lgt_nts_bright", ImageKind.ICON,mColorSetting.getFgColor());
        CabinRemote.getApp();
        CabinRemote.getResourceManager().setImageBitmap(icnMin,"lgt_temp_min", ImageKind.ICON,mColorSetting.getFgColor());
        CabinRemote.getApp();
        CabinRemote.getResourceManager().setImageBitmap(icnMax,"lgt_temp_max", ImageKind.ICON, mColorSetting.getFgColor());
    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return widgetInfo;
    }

    /**
     * SRC_IN keeps each progress drawable's shape and alpha but replaces its color with the
     * background color with alpha. The switch track takes the menu active color when checked and
     * the menu background color when not.
     */
    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation location) {
        this.mColorSetting = colorSetting;
        LinearLayout lightLayout2 = (LinearLayout) findViewById(R.id.view_lightslayout2);
        lightLayout2.setBackgroundColor(mColorSetting.getMenuBgColor());

        lgtIntensity.getProgressDrawable()
                .setColorFilter(mColorSetting.getBgColorWithAlpha(), PorterDuff.Mode.SRC_IN);
        lgtColorTemp.getProgressDrawable()
                .setColorFilter(mColorSetting.getBgColorWithAlpha(), PorterDuff.Mode.SRC_IN);

        mSwitchOnOff.setTrackCheckedColor(mColorSetting.getMenuActiveColor());
        mSwitchOnOff.setTrackUnCheckedColor(mColorSetting.getMenuBgColor());
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Checked enables both bars and sends control 40 with "true". Unchecked disables them and
     * sends control 40 with "false", so control 41 never goes out from here. In demo mode with a
     * color setting, both bars end up enabled in either case, and the intensity bar is recolored.
     */
    @Override
    public void onClick(CabinSwitch cabinSwitch) {
        if(cabinSwitch.isChecked()){
            lgtIntensity.setEnabled(true);
            lgtColorTemp.setEnabled(true);
            sendAction(40,"" + true,ButtonStatus.NONE);
        }else {
            lgtIntensity.setEnabled(false);
            lgtColorTemp.setEnabled(false);
            sendAction(40,"" + false,ButtonStatus.NONE);
        }
        if (CabinRemote.getApp().getAppStatus().isInDemo() && mColorSetting != null){
            lgtIntensity.setEnabled(true);
            lgtColorTemp.setEnabled(true);
            UITool.setSeekbarProgressColor(lgtIntensity, mColorSetting);
        }
    }

    /**
     * Only the exact string "true" turns the lights on. Any other value, such as "TRUE", disables
     * the bars and unchecks the switch.
     */
    private void switchOnOffLights(String value) {
        if("true".equals(value)){
            lgtIntensity.setEnabled(true);
            lgtColorTemp.setEnabled(true);
            mSwitchOnOff.setChecked(true);
        }else {
            lgtIntensity.setEnabled(false);
            lgtColorTemp.setEnabled(false);
            mSwitchOnOff.setChecked(false);
        }

    }

    /**
     * Looks the bar up again and registers this as its listener before setting progress. The value
     * is parsed from its start with the default locale's number format and truncated to an int.
     * "42" gives 42, and "55%" gives 55 because parsing stops at the first character it cannot
     * use. Text with no leading number raises ParseException, which is printed and leaves the bar
     * and progressValue unchanged.
     */
    private void updateLightIntensity(String value){
        lgtIntensity = (CabinSeekBar) findViewById(R.id.seekbar_intensity);
        lgtIntensity.setCabinSeekBarChangeLister(this);
        NumberFormat format = NumberFormat.getNumberInstance();
        try {
            Number number = format.parse(value);
            progressValue     =  number.intValue();
            lgtIntensity.setProgress(progressValue);
            UITool.setSeekbarProgressColor(lgtIntensity, mColorSetting);
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses the same parse and truncation as updateLightIntensity. For example, "27.6" becomes 27
     * where '.' is the decimal separator.
     */
    private void updateColorTemperature(String value){
        lgtColorTemp = (CabinSeekBar) findViewById(R.id.seekbar_color_temperature);
        lgtColorTemp.setCabinSeekBarChangeLister(this);
        NumberFormat format = NumberFormat.getNumberInstance();
        try {
            Number number = format.parse(value);
            progressValue     =  number.intValue();
            lgtColorTemp.setProgress(progressValue);
            UITool.setSeekbarProgressColor(lgtColorTemp, mColorSetting);
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    @Override
    public View getWidgetView() {
        return this;
    }

}
