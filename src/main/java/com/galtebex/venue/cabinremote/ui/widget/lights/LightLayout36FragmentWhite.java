/*
 * Fragment for a white-light control panel with an on/off choice, default, dim and bright presets,
 * brightness and white-temperature sliders with step buttons of 10, and a send button. Clicks,
 * touches and slider changes go through sendAction, which passes a numeric control id and a string
 * value to the attached ActionMessageSender and flags the preset source badge. Received status
 * events are filtered by widget type and instance, then routed by control id to methods that check
 * buttons, move sliders and update the step positions. Both the static color setting and the
 * widget info are read while the view is built, so setColorSetting and attachWidgetInfo must be
 * called before onCreateView. A brightness of 0 greys out the temperature controls.
 */
package com.galtebex.venue.cabinremote.ui.widget.lights;

import android.content.res.Resources;
import android.graphics.LinearGradient;
import android.graphics.PorterDuff;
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
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

/*
 * Handle LightController Panel
 *
 */
public class LightLayout36FragmentWhite extends BaseFragmentImpl implements View.OnClickListener, OnTouchEventsListener {
    private RadioGroup onOffChoice, whiteChoice;
    /**
     * Mirrors the on/off state. Status ids 253 and 254 set it, and so do clicks, before any status
     * arrives. onClick reads it to avoid sending "on" again when the lights are already on.
     */
    private boolean lightsOn = false;
    private RadioButton buttonOn, buttonOff, buttonDefaultWhite, buttonDim, buttonBrt;
    private Button buttonSend;
    private Drawable brightnessthumb, temperaturethumb;
    /**
     * Static, so one setting is shared by every instance of this fragment and outlives a recreated
     * view. onCreateView applies it again to the new labels.
     */
    private static ColorSetting mColorSetting;
    private WidgetInfo widgetInfo;
    private TextView tvTemperatureW;
    private TextView tvBrightnessW;
    private TextView tvTemperatureStart;
    private TextView tvTemperatureMiddle;
    private TextView tvTemperatureEnd;
    private ImageButton buttonWhiteTempInc, buttonWhiteTempDec;
    private ImageButton buttonBrtInc, buttonBrtDec;
    /**
     * These are the positions the step buttons count from. They change on received status, on
     * steps and on slider drags.
     */
    private int currentHueProgressPosition, currentBrtProgressPosition, currentWTProgressPosition;
    private View white_frag_view;
    private CabinSeekBar lgtTemperature;
    private CabinSeekBar lgtBrightness;
    private ActionMessageSender mActionMessageSender;
    /**
     * OPAQUE is used as a Drawable alpha, where 0xFF means 255, fully opaque.
     */
    private int TRANSPARENT = 0x00000000, OPAQUE = 0x000000FF;
    private boolean initialTempSliderValue = true, initialBrtSliderValue = true;
    /**
     * Holds the last value parsed from a received slider status. Both slider update methods write
     * it.
     */
    protected int progressValue;
    /**
     * Obtained in init. Buttons registered with it report press, release, cancel and move to this
     * fragment's onTouch methods instead of onClick.
     */
    private OnTouchEventsState mOnTouchEventsState;

    public LightLayout36FragmentWhite() {
    }

    /*
     * Inflate the layout
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The field must be assigned before init runs, because init looks up most widgets through
        // white_frag_view rather than through its parameter.
        white_frag_view = inflater.inflate(R.layout.view_lights_layout36_fragment_white, container, false);
        init(white_frag_view);
        // Runs after init so the labels exist; before that, setColorSetting only stores the value.
        // The null location is not read by setColorSetting.
        setColorSetting(mColorSetting, null);
        return white_frag_view;
    }

    /*
     * view is visible
     */
    @Override
    public void onResume() {
        super.onResume();
    }


    /*
     * here we prepare all view
     */
    @Override
    public void prepareView(View view) {
        showAppSettings(view, CabinDesk.getInst().getMainNodes());
    }

    /*
     * Initialize buttons
     */
    private void init(View view) {
        //TopTabButtons
        buttonOn = (RadioButton) view.findViewById(R.id.lights_on);
        buttonOn.setOnClickListener(this);

        buttonOff = (RadioButton) view.findViewById(R.id.lights_off);
        buttonOff.setOnClickListener(this);

        onOffChoice = (RadioGroup) view.findViewById(R.id.lgt_onOff_choice);
        onOffChoice.setOnClickListener(this);

        // Touch routing is set up here, before any button is registered with it below.
        mOnTouchEventsState = OnTouchEventsState.getTouchEventsTemplate();
        mOnTouchEventsState.setTouchListener(this);


        // handle white
        tvTemperatureStart = (TextView) white_frag_view.findViewById(R.id.tvTemperatureStart);
        tvTemperatureMiddle = (TextView) white_frag_view.findViewById(R.id.tvTemperatureMiddle);
        tvTemperatureEnd = (TextView) white_frag_view.findViewById(R.id.tvTemperatureEnd);

        tvTemperatureW = (TextView) white_frag_view.findViewById(R.id.tvTemperatureW);
        tvBrightnessW = (TextView) white_frag_view.findViewById(R.id.tvBrightnessW);
        buttonWhiteTempInc = (ImageButton) white_frag_view.findViewById(R.id.whitetemp_inc);
        buttonWhiteTempDec = (ImageButton) white_frag_view.findViewById(R.id.whitetemp_dec);
        // The step and send buttons are registered only for touch events, so their actions run in
        // onTouchPressed, not in onClick.
        mOnTouchEventsState.setOnTouchEventsListener(buttonWhiteTempInc);
        mOnTouchEventsState.setOnTouchEventsListener(buttonWhiteTempDec);

        lgtTemperature = (CabinSeekBar) white_frag_view.findViewById(R.id.seekbar_white_temperature);
        tempbarListener colorbarListener = new tempbarListener();
        lgtTemperature.setCabinSeekBarChangeLister(colorbarListener);
        lgtTemperature.setThresholdInMillis(400L);
        // The slider tags equal the control ids each slider sends: 354 for white temperature and
        // 353 for brightness.
        lgtTemperature.setTag(Integer.valueOf(354));
        // Step positions start at 0 until a status or a drag moves them, so a first press of
        // increase gives 10.
        currentWTProgressPosition = 0;

        // Create a LinearGradient for use as a progress bar color in the white temperature Seekbar
        Resources resources = CabinRemote.getApp().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        TypedValue value = new TypedValue();
        resources.getValue(R.dimen.lightColorSeekbarLength, value, true);
        // getDimension converts the dimension resource to pixels for this display, so the gradient
        // spans the slider's configured length.
        float sLength = value.getDimension(metrics);
        final int[] colors = {
                0xFFFF0000, 0xFFFFFFFF, 0xFF0000FF

        };

        LinearGradient lgColors;
        // With null positions the three colors are spaced evenly: red at x 0, white at sLength/2
        // and blue at sLength. CLAMP repeats the end colors past either end.
        lgColors = new LinearGradient(0, 0, sLength, 0, colors,
                null, Shader.TileMode.CLAMP);

        // Create a rectangle shape that will be used for the progress bar
        RoundRectShape rr_shape;
        // Eight values give an x and y radius for each of the four corners, all 60 px. Null inner
        // arguments make the shape a filled rounded rectangle.
        float rr_radii[] = {60, 60, 60, 60, 60, 60, 60, 60};
        rr_shape = new RoundRectShape(rr_radii, null, null);

        // Create a drawable based on the rectangle shape
        ShapeDrawable shape_d;
        shape_d = new ShapeDrawable(rr_shape);

        // Apply the gradient to the drawable
        shape_d.getPaint().setShader(lgColors);
        lgtTemperature.setProgressDrawable(shape_d);

        // handle brightness
        buttonBrtInc = (ImageButton) white_frag_view.findViewById(R.id.brt_inc);
        buttonBrtDec = (ImageButton) white_frag_view.findViewById(R.id.brt_dec);
        mOnTouchEventsState.setOnTouchEventsListener(buttonBrtInc);
        mOnTouchEventsState.setOnTouchEventsListener(buttonBrtDec);

        lgtBrightness = (CabinSeekBar) white_frag_view.findViewById(R.id.seekbar_brightness);
        brightnessbarListener brightnessbarListener = new brightnessbarListener();
        lgtBrightness.setCabinSeekBarChangeLister(brightnessbarListener);
        lgtBrightness.setThresholdInMillis(400L);
        lgtBrightness.setTag(Integer.valueOf(353));
        currentBrtProgressPosition = 0;


        // The brightness track goes from black at x 0 to white at sLength. It is built on its own
        // shape and drawable, so it shares no drawable with the temperature slider.
        final int[] brtColors = {
                0xFF000000, 0xFFFFFFFF
        };

        LinearGradient lgBrtColors;
        lgBrtColors = new LinearGradient(0, 0, sLength, 0, brtColors,
                null, Shader.TileMode.CLAMP);

        // Create a rectangle shape that will be used for the progress bar
        RoundRectShape rr_shape1;
        float rr_radii1[] = {60, 60, 60, 60, 60, 60, 60, 60};
        rr_shape1 = new RoundRectShape(rr_radii1, null, null);

        // Create a drawable based on the rectangle shape
        ShapeDrawable shape1_d;
        shape1_d = new ShapeDrawable(rr_shape1);

        // Apply the gradient to the drawable
        shape1_d.getPaint().setShader(lgBrtColors);
        lgtBrightness.setProgressDrawable(shape1_d);


        brightnessthumb = lgtBrightness.getSeekBarThumb();
        brightnessthumb.clearColorFilter();
        brightnessthumb.mutate();

        temperaturethumb = lgtTemperature.getSeekBarThumb();
        // OPAQUE gives the temperature thumb alpha 255, fully visible.
        temperaturethumb.setAlpha(OPAQUE);
        temperaturethumb.mutate();


        buttonDefaultWhite = (RadioButton) view.findViewById(R.id.lights_default);
        buttonDefaultWhite.setOnClickListener(this);
        buttonDim = (RadioButton) view.findViewById(R.id.lights_dim);
        buttonDim.setOnClickListener(this);
        buttonBrt = (RadioButton) view.findViewById(R.id.lights_bright);
        buttonBrt.setOnClickListener(this);
        whiteChoice = (RadioGroup) view.findViewById(R.id.lgt_white_choice);
        whiteChoice.setOnClickListener(this);


        buttonSend = (Button) white_frag_view.findViewById(R.id.send_temp);
        mOnTouchEventsState.setOnTouchEventsListener(buttonSend);

        // Both calls dereference state set from outside: setLCPColors reads the static color
        // setting and setLCPWidgetInfo reads widgetInfo. If either was not set before the view was
        // created, a NullPointerException results.
        setLCPColors();
        setLCPWidgetInfo();
    }

    /**
     * Every outgoing action goes through here. The message is sent only when a sender is attached,
     * but the badge is shown either way.
     */
    private void sendAction(Integer controlId, String ctlValue, ButtonStatus actionType) {

        if (mActionMessageSender != null) {
            mActionMessageSender.onReceive(widgetInfo, controlId, ctlValue, actionType);
        }
        showChangedBadge();
    }

    private void showChangedBadge() {
        PresetSourceFragment fg = PresetSourceFragment.getInst();
        if (fg != null) {
            fg.setBadge();
        }
    }

    /*
     * Calculate values for hue
     */
    private void processHue(String rawValue) {

        try {
            // Parsing follows the default locale and stops at the first character it cannot read:
            // "120" gives 120, "45%" gives 45, and a decimal such as "12.9" is cut to 12 by
            // intValue. A value that cannot be parsed is printed and leaves the old position
            // unchanged.
            NumberFormat nf = NumberFormat.getNumberInstance();
            Number number = nf.parse(rawValue);
            currentHueProgressPosition = number.intValue();

        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /*
     * Calculate values for white temperature
     */
    private void processWhiteTemp(int rawValue) {
        // Only records the position for the step buttons. Unlike processBrt, it changes no enabled
        // state.
        currentWTProgressPosition = rawValue;
    }

    /*
    * Calculate values for brightness
    */
    private void processBrt(int rawValue) {
        currentBrtProgressPosition = rawValue;


        // A brightness of 0 disables and half-fades the temperature slider, its step buttons, the
        // default white button and the send button. Any other value re-enables them at full alpha.
        // This runs for received values, step buttons and slider drags.
        if (currentBrtProgressPosition == 0) {
            lgtTemperature.setEnabled(false);
            lgtTemperature.setAlpha((float) 0.5);
            buttonWhiteTempInc.setEnabled(false);
            buttonWhiteTempInc.setAlpha((float) 0.5);
            buttonWhiteTempDec.setEnabled(false);
            buttonWhiteTempDec.setAlpha((float) 0.5);

            buttonDefaultWhite.setEnabled(false);
            buttonDefaultWhite.setAlpha((float) 0.5);

            buttonSend.setEnabled(false);
            buttonSend.setAlpha((float) 0.5);

        } else {
            lgtTemperature.setEnabled(true);
            lgtTemperature.setAlpha(1);
            buttonWhiteTempInc.setEnabled(true);
            buttonWhiteTempInc.setAlpha(1);
            buttonWhiteTempDec.setEnabled(true);
            buttonWhiteTempDec.setAlpha(1);
            buttonDefaultWhite.setEnabled(true);
            buttonDefaultWhite.setAlpha(1);
            buttonSend.setEnabled(true);
            buttonSend.setAlpha(1);
        }
    }

    /*
     * Set the sender used for outgoing control messages
     */
    public void setControlMessageSender(ActionMessageSender mActionMessageSender) {
        this.mActionMessageSender = mActionMessageSender;

    }


    /*
     * set new data from stream
     */
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        // The constant comes first, so a null widget type id just fails the test. widgetInfo must
        // already be attached, because its instance id is read for every event of type "6".
        if ("6".equals(event.response.getWidgetTypeId()) && (widgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt())) {
            // The ids match those sent by onClick and the touch handlers, so each control reflects
            // its own reported state. Id 358 (send) and any unknown id are ignored.
            switch (event.response.getControlIdInt()) {
                case 254:
                    updateCabinOffBtn(event.response.getValue());
                    break;
                case 253:
                    updateCabinOnBtn(event.response.getValue());
                    break;
                case 251:
                    updateBrightBtn(event.response.getValue());
                    break;
                case 353:
                    updateBrightnessSlider(event.response.getValue());
                    break;
                case 252:
                    updateDimBtn(event.response.getValue());
                    break;
                case 98:
                    processHue(event.response.getValue());
                    break;
                case 343:
                    updateDefaultWhiteBtn(event.response.getValue());
                    break;
                case 354:
                    updateWhiteTempSlider(event.response.getValue());
                    break;

            }
        }
    }

    /*
    * Set text colors for the label view
    */
    public void setColorSetting(ColorSetting mColorSetting, ViewLocation location) {
        // The static field is written before the null check, so a call made before the view exists
        // still supplies the colors that onCreateView and init use later.
        this.mColorSetting = mColorSetting;
        if (tvTemperatureW == null) return; // no view yet: onCreateView styles the labels

        tvTemperatureW.setTextColor(this.mColorSetting.getFgColor());
        tvTemperatureW.setBackgroundResource(0);

        tvBrightnessW.setTextColor(this.mColorSetting.getFgColor());
        tvBrightnessW.setBackgroundResource(0);

        tvTemperatureStart.setTextColor(this.mColorSetting.getFgColor());
        tvTemperatureStart.setBackgroundResource(0);

        tvTemperatureMiddle.setTextColor(this.mColorSetting.getFgColor());
        tvTemperatureMiddle.setBackgroundResource(0);

        tvTemperatureEnd.setTextColor(this.mColorSetting.getFgColor());
        tvTemperatureEnd.setBackgroundResource(0);

    }

    /*
     * set the colors for the left/center panels
     */
    private void setLCPColors() {
        // Checked buttons keep the highlight set by the update methods; only unchecked ones get
        // the plain foreground look.
        if (!buttonOn.isChecked()) {
            buttonOn.setTextColor(mColorSetting.getFgColor());
            buttonOn.setBackgroundResource(0);
        }
        if (!buttonOff.isChecked()) {
            buttonOff.setTextColor(mColorSetting.getFgColor());
            buttonOff.setBackgroundResource(0);
        }
        if (!buttonDefaultWhite.isChecked()) {
            buttonDefaultWhite.setTextColor(mColorSetting.getFgColor());
            buttonDefaultWhite.setBackgroundResource(0);
        }

        if (!buttonDim.isChecked()) {
            buttonDim.setTextColor(mColorSetting.getFgColor());
            buttonDim.setBackgroundResource(0);
        }
        if (!buttonBrt.isChecked()) {
            buttonBrt.setTextColor(mColorSetting.getFgColor());
            buttonBrt.setBackgroundResource(0);
        }

        // buttonSend is a plain Button, so it is tested for the activated state instead of
        // checked.
        if (!buttonSend.isActivated()) {
            buttonSend.setTextColor(mColorSetting.getFgColor());
            buttonSend.setBackgroundResource(0);
        }

        if (white_frag_view != null)
            white_frag_view.setBackgroundColor(0);

        // Each step button loses its background and gets its plus or minus icon in the foreground
        // color, so the icons follow the color setting.
        buttonWhiteTempInc.setBackgroundResource(0);
        CabinRemote.getApp().getResourceManager()
                .setImageBitmap(buttonWhiteTempInc, "top_add", ImageKind.ICON, mColorSetting.getFgColor());

        buttonWhiteTempDec.setBackgroundResource(0);
        CabinRemote.getApp().getResourceManager()
                .setImageBitmap(buttonWhiteTempDec, "top_minus", ImageKind.ICON, mColorSetting.getFgColor());

        buttonBrtInc.setBackgroundResource(0);
        CabinRemote.getApp().getResourceManager()
                .setImageBitmap(buttonBrtInc, "top_add", ImageKind.ICON, mColorSetting.getFgColor());

        buttonBrtDec.setBackgroundResource(0);
        CabinRemote.getApp().getResourceManager()
                .setImageBitmap(buttonBrtDec, "top_minus", ImageKind.ICON, mColorSetting.getFgColor());

    }

    /*
     * set the WidgetInfo
     */
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        this.widgetInfo = widgetInfo;
    }

    /*
     * Attach labels to buttons etc
     */
    private void setLCPWidgetInfo() {
        // A control missing from the widget info returns null here, and the button keeps the text
        // from its layout.
        ControlInfo lightsOnInfo = widgetInfo.getControlInfo(253);
        ControlInfo lightsOffInfo = widgetInfo.getControlInfo(254);

        if (lightsOnInfo != null) {
            buttonOn.setText(Localization.localize(lightsOnInfo.getLabel()));
        }
        if (lightsOffInfo != null) {
            buttonOff.setText(Localization.localize(lightsOffInfo.getLabel()));
        }

        ControlInfo defaultWhiteInfo = widgetInfo.getControlInfo(343);
        ControlInfo dimInfo = widgetInfo.getControlInfo(252);
        ControlInfo brightInfo = widgetInfo.getControlInfo(251);

        if (defaultWhiteInfo != null) {
            buttonDefaultWhite.setText(Localization.localize(defaultWhiteInfo.getLabel()));
        }
        if (dimInfo != null) {
            buttonDim.setText(Localization.localize(dimInfo.getLabel()));
        }
        if (brightInfo != null) {
            buttonBrt.setText(Localization.localize(brightInfo.getLabel()));
        }


    }

    /*
     * Turn on the lights
     */
    private void updateCabinOnBtn(String lightsOnValue) {
        // Only the exact, case-sensitive string "true" checks the button; null, "TRUE" or any
        // other value unchecks it. When checked, the text takes the tb color and the background
        // drawable is tinted with the fg color via SRC_IN, which keeps the drawable's shape and
        // alpha but replaces its colors.
        if ("true".equals(lightsOnValue)) {
            buttonOn.setChecked(true);
            buttonOn.setTextColor(mColorSetting.getTbColor());
            buttonOn.setBackgroundResource(R.drawable.lgt_on_checked);
            buttonOn.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);

            lightsOn = true;
        } else {
            buttonOn.setChecked(false);
            buttonOn.setTextColor(mColorSetting.getFgColor());
            buttonOn.setBackgroundResource(0);
            lightsOn = false;
        }

    }

    /*
     * Turn off the lights
     */
    private void updateCabinOffBtn(String lightsOffValue) {
        // Mirrors updateCabinOnBtn with the meaning reversed. Any off value other than "true" sets
        // lightsOn to true, so an off status of "false" alone marks the lights as on.
        if ("true".equals(lightsOffValue)) {
            buttonOff.setChecked(true);
            buttonOff.setTextColor(mColorSetting.getTbColor());
            buttonOff.setBackgroundResource(R.drawable.lgt_off_checked);
            buttonOff.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);

            lightsOn = false;
        } else {
            buttonOff.setChecked(false);
            buttonOff.setTextColor(mColorSetting.getFgColor());
            buttonOff.setBackgroundResource(0);
            lightsOn = true;
        }

    }


    /*
     * Update the brightness slider from a received value
     */
    private void updateBrightnessSlider(String brtValue) {
        try {
            // For example, "75" moves the slider to 75 and re-enables the temperature controls,
            // while "0" disables them through processBrt. A value that cannot be parsed leaves the
            // slider and the step position unchanged.
            NumberFormat nf = NumberFormat.getNumberInstance();
            Number number = nf.parse(brtValue);
            progressValue = number.intValue();


            lgtBrightness.setProgress(progressValue);
            processBrt(progressValue);
        } catch (ParseException e) {
            e.printStackTrace();
        }


    }

    /*
     * Update the white temperature slider from a received value
     */
    private void updateWhiteTempSlider(String whiteTempValue) {
        try {
            NumberFormat nf = NumberFormat.getNumberInstance();
            Number number = nf.parse(whiteTempValue);
            // Same parsing as brightness, but the received value only moves the slider and the
            // step position. It changes no enabled state.
            progressValue = number.intValue();

            lgtTemperature.setProgress(progressValue);
            processWhiteTemp(progressValue);
        } catch (ParseException e) {
            e.printStackTrace();
        }


    }


    /*
     * Default white Button logic
     */
    private void updateDefaultWhiteBtn(String dftWhiteValue) {

        // The checked and unchecked styling follows the same pattern as the on/off buttons; dim
        // and bright below repeat it.
        if ("true".equals(dftWhiteValue)) {
            buttonDefaultWhite.setChecked(true);
            buttonDefaultWhite.setTextColor(mColorSetting.getTbColor());
            buttonDefaultWhite.setBackgroundResource(R.drawable.lgt_on_checked);
            buttonDefaultWhite.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);

        } else {
            buttonDefaultWhite.setChecked(false);
            buttonDefaultWhite.setTextColor(mColorSetting.getFgColor());
            buttonDefaultWhite.setBackgroundResource(0);
        }

    }


    /*
     * Dim Button logic
     */
    private void updateDimBtn(String dimValue) {

        if ("true".equals(dimValue)) {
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

    /*
    * Brt Button logic
    */
    private void updateBrightBtn(String brightValue) {
        if ("true".equals(brightValue)) {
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
     * Unchecks the bright and dim presets and returns them to the plain foreground look.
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
     * Resets only the look of the default white button; its checked state is left as it is.
     */
    private void clearWhiteBtn() {
        buttonDefaultWhite.setTextColor(mColorSetting.getFgColor());
        buttonDefaultWhite.setBackgroundResource(0);
    }

    /**
     * Covers both sliders and the three preset buttons. The step buttons and the send button keep
     * their own enabled state, which processBrt sets.
     */
    private void enableControls() {
        lgtTemperature.setEnabled(true);
        lgtBrightness.setEnabled(true);

        buttonDefaultWhite.setEnabled(true);
        buttonDim.setEnabled(true);
        buttonBrt.setEnabled(true);

    }

    private void disableControls() {
        lgtTemperature.setEnabled(false);
        lgtBrightness.setEnabled(false);

        buttonDefaultWhite.setEnabled(false);
        buttonDim.setEnabled(false);
        buttonBrt.setEnabled(false);
    }

    /*
     * OnClick events
     */
    @Override
    public void onClick(View v) {
        // The first switch handles the on/off choice, the second the white presets. A view id
        // matches at most one of them.
        switch (v.getId()) {
            case R.id.lights_on:
            case R.id.light_switch:
                // When lightsOn is already true, pressing on sends nothing. Otherwise it sends 253
                // "true" and sets lightsOn at once, so a second tap before the status returns is
                // also suppressed.
                if (!lightsOn) {
                    sendAction(253, String.valueOf(true), ButtonStatus.PRESSED);
                    lightsOn = true;

                }
                break;
            case R.id.lights_off:
                // Off sends every time, with the value "false", while all other click actions send
                // "true".
                sendAction(254, String.valueOf(false), ButtonStatus.PRESSED);
                lightsOn = false;

                break;
            default:
                break;
        }

        //right panel
        switch (v.getId()) {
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

    @Override
    public void onTouchPressed(View v, ButtonStatus actionType) {

        // A press fades the view to alpha 0.2. Release, cancel and move restore it to 1.0.
        float TRANSLUCENT = (float) 0.2;
        v.setAlpha(TRANSLUCENT);

        switch (v.getId()) {

            case R.id.whitetemp_inc: {
                // Increase rounds up to the next multiple of 10: 37 becomes 40 and 40 becomes 50.
                // No step is taken once the position reaches the slider maximum.
                if (currentWTProgressPosition < lgtTemperature.getMax()) {
                    if (currentWTProgressPosition % 10 != 0) {
                        currentWTProgressPosition = ((currentWTProgressPosition / 10) + 1) * 10;
                    } else
                        currentWTProgressPosition += 10;
                    lgtTemperature.setProgress(currentWTProgressPosition);
                    processWhiteTemp(currentWTProgressPosition);
                    sendAction(354, String.valueOf(currentWTProgressPosition), ButtonStatus.NONE);
                }
                break;
            }
            case R.id.whitetemp_dec: {
                if (currentWTProgressPosition > 0) {
                    if (currentWTProgressPosition % 10 != 0) {
                        // Decrease rounds down to a multiple of 10: 37 becomes 30 and 40 becomes
                        // 30. No step is taken at 0.
                        currentWTProgressPosition = (currentWTProgressPosition / 10) * 10;
                    } else
                        currentWTProgressPosition -= 10;
                    lgtTemperature.setProgress(currentWTProgressPosition);
                    processWhiteTemp(currentWTProgressPosition);
                    sendAction(354, String.valueOf(currentWTProgressPosition), ButtonStatus.NONE);
                }
                break;
            }

            // add/minus brightness in steps of 10
            case R.id.brt_inc: {
                // Brightness steps round the same way, and processBrt runs on each step, so
                // stepping down from 5 or from 10 reaches 0 and disables the temperature controls.
                if (currentBrtProgressPosition < lgtBrightness.getMax()) {
                    if ((currentBrtProgressPosition % 10) != 0) {
                        currentBrtProgressPosition = ((currentBrtProgressPosition / 10) + 1) * 10;
                    } else
                        currentBrtProgressPosition += 10;
                    lgtBrightness.setProgress(currentBrtProgressPosition);
                    processBrt(currentBrtProgressPosition);
                    sendAction(353, String.valueOf(currentBrtProgressPosition), ButtonStatus.NONE);
                }
                break;
            }
            case R.id.brt_dec: {
                if (currentBrtProgressPosition > 0) {
                    if ((currentBrtProgressPosition % 10) != 0) {
                        currentBrtProgressPosition = (currentBrtProgressPosition / 10) * 10;
                    } else
                        currentBrtProgressPosition -= 10;
                    lgtBrightness.setProgress(currentBrtProgressPosition);
                    processBrt(currentBrtProgressPosition);
                    sendAction(353, String.valueOf(currentBrtProgressPosition), ButtonStatus.NONE);
                }
                break;
            }

            // Sends 358 with "true". While brightness is 0, processBrt has already disabled this
            // button.
            case R.id.send_temp:
                sendAction(358, String.valueOf(true), ButtonStatus.NONE);
                break;

        }
    }

    @Override
    public void onTouchReleased(View v, ButtonStatus actionType) {
        v.setAlpha((float) 1.0);
    }

    @Override
    public void onTouchCancel(View v, ButtonStatus actionType) {
        v.setAlpha((float) 1.0);
    }

    @Override
    public void onTouchMove(View v, ButtonStatus actionType) {
        // A move also restores full alpha, so a drag ends the pressed look even though the press
        // action has already run.
        v.setAlpha((float) 1.0);
    }

    /*
    * White temperature seekbar listener
    */
    private class tempbarListener implements CabinSeekBar.OnCabinSeekBarChangeLister {
        @Override
        public void onProgressChanged(CabinSeekBar lgtTemperature, int progress, boolean fromUser) {
            // Records the dragged position so the next step counts from it. An action is sent on
            // every change reported, whether or not fromUser is set.
            currentWTProgressPosition = progress;
            sendAction(354, String.valueOf(progress), ButtonStatus.NONE);
        }

        @Override
        public void onStartTrackingTouch(CabinSeekBar lgtTemperature) {
        }

        @Override
        public void onStopTrackingTouch(CabinSeekBar lgtTemperature) {
        }
    }

    /*
    * Brightness seekbar listener
    */
    private class brightnessbarListener implements CabinSeekBar.OnCabinSeekBarChangeLister {
        @Override
        public void onProgressChanged(CabinSeekBar lgtBrightness, int progress, boolean fromUser) {
            // Runs processBrt so that dragging to 0 disables the temperature controls right away,
            // and dragging off 0 enables them again.
            processBrt(progress);
            sendAction(353, String.valueOf(progress), ButtonStatus.NONE);
        }

        @Override
        public void onStartTrackingTouch(CabinSeekBar lgtBrightness) {
        }

        @Override
        public void onStopTrackingTouch(CabinSeekBar lgtBrightness) {
        }
    }
}
