/*
 * Presents a light-color panel whose hue, saturation and brightness sliders, step buttons and
 * on/off and dim/bright radio buttons turn user input into numbered control actions, and mirror
 * incoming status back onto the same controls. User input arrives through onClick, the three
 * seek-bar listener classes or onTouchPressed, and ends in sendAction with a control id: 253/254
 * on/off, 252/251 dim/bright, 98 hue, 352 saturation, 353 brightness, 357 send. Status events
 * enter onControlMessageReceived, which routes by the same ids to the update methods. processHue
 * is the hub for color: it stores the hue, interpolates its color, rebuilds the saturation and
 * brightness gradients and retints the thumbs through setSwatch. setColorSetting and
 * attachWidgetInfo must run before status events arrive, because the update methods read
 * mColorSetting and the router reads widgetInfo.
 */
package com.galtebex.venue.cabinremote.ui.widget.lights;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.ColorFilter;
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
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
import java.util.Locale;

public class LightLayout46PopColor extends RelativeLayout implements View.OnClickListener, OnTouchEventsListener {

    /**
     * String values compared against incoming status values and sent as the payload of the on/off
     * and dim/bright actions; only an exact "true" counts as checked in the update methods.
     */
    private static final String  PROPERTY_VALUE_OFF       = "false";
    private static final String  PROPERTY_VALUE_ON        = "true";
    private int SEMI_TRANSPARENT_BLACK = 0x80000000;
    private int VERY_TRANSPARENT_BLACK = 0x40000000;
    /**
     * Static, so one ColorSetting is shared by every instance of this class; the last call to
     * setColorSetting on any instance decides the colors used by all of them.
     */
    private static ColorSetting  mColorSetting;
    private        View          color_view;
    private        RadioButton   buttonBrt;
    private        RadioButton   buttonDim;
    private        RadioButton   buttonOn;
    private        RadioButton   buttonOff;
    private        RadioGroup    dimBrtChoice;
    private        RadioGroup    onOffChoice;
    private        Button        buttonSend;
    private        ImageButton   buttonHueDec;
    private        ImageButton   buttonSatDec;
    private        TextView      tvColour;
    private        TextView      tvSaturation;
    private        TextView      tvBrightness;
    private        ImageButton   buttonHueInc;
    private        ImageButton   buttonSatInc;
    private        CabinSeekBar  lgtHue;
    private        CabinSeekBar  lgtSaturation;
    private        CabinSeekBar  lgtBrightness;
    private        ImageButton   buttonBrtInc;
    private        ImageButton   buttonBrtDec;
    /**
     * Scratch holder for the last parsed status value; each update method overwrites it before
     * use, so it carries nothing between calls.
     */
    protected      int           progressValue;
    private        WidgetInfo    widgetInfo;
    private        ActionMessageSender mActionMessageSender;
    private        OnTouchEventsState mOnTouchEventsState;
    /**
     * Last interpolated hue color from findHueColor, starting as opaque black until a hue is
     * processed; the gradient methods copy it as their end color.
     */
    int hue_argb = 0xFF000000;
    int huethumb_argb = 0xFF000000;
    /**
     * End color of the saturation gradient, read by setSwatch to interpolate the thumb tint from
     * white toward the current hue.
     */
    int saturationbarend_argb = 0xFF000000;
    int saturationthumb_argb = 0xFF000000;
    int brightnessbarend_argb = 0xFF000000;
    int brightnessthumb_argb = 0xFF000000;
    /**
     * Shared ArgbEvaluator, used both for picking the hue between two 60-degree stops and for
     * mixing white with the hue in setSwatch.
     */
    ArgbEvaluator evalColor;
    /**
     * Length of the color gradients in pixels, read once in init from a dimension resource so the
     * gradients span the whole bar.
     */
    private float barwidth;
    /**
     * True until the first status message for that slider arrives; a first value of zero then only
     * moves the bar and skips the color processing.
     */
    private boolean initialHueSliderValue = true;
    private boolean initialSatSliderValue = true;
    private boolean initialBrtSliderValue = true;
    ColorFilter huefilter;
    ColorFilter saturationfilter;
    Drawable huethumb;
    Drawable saturationthumb;
    ColorFilter brightnessfilter;
    Drawable brightnessthumb;
    /**
     * Positions kept in step with the sliders so the increment and decrement buttons can step from
     * the current value without reading the bar back.
     */
    private int currentHueProgressPosition;
    private int currentSatProgressPosition;
    private int currentBrtProgressPosition;
    /**
     * Fully saturated, full-value colors at hue 0, 60, ... 360 degrees; they serve as both the hue
     * bar gradient stops and the end points for findHueColor's interpolation.
     */
    private int color0;
    private int color60;
    private int color120;
    private int color180;
    private int color240;
    private int color300;
    private int color360;
    /**
     * Local belief of whether the lights are on, set by clicks and by on/off status messages; it
     * keeps repeated taps on the on button from resending the action.
     */
    private boolean lightsOn = false;

    /**
     * Each constructor funnels into init, so every view created from code or XML inflates the same
     * layout and wiring.
     */
    public LightLayout46PopColor(Context context) {
        super(context);
        init(null);
    }

    public LightLayout46PopColor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);

    }

    public LightLayout46PopColor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    /**
     * Passes -1 as the style attribute when none is given.
     */
    private void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    /**
     * Inflates the panel into this layout, finds every child, attaches listeners and builds the
     * hue bar gradient; it must finish before any other method, since all of them dereference the
     * views found here.
     */
    private void init(AttributeSet attrs, int defStyleAttr) {

        // Inflating with this as the root attaches the layout's children directly; the returned
        // view is the one all findViewById calls search.
        color_view = inflate(getContext(), R.layout.view_lights_layout36_fragment_color, this);

        // Radio buttons report taps to onClick, while the step and send buttons are registered
        // with mOnTouchEventsState, which calls back onTouchPressed, onTouchReleased, onTouchMove
        // and onTouchCancel.
        buttonOn = (RadioButton) color_view.findViewById(R.id.lights_on);
        buttonOn.setOnClickListener(this);

        buttonOff = (RadioButton) color_view.findViewById(R.id.lights_off);
        buttonOff.setOnClickListener(this);
        onOffChoice = (RadioGroup) color_view.findViewById(R.id.lgt_onOff_choice);
        onOffChoice.setOnClickListener(this);
        // The touch-state template forwards press events for every view registered on it to this
        // class, which implements OnTouchEventsListener.
        mOnTouchEventsState = OnTouchEventsState.getTouchEventsTemplate();
        mOnTouchEventsState.setTouchListener(this);
        tvColour = (TextView) color_view.findViewById(R.id.tvColour);
        tvSaturation = (TextView) color_view.findViewById(R.id.tvSaturation);
        tvBrightness = (TextView) color_view.findViewById(R.id.tvBrightness);

        //color wheel virtual sliders and dim/bright
        buttonHueInc = (ImageButton) color_view.findViewById(R.id.hue_inc);
        buttonHueDec = (ImageButton) color_view.findViewById(R.id.hue_dec);
        mOnTouchEventsState.setOnTouchEventsListener(buttonHueInc);
        mOnTouchEventsState.setOnTouchEventsListener(buttonHueDec);
        // Starting all three step positions at zero matches sliders that have not yet received a
        // status value.
        currentHueProgressPosition = 0;
        buttonSatInc = (ImageButton) color_view.findViewById(R.id.sat_inc);
        buttonSatDec = (ImageButton) color_view.findViewById(R.id.sat_dec);
        mOnTouchEventsState.setOnTouchEventsListener(buttonSatInc);
        mOnTouchEventsState.setOnTouchEventsListener(buttonSatDec);
        currentSatProgressPosition = 0;
        buttonBrtInc = (ImageButton) color_view.findViewById(R.id.brt_inc);
        buttonBrtDec = (ImageButton) color_view.findViewById(R.id.brt_dec);
        mOnTouchEventsState.setOnTouchEventsListener(buttonBrtInc);
        mOnTouchEventsState.setOnTouchEventsListener(buttonBrtDec);
        currentBrtProgressPosition = 0;
        buttonDim = (RadioButton) color_view.findViewById(R.id.lights_dim);
        buttonDim.setOnClickListener(this);
        buttonBrt = (RadioButton) color_view.findViewById(R.id.lights_bright);
        buttonBrt.setOnClickListener(this);
        buttonSend = (Button) color_view.findViewById(R.id.send_color);
        mOnTouchEventsState.setOnTouchEventsListener(buttonSend);

        lgtHue = (CabinSeekBar) color_view.findViewById(R.id.seekbar_hue);
        lgtHue.setCabinSeekBarChangeLister(new huebarListener());
        lgtHue.setThresholdInMillis(400);
        // The tag matches the hue control id 98 used in sendAction and onControlMessageReceived;
        // the saturation and brightness tags below likewise match 352 and 353.
        lgtHue.setTag(98);

        // getValue with resolveRefs true follows resource references, and getDimension converts
        // the stored unit to pixels with the display metrics, so barwidth is in screen pixels.
        Resources resources = CabinRemote.getApp().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        TypedValue value = new TypedValue();
        resources.getValue(R.dimen.lightColorSeekbarLength, value, true);
        barwidth = value.getDimension(metrics);

        // Full saturation and value give pure hues; evenly spaced stops across barwidth make each
        // pixel along the bar map linearly to a hue angle.
        color0 = Color.HSVToColor(new float[]{0, 1, 1});
        color60 = Color.HSVToColor(new float[] {60, 1, 1});
        color120 = Color.HSVToColor(new float[] {120, 1, 1});
        color180 = Color.HSVToColor(new float[] {180, 1, 1});
        color240 = Color.HSVToColor(new float[] {240, 1, 1});
        color300 = Color.HSVToColor(new float[] {300, 1, 1});
        color360 = Color.HSVToColor(new float[] {360, 1, 1});
        int colors[] = { color0, color60, color120, color180, color240, color300, color360 };
        // The gradient runs horizontally from x 0 to barwidth; CLAMP repeats the end colors if the
        // drawable is wider than barwidth.
        LinearGradient linearGradient = new LinearGradient(0.0f, 0.0f, barwidth, 0.0f,
                colors,
                null, Shader.TileMode.CLAMP);
        // Eight equal radii of 60 pixels round every corner of the bar; the same shape is rebuilt
        // for the saturation and brightness bars.
        int f = 60;
        float[] outterRaduisArray = new float[] {f,f,f,f,f,f,f,f};
        RoundRectShape sr = new RoundRectShape(outterRaduisArray, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(sr);
        shapeDrawable.getPaint().setShader(linearGradient);
        lgtHue.setProgressDrawable(shapeDrawable);

        // argb evaluator for hue
        evalColor = new ArgbEvaluator();

        lgtSaturation = (CabinSeekBar) color_view.findViewById(R.id.seekbar_saturation);
        lgtSaturation.setCabinSeekBarChangeLister(new saturationbarListener());
        lgtSaturation.setThresholdInMillis(400);
        lgtSaturation.setTag(352);

        lgtBrightness = (CabinSeekBar) color_view.findViewById(R.id.seekbar_brightness);
        lgtBrightness.setCabinSeekBarChangeLister(new brightnessbarListener());
        lgtBrightness.setThresholdInMillis(400);
        lgtBrightness.setTag(353);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.lights_on:
                if (!lightsOn) {
                    sendAction(253, PROPERTY_VALUE_ON, ButtonStatus.PRESSED);
                    lightsOn = true;
                }
                break;
            case R.id.lights_off:
                sendAction(254, PROPERTY_VALUE_OFF, ButtonStatus.PRESSED);
                lightsOn = false;
                break;

            case R.id.lights_dim:
                sendAction(252, PROPERTY_VALUE_ON, ButtonStatus.PRESSED);
                break;

            case R.id.lights_bright:
                sendAction(251, PROPERTY_VALUE_ON, ButtonStatus.PRESSED);
                break;

        }

    }

    /**
     * Hands the action to the registered sender when one exists, then marks the preset as changed;
     * the badge is shown even with no sender attached.
     */
    private void sendAction(Integer cId, String msg, ButtonStatus buttonStatus) {
        if (mActionMessageSender != null) {
            mActionMessageSender.onReceive(widgetInfo, cId, msg, buttonStatus);
        }
        showChangedBadge();
    }

    /**
     * PresetSourceFragment.getInst can be null when no such fragment is active, in which case no
     * badge is set.
     */
    private void showChangedBadge() {

        PresetSourceFragment frag = PresetSourceFragment.getInst();
        if (frag != null) {
            frag.setBadge();
        }

    }

    public View getColor_view() {
        return color_view;
    }

    /**
     * Every hue bar change is applied locally through processHue and then sent as control 98 with
     * the integer progress, whether or not fromUser is set.
     */
    private class huebarListener implements CabinSeekBar.OnCabinSeekBarChangeLister {
        @Override
        public void onProgressChanged(CabinSeekBar seekBar, int progress, boolean fromUser) {

            processHue(progress);
            sendAction(98, String.valueOf(progress), ButtonStatus.NONE);
        }

        @Override
        public void onStartTrackingTouch(CabinSeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(CabinSeekBar seekBar) {

        }
    }

    /**
     * Saturation changes update the stored position and the thumb tints, then send control 352 as
     * a fraction of 100; a progress of 75 is sent as "0.75".
     */
    private class saturationbarListener implements CabinSeekBar.OnCabinSeekBarChangeLister {
        @Override
        public void onProgressChanged(CabinSeekBar seekBar, int progress, boolean fromUser) {

            processSat(progress);
            setSwatch();
            sendAction(352, String.valueOf(progress/100.0f), ButtonStatus.NONE);
        }

        @Override
        public void onStartTrackingTouch(CabinSeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(CabinSeekBar seekBar) {

        }
    }

    /**
     * Brightness changes enable or disable the color controls through processBrt and send control
     * 353 with the raw integer progress.
     */
    private class brightnessbarListener implements CabinSeekBar.OnCabinSeekBarChangeLister {
        @Override
        public void onProgressChanged(CabinSeekBar seekBar, int progress, boolean fromUser) {

            processBrt(progress);
            sendAction(353, String.valueOf(progress), ButtonStatus.NONE);
        }

        @Override
        public void onStartTrackingTouch(CabinSeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(CabinSeekBar seekBar) {

        }
    }

    /**
     * Order matters: findHueColor must set hue_argb before the two gradient methods copy it, and
     * setSwatch reads the saturation end color that updateSatGradient has just set.
     */
    private void processHue(int progress) {
        currentHueProgressPosition = progress;
        findHueColor(progress);
        updateSatGradient();
        updateBrtGradient();
        setSwatch();
    }

    /**
     * Only records the position; the caller is responsible for calling setSwatch to retint the
     * thumbs.
     */
    private void processSat(int progress) {
        currentSatProgressPosition = progress;
    }

    /**
     * A brightness of zero dims and disables the hue and saturation controls and the send button
     * at half alpha; the brightness slider and its step buttons are untouched so the user can
     * raise brightness again.
     */
    private void processBrt(int progress) {
        currentBrtProgressPosition = progress;
        // at zero brightness, disable hue, saturation and send controls
        if (progress == 0) {
            //turn off hue slider
            lgtHue.setEnabled(false);
            lgtHue.setAlpha(0.5f);
            //turn off hue increment/decrement buttons
            buttonHueInc.setEnabled(false);
            buttonHueInc.setAlpha(0.5f);
            buttonHueDec.setEnabled(false);
            buttonHueDec.setAlpha(0.5f);
            //turn off saturation slider
            lgtSaturation.setEnabled(false);
            lgtSaturation.setAlpha(0.5f);
            //turn off saturation increment/decrement buttons
            buttonSatInc.setEnabled(false);
            buttonSatInc.setAlpha(0.5f);
            buttonSatDec.setEnabled(false);
            buttonSatDec.setAlpha(0.5f);
            //turn off send button
            buttonSend.setEnabled(false);
            buttonSend.setAlpha(0.5f);

        } else { // progress != 0
            //turn on hue slider
            lgtHue.setEnabled(true);
            lgtHue.setAlpha(1f);
            //turn on hue increment/decrement buttons
            buttonHueInc.setEnabled(true);
            buttonHueInc.setAlpha(1f);
            buttonHueDec.setEnabled(true);
            buttonHueDec.setAlpha(1f);
            //turn on saturation slider
            lgtSaturation.setEnabled(true);
            lgtSaturation.setAlpha(1f);
            //turn on saturation increment/decrement buttons
            buttonSatInc.setEnabled(true);
            buttonSatInc.setAlpha(1f);
            buttonSatDec.setEnabled(true);
            buttonSatDec.setAlpha(1f);
            //turn on send button
            buttonSend.setEnabled(true);
            buttonSend.setAlpha(1f);
        }


    }

    /**
     * The sender receives every action from sendAction; until it is set, actions only trigger the
     * change badge.
     */
    public void setControlMessageSender(ActionMessageSender actionMessageSender) {
        mActionMessageSender = actionMessageSender;
    }

    /**
     * Accepts only events for widget type "6" whose instance id matches the attached widgetInfo,
     * then dispatches by control id; ids other than the seven listed are ignored. attachWidgetInfo
     * must have been called first or widgetInfo is null here.
     */
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        if ("6".equals(event.response.getWidgetTypeId())
                && widgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt()) {
            switch (event.response.getControlIdInt()) {
                case 253:
                    updateCabinOnBtn(event.response.getValue());
                    break;

                case 254:
                    updateCabinOffBtn(event.response.getValue());
                    break;

                case 252:
                    updateDimBtn(event.response.getValue());
                    break;

                case 251:
                    updateBrightBtn(event.response.getValue());
                    break;

                case 98:
                    updateHueSlider(event.response.getValue());
                    break;

                case 352:
                    updateSaturationSlider(event.response.getValue());
                    break;

                case 353:
                    updateBrightnessSlider(event.response.getValue());
                    break;
            }
        }
    }

    /**
     * Applies the foreground color to labels and to every unchecked radio button and the send
     * button when not activated, leaving checked buttons with the highlighted style the update
     * methods gave them.
     */
    public void setColorSetting(final ColorSetting settings, final ViewLocation unused) {
        mColorSetting = settings;

        tvColour.setTextColor(mColorSetting.getFgColor());
        tvColour.setBackgroundResource(0);
        tvSaturation.setTextColor(mColorSetting.getFgColor());
        tvSaturation.setBackgroundResource(0);
        tvBrightness.setTextColor(mColorSetting.getFgColor());
        tvBrightness.setBackgroundResource(0);
        if (!buttonOn.isChecked()) {
            buttonOn.setTextColor(mColorSetting.getFgColor());
            buttonOn.setBackgroundResource(0);
        }
        if (!buttonOff.isChecked()) {
            buttonOff.setTextColor(mColorSetting.getFgColor());
            buttonOff.setBackgroundResource(0);
        }
        if (!buttonDim.isChecked()) {
            buttonDim.setTextColor(mColorSetting.getFgColor());
            buttonDim.setBackgroundResource(0);
        }
        if (!buttonBrt.isChecked()) {
            buttonBrt.setTextColor(mColorSetting.getFgColor());
            buttonBrt.setBackgroundResource(0);
        }
        if (!buttonSend.isActivated()) {
            buttonSend.setTextColor(mColorSetting.getFgColor());
            buttonSend.setBackgroundResource(0);
        }

        //background transparent
        if (color_view != null) {
            color_view.setBackgroundColor(0);
        }

        //hue color buttons
        buttonHueInc.setBackgroundResource(0);
        // The step buttons get their add and minus icons from the resource manager, tinted with
        // the same foreground color as the text.
        CabinRemote.getApp().getResourceManager().setImageBitmap(buttonHueInc, "top_add", ImageKind.ICON,
                mColorSetting.getFgColor());

        buttonHueDec.setBackgroundResource(0);
        CabinRemote.getApp().getResourceManager().setImageBitmap(buttonHueDec, "top_minus", ImageKind.ICON,
                mColorSetting.getFgColor());

        //sat color buttons
        buttonSatInc.setBackgroundResource(0);
        CabinRemote.getApp().getResourceManager().setImageBitmap(buttonSatInc, "top_add", ImageKind.ICON,
                mColorSetting.getFgColor());

        buttonSatDec.setBackgroundResource(0);
        CabinRemote.getApp().getResourceManager().setImageBitmap(buttonSatDec, "top_minus", ImageKind.ICON,
                mColorSetting.getFgColor());

        //brightness color buttons
        buttonBrtInc.setBackgroundResource(0);
        CabinRemote.getApp().getResourceManager().setImageBitmap(buttonBrtInc, "top_add", ImageKind.ICON,
                mColorSetting.getFgColor());

        buttonBrtDec.setBackgroundResource(0);
        CabinRemote.getApp().getResourceManager().setImageBitmap(buttonBrtDec, "top_minus", ImageKind.ICON,
                mColorSetting.getFgColor());


    }


    /**
     * Replaces the default labels of the four radio buttons with localized labels from the
     * widget's control info; a missing control entry leaves that button's label as inflated.
     */
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        this.widgetInfo = widgetInfo;


        ControlInfo onControlInfo = this.widgetInfo.getControlInfo(253);
        ControlInfo offControlInfo = this.widgetInfo.getControlInfo(254);
        if (onControlInfo != null) {
            buttonOn.setText(Localization.localize(onControlInfo.getLabel()));
        }

        if (offControlInfo != null) {
            buttonOff.setText(Localization.localize(offControlInfo.getLabel()));
        }

        ControlInfo dimOnoffControlInfo = this.widgetInfo.getControlInfo(252);
        ControlInfo brtOnoffControlInfo = this.widgetInfo.getControlInfo(251);
        if (dimOnoffControlInfo != null) {
            buttonDim.setText(Localization.localize(dimOnoffControlInfo.getLabel()));
        }

        if (brtOnoffControlInfo != null) {
            buttonBrt.setText(Localization.localize(brtOnoffControlInfo.getLabel()));
        }

    }

    /**
     * A "true" status checks the on button with the tb text color and a background tinted to the
     * foreground color; SRC_IN keeps the drawable's shape and replaces its color. Any other value
     * unchecks it and clears lightsOn.
     */
    private void updateCabinOnBtn(String newValue) {
        if (PROPERTY_VALUE_ON.equals(newValue)) {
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

    /**
     * Mirrors updateCabinOnBtn for the off control: "true" checks the off button and clears
     * lightsOn, while any other value unchecks it and sets lightsOn to true.
     */
    private void updateCabinOffBtn(String newValue) {
        if (PROPERTY_VALUE_ON.equals(newValue)) {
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

    /**
     * Parses with the default locale's number format and truncates to int, so "120" moves the bar
     * to 120 and recolors through processHue. The first zero is only shown on the bar; later zeros
     * are processed.
     */
    private void updateHueSlider(String sentValue) {
        NumberFormat format = NumberFormat.getNumberInstance();

        try {
            Number number = format.parse(sentValue);
            progressValue = number.intValue();

            lgtHue.setProgress(progressValue);
            if (initialHueSliderValue == true && progressValue == 0) {
                // do not process initial value of zero
            } else {
                processHue(progressValue);
            }
            // Cleared after the first successful parse whatever the value, so only the first
            // message can skip processing.
            initialHueSliderValue = false;

        } catch (ParseException e) {
            // An unparseable value leaves the slider and flag unchanged.
            e.printStackTrace();
        }
    }

    /**
     * The value arrives as a fraction, parsed with US formatting so the dot is always the decimal
     * separator; "0.5" becomes progress 50, then the position and thumb tints are updated unless
     * it is the first zero.
     */
    private void updateSaturationSlider(String sentValue) {

        NumberFormat format = NumberFormat.getNumberInstance(Locale.US);

        try {
            Number number = format.parse(sentValue);
            progressValue = (int) (number.floatValue() * 100);
            lgtSaturation.setProgress(progressValue);
            if (initialSatSliderValue == true && progressValue == 0) {
                // do not process initial value of zero
            } else {
                processSat(progressValue);
                setSwatch();
            }
            initialSatSliderValue = false;
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike hue and saturation, brightness has no first-zero skip, so an initial zero immediately
     * disables the color controls through processBrt.
     */
    private void updateBrightnessSlider(String sentValue) {
        NumberFormat format = NumberFormat.getNumberInstance();

        try {
            Number number = format.parse(sentValue);
            progressValue = number.intValue();
            lgtBrightness.setProgress(progressValue);
            processBrt(progressValue);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same checked and unchecked styling as the on button, applied to the dim button for a "true"
     * or other status value.
     */
    private void updateDimBtn(String newValue){

        if (PROPERTY_VALUE_ON.equals(newValue)) {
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
     * Styles the bright button like the dim button but with the off-checked background drawable.
     */
    private void updateBrightBtn(String newValue){

        if (PROPERTY_VALUE_ON.equals(newValue)) {
            buttonBrt.setChecked(true);
            buttonBrt.setTextColor(mColorSetting.getTbColor());
            buttonBrt.setBackgroundResource(R.drawable.lgt_off_checked);
            buttonBrt.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
        } else {
            buttonBrt.setChecked(false);
            buttonBrt.setTextColor(mColorSetting.getFgColor());
            buttonBrt.setBackgroundResource(0);
        }

    }

    /**
     * GONE removes the dim, bright and send buttons from layout rather than only hiding them, so
     * the remaining controls can reflow.
     */
    public void setBottomButtonsVisibility(boolean show) {
        if (show) {
            buttonBrt.setVisibility(View.VISIBLE);
            buttonDim.setVisibility(View.VISIBLE);
            buttonSend.setVisibility(View.VISIBLE);
        } else {
            buttonBrt.setVisibility(View.GONE);
            buttonDim.setVisibility(View.GONE);
            buttonSend.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the 60-degree segment with integer division and interpolates between its two stops;
     * hue 90 gives segment 1 and fraction (90-60)/60 = 0.5, the midpoint of yellow and green.
     * Exactly 360 takes the last stop, and a segment above 6 gives opaque black.
     */
    private void findHueColor(int hue) {
        try {
            switch (hue / 60) {

                case 0: //red-yellow
                    hue_argb = (int) evalColor.evaluate((float) hue / 60.0f, color0, color60);
                    break;

                case 1: //yellow-green
                    hue_argb = (int) evalColor.evaluate((float) (hue-60) / 60.0f, color60, color120);
                    break;

                case 2: //green-cyan
                    hue_argb = (int) evalColor.evaluate((float) (hue-120) / 60.0f, color120, color180);
                    break;

                case 3: //cyan-blue
                    hue_argb = (int) evalColor.evaluate((float) (hue-180) / 60.0f, color180, color240);
                    break;

                case 4: //blue-magenta
                    hue_argb = (int) evalColor.evaluate((float) (hue-240) / 60.0f, color240, color300);
                    break;

                case 5: //magenta-red
                    hue_argb = (int) evalColor.evaluate((float) (hue-300) / 60.0f, color300, color360);
                    break;

                case 6: //red
                    hue_argb = color360;
                    break;

                default:
                    hue_argb = 0xFF000000;
            }

        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Mixes white with the hue color by saturation progress over 100, so a progress of 50 gives
     * the midpoint, and multiplies that color into all three thumbs so each shows the color being
     * chosen.
     */
    private void setSwatch() {

        int saturation = lgtSaturation.getProgress();
        float fraction = (float) saturation/ 100.0f;
        saturationthumb_argb = (int) evalColor.evaluate(fraction, 0xFFFFFFFF, saturationbarend_argb);

        //set the hue thumb to same rgb
        huethumb = lgtHue.getSeekBarThumb();
        saturationfilter = new PorterDuffColorFilter(saturationthumb_argb, PorterDuff.Mode.MULTIPLY);
        huethumb.setColorFilter(saturationfilter);

        saturationthumb = lgtSaturation.getSeekBarThumb();
        saturationfilter = new PorterDuffColorFilter(saturationthumb_argb, PorterDuff.Mode.MULTIPLY);
        saturationthumb.setColorFilter(saturationfilter);

        brightnessthumb = lgtBrightness.getSeekBarThumb();
        brightnessfilter = new PorterDuffColorFilter(saturationthumb_argb, PorterDuff.Mode.MULTIPLY);
        brightnessthumb.setColorFilter(brightnessfilter);
    }

    private void clearBrightnessBtns() {
        buttonBrt.setChecked(false);
        buttonBrt.setTextColor(mColorSetting.getFgColor());
        buttonBrt.setBackgroundResource(0);

        buttonDim.setChecked(false);
        buttonDim.setTextColor(mColorSetting.getFgColor());
        buttonDim.setBackgroundResource(0);

    }

    /**
     * The saturation bar runs from white at the left to the current hue at barwidth, matching the
     * white-to-hue mix setSwatch uses for the thumbs.
     */
    private void updateSatGradient() {
        saturationbarend_argb = hue_argb;
        int colors[] = { 0xFFFFFFFF, saturationbarend_argb };
        LinearGradient linearGradient = new LinearGradient(0.0f, 0.0f, barwidth, 0.0f,
                colors,
                null, Shader.TileMode.CLAMP);
        int f = 60;
        float[] outterRaduisArray = new float[] {f,f,f,f,f,f,f,f};
        RoundRectShape sr = new RoundRectShape(outterRaduisArray, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(sr);
        shapeDrawable.getPaint().setShader(linearGradient);
        lgtSaturation.setProgressDrawable(shapeDrawable);
    }

    /**
     * The brightness bar runs from black at the left to the current hue, built with the same
     * rounded shape as the other bars.
     */
    private void updateBrtGradient() {
        brightnessbarend_argb = hue_argb;
        int colors[] = { 0xFF000000, brightnessbarend_argb };
        LinearGradient linearGradient = new LinearGradient(0.0f, 0.0f, barwidth, 0.0f,
                colors,
                null, Shader.TileMode.CLAMP);
        int f = 60;
        float[] outterRaduisArray = new float[] {f,f,f,f,f,f,f,f};
        RoundRectShape sr = new RoundRectShape(outterRaduisArray, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(sr);
        shapeDrawable.getPaint().setShader(linearGradient);
        lgtBrightness.setProgressDrawable(shapeDrawable);
    }

    private void enableControls() {
        lgtHue.setEnabled(true);
        lgtSaturation.setEnabled(true);
        lgtBrightness.setEnabled(true);
        buttonDim.setEnabled(true);
        buttonBrt.setEnabled(true);
    }

    private void disableControls() {
        lgtHue.setEnabled(false);
        lgtSaturation.setEnabled(false);
        lgtBrightness.setEnabled(false);
        buttonDim.setEnabled(false);
        buttonBrt.setEnabled(false);
    }

    @Override
    public void onTouchPressed(View view, ButtonStatus buttonStatus) {

        view.setAlpha(0.2f);

        switch(view.getId()) {
        case R.id.hue_inc:
            // Hue steps by one; since any int modulo 1 is zero, the else branch always runs, so 45
            // becomes 46.
            if (currentHueProgressPosition < lgtHue.getMax()) {
                if (currentHueProgressPosition % 1 != 0) {
                    currentHueProgressPosition = ((currentHueProgressPosition / 1) + 1) * 1;
                } else {
                    currentHueProgressPosition += 1;
                }
                lgtHue.setProgress(currentHueProgressPosition);
                processHue(currentHueProgressPosition);
                sendAction(98, String.valueOf(currentHueProgressPosition), ButtonStatus.NONE);
            }
            break;
        case R.id.hue_dec:
            if (currentHueProgressPosition > 0) {
                if (currentHueProgressPosition % 1 != 0) {
                    currentHueProgressPosition = ((currentHueProgressPosition / 1) - 1) * 1;
                } else {
                    currentHueProgressPosition -= 1;
                }
                lgtHue.setProgress(currentHueProgressPosition);
                processHue(currentHueProgressPosition);
                sendAction(98, String.valueOf(currentHueProgressPosition), ButtonStatus.NONE);
            }
            break;
        case R.id.sat_inc:
            // Saturation snaps up to the next multiple of 10: 37 becomes 40, while 40 becomes 50.
            // Steps only while below the slider's max.
            if (currentSatProgressPosition < lgtSaturation.getMax()) {
                if (currentSatProgressPosition % 10 != 0) {
                    currentSatProgressPosition = ((currentSatProgressPosition/10) + 1) * 10;
                } else {
                    currentSatProgressPosition += 10;
                }
                lgtSaturation.setProgress(currentSatProgressPosition);
                processSat(currentSatProgressPosition);
                setSwatch();
                float sat = (float) currentSatProgressPosition/ 100.0f;
                sendAction(352, String.valueOf(sat), ButtonStatus.NONE);
            }
            break;
        case R.id.sat_dec:
            if (currentSatProgressPosition > 0) {
                // Snapping down: 37 becomes 30 by truncating division, and 40 becomes 30.
                if (currentSatProgressPosition % 10 != 0) {
                    currentSatProgressPosition = (currentSatProgressPosition/10) * 10;
                } else {
                    currentSatProgressPosition -= 10;
                }
                lgtSaturation.setProgress(currentSatProgressPosition);
                processSat(currentSatProgressPosition);
                setSwatch();
                float sat = (float) currentSatProgressPosition/100.0f;
                sendAction(352, String.valueOf(sat), ButtonStatus.NONE);
            }
            break;
        case R.id.brt_inc:
            if (currentBrtProgressPosition < lgtBrightness.getMax()) {
                // Brightness uses the same snapping as saturation but sends the integer progress,
                // and processBrt may enable or disable the color controls.
                if (currentBrtProgressPosition % 10 != 0) {
                    currentBrtProgressPosition = ((currentBrtProgressPosition / 10) + 1) * 10;
                } else {
                    currentBrtProgressPosition += 10;
                }
                lgtBrightness.setProgress(currentBrtProgressPosition);
                processBrt(currentBrtProgressPosition);
                sendAction(353, String.valueOf(currentBrtProgressPosition), ButtonStatus.NONE);
            }
            break;
        case R.id.brt_dec:
            if (currentBrtProgressPosition > 0) {
                if (currentBrtProgressPosition % 10 != 0) {
                    currentBrtProgressPosition = (currentBrtProgressPosition / 10) * 10;
                } else {
                    currentBrtProgressPosition -= 10;
                }
                lgtBrightness.setProgress(currentBrtProgressPosition);
                processBrt(currentBrtProgressPosition);
                sendAction(353, String.valueOf(currentBrtProgressPosition), ButtonStatus.NONE);
            }
            break;

        case R.id.send_color:
            // The send button carries no value of its own; it sends control 357 with "true".
            sendAction(357, String.valueOf(true), ButtonStatus.NONE);
            break;
        }
    }

    @Override
    public void onTouchReleased(View view, ButtonStatus buttonStatus) {
        view.setAlpha(1.0f);
    }

    @Override
    public void onTouchMove(View view, ButtonStatus buttonStatus) {
        view.setAlpha(1.0f);
    }

    @Override
    public void onTouchCancel(View view, ButtonStatus buttonStatus) {
        view.setAlpha(1.0f);
    }
}
