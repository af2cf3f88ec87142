/*
 * Builds a lighting panel: an on/off switch, hue, saturation and brightness sliders with step
 * buttons, dim and bright radio buttons, and a send button, all kept in step with a remote
 * controller. User input flows from the click, touch and slider listeners into sendAction, which
 * passes a control id and a value string to the attached ActionMessageSender and flags the preset
 * fragment's badge. Status events flow the other way through onControlMessageReceived, which
 * dispatches by control id to update methods that move the widgets. The current hue drives the
 * saturation and brightness bar gradients and the thumb tint, so hue must be processed before
 * those are redrawn. attachWidgetInfo and setColorSetting must be called before status events
 * arrive.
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
import java.util.Locale;

/**
 * Receives clicks from its own switch and radio buttons, and press and release events from the
 * step and send buttons, which are routed through mOnTouchEventsState.
 */
public class LightLayout45PopColor extends RelativeLayout implements View.OnClickListener, OnTouchEventsListener {
    private WidgetInfo widgetInfo;
    private ActionMessageSender mActionMessageSender;
    private ImageButton buttonHueInc, buttonHueDec,buttonSatInc,buttonSatDec,buttonBrtInc,buttonBrtDec;
    private CabinSeekBar lgtHue, lgtSaturation, lgtBrightness;
    private Button buttonSend;
    private Switch lightSwitch;
    private RadioButton buttonDim, buttonBrt;
    private TextView tvColour,tvSaturation,tvBrightness;

    private RadioGroup dimBrtChoice;
    /**
     * Track tint used when the switch is on; it stays black until setColorSetting copies the
     * foreground colour into it.
     */
    private int lightSwitchEnabledColor = Color.BLACK;

    /**
     * Dispatches press, release, cancel and move events for the registered buttons back to this
     * layout.
     */
    private OnTouchEventsState mOnTouchEventsState;

    private View color_view;
    /**
     * Each instance keeps the setting most recently passed to its setColorSetting. It must be set
     * before any dim/bright status arrives or the clear helper runs.
     */
    private ColorSetting mColorSetting;

    private int SEMI_TRANSPARENT_BLACK = 0x80000000;
    private int VERY_TRANSPARENT_BLACK = 0x40000000;


    /**
     * One interpolator shared by the hue lookup and the thumb tint.
     */
    ArgbEvaluator evalColor;
    /**
     * Colour of the current hue at full saturation and value. findHueColor sets it, and both
     * gradient builders read it.
     */
    int hue_argb=Color.BLACK;
    int huethumb_argb=Color.BLACK;
    /**
     * HSV colours at full saturation and value for each 60 degree stop. They form the hue bar
     * gradient and are the end points findHueColor interpolates between.
     */
    private int color0,color60,color120,color180,color240,color300,color360;
    /**
     * Right-hand end colour of the saturation bar, copied from hue_argb when that gradient is
     * rebuilt. It stays black until the first hue is processed, so the thumb tint starts as a
     * white-to-black blend.
     */
    int saturationbarend_argb=Color.BLACK;
    int saturationthumb_argb=Color.BLACK;
    int brightnessbarend_argb=Color.BLACK;
    int brightnessthumb_argb=Color.BLACK;
    Drawable saturationthumb;
    Drawable huethumb;
    Drawable brightnessthumb;
    ColorFilter saturationfilter;
    ColorFilter huefilter;
    ColorFilter brightnessfilter;

    /**
     * Each hue and saturation flag stays true until the first status value for its bar arrives.
     * While a flag is true, a zero value only moves the bar and skips processing.
     */
    private boolean initialHueSliderValue = true;
    private boolean initialSatSliderValue = true;
    private boolean initialBrtSliderValue = true;
    /**
     * Bar length in pixels, used as the end x of every gradient so the colours span exactly the
     * drawn bar.
     */
    private float barwidth;
    /**
     * Last known bar positions, used as the starting point for the step buttons. The process
     * methods update them from both user input and status values.
     */
    private int currentHueProgressPosition;
    private int currentSatProgressPosition;
    private int currentBrtProgressPosition;
    /**
     * Last parsed status number, shared by the three slider update methods.
     */
    protected int progressValue;


    /**
     * Every constructor funnels into init, which inflates the layout and wires all listeners.
     */
    public LightLayout45PopColor(Context context) {
        super(context);
        init(null);
    }

    public LightLayout45PopColor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public LightLayout45PopColor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs){
        init(attrs,-1);
    }

    private void init(AttributeSet attrs, int defStyle){
        // Inflating with this view as the root attaches the layout and returns the root, so
        // color_view is this layout itself.
        color_view = inflate(getContext(), R.layout.view_lights_layout37_fragment_color, this);
        lightSwitch = (Switch) color_view.findViewById(R.id.light_switch);
        // Clicks on the switch reach onClick, which sends its new checked state.
        lightSwitch.setOnClickListener(this);
        lightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Boolean a = lightSwitch.isChecked();
            }
        });
        // The step and send buttons report through this touch state rather than through click
        // listeners, so their actions fire on press in onTouchPressed.
        mOnTouchEventsState = OnTouchEventsState.getTouchEventsTemplate();
        mOnTouchEventsState.setTouchListener(this);

        tvColour=(TextView) color_view.findViewById(R.id.tvColour);
        tvSaturation=(TextView) color_view.findViewById(R.id.tvSaturation);
        tvBrightness=(TextView) color_view.findViewById(R.id.tvBrightness);


        buttonHueInc = (ImageButton) color_view.findViewById(R.id.hue_inc);
        buttonHueDec = (ImageButton) color_view.findViewById(R.id.hue_dec);
        mOnTouchEventsState.setOnTouchEventsListener(buttonHueInc);
        mOnTouchEventsState.setOnTouchEventsListener(buttonHueDec);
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

        // Dim and bright are handled as clicks, not as touch presses.
        buttonDim.setOnClickListener(this);
        buttonBrt = (RadioButton) color_view.findViewById(R.id.lights_bright);
        buttonBrt.setOnClickListener(this);
        buttonSend = (Button) color_view.findViewById(R.id.send_color);
        mOnTouchEventsState.setOnTouchEventsListener(buttonSend);


        lgtHue = (CabinSeekBar) color_view.findViewById(R.id.seekbar_hue);
        // Each bar reports its changes to its own listener class further down.
        lgtHue.setCabinSeekBarChangeLister(new huebarListener());
        lgtHue.setThresholdInMillis(400L);
        // The tag equals the control id this bar sends and receives: 98 for hue, 352 for
        // saturation and 353 for brightness.
        lgtHue.setTag(98);
        // Reads the bar length dimension and converts it to pixels with the display metrics, so
        // the gradients use the same units the bar is drawn in.
        Resources r = CabinRemote.getApp().getResources();
        DisplayMetrics metrics = r.getDisplayMetrics();
        TypedValue value = new TypedValue();
        r.getValue(R.dimen.lightColorSeekbarLength, value, true);
        barwidth=value.getDimension(metrics);
        // Seven evenly spaced stops from 0 to 360 degrees, each at full saturation and value, make
        // up the hue rainbow.
        color0 = Color.HSVToColor(new float[]{0, 1f, 1f});
        color60 = Color.HSVToColor(new float[]{60, 1f, 1f});
        color120 = Color.HSVToColor(new float[]{120, 1f, 1f});
        color180 = Color.HSVToColor(new float[]{180, 1f, 1f});
        color240 = Color.HSVToColor(new float[]{240, 1f, 1f});
        color300 = Color.HSVToColor(new float[]{300, 1f, 1f});
        color360 = Color.HSVToColor(new float[]{360, 1f, 1f});
        int[] huecolors = { color0,color60,color120,color180,color240,color300,color360};
        // With null positions, the seven colours are spread evenly over barwidth, so each 60
        // degree step takes one sixth of the bar; CLAMP repeats the end colours beyond it.
        Shader hueshader = new LinearGradient(0f, 0f, barwidth, 0f, huecolors, null, Shader.TileMode.CLAMP);
        // Eight radii of 60 px give the x and y radius for each of the four corners. The inner
        // rectangle is null, so the shape is fully filled.
        RoundRectShape huerect= new RoundRectShape(new float[] { 60, 60, 60, 60, 60, 60, 60, 60 }, null, null);
        ShapeDrawable huedrawable = new ShapeDrawable(huerect);
        huedrawable.getPaint().setShader(hueshader);
        lgtHue.setProgressDrawable(huedrawable);
        // Must exist before any processHue or setSwatch call, because both interpolate with it.
        evalColor = new ArgbEvaluator();

        lgtSaturation = (CabinSeekBar) color_view.findViewById(R.id.seekbar_saturation);
        lgtSaturation.setCabinSeekBarChangeLister(new saturationbarListener());
        lgtSaturation.setThresholdInMillis(400L);
        lgtSaturation.setTag(352);

        lgtBrightness = (CabinSeekBar) color_view.findViewById(R.id.seekbar_brightness);
        lgtBrightness.setCabinSeekBarChangeLister(new brightnessbarListener());
        lgtBrightness.setThresholdInMillis(400L);
        lgtBrightness.setTag(353);
    }

    /**
     * Forwards only when a sender is attached, but shows the preset badge in either case.
     */
    private void sendAction(Integer controlId, String cmdComponent, ButtonStatus buttonStatus) {
        if (mActionMessageSender != null) {
            mActionMessageSender.onReceive(widgetInfo, controlId, cmdComponent, buttonStatus);
        }
        showChangedBadge();
    }


    /**
     * Marks the preset fragment as changed if an instance currently exists; otherwise it does
     * nothing.
     */
    private void showChangedBadge() {
        PresetSourceFragment presetSourceFragment = PresetSourceFragment.getInst();

        if (presetSourceFragment != null) {
            presetSourceFragment.setBadge();
        }
    }

    public View getColor_view() {
        return color_view;
    }

    /**
     * Order matters: findHueColor must set hue_argb before the gradients copy it, and setSwatch
     * reads the saturation end colour the gradient step has just set. For example, progress 90
     * gives a colour halfway between the 60 and 120 degree stops, so the saturation bar runs from
     * white to that colour and the brightness bar from black to it.
     */
    private void processHue(int progress){
        currentHueProgressPosition = progress;
        findHueColor(progress);
        updateSatGradient();
        updateBrtGradient();
        setSwatch();
    }

    /**
     * Only records the position. Callers follow it with setSwatch to retint the thumbs.
     */
    private void processSat(int progress){
        currentSatProgressPosition = progress;
    }

    // zero brightness greys out and disables the hue and saturation controls
    private void processBrt(int progress){
        // The send button is greyed out as well. The brightness bar and its step buttons stay
        // usable, so the level can be raised again from zero. Any non-zero level restores full
        // alpha and enables them all.
        currentBrtProgressPosition = progress;
        if(currentBrtProgressPosition==0){
            lgtHue.setEnabled(false);
            lgtHue.setAlpha(0.5f);
            buttonHueInc.setEnabled(false);
            buttonHueInc.setAlpha(0.5f);
            buttonHueDec.setEnabled(false);
            buttonHueDec.setAlpha(0.5f);
            lgtSaturation.setEnabled(false);
            lgtSaturation.setAlpha(0.5f);
            buttonSatInc.setEnabled(false);
            buttonSatInc.setAlpha(0.5f);
            buttonSatDec.setEnabled(false);
            buttonSatDec.setAlpha(0.5f);
            buttonSend.setEnabled(false);
            buttonSend.setAlpha(0.5f);
        }
        else{
            lgtHue.setEnabled(true);
            lgtHue.setAlpha(1f);
            buttonHueInc.setEnabled(true);
            buttonHueInc.setAlpha(1f);
            buttonHueDec.setEnabled(true);
            buttonHueDec.setAlpha(1f);
            lgtSaturation.setEnabled(true);
            lgtSaturation.setAlpha(1f);
            buttonSatInc.setEnabled(true);
            buttonSatInc.setAlpha(1f);
            buttonSatDec.setEnabled(true);
            buttonSatDec.setAlpha(1f);
            buttonSend.setEnabled(true);
            buttonSend.setAlpha(1f);
        }
    }

    /**
     * Until a sender is set, user actions only show the badge.
     */
    public void setControlMessageSender(ActionMessageSender actionMessageSender) {
        this.mActionMessageSender = actionMessageSender;
    }

    /**
     * Precondition: attachWidgetInfo must have run, because the instance id is read from
     * widgetInfo. Only events with widget type "6" and this widget's instance id are handled. The
     * control id picks the update method, and unknown ids are ignored.
     */
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        if ("6".equals(event.response.getWidgetTypeId()) &&
                widgetInfo.getInstanceIdInt() == (event.response.getInstanceIdInt())) {

            switch (event.response.getControlIdInt()) {

                // The ids match those sendAction uses: 251 updates the bright radio, 252 the dim
                // radio, 40 the switch, and 98, 352 and 353 the three bars.
                case 251:
                    updateBrightBtn(event.response.getValue());
                    break;
                case 252:
                    updateDimBtn(event.response.getValue());
                    break;
                case 40:
                    updateCabinLightSwitch(event.response.getValue());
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

                default:
                    break;
            }
        }

    }

    /**
     * A checked radio or an activated send button keeps its highlighted styling, so a colour
     * change does not wipe the current selection. The switch's new tint only shows at the next
     * switch status, because only updateCabinLightSwitch applies it.
     */
    public void setColorSetting(ColorSetting colorSetting, ViewLocation viewLocation) {
        mColorSetting = colorSetting;
        tvColour.setTextColor(mColorSetting.getFgColor());
        tvColour.setBackgroundResource(0);
        tvSaturation.setTextColor(mColorSetting.getFgColor());
        tvSaturation.setBackgroundResource(0);
        tvBrightness.setTextColor(mColorSetting.getFgColor());
        tvBrightness.setBackgroundResource(0);


        if (null != lightSwitch){
            lightSwitchEnabledColor = mColorSetting.getFgColor();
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

        // color_view is this layout, so the whole panel becomes transparent.
        if (null != color_view){
            color_view.setBackgroundColor(Color.TRANSPARENT);
        }

        buttonHueInc.setBackgroundResource(0);
        // Step icons are loaded through the resource manager, tinted with the foreground colour.
        CabinRemote.getApp().getResourceManager().setImageBitmap(buttonHueInc, "top_add", ImageKind.ICON, mColorSetting.getFgColor());
        buttonHueDec.setBackgroundResource(0);
        CabinRemote.getApp().getResourceManager().setImageBitmap(buttonHueDec, "top_minus", ImageKind.ICON, mColorSetting.getFgColor());
        buttonSatInc.setBackgroundResource(0);
        CabinRemote.getApp().getResourceManager().setImageBitmap(buttonSatInc, "top_add", ImageKind.ICON, mColorSetting.getFgColor());
        buttonSatDec.setBackgroundResource(0);
        CabinRemote.getApp().getResourceManager().setImageBitmap(buttonSatDec, "top_minus", ImageKind.ICON, mColorSetting.getFgColor());
        buttonBrtInc.setBackgroundResource(0);
        CabinRemote.getApp().getResourceManager().setImageBitmap(buttonBrtInc, "top_add", ImageKind.ICON, mColorSetting.getFgColor());
        buttonBrtDec.setBackgroundResource(0);
        CabinRemote.getApp().getResourceManager().setImageBitmap(buttonBrtDec, "top_minus", ImageKind.ICON, mColorSetting.getFgColor());
    }

    /**
     * Labels come from the widget's control infos 252 and 251 and pass through Localization. A
     * missing control info leaves the layout's own text in place.
     */
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        this.widgetInfo = widgetInfo;

        ControlInfo dimControlInfo = this.widgetInfo.getControlInfo(252);
        ControlInfo brtControlInfo = this.widgetInfo.getControlInfo(251);
        if (dimControlInfo != null)
            buttonDim.setText(Localization.localize(dimControlInfo.getLabel()));
        if (brtControlInfo != null)
            buttonBrt.setText(Localization.localize(brtControlInfo.getLabel()));

    }

    /**
     * Any casing of "true" turns the switch on and tints its track with lightSwitchEnabledColor;
     * every other string turns it off with a light grey track. setChecked does not trigger the
     * click listener, so this method sends nothing.
     */
    private void updateCabinLightSwitch(String switchPos) {
        PorterDuffColorFilter switchFilter;

        Drawable switchDrawable = lightSwitch.getTrackDrawable();
        if (switchPos.compareToIgnoreCase("true") == 0) {
            switchFilter = new PorterDuffColorFilter(lightSwitchEnabledColor, PorterDuff.Mode.SRC_IN);
            lightSwitch.setChecked(true);
        } else {
            switchFilter = new PorterDuffColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_IN);
            lightSwitch.setChecked(false);
        }
        // SRC_IN keeps the track's shape and replaces its colour with the filter colour.
        switchDrawable.setColorFilter(switchFilter);
    }

    private void updateHueSlider(String data) {
        try {
            // Parses with the default locale's number format and truncates to an int. With a
            // point-decimal locale, "90" gives 90 and "90.7" also gives 90.
            Number number = NumberFormat.getNumberInstance().parse(data);
            progressValue = number.intValue();

            lgtHue.setProgress(progressValue);

            // The very first hue value is processed only if it is non-zero, so an initial zero
            // leaves the gradients untouched; every later value is processed.
            if(!initialHueSliderValue || progressValue!=0){
                processHue(progressValue);
            }
            initialHueSliderValue = false;

        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    private void updateSaturationSlider(String data) {
        try {
            // Saturation arrives as a fraction parsed in US format and is scaled to a 0–100
            // position: "0.45" becomes 45. This is the same scale the listener divides by 100 when
            // sending.
            Number number = NumberFormat.getNumberInstance(Locale.US).parse(data);
            float fValue = number.floatValue();
            progressValue = (int)(fValue*100);
            lgtSaturation.setProgress(progressValue);

            // Uses the same first-value rule as the hue slider.
            if(!initialSatSliderValue  || progressValue!=0){
                processSat(progressValue);
                setSwatch();
            }
            initialSatSliderValue = false;

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void updateBrightnessSlider(String data) {
        try {
            // Brightness is an integer position. Every value, zero included, goes through
            // processBrt, so the greyed-out state follows the status.
            Number number = NumberFormat.getNumberInstance().parse(data);
            progressValue = number.intValue();
            lgtBrightness.setProgress(progressValue);

            processBrt(progressValue);

            // A zero level also shows the switch as off. The float is tested, so a value such as
            // 0.4, which truncates to 0 for the bar, does not count as zero here.
            if(number.floatValue() == 0.0f){
                updateCabinLightSwitch("false");
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    private void updateDimBtn(String data) {
        // Only the exact lower-case "true" selects the button. It then gets the tb text colour and
        // the checked background tinted with the foreground colour; any other value restores the
        // plain unselected look.
        if ("true".equals(data)) {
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
     * Works like updateDimBtn but uses the lgt_off_checked background.
     */
    private void updateBrightBtn(String data) {
        if ("true".equals(data)) {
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

    // interpolates the hue colour within the 60 degree section containing progress
    private void findHueColor(int progress)
    {
        try {
            // Each 60 units of progress form one section, and the fraction within a section picks
            // a point between its two stop colours. Example: 200 gives section 3 and fraction
            // 20/60, a third of the way from the 180 to the 240 degree colour. Exactly 360 lands
            // in section 6 and takes the last stop; anything higher falls to black.
            int section = progress/60;
            switch(section)
            {
                case 0:
                    hue_argb = (int)evalColor.evaluate((float)progress/60f, color0, color60);
                    break;
                case 1:
                    hue_argb = (int)evalColor.evaluate((float)(progress-60)/60f, color60, color120);
                    break;
                case 2:
                    hue_argb = (int)evalColor.evaluate((float)(progress-120)/60f, color120, color180);
                    break;
                case 3:
                    hue_argb = (int)evalColor.evaluate((float)(progress-180)/60f, color180, color240);
                    break;
                case 4:
                    hue_argb = (int)evalColor.evaluate((float)(progress-240)/60f, color240, color300);
                    break;
                case 5:
                    hue_argb = (int)evalColor.evaluate((float)(progress-300)/60f, color300, color360);
                    break;
                case 6:
                    hue_argb = color360;
                    break;
                default:
                    hue_argb = Color.BLACK;
                    break;
            }
        }
        catch (Exception e)
        {
            e.getMessage();
        }
    }

    /**
     * Blends white toward the saturation bar's end colour by the saturation position: 0 gives
     * white, 100 gives the hue colour, and 50 gives the point halfway between. MULTIPLY then
     * scales each thumb's own pixels by that tint, and the same tint goes on the hue, saturation
     * and brightness thumbs.
     */
    private void setSwatch()
    {
        int progress = lgtSaturation.getProgress();
        saturationthumb_argb = (int)evalColor.evaluate((float)progress/100f, Color.WHITE, saturationbarend_argb);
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



    /**
     * Every progress change, whatever its source, reprocesses the hue and sends the integer
     * position as control 98.
     */
    private class huebarListener implements CabinSeekBar.OnCabinSeekBarChangeLister {
        @Override
        public void onStartTrackingTouch(CabinSeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(CabinSeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(CabinSeekBar seekBar, int progress, boolean fromUser) {
            processHue(progress);
            sendAction(98, String.valueOf(progress), ButtonStatus.NONE);
        }
    }

    /**
     * Sends the position divided by 100, so 45 goes out as "0.45".
     */
    private class saturationbarListener implements CabinSeekBar.OnCabinSeekBarChangeLister {
        @Override
        public void onStartTrackingTouch(CabinSeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(CabinSeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(CabinSeekBar seekBar, int progress, boolean fromUser) {
            processSat(progress);
            setSwatch();
            float fValue = (float)progress/100f;
            sendAction(352, String.valueOf(fValue), ButtonStatus.NONE);
        }
    }

    /**
     * Updates the enabled state, then sends the integer position as control 353.
     */
    private class brightnessbarListener implements CabinSeekBar.OnCabinSeekBarChangeLister {
        @Override
        public void onStartTrackingTouch(CabinSeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(CabinSeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(CabinSeekBar seekBar, int progress, boolean fromUser) {
            processBrt(progress);
            sendAction(353, String.valueOf(progress), ButtonStatus.NONE);
        }
    }

    /**
     * Unchecks both radios and restores the plain look that updateDimBtn and updateBrightBtn use
     * for a non-true value.
     */
    private void	clearBrightnessBtns() {
        buttonBrt.setChecked(false);
        buttonBrt.setTextColor(mColorSetting.getFgColor());
        buttonBrt.setBackgroundResource(0);

        buttonDim.setChecked(false);
        buttonDim.setTextColor(mColorSetting.getFgColor());
        buttonDim.setBackgroundResource(0);
    }

    /**
     * Uses GONE rather than INVISIBLE, so hidden buttons also give up their layout space.
     */
    public void setBottomButtonsVisibility(boolean visible) {
        if(visible){
            buttonBrt.setVisibility(VISIBLE);
            buttonDim.setVisibility(VISIBLE);
            buttonSend.setVisibility(VISIBLE);
        }else{
            buttonBrt.setVisibility(GONE);
            buttonDim.setVisibility(GONE);
            buttonSend.setVisibility(GONE);
        }
    }

    /**
     * The saturation bar runs from white on the left to the current hue on the right. It is
     * rebuilt as a new drawable each time, because a LinearGradient's colours are fixed when it is
     * created.
     */
    private void updateSatGradient() {
        saturationbarend_argb = hue_argb;
        int[] brcolors = {Color.WHITE,saturationbarend_argb};
        Shader shader = new LinearGradient(0f, 0f, barwidth, 0f, brcolors, null, Shader.TileMode.CLAMP);
        RoundRectShape rectS= new RoundRectShape(new float[] { 60, 60, 60, 60, 60, 60, 60, 60 }, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(rectS);
        shapeDrawable.getPaint().setShader(shader);
        lgtSaturation.setProgressDrawable(shapeDrawable);
    }

    /**
     * The brightness bar runs from black on the left to the current hue on the right, built the
     * same way.
     */
    private void updateBrtGradient() {
        brightnessbarend_argb = hue_argb;
        int[] brcolors = {Color.BLACK,brightnessbarend_argb};
        Shader shader = new LinearGradient(0f, 0f, barwidth, 0f, brcolors, null, Shader.TileMode.CLAMP);
        RoundRectShape rectS= new RoundRectShape(new float[] { 60, 60, 60, 60, 60, 60, 60, 60 }, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(rectS);
        shapeDrawable.getPaint().setShader(shader);
        lgtBrightness.setProgressDrawable(shapeDrawable);
    }

    /**
     * Toggles the three bars and both radio buttons, but leaves the step and send buttons as they
     * are.
     */
    private void enableControls(){
        lgtHue.setEnabled(true);
        lgtSaturation.setEnabled(true);
        lgtBrightness.setEnabled(true);
        buttonDim.setEnabled(true);
        buttonBrt.setEnabled(true);
    }

    private void disableControls(){
        lgtHue.setEnabled(false);
        lgtSaturation.setEnabled(false);
        lgtBrightness.setEnabled(false);
        buttonDim.setEnabled(false);
        buttonBrt.setEnabled(false);
    }

    @Override
    public void onClick(View view) {
        // The switch has already toggled when the click arrives, so its current checked state is
        // the new state to send.
        switch (view.getId()) {
            case R.id.light_switch:
                if (!lightSwitch.isChecked())
                    sendAction(40, String.valueOf(false), ButtonStatus.PRESSED);
                else
                    sendAction(40, String.valueOf(true), ButtonStatus.PRESSED);
                break;
            // Bright and dim always send "true". Their radio styling changes only when the
            // matching status comes back through updateBrightBtn or updateDimBtn.
            case R.id.lights_bright:
                sendAction(251, String.valueOf(true), ButtonStatus.PRESSED);
                break;
            case R.id.lights_dim:
                sendAction(252, String.valueOf(true), ButtonStatus.PRESSED);
                break;
        }
    }



    @Override
    public void onTouchPressed(View view, ButtonStatus buttonStatus) {

        // Actions fire on press. The pressed view dims to 0.2 alpha until a release, cancel or
        // move event sets it back to 1.
        view.setAlpha(0.2f);

        switch (view.getId()) {

            case R.id.hue_inc:
                // Steps up by one while below the bar's maximum, then moves the bar, recolours and
                // sends the new position as control 98.
                if (currentHueProgressPosition < lgtHue.getMax()) {
                    if (currentHueProgressPosition % 1 != 0) {
                        currentHueProgressPosition = (currentHueProgressPosition /1 + 1) *1;
                    } else {
                        currentHueProgressPosition++;
                    }
                    lgtHue.setProgress(currentHueProgressPosition);
                    processHue(currentHueProgressPosition);
                    sendAction(98, String.valueOf(currentHueProgressPosition), ButtonStatus.NONE);
                }
                break;

            case R.id.hue_dec:
                // Steps down by one while above zero, with the same follow-up as the increment.
                if (currentHueProgressPosition > 0) {
                    if (currentHueProgressPosition % 1 != 0) {
                        currentHueProgressPosition = (currentHueProgressPosition /1 - 1) *1;
                    } else {
                        currentHueProgressPosition--;
                    }
                    lgtHue.setProgress(currentHueProgressPosition);
                    processHue(currentHueProgressPosition);
                    sendAction(98, String.valueOf(currentHueProgressPosition), ButtonStatus.NONE);
                }
                break;

            case R.id.sat_inc:
                // Snaps up to the next multiple of ten: 45 goes to 50, and 50 goes to 60.
                if (currentSatProgressPosition < lgtSaturation.getMax()) {
                    if (currentSatProgressPosition % 10 != 0) {
                        currentSatProgressPosition = (currentSatProgressPosition / 10 + 1)*10;
                    } else {
                        currentSatProgressPosition += 10;
                    }
                    lgtSaturation.setProgress(currentSatProgressPosition);
                    processSat(currentSatProgressPosition);
                    setSwatch();
                    // Sent as a fraction, as in the saturation listener: 50 goes out as "0.5".
                    float fValue = (float)currentSatProgressPosition/100f;
                    sendAction(352, String.valueOf(fValue), ButtonStatus.NONE);
                }
                break;

            case R.id.sat_dec:
                if (currentSatProgressPosition > 0) {
                    // Snaps down to a multiple of ten: 45 goes to 40, and 40 goes to 30.
                    if (currentSatProgressPosition % 10 != 0) {
                        currentSatProgressPosition = (currentSatProgressPosition / 10) *10;
                    } else {
                        currentSatProgressPosition -= 10;
                    }
                    lgtSaturation.setProgress(currentSatProgressPosition);
                    processSat(currentSatProgressPosition);
                    setSwatch();
                    float fValue = (float)currentSatProgressPosition/100f;
                    sendAction(352, String.valueOf(fValue), ButtonStatus.NONE);
                }
                break;

            case R.id.brt_inc:
                // Uses the same ten-step snapping as saturation but sends an integer. Stepping
                // down to 0 greys out the hue and saturation controls through processBrt.
                if (currentBrtProgressPosition < lgtBrightness.getMax()) {
                    if (currentBrtProgressPosition % 10 != 0) {
                        currentBrtProgressPosition = (currentBrtProgressPosition / 10 + 1)*10;
                    } else {
                        currentBrtProgressPosition += 10;
                    }
                    lgtBrightness.setProgress(currentBrtProgressPosition);
                    processBrt((currentBrtProgressPosition));
                    sendAction(353, String.valueOf(currentBrtProgressPosition), ButtonStatus.NONE);
                }
                break;

            case R.id.brt_dec:
                if (currentBrtProgressPosition > 0) {
                    if (currentBrtProgressPosition % 10 != 0) {
                        currentBrtProgressPosition = (currentBrtProgressPosition / 10) *10;
                    } else {
                        currentBrtProgressPosition -= 10;
                    }
                    lgtBrightness.setProgress(currentBrtProgressPosition);
                    processBrt((currentBrtProgressPosition));
                    sendAction(353, String.valueOf(currentBrtProgressPosition), ButtonStatus.NONE);
                }
                break;

            case R.id.send_color:
                // Sends control 357 with the value "true".
                sendAction(357, String.valueOf(true), ButtonStatus.NONE);
                break;
        }
    }

    /**
     * Release, cancel and move all undo the dimming applied on press.
     */
    @Override
    public void onTouchReleased(View view, ButtonStatus buttonStatus) {
        view.setAlpha(1f);
    }

    @Override
    public void onTouchCancel(View view, ButtonStatus buttonStatus) {
        view.setAlpha(1f);
    }

    @Override
    public void onTouchMove(View view, ButtonStatus buttonStatus) {
        view.setAlpha(1f);
    }
}
