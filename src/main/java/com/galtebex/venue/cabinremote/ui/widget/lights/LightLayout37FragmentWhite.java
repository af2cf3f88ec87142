/*
 * Drives a white-light control panel for one lighting widget: a power switch, three preset radio
 * buttons, and brightness and colour-temperature sliders, each with step buttons. User input goes
 * out through sendAction, which passes a control id and a string value to the attached
 * ActionMessageSender and then badges the preset source list. Status events come in through
 * onControlMessageReceived, which filters by widget type and instance and then updates the
 * matching view. setColorSetting and attachWidgetInfo must be called before the view is created,
 * because init reads both. Slider positions are cached in fields so the step buttons move from the
 * last known value, and zero brightness greys out the temperature controls.
 */
package com.galtebex.venue.cabinremote.ui.widget.lights;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.BaseFragmentImpl;
import com.galtebex.venue.cabinremote.ui.CabinSeekBar;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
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
 * Radio buttons and the power switch report through onClick. The step buttons and the send button
 * report through the onTouch callbacks, and the sliders report through the two inner listener
 * classes.
 */
public class LightLayout37FragmentWhite extends BaseFragmentImpl implements View.OnClickListener, OnTouchEventsListener {

    /**
     * Root of the inflated layout; init finds most child views from it.
     */
    private View white_frag_view;

    private RadioButton buttonDefaultWhite;
    private RadioButton buttonDim;
    private RadioButton buttonBrt;
    private RadioGroup whiteChoice;

    private ImageButton buttonBrtInc;
    private ImageButton buttonBrtDec;

    private ImageButton buttonWhiteTempInc;
    private ImageButton buttonWhiteTempDec;

    private Button buttonSend;

    private CabinSeekBar lgtTemperature;
    private CabinSeekBar lgtBrightness;

    private Switch lightSwitch;

    private TextView tvTemperatureStart;
    private TextView tvTemperatureMiddle;
    private TextView tvTemperatureEnd;

    private TextView tvTemperatureW;
    private TextView tvBrightnessW;

    private Drawable temperaturethumb;
    private Drawable brightnessthumb;

    /**
     * Last value parsed from a brightness or temperature status; both update methods write it
     * before applying it to their slider.
     */
    protected int progressValue;

    /**
     * Tint for the switch track when the light is on; black until setLCPColors replaces it with
     * the foreground colour.
     */
    private int lightSwitchEnabledWhite = Color.BLACK;

    private int TRANSPARENT = 0;
    /**
     * Full alpha on the 0–255 drawable scale, applied to the temperature thumb.
     */
    private int OPAQUE = 255;
    private boolean initialTempSliderValue = true;
    private boolean initialBrtSliderValue = true;

    /**
     * Cached slider positions, which the step buttons read so they can compute the next step
     * without querying the slider.
     */
    private int currentBrtProgressPosition;
    /**
     * Written only by processHue, from control 98 status values.
     */
    private int currentHueProgressPosition;
    private int currentWTProgressPosition;
    private WidgetInfo widgetInfo;
    /**
     * Being static, this setting is shared by every instance of the class, so the most recent
     * setColorSetting call applies to all of them.
     */
    private static ColorSetting mColorSetting;
    /**
     * While this is null, user actions are not delivered, but sendAction still sets the preset
     * source badge.
     */
    private ActionMessageSender mActionMessageSender;
    /**
     * Shared touch-state helper; the buttons registered on it are the ones whose ids
     * onTouchPressed handles.
     */
    private OnTouchEventsState mOnTouchEventsState;

    /********************************************
     * Android life-cycle methods
     ********************************************/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the container only supplies layout parameters and the fragment
        // manager attaches the view.
        this.white_frag_view = inflater.inflate(R.layout.view_lights_layout37_fragment_white, container, false);
        init(white_frag_view);
        return white_frag_view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void prepareView(View view) {
        // call the super class show main nodes
        showAppSettings(view, CabinDesk.getInst().getMainNodes());
    }

    /**********************************************
     * Private methods
     *********************************************/

    private void init(View view) {

        // The switch gets both a click listener, which sends the command, and a checked-change
        // listener.
        lightSwitch = white_frag_view.findViewById(R.id.light_switch);
        lightSwitch.setOnClickListener(this);

        // Sending is left to onClick, so setChecked calls made by status updates do not echo a
        // command back.
        lightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Boolean switchState = lightSwitch.isChecked();
            }
        });

        mOnTouchEventsState = OnTouchEventsState.getTouchEventsTemplate();
        mOnTouchEventsState.setTouchListener(this);

        tvTemperatureStart = (TextView) white_frag_view.findViewById(R.id.tvTemperatureStart);
        tvTemperatureMiddle = (TextView) white_frag_view.findViewById(R.id.tvTemperatureMiddle);
        tvTemperatureEnd = (TextView) white_frag_view.findViewById(R.id.tvTemperatureEnd);

        tvTemperatureW = (TextView) white_frag_view.findViewById(R.id.tvTemperatureW);
        tvBrightnessW = (TextView) white_frag_view.findViewById(R.id.tvBrightnessW);

        buttonWhiteTempInc = (ImageButton)white_frag_view.findViewById(R.id.whitetemp_inc);
        buttonWhiteTempDec = (ImageButton)white_frag_view.findViewById(R.id.whitetemp_dec);

        // Both temperature step buttons report presses here rather than through clicks, so a press
        // alone triggers a step.
        mOnTouchEventsState.setOnTouchEventsListener(buttonWhiteTempInc);
        mOnTouchEventsState.setOnTouchEventsListener(buttonWhiteTempDec);

        lgtTemperature = white_frag_view.findViewById(R.id.seekbar_white_temperature);
        lgtTemperature.setCabinSeekBarChangeLister(new tempbarListener());
        lgtTemperature.setThresholdInMillis(400);
        // The tag equals the control id that the temperature slider sends and receives.
        lgtTemperature.setTag(354);

        // Position starts at 0 until a status update or user input sets it, so the first decrement
        // press does nothing.
        currentWTProgressPosition = 0;

        Resources resource = CabinRemote.getApp().getResources();
        DisplayMetrics metrics = resource.getDisplayMetrics();
        TypedValue value = new TypedValue();
        // Resolves the dimension resource through the display metrics into pixels; for example,
        // 200dp at density 2.0 gives 400 px.
        resource.getValue( R.dimen.lightColorSeekbarLength, value, true );
        float seekbarlength = value.getDimension( metrics );

        int[] hues = new int[3];
        hues[0] = Color.RED;
        hues[1] = Color.WHITE;
        hues[2] = Color.BLUE;
        // With null positions the three colours are spaced evenly: red at 0, white at half the
        // length, blue at the full length. CLAMP repeats the end colours past either edge.
        LinearGradient gradient = new LinearGradient(0, 0, seekbarlength, 0, hues, null, Shader.TileMode.CLAMP );
        // The eight radii are x and y pairs for the four corners, so each corner is rounded by 60
        // px.
        RoundRectShape r = new RoundRectShape( new float[]{60,60,60,60,60,60,60,60}, null, null );  //rx,ry
        ShapeDrawable paint = new ShapeDrawable(r);
        paint.getPaint().setShader( gradient );
        lgtTemperature.setProgressDrawable(paint);

        buttonBrtInc = (ImageButton)white_frag_view.findViewById(R.id.brt_inc);
        buttonBrtDec = (ImageButton)white_frag_view.findViewById(R.id.brt_dec);
        mOnTouchEventsState.setOnTouchEventsListener(buttonBrtInc);
        mOnTouchEventsState.setOnTouchEventsListener(buttonBrtDec);

        lgtBrightness = white_frag_view.findViewById(R.id.seekbar_brightness);
        lgtBrightness.setCabinSeekBarChangeLister(new brightnessbarListener());
        lgtBrightness.setThresholdInMillis(400);
        // The tag equals the brightness control id 353.
        lgtBrightness.setTag(353);

        currentBrtProgressPosition = 0;


        // Brightness track runs from black at the left to white at the right, over the same pixel
        // length as the temperature track.
        int[] gray = new int[2];
        gray[0] = Color.BLACK;
        gray[1] = Color.WHITE;

        LinearGradient gradientgray = new LinearGradient(0, 0, seekbarlength, 0, gray, null, Shader.TileMode.CLAMP );
        RoundRectShape r3 = new RoundRectShape( new float[]{60,60,60,60,60,60,60,60}, null, null );  //rx,ry
        ShapeDrawable paintgray = new ShapeDrawable(r3);
        paintgray.getPaint().setShader( gradientgray );
        lgtBrightness.setProgressDrawable(paintgray);

        brightnessthumb=lgtBrightness.getSeekBarThumb();

        // mutate gives this thumb its own state, so clearing its filter does not alter other
        // drawables that share the same resource state.
        brightnessthumb.mutate();
        brightnessthumb.clearColorFilter();

        temperaturethumb=lgtTemperature.getSeekBarThumb();
        temperaturethumb.mutate();
        // Same mutate step for the temperature thumb before it is set fully opaque.
        temperaturethumb.setAlpha(OPAQUE);

        buttonDefaultWhite = (RadioButton) view.findViewById(R.id.lights_default);
        buttonDefaultWhite.setOnClickListener(this);

        buttonDim = (RadioButton) view.findViewById(R.id.lights_dim);
        buttonDim.setOnClickListener(this);

        buttonBrt = (RadioButton) view.findViewById(R.id.lights_bright);
        buttonBrt.setOnClickListener(this);

        whiteChoice = (RadioGroup) view.findViewById(R.id.lgt_white_choice);
        whiteChoice.setOnClickListener(this);

        // The send button gets no click listener; it sends control 358 on press through
        // onTouchPressed.
        buttonSend = (Button)white_frag_view.findViewById(R.id.send_temp);
        mOnTouchEventsState.setOnTouchEventsListener(buttonSend);

        // Both calls come last, because they style and label views that must already be found.
        // setLCPWidgetInfo also needs widgetInfo attached.
        setLCPColors();
        setLCPWidgetInfo();
    }

    /**
     * Delivers one control change, then marks the preset source list as changed whether or not a
     * sender is attached.
     */
    private void sendAction(Integer controlId, String value, ButtonStatus touchEvent) {
        if(mActionMessageSender != null) {
            mActionMessageSender.onReceive(widgetInfo, controlId, value, touchEvent);
        }
        // Add badge annotation to the preset source connect item.
        showChangedBadge();
    }

    /**
     * getInst can return null when no preset source fragment exists, so the badge is skipped then.
     */
    private void showChangedBadge(){
        // Add badge annotation to indicate current connection devices changes.
        final PresetSourceFragment psF = PresetSourceFragment.getInst();
        if(psF != null) psF.setBadge();
    }

    /**
     * Parses with the default-locale number format and keeps the integer part. On a ParseException
     * the previous position is left unchanged.
     */
    private void processHue(String hueValue) {
        try {
            currentHueProgressPosition = NumberFormat.getNumberInstance().parse(hueValue).intValue();

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void processWhiteTemp(int pos) {

        currentWTProgressPosition = pos;
    }

    /**
     * Stores the brightness and sets the enabled state of dependent controls. A value of 0
     * disables them at half alpha; any other value, even 1, restores them. The brightness slider
     * and the dim and bright buttons are not touched, so the user can still raise brightness.
     */
    private void processBrt(int pos) {

        currentBrtProgressPosition = pos;

        // With zero brightness the white temperature controls are disabled
        if(currentBrtProgressPosition == 0){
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
        }else {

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
     * Receives every action this panel produces; see sendAction.
     */
    public void setControlMessageSender(ActionMessageSender messageSender) {

        mActionMessageSender = messageSender;
    }

    /**
     * Ignores events for other widget types (the type id is compared as the string "6") and for
     * other instances of this widget, so widgetInfo must be attached first.
     */
    public void onControlMessageReceived(ReceivedStatusEvent rspEvent) {

        if(!"6".equals(rspEvent.response.getWidgetTypeId())) return;

        if(widgetInfo.getInstanceIdInt() != rspEvent.response.getInstanceIdInt()) return;

        // Each case maps a control id to the view it drives; the ids match the ones onClick and
        // the step buttons send.
        switch (rspEvent.response.getControlIdInt()) {
            case 98:
                processHue(rspEvent.response.getValue());
                break;

            case 354:
                updateWhiteTempSlider(rspEvent.response.getValue());
                break;
            case 343:
                updateDefaultWhiteBtn(rspEvent.response.getValue());
                break;
            case 252:
                updateDimBtn(rspEvent.response.getValue());
                break;
            case 251:
                updateBrightBtn(rspEvent.response.getValue());
                break;
            case 253:
                updateCabinLightSwitch(rspEvent.response.getValue());
                break;

            case 353:
                updateBrightnessSlider(rspEvent.response.getValue());
                break;

            default:
                // unknown controls are ignored
                break;
        }
    }

    /**
     * Writes the shared static field described above.
     */
    public void setColorSetting(ColorSetting colorSetting, ViewLocation viewLocation) {

        this.mColorSetting = colorSetting;
    }

    /**
     * Applies the foreground colour to unselected buttons and step icons; checked buttons keep
     * their highlighted style.
     */
    private void setLCPColors(){

        // Replaces the default black switch tint with the foreground colour whenever the switch
        // view exists.
        if(lightSwitch != null) lightSwitchEnabledWhite = mColorSetting.getFgColor();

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

        // The send button uses the activated flag rather than a checked state.
        if(!buttonSend.isActivated()) {

            buttonSend.setTextColor(mColorSetting.getFgColor());
            buttonSend.setBackgroundResource(0);
        }

        // Keeps the fragment background clear so the host's background shows through.
        if(white_frag_view != null) white_frag_view.setBackgroundColor(Color.TRANSPARENT);

        buttonWhiteTempInc.setBackgroundResource(0);

        // Each step button has its background removed and gets a tinted icon from the resource
        // manager, plus for increment and minus for decrement.
        CabinRemote.getApp().getResourceManager().setImageBitmap(buttonWhiteTempInc, "top_add", ImageKind.ICON, mColorSetting.getFgColor());
        buttonWhiteTempDec.setBackgroundResource(0);
        CabinRemote.getApp().getResourceManager().setImageBitmap(buttonWhiteTempDec, "top_minus", ImageKind.ICON, mColorSetting.getFgColor());

        buttonBrtInc.setBackgroundResource(0);

        CabinRemote.getApp().getResourceManager().setImageBitmap(buttonBrtInc, "top_add", ImageKind.ICON, mColorSetting.getFgColor());
        buttonBrtDec.setBackgroundResource(0);
        CabinRemote.getApp().getResourceManager().setImageBitmap(buttonBrtDec, "top_minus", ImageKind.ICON, mColorSetting.getFgColor());

    }

    /**
     * Must be called before the view is created and before any status event arrives;
     * setLCPWidgetInfo and onControlMessageReceived both read it.
     */
    public void attachWidgetInfo(WidgetInfo widgetInfo) {

        this.widgetInfo = widgetInfo;
    }

    /**
     * Labels come from the configured controls 343, 252 and 251 and are localized. A missing
     * control leaves the layout's own text.
     */
    private void setLCPWidgetInfo(){

        ControlInfo controlDefaultWhite = widgetInfo.getControlInfo(343);
        ControlInfo controlDim = widgetInfo.getControlInfo(252);
        ControlInfo controlBright = widgetInfo.getControlInfo(251);

        if(controlDefaultWhite != null) buttonDefaultWhite.setText(Localization.localize(controlDefaultWhite.getLabel()));
        if(controlDim != null) buttonDim.setText(Localization.localize(controlDim.getLabel()));
        if(controlBright != null) buttonBrt.setText(Localization.localize(controlBright.getLabel()));
    }

    /**
     * Only the exact string "true" turns the switch on; any other value, including null, turns it
     * off.
     */
    private void updateCabinLightSwitch(String onOffState) {

        PorterDuffColorFilter c = null;
        Drawable d = lightSwitch.getTrackDrawable();

        if("true".equals(onOffState)) {

            // SRC_IN keeps the track's shape and alpha but replaces its colour with the on tint.
            c = new PorterDuffColorFilter(lightSwitchEnabledWhite, PorterDuff.Mode.SRC_IN);
            lightSwitch.setChecked(true);

        } else { // false, null

            c = new PorterDuffColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_IN);
            lightSwitch.setChecked(false);

        }

        // The filter goes on the track drawable only, so the thumb keeps its own look.
        d.setColorFilter(c);
    }

    /**
     * Example: "45" parses to 45, moves the slider to 45 and re-enables the temperature controls
     * through processBrt. "45.7" also gives 45 via intValue. "abc" throws a ParseException, which
     * is printed, and the slider stays as it was.
     */
    private void updateBrightnessSlider(String value) {

        String temp = value;

        try {
            progressValue = NumberFormat.getNumberInstance().parse(temp).intValue();
            lgtBrightness.setProgress(progressValue);

            processBrt(progressValue);

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    private void updateWhiteTempSlider(String value) {

        String temp = value;

        try {
            progressValue = NumberFormat.getNumberInstance().parse(temp).intValue();
            // Same parsing as for brightness; the value moves the temperature slider and updates
            // the cached position.
            lgtTemperature.setProgress(progressValue);

            processWhiteTemp(progressValue);

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * "true" checks the button and shows the checked drawable tinted with the foreground colour,
     * with text in the other colour of the setting. Any other value unchecks it and clears the
     * background.
     */
    private void updateDefaultWhiteBtn(String newState) {

        if("true".equals(newState)) {

            buttonDefaultWhite.setChecked(true);
            buttonDefaultWhite.setTextColor(mColorSetting.getTbColor());

            buttonDefaultWhite.setBackgroundResource(R.drawable.lgt_on_checked);
            // The background must be fetched after setBackgroundResource so the filter lands on
            // the new drawable.
            buttonDefaultWhite.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);

        } else { // false, null

            buttonDefaultWhite.setChecked(false);
            buttonDefaultWhite.setTextColor(mColorSetting.getFgColor());
            buttonDefaultWhite.setBackgroundResource(0);
        }

    }

    /**
     * Same styling rule as the default-white button, for the dim preset.
     */
    private void updateDimBtn(String newState) {

        if("true".equals(newState)) {

            buttonDim.setChecked(true);
            buttonDim.setTextColor(mColorSetting.getTbColor());

            buttonDim.setBackgroundResource(R.drawable.lgt_on_checked);
            buttonDim.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);

        } else { // false, null

            buttonDim.setChecked(false);
            buttonDim.setTextColor(mColorSetting.getFgColor());
            buttonDim.setBackgroundResource(0);
        }
    }

    /**
     * Same styling rule again, for the bright preset.
     */
    private void updateBrightBtn(String newState) {

        if("true".equals(newState)) {

            buttonBrt.setChecked(true);
            buttonBrt.setTextColor(mColorSetting.getTbColor());

            buttonBrt.setBackgroundResource(R.drawable.lgt_on_checked);
            buttonBrt.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);

        } else { // false, null

            buttonBrt.setChecked(false);
            buttonBrt.setTextColor(mColorSetting.getFgColor());
            buttonBrt.setBackgroundResource(0);
        }
    }

    /**
     * Restores the dim and bright buttons to the unchecked look; the default-white button is left
     * alone.
     */
    private void clearBrightnessBtns() {

        buttonBrt.setChecked(false);
        buttonBrt.setTextColor(mColorSetting.getFgColor());
        buttonBrt.setBackgroundResource(0);

        buttonDim.setChecked(false);
        buttonDim.setTextColor(mColorSetting.getFgColor());
        buttonDim.setBackgroundResource(0);
    }

    /**
     * Restyles the default-white button as unselected without changing its checked state.
     */
    private void clearWhiteBtn() {

        buttonDefaultWhite.setTextColor(mColorSetting.getFgColor());
        buttonDefaultWhite.setBackgroundResource(0);
    }

    /**
     * Enables both sliders and all three preset buttons; the step buttons, switch and send button
     * are untouched.
     */
    private void enableControls() {

        lgtTemperature.setEnabled(true);
        lgtBrightness.setEnabled(true);
        buttonDefaultWhite.setEnabled(true);
        buttonDim.setEnabled(true);
        buttonBrt.setEnabled(true);

    }

    /**
     * Mirror of enableControls, covering the same five views.
     */
    private void disableControls() {

        lgtTemperature.setEnabled(false);
        lgtBrightness.setEnabled(false);
        buttonDefaultWhite.setEnabled(false);
        buttonDim.setEnabled(false);
        buttonBrt.setEnabled(false);

    }

    /***********************************************
     * Implementation of event handlers
     **********************************************/

    @Override
    public void onClick(View v) {
        switch(v.getId()) {

            case R.id.lights_default:
                // Only the command is sent; the button's checked styling changes when the 343
                // status comes back.
                sendAction(343, String.valueOf(true), ButtonStatus.PRESSED);// sends true when clicked
                break;

            case R.id.lights_dim:
                sendAction(252, String.valueOf(true), ButtonStatus.PRESSED); // sends true when clicked
                break;

            case R.id.lights_bright:
                sendAction(251, String.valueOf(true), ButtonStatus.PRESSED);// sends true when clicked
                break;

            // The switch has already toggled when onClick runs, so isChecked holds the new state,
            // and that state is what gets sent.
            case R.id.light_switch:
                if(!lightSwitch.isChecked()) {
                    sendAction(253, String.valueOf(false), ButtonStatus.PRESSED);// sends true or false
                }
                else {
                    sendAction(253, String.valueOf(true), ButtonStatus.PRESSED);// sends true or false
                }
                break;
        }

    }

    @Override
    public void onTouchPressed(View v, ButtonStatus touchEvent) {

        // Dims the pressed view as feedback; any release, cancel or move callback restores full
        // alpha.
        v.setAlpha(0.2f);

        // The step buttons snap the position to the next multiple of 10
        switch (v.getId()) {

            // Example: from 23, 23 % 10 is 3, so the position becomes (2 + 1) * 10 = 30. From 30
            // the position is already on a step, so it becomes 40.
            case R.id.whitetemp_inc:

                // No step happens once the cached position has reached the slider's maximum.
                if(currentWTProgressPosition < lgtTemperature.getMax()) {

                    if( (currentWTProgressPosition % 10) != 0 ) currentWTProgressPosition = ( currentWTProgressPosition / 10 + 1 ) * 10;
                    else currentWTProgressPosition += 10;

                    lgtTemperature.setProgress( currentWTProgressPosition );
                    processWhiteTemp(currentWTProgressPosition);
                    sendAction(354, String.valueOf(currentWTProgressPosition), ButtonStatus.NONE);
                }

                break;

            case R.id.whitetemp_dec:

                // Example: from 23 the position drops to 20, and from 30 it also drops to 20. At 0
                // nothing happens.
                if(currentWTProgressPosition > 0) {

                    if( (currentWTProgressPosition % 10) != 0 ) currentWTProgressPosition = ( currentWTProgressPosition / 10 ) * 10;
                    else currentWTProgressPosition -= 10;

                    lgtTemperature.setProgress( currentWTProgressPosition );
                    processWhiteTemp(currentWTProgressPosition);
                    sendAction(354, String.valueOf(currentWTProgressPosition), ButtonStatus.NONE);
                }
                break;

            case R.id.brt_inc:

                // Same snapping as the temperature increment, applied to brightness.
                if(currentBrtProgressPosition < lgtBrightness.getMax()) {

                    if( (currentBrtProgressPosition % 10) != 0 ) currentBrtProgressPosition = ( currentBrtProgressPosition / 10 + 1 ) * 10;
                    else currentBrtProgressPosition += 10;

                    lgtBrightness.setProgress( currentBrtProgressPosition );
                    // Stepping up from 0 to 10 re-enables the temperature controls.
                    processBrt(currentBrtProgressPosition);
                    sendAction(353, String.valueOf(currentBrtProgressPosition), ButtonStatus.NONE);
                }
                break;
            case R.id.send_temp:
                // Fires on press rather than on release, sending "true" for control 358.
                sendAction(358, String.valueOf(true), ButtonStatus.NONE);// sends true when clicked
                break;

            case R.id.brt_dec:

                // Stepping down from 10 to 0 disables the temperature controls through processBrt.
                if(currentBrtProgressPosition > 0) {

                    if( (currentBrtProgressPosition % 10) != 0 ) currentBrtProgressPosition = ( currentBrtProgressPosition / 10 ) * 10;
                    else currentBrtProgressPosition -= 10;

                    lgtBrightness.setProgress( currentBrtProgressPosition );
                    processBrt(currentBrtProgressPosition);
                    sendAction(353, String.valueOf(currentBrtProgressPosition), ButtonStatus.NONE);
                }
                break;

            default:
                break;

        }
    }

    @Override
    public void onTouchReleased(View v, ButtonStatus touchEvent) {
        v.setAlpha(1.0f);
    }

    @Override
    public void onTouchCancel(View v, ButtonStatus touchEvent) {
        v.setAlpha(1.0f);
    }

    @Override
    public void onTouchMove(View v, ButtonStatus touchEvent) {
        // A move also restores alpha, so sliding off a pressed button removes the pressed look.
        v.setAlpha(1.0f);
    }

	/***********************************************
	 * Brightness bar listener
	 ***********************************************/

    private class brightnessbarListener implements CabinSeekBar.OnCabinSeekBarChangeLister {

        /**
         * The fromUser flag is not checked; every progress change reported by the slider is
         * processed and sent.
         */
        @Override
        public void onProgressChanged(CabinSeekBar seekBar, int progress, boolean fromUser) {

            // processBrt runs before sending, so the dependent controls update at once rather than
            // waiting for the status reply.
            processBrt(progress);
            sendAction(353, String.valueOf(progress), ButtonStatus.NONE);
        }

        @Override
        public void onStartTrackingTouch( CabinSeekBar seekBar ) {

        }

        @Override
        public void onStopTrackingTouch( CabinSeekBar seekBar ) {

        }
    }

	/***********************************************
	 * Temperature bar listener
	************************************************/
    private class tempbarListener implements CabinSeekBar.OnCabinSeekBarChangeLister {

        /**
         * As with brightness, every reported change is cached and sent, whatever fromUser says.
         */
        @Override
        public void onProgressChanged(CabinSeekBar seekBar, int progress, boolean fromUser) {

            processWhiteTemp(progress);
            sendAction(354, String.valueOf(progress), ButtonStatus.NONE);
        }

        @Override
        public void onStartTrackingTouch( CabinSeekBar seekBar ) {

        }

        @Override
        public void onStopTrackingTouch( CabinSeekBar seekBar ) {

        }
    }

}
