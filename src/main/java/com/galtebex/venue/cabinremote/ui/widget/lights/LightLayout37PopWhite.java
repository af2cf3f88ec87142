/*
 * Shows a white-light control panel with a power switch, temperature and brightness sliders with
 * step buttons, three preset radio buttons and a send button. Every user action goes through
 * sendAction, which passes a control id and value with the attached WidgetInfo to the
 * ActionMessageSender and then marks the preset fragment's badge. Incoming status events are
 * filtered by widget type and instance id and redraw the switch, sliders and preset buttons.
 * attachWidgetInfo and setColorSetting must run before any status arrives, because the filter
 * reads widgetInfo and the button updates read mColorSetting. A brightness of zero greys out and
 * disables the temperature controls until brightness rises again.
 */
package com.galtebex.venue.cabinremote.ui.widget.lights;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.CabinSeekBar;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.fragment.PresetSourceFragment;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsListener;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsState;
import com.galtebex.venue.cabinremote.util.Localization;

import java.text.NumberFormat;
import java.text.ParseException;

/**
 * Acts as its own click listener for the switch and preset buttons, and as the touch listener for
 * the four step buttons and the send button.
 */
public class LightLayout37PopWhite extends RelativeLayout implements View.OnClickListener, OnTouchEventsListener {
    /**
     * Each instance of this layout reads the colours from its own most recent setColorSetting
     * call. The update and clear methods below read it, so setColorSetting
     * must run before any button status arrives.
     */
    private ColorSetting mColorSetting;
    private Switch lightSwitch;

    private CabinSeekBar lgtTemperature;
    private CabinSeekBar lgtBrightness;

    private TextView tvTemperatureW;
    private TextView tvTemperatureStart;
    private TextView tvTemperatureMiddle;
    private TextView tvTemperatureEnd;
    private TextView tvBrightnessW;


    private  ImageButton buttonBrtInc;
    private  ImageButton buttonBrtDec;
    private  ImageButton buttonWhiteTempInc;
    private  ImageButton buttonWhiteTempDec;
    private Drawable temperaturethumb;
    private Drawable brightnessthumb;

    private RadioButton buttonDefaultWhite;
    private RadioButton buttonDim;
    private RadioButton buttonBrt;
    private RadioGroup whiteChoice;
    private Button buttonSend;

    /**
     * Set through processWhiteTemp by slider moves and received status, and directly by the step
     * buttons, which step from this value rather than reading the slider.
     */
    private int currentWTProgressPosition; //current WT position in the white temperature bar

    private int currentHueProgressPosition; //last received hue value

    /**
     * Set by processBrt, and directly by the brightness step buttons, which step from this value.
     */
    private int currentBrtProgressPosition; //current brightness position in the brightness bar



    /**
     * Opaque black until setColorSetting replaces it with the foreground colour; it tints the
     * switch track only when an "on" status arrives.
     */
    private int lightSwitchEnabledWhite = 0xFF000000;
    private int TRANSPARENT = 0; //0x00000000
    /**
     * Passed to Drawable.setAlpha, whose range is 0 to 255, so the temperature thumb is drawn
     * fully opaque.
     */
    private int OPAQUE = 255; //full alpha

    private WidgetInfo widgetInfo;
    private ActionMessageSender mActionMessageSender;

    private OnTouchEventsState mOnTouchEventsState;

    private boolean initialTempSliderValue = true;
    private boolean initialBrtSliderValue = true;

    private View white_view;

    /**
     * Shared scratch value for both slider update methods; it holds whichever number was parsed
     * last.
     */
    protected int progressValue;

    public LightLayout37PopWhite(Context context) {
        super(context);
        init(null);
    }

    public LightLayout37PopWhite(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public LightLayout37PopWhite(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    private void init(AttributeSet attrs, int defStyleAttr) {

        // Inflating with this layout as root attaches the views to it and returns the root, so
        // white_view is this layout itself.
        white_view = inflate(getContext(), R.layout.view_lights_layout37_fragment_white, this);

        lightSwitch = (Switch) white_view.findViewById(R.id.light_switch);
        lightSwitch.setOnClickListener(this);
        lightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Boolean swStatus = lightSwitch.isChecked();
            }

        });

        //The touch events state and its listener must be set up before buttons are registered with it
        mOnTouchEventsState = OnTouchEventsState.getTouchEventsTemplate();
        mOnTouchEventsState.setTouchListener(this);

        tvTemperatureStart = (TextView) white_view.findViewById(R.id.tvTemperatureStart);

        tvTemperatureMiddle = (TextView) white_view.findViewById(R.id.tvTemperatureMiddle);

        tvTemperatureEnd = (TextView) white_view.findViewById(R.id.tvTemperatureEnd);

        tvTemperatureW = (TextView) white_view.findViewById(R.id.tvTemperatureW);

        tvBrightnessW = (TextView) white_view.findViewById(R.id.tvBrightnessW);


        buttonWhiteTempInc = (ImageButton) white_view.findViewById(R.id.whitetemp_inc);

        buttonWhiteTempDec = (ImageButton) white_view.findViewById(R.id.whitetemp_dec);

        // Registering the step buttons with the touch state is what routes their presses to
        // onTouchPressed instead of onClick.
        mOnTouchEventsState.setOnTouchEventsListener(buttonWhiteTempInc);
        mOnTouchEventsState.setOnTouchEventsListener(buttonWhiteTempDec);

        lgtTemperature = (CabinSeekBar) white_view.findViewById(R.id.seekbar_white_temperature);
        lgtTemperature.setCabinSeekBarChangeLister(new tempbarListener());
        lgtTemperature.setThresholdInMillis(400L);
        // The tag equals the control id that tempbarListener sends and that
        // onControlMessageReceived matches for temperature.
        lgtTemperature.setTag(Integer.valueOf(354));

        currentWTProgressPosition = 0;

        Resources resources = CabinRemote.getApp().getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        TypedValue typedValue = new TypedValue();
        // The third argument resolves references, and getDimension below converts the value to
        // pixels for this display.
        resources.getValue(R.dimen.lightColorSeekbarLength, typedValue, true);  /** Width for gradient in white and brightness seekbar as defined in dimens.xml */
        float widthForShader = typedValue.getDimension(displayMetrics);
        int[] colors = new int[]{
                0xFFFF0000,
                0xFFFFFFFF,
                0xFF0000FF
        };

        // The gradient runs horizontally from x 0 to widthForShader; CLAMP repeats the end colours
        // if the bar is wider than that.
        LinearGradient shader = new LinearGradient(0, 0, widthForShader, 0, colors, null, Shader.TileMode.CLAMP);

        // The eight values are x and y radius pairs for the four corners, giving every corner a
        // 60-pixel rounding.
        RoundRectShape rr = new RoundRectShape(new float[]{60, 60, 60, 60, 60, 60, 60, 60}, null, null);
        ShapeDrawable colorseekbardrawable = new ShapeDrawable(rr);
        colorseekbardrawable.getPaint().setShader(shader);
        lgtTemperature.setProgressDrawable(colorseekbardrawable);

        // ~ brightness seekbar

        buttonBrtInc = (ImageButton) white_view.findViewById(R.id.brt_inc);

        buttonBrtDec = (ImageButton) white_view.findViewById(R.id.brt_dec);

        mOnTouchEventsState.setOnTouchEventsListener(buttonBrtInc);
        mOnTouchEventsState.setOnTouchEventsListener(buttonBrtDec);

        lgtBrightness = (CabinSeekBar) white_view.findViewById(R.id.seekbar_brightness);
        lgtBrightness.setCabinSeekBarChangeLister(new brightnessbarListener());
        lgtBrightness.setThresholdInMillis(400L);
        // The tag equals the brightness control id 353 used by brightnessbarListener and the
        // status switch.
        lgtBrightness.setTag(Integer.valueOf(353));

        currentBrtProgressPosition = 0;

        int[] brightcolors = new int[]{0xff000000,
                0xffffffff
        };

        // Uses the same width as the temperature gradient so both bars line up.
        Shader brtShader = new LinearGradient(0, 0, widthForShader, 0, brightcolors, null, Shader.TileMode.CLAMP);

        RoundRectShape rrs = new RoundRectShape(new float[]{60, 60, 60, 60, 60, 60, 60, 60}, null, null);
        ShapeDrawable shapedrawable = new ShapeDrawable(rrs);
        shapedrawable.getPaint().setShader(brtShader);
        lgtBrightness.setProgressDrawable(shapedrawable);

        brightnessthumb = lgtBrightness.getSeekBarThumb();
        brightnessthumb.clearColorFilter();
        brightnessthumb.mutate();

        temperaturethumb = lgtTemperature.getSeekBarThumb();
        temperaturethumb.setAlpha(OPAQUE);
        temperaturethumb.mutate();

        buttonDefaultWhite = (RadioButton) white_view.findViewById(R.id.lights_default);
        buttonDefaultWhite.setOnClickListener(this);

        buttonDim = (RadioButton) white_view.findViewById(R.id.lights_dim);
        buttonDim.setOnClickListener(this);

        buttonBrt = (RadioButton) white_view.findViewById(R.id.lights_bright);
        buttonBrt.setOnClickListener(this);

        whiteChoice = (RadioGroup) white_view.findViewById(R.id.lgt_white_choice);
        // Clicks on the group itself reach onClick's default branch and send nothing.
        whiteChoice.setOnClickListener(this);

        buttonSend = (Button) white_view.findViewById(R.id.send_temp);
        // The send button is driven only by the touch state, so its command goes out from
        // onTouchPressed, not onClick.
        mOnTouchEventsState.setOnTouchEventsListener(buttonSend);

    }

    /**
     * Returns the inflated root, which is this layout.
     */
    public View getWhite_view(){

        return white_view;
    }

    /**
     * fromUser is not checked, so every progress callback the bar delivers is both recorded and
     * sent as control 354.
     */
    private class tempbarListener implements CabinSeekBar.OnCabinSeekBarChangeLister {
        @Override
        public void onProgressChanged(CabinSeekBar seekbar, int progress, boolean fromUser){
            processWhiteTemp(progress);
            sendAction(354, String.valueOf(progress), ButtonStatus.NONE);

        }

        @Override
        public void onStartTrackingTouch(CabinSeekBar seekbar) {

        }

        @Override
        public void onStopTrackingTouch(CabinSeekBar seekbar) {

        }
    };

    /**
     * Records the value through processBrt first, so the temperature controls are enabled or
     * disabled before control 353 is sent.
     */
    private class brightnessbarListener implements CabinSeekBar.OnCabinSeekBarChangeLister {
        @Override
        public void onProgressChanged(CabinSeekBar seekbar, int progress, boolean fromUser){

            processBrt(progress);
            sendAction(353, String.valueOf(progress), ButtonStatus.NONE);

        }

        @Override
        public void onStartTrackingTouch(CabinSeekBar seekbar) {

        }

        @Override
        public void onStopTrackingTouch(CabinSeekBar seekbar) {
        }
    };

    /**
     * With no sender attached nothing is sent, yet the badge is still set.
     */
    private void sendAction(Integer controlId, String commandValue, ButtonStatus buttonStatus) {

        if (mActionMessageSender != null) {
            mActionMessageSender.onReceive(widgetInfo, controlId, commandValue, buttonStatus);
        }

        showChangedBadge();
    }

    /**
     * getInst may return null when the fragment is not present, in which case no badge is shown.
     */
    private void showChangedBadge() {
        PresetSourceFragment presetSourceFragment = PresetSourceFragment.getInst();
        if (presetSourceFragment != null) {
            presetSourceFragment.setBadge();
        }
    }

    /**
     * Parses with the default-locale NumberFormat and truncates to int; on a ParseException the
     * stack trace is printed and the previous hue stays.
     */
    private void processHue(String message) {

        try{
            currentHueProgressPosition =NumberFormat.getNumberInstance().parse(message).intValue();

        }catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void processWhiteTemp(int message) {

        currentWTProgressPosition = message;
    }

    /**
     * Runs for slider moves, step buttons and received status alike, so the enabled state follows
     * brightness from any source. The brightness controls stay enabled, letting the user raise
     * brightness out of zero; any non-zero value, including a negative one, re-enables everything.
     */
    private void processBrt(int message) {

        currentBrtProgressPosition = message;

        if(currentBrtProgressPosition == 0){ //disable white temperature controls when brightness is zero
            lgtTemperature.setEnabled(false);
            lgtTemperature.setAlpha(0.5f);

            buttonWhiteTempInc.setEnabled(false);
            buttonWhiteTempInc.setAlpha(0.5f);

            buttonWhiteTempDec.setEnabled(false);
            buttonWhiteTempDec.setAlpha(0.5f);

            buttonDefaultWhite.setEnabled(false);
            buttonDefaultWhite.setAlpha(0.5f);

            buttonSend.setEnabled(false);
            buttonSend.setAlpha(0.5f);

        } else { //enable white temperature controls
            lgtTemperature.setEnabled(true);
            lgtTemperature.setAlpha(1f);

            buttonWhiteTempInc.setEnabled(true);
            buttonWhiteTempInc.setAlpha(1f);

            buttonWhiteTempDec.setEnabled(true);
            buttonWhiteTempDec.setAlpha(1f);

            buttonDefaultWhite.setEnabled(true);
            buttonDefaultWhite.setAlpha(1f);

            buttonSend.setEnabled(true);
            buttonSend.setAlpha(1f);
        }

    }

    /**
     * Until this is called, sendAction only sets the badge.
     */
    public  void setControlMessageSender(ActionMessageSender actionMessageSender) {
        mActionMessageSender = actionMessageSender;
    }

    /**
     * Status for other widgets is ignored. Control 254 and unknown ids fall through without
     * effect.
     */
    public void onControlMessageReceived(ReceivedStatusEvent receivedStatusEvent) {

        // The type check runs first and short-circuits, so widgetInfo is read only for type "6"
        // events; for those it must already be attached.
        if("6".equals(receivedStatusEvent.response.getWidgetTypeId())
                && widgetInfo.getInstanceIdInt() == receivedStatusEvent.response.getInstanceIdInt()) {
            switch (receivedStatusEvent.response.getControlIdInt()){

                case 253: //light on/off
                    updateCabinLightSwitch(receivedStatusEvent.response.getValue());

                    break;
                case 98: //hue
                    processHue(receivedStatusEvent.response.getValue());

                    break;
                case 354: //white temperature
                    updateWhiteTempSlider(receivedStatusEvent.response.getValue());
                    break;
                case 353: //brightness
                    updateBrightnessSlider(receivedStatusEvent.response.getValue());
                    break;
                case 251: //update Bright button
                    updateBrightBtn(receivedStatusEvent.response.getValue());
                    break;
                case 252: //update Dim button
                    updateDimBtn(receivedStatusEvent.response.getValue());
                    break;
                case 343: //update default White button
                    updateDefaultWhiteBtn(receivedStatusEvent.response.getValue());
                    break;
                case 254:
                    break;
                default:
                    break;
            }
        }

    }


    /**
     * Applies the foreground colour to every label, the unchecked presets and the step icons. Must
     * run before status updates, which read the stored colours.
     */
    public void setColorSetting(ColorSetting colorSetting, ViewLocation viewLocation) {

        mColorSetting = colorSetting;

        tvTemperatureW.setTextColor(mColorSetting.getFgColor());
        tvTemperatureW.setBackgroundResource(0);

        tvBrightnessW.setTextColor(mColorSetting.getFgColor());
        tvBrightnessW.setBackgroundResource(0);

        tvTemperatureStart.setTextColor(mColorSetting.getFgColor());
        tvTemperatureStart.setBackgroundResource(0);

        tvTemperatureMiddle.setTextColor(mColorSetting.getFgColor());
        tvTemperatureMiddle.setBackgroundResource(0);

        tvTemperatureEnd.setTextColor(mColorSetting.getFgColor());
        tvTemperatureEnd.setBackgroundResource(0);


        // Only stored here; the switch track takes this colour the next time an "on" status
        // arrives.
        if(lightSwitch != null){

            lightSwitchEnabledWhite = mColorSetting.getFgColor();
        }

        // A checked preset keeps its highlighted background and text colour; only unchecked ones
        // are reset to plain foreground text.
        if(!buttonDefaultWhite.isChecked()) {
            buttonDefaultWhite.setTextColor(mColorSetting.getFgColor());
            buttonDefaultWhite.setBackgroundResource(0);
        }

        if(!buttonDim.isChecked()) {
            buttonDim.setTextColor(mColorSetting.getFgColor());
            buttonDim.setBackgroundResource(0);
        }

        if(!buttonBrt.isChecked()) {
            buttonBrt.setTextColor(mColorSetting.getFgColor());
            buttonBrt.setBackgroundResource(0);
        }

        if(!buttonSend.isActivated()) {
            buttonSend.setTextColor(mColorSetting.getFgColor());
            buttonSend.setBackgroundResource(0);
        }



        // white_view is this layout, so the whole panel gets a transparent background.
        if(white_view != null){
            white_view.setBackgroundColor(TRANSPARENT);
        }

        // Background resources are cleared and the add and minus icons are drawn in the foreground
        // colour by the resource manager.
        buttonWhiteTempInc.setBackgroundResource(0);
        CabinRemote.getResourceManager().setImageBitmap(buttonWhiteTempInc, "top_add", ImageKind.ICON, mColorSetting.getFgColor());

        buttonWhiteTempDec.setBackgroundResource(0);
        CabinRemote.getResourceManager().setImageBitmap(buttonWhiteTempDec, "top_minus", ImageKind.ICON, mColorSetting.getFgColor());

        buttonBrtInc.setBackgroundResource(0);
        CabinRemote.getResourceManager().setImageBitmap(buttonBrtInc, "top_add", ImageKind.ICON, mColorSetting.getFgColor());

        buttonBrtDec.setBackgroundResource(0);
        CabinRemote.getResourceManager().setImageBitmap(buttonBrtDec, "top_minus", ImageKind.ICON, mColorSetting.getFgColor());
    }

    /**
     * Labels come from controls 343, 252 and 251 and are localised; a missing control leaves that
     * button's layout text unchanged.
     */
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        this.widgetInfo = widgetInfo;
        ControlInfo controlInfo = this.widgetInfo.getControlInfo(343);
        ControlInfo dimControlInfo = this.widgetInfo.getControlInfo(252);
        ControlInfo brightControlInfo = this.widgetInfo.getControlInfo(251);
        if (controlInfo != null) {
            buttonDefaultWhite.setText(Localization.localize(controlInfo.getLabel()));
        }
        if(dimControlInfo != null) {
            buttonDim.setText(Localization.localize(dimControlInfo.getLabel()));
        }
        if (brightControlInfo != null) {
            buttonBrt.setText(Localization.localize(brightControlInfo.getLabel()));
        }
    }

    /**
     * The track is tinted with SRC_IN, which keeps the track's shape and replaces its colour.
     */
    private void updateCabinLightSwitch(String message) {

        Drawable switchTrack = lightSwitch.getTrackDrawable();

        // Only the exact string "true" counts as on; null, "TRUE" or any other value takes the off
        // branch.
        if("true".equals(message)){  //lights have been turned on
            PorterDuffColorFilter enabledWsw = new PorterDuffColorFilter(lightSwitchEnabledWhite, PorterDuff.Mode.SRC_IN);
            switchTrack.setColorFilter(enabledWsw);
            // setChecked does not fire the OnClickListener, so echoing a received state never
            // sends a command back.
            lightSwitch.setChecked(true);
        }else {   //lights have been turned off

            PorterDuffColorFilter disabledWsw = new PorterDuffColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_IN);
            switchTrack.setColorFilter(disabledWsw);
            lightSwitch.setChecked(false);
        }

    }

    /**
     * Parsing uses the default locale and reads a leading number, then truncates. For example
     * "50.7" gives 50, which moves the slider and runs processBrt. A ParseException leaves the
     * slider and stored position unchanged.
     */
    private void updateBrightnessSlider(String message) {

        try{
            progressValue =NumberFormat.getNumberInstance().parse(message).intValue();
            lgtBrightness.setProgress(progressValue);
            processBrt(progressValue);
        }catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same parsing as brightness; "72" sets the temperature slider and the stored step position to
     * 72.
     */
    private void updateWhiteTempSlider(String message) {

        try{
            progressValue =NumberFormat.getNumberInstance().parse(message).intValue();
            lgtTemperature.setProgress(progressValue);
            processWhiteTemp(progressValue);
        }catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs mColorSetting set. "true" checks the button and shows the highlighted background;
     * anything else unchecks it and restores plain styling.
     */
    private  void updateDefaultWhiteBtn(String message) { //update default White button from received status

        if("true".equals(message)) {

            buttonDefaultWhite.setChecked(true);
            buttonDefaultWhite.setTextColor(mColorSetting.getTbColor());
            buttonDefaultWhite.setBackgroundResource(R.drawable.lgt_on_checked);
            // getBackground now returns the newly set checked drawable, which is tinted in the
            // foreground colour while the text uses the tb colour for contrast.
            buttonDefaultWhite.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);

        }
        //If button is turned off
        else {
            buttonDefaultWhite.setChecked(false);
            buttonDefaultWhite.setTextColor(mColorSetting.getFgColor());
            buttonDefaultWhite.setBackgroundResource(0);
        }

    }

    /**
     * Same rule as the default white button: only "true" checks and highlights it.
     */
    private  void updateDimBtn(String message) { //update Dim button from received status
        if("true".equals(message)) {
            buttonDim.setChecked(true);
            buttonDim.setTextColor(mColorSetting.getTbColor());
            buttonDim.setBackgroundResource(R.drawable.lgt_on_checked);
            buttonDim.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);

        } else {
            buttonDim.setChecked(false);
            buttonDim.setTextColor(mColorSetting.getFgColor());
            buttonDim.setBackgroundResource(0);
        }
    }

    /**
     * Same rule as the other presets: only "true" checks and highlights it.
     */
    private  void updateBrightBtn(String message){ //update Bright button from received status

        if("true".equals(message)) {
            buttonBrt.setChecked(true);
            buttonBrt.setTextColor(mColorSetting.getTbColor());
            buttonBrt.setBackgroundResource(R.drawable.lgt_on_checked);
            buttonBrt.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);

        } else {
            buttonBrt.setChecked(false);
            buttonBrt.setTextColor(mColorSetting.getFgColor());
            buttonBrt.setBackgroundResource(0);
        }
    }

    /**
     * Unchecks both brightness presets and restores their unchecked styling.
     */
    private void clearBrightnessBtns(){

        buttonBrt.setChecked(false);
        buttonBrt.setTextColor(mColorSetting.getFgColor());
        buttonBrt.setBackgroundResource(0);

        buttonDim.setChecked(false);
        buttonDim.setTextColor(mColorSetting.getFgColor());
        buttonDim.setBackgroundResource(0);
    }

    /**
     * Restores unchecked styling without changing the checked state.
     */
    private void clearWhiteBtn() {
        buttonDefaultWhite.setTextColor(mColorSetting.getFgColor());
        buttonDefaultWhite.setBackgroundResource(0);
    }

    /**
     * Covers the sliders and the three presets, not the step buttons, switch or send button.
     */
    private void enableControls() {

        lgtTemperature.setEnabled(true);
        lgtBrightness.setEnabled(true);
        buttonDefaultWhite.setEnabled(true);
        buttonDim.setEnabled(true);
        buttonBrt.setEnabled(true);
    }

    /**
     * Covers the same five controls as enableControls.
     */
    private void disableControls() {

        lgtTemperature.setEnabled(false);
        lgtBrightness.setEnabled(false);
        buttonDefaultWhite.setEnabled(false);
        buttonDim.setEnabled(false);
        buttonBrt.setEnabled(false);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.light_switch:
                // By the time a click listener runs, the Switch has already toggled, so isChecked
                // is the new state and that is the value sent.
                if (!lightSwitch.isChecked()) {

                    sendAction(253, String.valueOf(false), ButtonStatus.PRESSED);

                } else {
                    sendAction(253, String.valueOf(true), ButtonStatus.PRESSED);
                }
                break;
            // Presets always send "true"; the checked look comes only from the status reply
            // handled by the update methods.
            case R.id.lights_default:
                sendAction(343, String.valueOf(true), ButtonStatus.PRESSED);

                break;
            case R.id.lights_dim:
                sendAction(252, String.valueOf(true), ButtonStatus.PRESSED);

                break;
            case R.id.lights_bright:
                sendAction(251, String.valueOf(true), ButtonStatus.PRESSED);
                break;
            default:
                break;

        }

    }

    /**
     * Alpha 0.2 is the pressed look; the release, cancel and move callbacks restore it to 1.
     */
    @Override
    public void onTouchPressed(View view, ButtonStatus buttonStatus) {
        view.setAlpha(0.2f);

        switch(view.getId()){
            case R.id.whitetemp_inc:

                // Steps to the next multiple of 10: 37 becomes 40 and 40 becomes 50. The bound is
                // checked only before stepping, and at max nothing happens.
                if(currentWTProgressPosition < lgtTemperature.getMax()){

                    if(currentWTProgressPosition % 10 !=0){

                        currentWTProgressPosition = (currentWTProgressPosition / 10 + 1) * 10;

                    }else {
                        currentWTProgressPosition += 10;

                    }

                    lgtTemperature.setProgress(currentWTProgressPosition);
                    processWhiteTemp(currentWTProgressPosition);
                    sendAction(354, String.valueOf(currentWTProgressPosition), ButtonStatus.NONE);

                }
                break;

            case R.id.whitetemp_dec:

                // Steps to the previous multiple of 10: 37 becomes 30 and 40 becomes 30. At 0
                // nothing happens.
                if(currentWTProgressPosition > 0){

                    if(currentWTProgressPosition % 10 !=0){

                        //round down to the previous multiple of 10
                        currentWTProgressPosition = (currentWTProgressPosition / 10) * 10;

                    }else {
                        currentWTProgressPosition -= 10;

                    }

                    lgtTemperature.setProgress(currentWTProgressPosition);
                    processWhiteTemp(currentWTProgressPosition);
                    sendAction(354, String.valueOf(currentWTProgressPosition), ButtonStatus.NONE);
                }
                break;

            case R.id.brt_inc:
                // Same rounding as temperature: 95 becomes 100. Going through processBrt
                // re-enables the temperature controls when rising from 0.
                if(currentBrtProgressPosition < lgtBrightness.getMax()){

                    if(currentBrtProgressPosition % 10 !=0){

                        currentBrtProgressPosition = (currentBrtProgressPosition / 10 + 1) * 10;

                    }else {
                        currentBrtProgressPosition += 10;

                    }

                    lgtBrightness.setProgress(currentBrtProgressPosition);
                    processBrt(currentBrtProgressPosition);
                    sendAction(353, String.valueOf(currentBrtProgressPosition), ButtonStatus.NONE);
                }
                break;
            case R.id.brt_dec:
                // Same rounding down: 10 becomes 0, and processBrt then disables the temperature
                // controls.
                if(currentBrtProgressPosition > 0){

                    if(currentBrtProgressPosition % 10 !=0){

                        //round down to the previous multiple of 10
                        currentBrtProgressPosition = (currentBrtProgressPosition / 10) * 10;

                    }else {
                        currentBrtProgressPosition -= 10;
                    }

                    lgtBrightness.setProgress(currentBrtProgressPosition);
                    processBrt(currentBrtProgressPosition);
                    sendAction(353, String.valueOf(currentBrtProgressPosition), ButtonStatus.NONE);
                }
                break;
            // Sends control 358 with "true" and no slider value.
            case R.id.send_temp:
                sendAction(358, String.valueOf(true), ButtonStatus.NONE);
                break;

            default:
                break;
        }
    }

    /**
     * Restores the full alpha set when the press began.
     */
    @Override
    public void onTouchReleased(View view, ButtonStatus buttonStatus) {
        view.setAlpha(1.0f);
    }

    /**
     * A cancelled touch must also restore alpha, or the button would stay faded.
     */
    @Override
    public void onTouchCancel(View view, ButtonStatus buttonStatus) {
        view.setAlpha(1.0f);
    }

    /**
     * Any move restores full alpha, so the pressed look lasts only while the finger stays still.
     */
    @Override
    public void onTouchMove(View view, ButtonStatus buttonStatus) {
        view.setAlpha(1.0f);
    }
}
