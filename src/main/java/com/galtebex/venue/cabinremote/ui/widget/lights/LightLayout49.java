/*
 * A light-control panel with an intensity slider, an on/off switch and three radio buttons (white,
 * bright, dim) whose labels come from the widget's control config. User input from the slider, the
 * switch and touches ends in sendAction, which hands a control id and a string value to the
 * attached ActionMessageSender and then flags the preset badge. Status replies travel the other
 * way through onControlMessageReceived: they check or clear the buttons, set the switch and move
 * or enable the slider. A radio button tap works in two steps: the press shows a pressed look and
 * the release sends the request, but the button looks checked only when a matching status reply
 * arrives. setColorSetting must run before attachWidgetInfo, and attachWidgetInfo before any
 * status or touch handling, because those paths read mColorSetting and widgetInfo.
 */
package com.galtebex.venue.cabinremote.ui.widget.lights;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.CabinSeekBar;
import com.galtebex.venue.cabinremote.ui.CabinSwitch;
import com.galtebex.venue.cabinremote.ui.ColorPicker;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.core.UITool;
import com.galtebex.venue.cabinremote.ui.fragment.PresetSourceFragment;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsListener;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsState;
import com.galtebex.venue.cabinremote.util.Localization;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.List;
import java.util.Locale;

/**
 * It listens to its own seek bar, switch, color picker and touch template, so every user input on
 * the panel reaches one of the callbacks below.
 */
public class LightLayout49 extends RelativeLayout implements CabinSeekBar.OnCabinSeekBarChangeLister, ActionAwareWidget, OnTouchEventsListener, View.OnTouchListener, ColorPicker.OnColorChangedListener, CabinSwitch.OnSwitchClickListener {
    protected CabinSeekBar lgtIntensity;
    protected ImageButton icnDim;
    protected ImageButton icnBright;
    protected RadioButton buttonWhite;
    protected RadioButton buttonDim;
    protected RadioButton buttonBright;
    protected CabinSwitch mSwitchOnOff;
    /**
     * Holds the last intensity parsed from a control 96 status; it keeps its old value when
     * parsing fails.
     */
    protected int progressValue;
    private boolean isLongPressed = false;
    private ColorSetting mColorSetting;
    private ActionMessageSender mActionMessageSender;
    private WidgetInfo widgetInfo;
    /**
     * Starts true, and attachWidgetInfo sets it false. While it is true, an off state (switch off,
     * a false 40/41 status or a true 254 status) disables the slider, so once info is attached the
     * slider stays enabled.
     */
    protected boolean disableSlider = true;
    private OnTouchEventsState mOnTouchEventsState;

    /**
     * While this is false, presses on the lights_ON and lights_OFF views send controls 253 and
     * 254. Setting it true suppresses both sends.
     */
    protected boolean updatePressedReleasedStatus = false;

    public LightLayout49(Context context) {
        super(context);
        init(null);
    }

    public LightLayout49(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public LightLayout49(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs) {
        init(attrs, -1);
    }
    private String oldColor = "47";
    protected void init(AttributeSet attrs, int defStyleAttr) {
        // Inflates the layout into this view, so each findViewById below searches the inflated
        // children.
        inflate(getContext(), R.layout.view_lights_layout49, this);

        icnDim = (ImageButton) findViewById(R.id.icn_lgt_nts_dim);
        icnBright = (ImageButton) findViewById(R.id.icn_lgt_nts_bright);
        lgtIntensity = (CabinSeekBar) findViewById(R.id.seekbar_intensity);
        lgtIntensity.setThresholdInMillis(400);
        // The tag holds control id 96, the same id that onProgressChanged sends and that
        // onControlMessageReceived matches for intensity.
        lgtIntensity.setTag(Integer.valueOf(96));
        lgtIntensity.setCabinSeekBarChangeLister(this);
        // Gets the shared touch template and gives it this object as its touch listener. The three
        // radio buttons are registered with it further down.
        mOnTouchEventsState = OnTouchEventsState.getTouchEventsTemplate();
        mOnTouchEventsState.setTouchListener(this);
        // On And Off  Button
        mSwitchOnOff = (CabinSwitch) findViewById(R.id.switch_lgt);
        mSwitchOnOff.setThresholdInMillis(400);
        mSwitchOnOff.setCabinSwitchClickListener(this);
        mSwitchOnOff.setVisibility(View.GONE);

        buttonWhite = (RadioButton) findViewById(R.id.btn_lgt_white);
        buttonDim = (RadioButton) findViewById(R.id.btn_lgt_dim);
        buttonBright = (RadioButton) findViewById(R.id.btn_lgt_bright);

        // Registers each radio button with the touch template. Their ids are the ones that
        // onTouchPressed and updatePopOverUI switch on.
        mOnTouchEventsState.setOnTouchEventsListener(buttonDim);
        mOnTouchEventsState.setOnTouchEventsListener(buttonBright);
        mOnTouchEventsState.setOnTouchEventsListener(buttonWhite);


        icnDim.setVisibility(View.VISIBLE);
        icnBright.setVisibility(View.VISIBLE);

        lgtIntensity.setVisibility(View.VISIBLE);

        buttonWhite.setVisibility(View.VISIBLE);
        buttonDim.setVisibility(View.VISIBLE);
        buttonBright.setVisibility(View.VISIBLE);

        mSwitchOnOff.setVisibility(View.VISIBLE);
    }

    /**
     * Forwards one control change to the sender, if one is set, together with this widget's info.
     * The changed badge is shown even when no sender is attached.
     */
    private void sendAction(Integer controlId, String value, ButtonStatus pressed) {
        if (mActionMessageSender != null) {

            mActionMessageSender.onReceive(widgetInfo, controlId, value, pressed);
        }
        showChangedBadge();
    }

    /**
     * Marks the preset screen as changed when a PresetSourceFragment instance exists, and
     * otherwise does nothing.
     */
    private void showChangedBadge() {

        if (PresetSourceFragment.getInst() != null) {
            PresetSourceFragment.getInst().setBadge();
        }
    }


    @Override
    public void onProgressChanged(CabinSeekBar seekBar, int progress, boolean fromUser) {
        // Each progress change sends control 96 with the new value as a decimal string, whether or
        // not it came from the user. For example, progress 75 sends "75".
        sendAction(96, String.valueOf(progress), ButtonStatus.NONE);
    }

    @Override
    public void onStartTrackingTouch(CabinSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(CabinSeekBar seekBar) {

    }

    @Override
    public void setControlMessageSender(ActionMessageSender sender) {
        mActionMessageSender = sender;
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent receivedStatusEvent) {
        // Only replies for widget type "6" whose instance id matches this widget are applied, and
        // all others are ignored. widgetInfo must already be attached before the first such reply
        // arrives.
        StatusResponse response = receivedStatusEvent.response;
        String widgetTypeIdString = response.getWidgetTypeId();
        if ("6".equals(widgetTypeIdString) && widgetInfo.getInstanceIdInt() == response.getInstanceIdInt()) {
            switch (response.getControlIdInt()) {
                // Controls 343, 251 and 252 drive the white, bright and dim buttons. The value
                // "true" gives the tinted lgt_on_checked background with white text and checks the
                // button. Any other value, including null, unchecks it and restores
                // foreground-colored text on a transparent background.
                case 343:
                    if ("true".equals(receivedStatusEvent.response.getValue())) {
                        buttonWhite.setBackgroundResource(R.drawable.lgt_on_checked);
                        buttonWhite.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
                        buttonWhite.setTextColor(getResources().getColor(R.color.White));
                        buttonWhite.setChecked(true);
                    } else {
                        buttonWhite.setBackgroundColor(R.color.transparent);
                        buttonWhite.setTextColor(mColorSetting.getFgColor());
                        buttonWhite.setChecked(false);
                        buttonWhite.setBackgroundResource(R.color.transparent);

                    }
                    break;
                case 251:
                    if ("true".equals(receivedStatusEvent.response.getValue())) {
                        buttonBright.setBackgroundResource(R.drawable.lgt_on_checked);
                        buttonBright.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
                        buttonBright.setTextColor(getResources().getColor(R.color.White));
                        buttonBright.setChecked(true);
                    } else {
                        buttonBright.setBackgroundColor(R.color.transparent);
                        buttonBright.setTextColor(mColorSetting.getFgColor());
                        buttonBright.setChecked(false);
                        buttonBright.setBackgroundResource(R.color.transparent);

                    }
                    break;
                case 252:
                    if ("true".equals(receivedStatusEvent.response.getValue())) {
                        buttonDim.setBackgroundResource(R.drawable.lgt_on_checked);
                        buttonDim.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
                        buttonDim.setTextColor(getResources().getColor(R.color.White));
                        buttonDim.setChecked(true);
                    } else {
                        buttonDim.setBackgroundColor(R.color.transparent);
                        buttonDim.setTextColor(mColorSetting.getFgColor());
                        buttonDim.setChecked(false);
                        buttonDim.setBackgroundResource(R.color.transparent);

                    }
                    break;
                // Controls 40 and 41 both set the switch and the slider's enablement through
                // switchOnOffLights.
                case 40:
                    switchOnOffLights(receivedStatusEvent.response.getValue());
                    break;
                case 41:
                    switchOnOffLights(receivedStatusEvent.response.getValue());
                    break;
                // Control 96 moves the slider to the reported intensity.
                case 96:
                    updateLightIntensity(receivedStatusEvent.response.getValue());
                    break;
                // Control 254 with a true value disables the slider only while disableSlider is
                // set. A false value, or any text Boolean.parseBoolean does not read as true,
                // re-enables the slider.
                case 254:
                    boolean off = Boolean.parseBoolean(receivedStatusEvent.response.getValue());
                    if (off) {
                        if (disableSlider) {
                            lgtIntensity.setEnabled(false);
                        }
                    } else {
                        lgtIntensity.setEnabled(true);
                    }

                    break;
            }
        }
    }

    @Override
    public void onColorChanged(int color) {

    }

    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        // From here on, off states leave the slider enabled. The icon tint and the button colors
        // below read mColorSetting, so setColorSetting must have run first.
        disableSlider = false;
        this.widgetInfo = widgetInfo;
        CabinRemote.getApp();
        // Loads the dim and bright icons by name, tinted with the foreground color.
        CabinRemote.getResourceManager().setImageBitmap(icnDim, "lgt_nts_dim", ImageKind.ICON, mColorSetting.getFgColor());
        CabinRemote.getApp();
        CabinRemote.getResourceManager().setImageBitmap(icnBright, "lgt_nts_bright", ImageKind.ICON, mColorSetting.getFgColor());

        List<Remoteconfiguration2.WidgetList.Widget.Control> controlList = widgetInfo.obtainWidget().getControl();
        if (controlList != null && controlList.size() > 0) {
            final Remoteconfiguration2.WidgetList.Widget.Control control = controlList.get(0);
            // Integer.parseInt throws NumberFormatException if the first control's id is not
            // numeric, and that stops the rest of the attach.
            Integer.parseInt(control.getId());

        }

        this.widgetInfo.getControlInfo(40);
        this.widgetInfo.getControlInfo(41);

        getResources().getDimension(R.dimen.wheel_controle_button_size);

        // Button labels come from the localized labels of controls 343, 251 and 252. A null
        // control info leaves that button's text as inflated.
        ControlInfo whiteLabelLight = this.widgetInfo.getControlInfo(343);
        ControlInfo brightLabelLight = this.widgetInfo.getControlInfo(251);
        ControlInfo dimLabelLight = this.widgetInfo.getControlInfo(252);


        if (whiteLabelLight != null) {
            buttonWhite.setText(Localization.localize(whiteLabelLight.getLabel()));
        }
        if (brightLabelLight != null) {
            buttonBright.setText(Localization.localize(brightLabelLight.getLabel()));
        }
        if (dimLabelLight != null) {
            buttonDim.setText(Localization.localize(dimLabelLight.getLabel()));
        }
        // Only unchecked buttons are reset to the idle look, so a button already checked by a
        // status reply keeps its checked styling.
        if (!buttonWhite.isChecked()) {
            buttonWhite.setTextColor(mColorSetting.getFgColor());
            buttonWhite.setBackgroundResource(R.color.transparent);

        }
        if (!buttonDim.isChecked()) {
            buttonDim.setTextColor(mColorSetting.getFgColor());
            buttonDim.setBackgroundResource(R.color.transparent);
        }
        if (!buttonBright.isChecked()) {
            buttonBright.setTextColor(mColorSetting.getFgColor());
            buttonBright.setBackgroundResource(R.color.transparent);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setBackgroundForView(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return widgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting color, ViewLocation location) {
        mColorSetting = color;
        TargetDeviceKind dev = CabinRemote.getApp().getAppSettings().getTargetDeviceKind();
        // Tablet and phablet devices get the menu background color on the parent layout. Other
        // device kinds keep the inflated background.
        if (dev == TargetDeviceKind.PHABLET || dev == TargetDeviceKind.TABLET) {
            final LinearLayout horizontalLayout = (LinearLayout) findViewById(R.id.view_lightslayout1_parent);
            horizontalLayout.setBackgroundColor(mColorSetting.getMenuBgColor());
        }
        // Tints the slider's progress drawable in place with the translucent background color. The
        // switch track uses the foreground color when checked and the menu background color when
        // unchecked.
        Drawable progressDrawable = lgtIntensity.getProgressDrawable();
        progressDrawable.setColorFilter(mColorSetting.getBgColorWithAlpha(), PorterDuff.Mode.SRC_IN);
        mSwitchOnOff.setTrackCheckedColor(mColorSetting.getFgColor());
        mSwitchOnOff.setTrackUnCheckedColor(mColorSetting.getMenuBgColor());
    }

    private void updateLightIntensity(String intensity) {
        // Re-registers this object as the slider listener before moving the slider.
        lgtIntensity.setCabinSeekBarChangeLister(this);
        // Parsing uses the default-locale number format. "75" gives 75, and in a locale with comma
        // decimals "12,5" gives 12.5, which intValue truncates to 12. Text with no leading number
        // throws ParseException, which is only logged and leaves both the slider and progressValue
        // unchanged.
        final NumberFormat nf = NumberFormat.getNumberInstance();
        try {
            progressValue = nf.parse(intensity).intValue();

            lgtIntensity.setProgress(progressValue);
            // A zero intensity skips the progress recoloring, so the bar keeps its current
            // coloring.
            if (progressValue != 0) {
                UITool.setSeekbarProgressColor(lgtIntensity, mColorSetting);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTouchPressed(View v, ButtonStatus pressed) {
        switch (v.getId()) {
            case R.id.lights_ON:
                if (!updatePressedReleasedStatus) {
                    sendAction(253, String.valueOf(true), pressed);
                }
                break;
            case R.id.lights_OFF:
                if (!updatePressedReleasedStatus) {
                    sendAction(254, String.valueOf(false), pressed);
                }
                break;
            case R.id.btn_lgt_white:
                if (!buttonWhite.isChecked()) {
                    buttonWhite.setBackgroundResource(R.drawable.lgt_off_checked);
                    buttonWhite.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
                    buttonWhite.setTextColor(getResources().getColor(R.color.White));
                }
                break;
            case R.id.btn_lgt_bright:
                if (!buttonBright.isChecked()) {
                    buttonBright.setBackgroundResource(R.drawable.lgt_off_checked);
                    buttonBright.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
                    buttonBright.setTextColor(getResources().getColor(R.color.White));
                }
                break;
            case R.id.btn_lgt_dim:
                if (!buttonDim.isChecked()) {
                    buttonDim.setBackgroundResource(R.drawable.lgt_off_checked);
                    buttonDim.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
                    buttonDim.setTextColor(getResources().getColor(R.color.White));
                }
                break;
        }
        // updatePopOverUI is also called on press, but it acts only when the status is RELEASED.
        updatePopOverUI(v, pressed);
    }

    @Override
    public void onTouchReleased(View v, ButtonStatus pressed) {
        // Release and cancel share updatePopOverUI, which sends only when the status passed in is
        // RELEASED.
        updatePopOverUI(v, pressed);
    }

    @Override
    public void onTouchCancel(View v, ButtonStatus pressed) {
        updatePopOverUI(v, pressed);
    }

    @Override
    public void onTouchMove(View v, ButtonStatus pressed) {

    }

    /**
     * Completes a tap on an unchecked radio button. On RELEASED it sends that button's control
     * (343 white, 251 bright, 252 dim) with "true" and returns the button to its idle transparent
     * look. The checked look appears only when the matching reply reaches
     * onControlMessageReceived, and a tap on a button that is already checked sends nothing.
     */
    private void updatePopOverUI(View v, ButtonStatus pressed) {
        switch (v.getId()) {
            case R.id.btn_lgt_white:
                if (pressed == ButtonStatus.RELEASED) {
                    if (!buttonWhite.isChecked()) {
                        // String.valueOf(true).toLowerCase(Locale.ENGLISH) yields "true". The
                        // fixed locale keeps the case mapping independent of the device language.
                        sendAction(343, String.valueOf(true).toLowerCase(Locale.ENGLISH), ButtonStatus.NONE);
                        buttonWhite.setBackgroundColor(R.color.transparent);
                        buttonWhite.setTextColor(mColorSetting.getFgColor());
                        buttonWhite.setBackgroundResource(R.color.transparent);

                    }
                }
                break;
            case R.id.btn_lgt_bright:
                if (pressed == ButtonStatus.RELEASED) {
                    if (!buttonBright.isChecked()) {
                        sendAction(251, String.valueOf(true).toLowerCase(Locale.ENGLISH), ButtonStatus.NONE);

                        buttonBright.setBackgroundColor(R.color.transparent);
                        buttonBright.setTextColor(mColorSetting.getFgColor());
                        buttonBright.setBackgroundResource(R.color.transparent);
                    }
                }
                break;
            case R.id.btn_lgt_dim:
                if (pressed == ButtonStatus.RELEASED) {
                    if (!buttonDim.isChecked()) {
                        sendAction(252, String.valueOf(true).toLowerCase(Locale.ENGLISH), ButtonStatus.NONE);

                        buttonDim.setBackgroundColor(R.color.transparent);
                        buttonDim.setTextColor(mColorSetting.getFgColor());
                        buttonDim.setBackgroundResource(R.color.transparent);
                    }
                }
                break;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Dims the touched view to 20% opacity on touch down, and restores full opacity on up or
        // cancel.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setAlpha(.2f);
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            v.setAlpha(1f);
            if (isLongPressed) {
                isLongPressed = false;
            }
        }

        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }


    @Override
    public void onClick(CabinSwitch cs) {
        if (cs.isChecked()) {
            lgtIntensity.setEnabled(true);
            sendAction(40, String.valueOf(true), ButtonStatus.NONE);
        } else {

            if (disableSlider) {
                lgtIntensity.setEnabled(false);
            }
            sendAction(40, String.valueOf(false), ButtonStatus.NONE);
        }
    }

    /**
     * Applies a status value from control 40 or 41. Only the exact string "true" counts as on;
     * anything else, including null, unchecks the switch.
     */
    private void switchOnOffLights(String value) {
        if ("true".equals(value)) {
            lgtIntensity.setEnabled(true);
            mSwitchOnOff.setChecked(true);
        } else {
            if (disableSlider) {
                lgtIntensity.setEnabled(false);
            }
            mSwitchOnOff.setChecked(false);
        }
    }

    @Override
    public View getWidgetView() {
        return  this;
    }
}
