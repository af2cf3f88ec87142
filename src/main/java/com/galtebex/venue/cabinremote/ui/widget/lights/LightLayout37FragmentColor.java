/*
 * Drives a light colour panel with hue, saturation and brightness sliders, +/- step buttons, an
 * on/off switch, dim and bright radio buttons and a send button, all styled from a shared
 * ColorSetting. User input flows from the slider listeners, onTouchPressed and onClick into the
 * process* methods, which recolour the gradients and thumb swatch. It then goes to sendAction,
 * which hands the control id and value to the attached ActionMessageSender and sets the preset
 * badge. Incoming ReceivedStatusEvents flow the other way, through onControlMessageReceived into
 * the update* methods that set the widgets. attachWidgetInfo and setColorSetting must both be
 * called before onCreateView, because init reads the widget info and the colours.
 */
package com.galtebex.venue.cabinremote.ui.widget.lights;

import android.animation.ArgbEvaluator;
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
import java.util.Locale;

/**
 * Acts as its own click listener and touch-events listener; each of the three seek bars gets an
 * inner listener class instead.
 */
public class LightLayout37FragmentColor extends BaseFragmentImpl
        implements View.OnClickListener, OnTouchEventsListener {

    // Widget type id of the light control panel
    private static final String LCP_WID = "6";
    // Control ids of the light control panel
    private static final int LCP_HUE_SLIDER = 98;
    private static final int LCP_BRIGHT_TOGGLE = 251;
    private static final int LCP_DIM_TOGGLE = 252;
    private static final int LCP_ON_CHECKBOX = 253;
    private static final int LCP_SATURATION_SLIDER = 352;
    private static final int LCP_BRIGHTNESS_SLIDER = 353;
    /**
     * Sent only by the send button; onControlMessageReceived has no case for this id, so status
     * events carrying it are dropped.
     */
    private static final int LCP_COLOR_SEND = 357;
    // Step sizes for the +/- buttons
    private static final int HUE_STEP_SIZE = 1;
    /**
     * Saturation and brightness step buttons snap to multiples of this value; hue moves by
     * HUE_STEP_SIZE, one unit per press.
     */
    private static final int PROGRESSBAR_STEP_SIZE = 10;

    /**
     * Static, so every instance of this fragment shares the last colour setting passed in; it must
     * be non-null before onCreateView runs, since init styles the widgets from it.
     */
    private static ColorSetting mColorSetting;
    private ActionMessageSender mActionMessageSender;
    private Switch lightSwitch;
    /**
     * Track tint used when the switch is on; it stays black until setLCPColors copies the
     * foreground colour into it.
     */
    private int lightSwitchEnabledColor = Color.BLACK;
    private RadioGroup dimBrtChoice;
    private View color_frag_view;
    private RadioButton buttonDim;
    private RadioButton buttonBrt;
    private Button buttonSend;
    private TextView tvColour;
    private TextView tvSaturation;
    private TextView tvBrightness;
    private WidgetInfo widgetInfo;
    private int SEMI_TRANSPARENT_BLACK = 0x80000000;
    private int VERY_TRANSPARENT_BLACK = 0x40000000;
    ArgbEvaluator evalColor;
    ColorFilter huefilter, saturationfilter, brightnessfilter;
    /**
     * Fully saturated colour for the current hue position, computed by findHueColor and used as
     * the far end of the saturation and brightness gradients.
     */
    int hue_argb = Color.BLACK;
    int huethumb_argb = Color.BLACK;
    /**
     * Copy of hue_argb taken by updateSatGradient; setSwatch blends from white toward it, so
     * before any hue is processed the swatch blends toward black.
     */
    int saturationbarend_argb = Color.BLACK;
    int saturationthumb_argb = Color.BLACK;
    int brightnessbarend_argb = Color.BLACK;
    int brightnessthumb_argb = Color.BLACK;
    Drawable huethumb, saturationthumb, brightnessthumb;
    /**
     * Pure HSV colours at 60 degree steps, filled in init; color0 and color360 are both red, so
     * the hue bar wraps back to its start colour.
     */
    private int color0,color60,color120,color180,color240,color300,color360;
    /**
     * The hue and saturation flags are cleared after the first status for their slider, so a
     * leading value of 0 is ignored only once.
     */
    private boolean initialHueSliderValue = true;
    private boolean initialSatSliderValue = true;
    private boolean initialBrtSliderValue = true;

    private OnTouchEventsState mOnTouchEventsState;
    private ImageButton buttonHueInc,buttonHueDec;
    private ImageButton buttonSatInc,buttonSatDec;
    private ImageButton buttonBrtInc,buttonBrtDec;
    private CabinSeekBar lgtHue,lgtSaturation,lgtBrightness;
    /**
     * Seek bar length in pixels, resolved from a dimension resource in init; all three gradients
     * span 0 to this width.
     */
    private float barwidth;
    /**
     * Last value parsed by an update* method; the three update methods share it and overwrite it
     * on each status.
     */
    protected int progressValue;
    /**
     * Positions the +/- buttons step from; reset to 0 in init and kept equal to the sliders by the
     * process* methods, which every slider change and status update passes through.
     */
    private int currentHueProgressPosition;
    private int currentSatProgressPosition;
    private int currentBrtProgressPosition;

    public LightLayout37FragmentColor() {
        //must have empty constructor
        Bundle args = new Bundle();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, as onCreateView requires; the framework adds the returned
        // view to the container itself.
        color_frag_view = (View) inflater.inflate(R.layout.view_lights_layout37_fragment_color, container, false);
        init(color_frag_view);
        // Re-applies the stored static colour setting now that the labels exist; the null location
        // is not read by setColorSetting.
        setColorSetting(mColorSetting, null);

        return color_frag_view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void prepareView(View view) {
        showAppSettings(view, CabinDesk.getInst().getMainNodes());
    }

    /**
     * Looks up every widget in the inflated view, wires listeners and builds the hue gradient. It
     * ends with setLCPColors and setLCPWidgetInfo, which need mColorSetting and widgetInfo already
     * set.
     */
    private void init(View view) {

        lightSwitch = (Switch) color_frag_view.findViewById(R.id.light_switch);
        // Clicks, not check changes, send the on/off command, so a status update that calls
        // setChecked does not echo a command back to the remote.
        lightSwitch.setOnClickListener(this);
        lightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Boolean switch_state = lightSwitch.isChecked();
            }
        });

        // One touch-state object routes press, release, cancel and move for the six step buttons
        // and the send button to this fragment's onTouch* methods.
        mOnTouchEventsState = OnTouchEventsState.getTouchEventsTemplate();
        mOnTouchEventsState.setTouchListener(this);

        tvColour = (TextView) color_frag_view.findViewById(R.id.tvColour);
        tvSaturation = (TextView) color_frag_view.findViewById(R.id.tvSaturation);
        tvBrightness = (TextView) color_frag_view.findViewById(R.id.tvBrightness);

        buttonHueInc = (ImageButton) color_frag_view.findViewById(R.id.hue_inc);
        buttonHueDec = (ImageButton) color_frag_view.findViewById(R.id.hue_dec);
        mOnTouchEventsState.setOnTouchEventsListener(buttonHueInc);
        mOnTouchEventsState.setOnTouchEventsListener(buttonHueDec);
        currentHueProgressPosition = 0;

        buttonSatInc = (ImageButton) color_frag_view.findViewById(R.id.sat_inc);
        buttonSatDec = (ImageButton) color_frag_view.findViewById(R.id.sat_dec);
        mOnTouchEventsState.setOnTouchEventsListener(buttonSatInc);
        mOnTouchEventsState.setOnTouchEventsListener(buttonSatDec);
        currentSatProgressPosition = 0;

        buttonBrtInc = (ImageButton) color_frag_view.findViewById(R.id.brt_inc);
        buttonBrtDec = (ImageButton) color_frag_view.findViewById(R.id.brt_dec);
        mOnTouchEventsState.setOnTouchEventsListener(buttonBrtInc);
        mOnTouchEventsState.setOnTouchEventsListener(buttonBrtDec);
        currentBrtProgressPosition = 0;

        buttonDim = (RadioButton) view.findViewById(R.id.lights_dim);
        // Dim and bright go through onClick to send commands; their checked styling comes later
        // from updateDimBtn and updateBrightBtn.
        buttonDim.setOnClickListener(this);
        buttonBrt = (RadioButton) view.findViewById(R.id.lights_bright);
        buttonBrt.setOnClickListener(this);
        buttonSend = (Button) color_frag_view.findViewById(R.id.send_color);
        mOnTouchEventsState.setOnTouchEventsListener(buttonSend);

        /*
         * Configure hue slider
         */
        lgtHue = (CabinSeekBar) view.findViewById(R.id.seekbar_hue);
        lgtHue.setCabinSeekBarChangeLister(new huebarListener());
        lgtHue.setThresholdInMillis(400);
        // The tag carries the slider's control id.
        lgtHue.setTag(LCP_HUE_SLIDER);

        Resources r = CabinRemote.getApp().getResources();
        DisplayMetrics dm = r.getDisplayMetrics();
        TypedValue tv = new TypedValue();
        r.getValue(R.dimen.lightColorSeekbarLength, tv, true);
        // Resolving with the display metrics turns the dimension into pixels, the unit that
        // LinearGradient coordinates use.
        barwidth = tv.getDimension(dm);

        // Saturation and value of 1 give the fully saturated colour at each hue.
        color0 = Color.HSVToColor(new float [] {0,1,1});
        color60 = Color.HSVToColor(new float [] {60,1,1});
        color120 = Color.HSVToColor(new float [] {120,1,1});
        color180 = Color.HSVToColor(new float [] {180,1,1});
        color240 = Color.HSVToColor(new float [] {240,1,1});
        color300 = Color.HSVToColor(new float [] {300,1,1});
        color360 = Color.HSVToColor(new float [] {360,1,1});

        int[] color =new int[]{color0,color60,color120,color180,color240,color300,color360};
        // With null positions the seven stops spread evenly, one per 60 degrees across the bar;
        // CLAMP repeats the edge colours past barwidth.
        LinearGradient linearg = new LinearGradient(0.0f, 0.0f, barwidth, 0.0f,
                color,
                null, Shader.TileMode.CLAMP);

        // Eight radii, an x and y pair for each corner, round the bar ends; the saturation and
        // brightness bars build the same shape.
        float[] outerR = new float[] { 60, 60, 60, 60, 60, 60, 60, 60 };
        RoundRectShape rr = new RoundRectShape(outerR, null, null);
        ShapeDrawable bar = new ShapeDrawable(rr);
        bar.getPaint().setShader(linearg);
        lgtHue.setProgressDrawable(bar);

        // Interpolates the ARGB channels linearly; used both for hue blending and for the swatch.
        evalColor = new ArgbEvaluator();

        /*
         * Configure saturation slider
         */
        lgtSaturation = (CabinSeekBar) view.findViewById(R.id.seekbar_saturation);
        lgtSaturation.setCabinSeekBarChangeLister(new saturationbarListener());
        lgtSaturation.setThresholdInMillis(400);
        lgtSaturation.setTag(LCP_SATURATION_SLIDER);

        /*
         * Configure brightness slider
         */
        lgtBrightness = (CabinSeekBar) view.findViewById(R.id.seekbar_brightness);
        lgtBrightness.setCabinSeekBarChangeLister(new brightnessbarListener());
        lgtBrightness.setThresholdInMillis(400);
        lgtBrightness.setTag(LCP_BRIGHTNESS_SLIDER);

        // Styling and labels are applied last, after every widget has been found, because both
        // methods touch the radio buttons.
        setLCPColors();
        setLCPWidgetInfo();
    }

    /**
     * Forwards a command for this widget to the sender when one is attached, then sets the preset
     * badge even when there is no sender, so every user action shows the badge.
     */
    private void sendAction(Integer controlId, final String response, ButtonStatus btnState) {

        if(mActionMessageSender!=null) {
            mActionMessageSender.onReceive(widgetInfo, controlId, response, btnState);
        }

        showChangedBadge();

    }

    private void showChangedBadge() {

        // getInst may return null when no preset fragment exists; the badge is then skipped.
        PresetSourceFragment psFrag = PresetSourceFragment.getInst();
        if (psFrag != null){
            psFrag.setBadge();
        }
    }

    /**
     * Recomputes the pure hue colour, then rebuilds the saturation and brightness gradients from
     * it and refreshes the swatch; each later step reads the colour the step before stored, so the
     * order matters.
     */
    private void processHue(final int progress) {

        currentHueProgressPosition = progress;
        findHueColor(progress);
        updateSatGradient();
        updateBrtGradient();
        setSwatch();
    }

    /**
     * Only records the position for the step buttons; callers refresh the swatch themselves.
     */
    private void processSat(final int progress) {
        currentSatProgressPosition = progress;
    }

    /**
     * Brightness 0 greys out and disables the hue and saturation controls and the send button at
     * half alpha. The brightness slider and its own buttons stay live so the level can be raised
     * again, and any other value restores everything.
     */
    private void processBrt(final int progress) {
        currentBrtProgressPosition = progress;
        if (progress == 0) {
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
        } else {
            lgtHue.setEnabled(true);
            lgtHue.setAlpha(1.0f);
            buttonHueInc.setEnabled(true);
            buttonHueInc.setAlpha(1.0f);
            buttonHueDec.setEnabled(true);
            buttonHueDec.setAlpha(1.0f);
            lgtSaturation.setEnabled(true);
            lgtSaturation.setAlpha(1.0f);
            buttonSatInc.setEnabled(true);
            buttonSatInc.setAlpha(1.0f);
            buttonSatDec.setEnabled(true);
            buttonSatDec.setAlpha(1.0f);
            buttonSend.setEnabled(true);
            buttonSend.setAlpha(1.0f);
        }
    }

    /**
     * With no sender attached, sendAction only sets the badge.
     */
    public void setControlMessageSender(ActionMessageSender mActionMessageSender){
        this.mActionMessageSender = mActionMessageSender;
    }

    /**
     * When a message is received update all controls.
     * @param event
     */
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        // If the widget type and the instanceId match
        if (LCP_WID.equals(event.response.getWidgetTypeId())) {
            // widgetInfo must already be attached here; events for other panels of the same widget
            // type are ignored by instance id.
            if (widgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt()) {
                // Unlisted control ids, including the send button's, fall through the switch
                // without effect.
                switch (event.response.getControlIdInt()) {
                    case LCP_ON_CHECKBOX:
                        updateCabinLightSwitch(event.response.getValue());
                        break;
                    case LCP_DIM_TOGGLE:
                        updateDimBtn(event.response.getValue());
                        break;
                    case LCP_BRIGHT_TOGGLE:
                        updateBrightBtn(event.response.getValue());
                        break;
                    case LCP_HUE_SLIDER:
                        updateHueSlider(event.response.getValue());
                        break;
                    case LCP_SATURATION_SLIDER:
                        updateSaturationSlider(event.response.getValue());
                        break;
                    case LCP_BRIGHTNESS_SLIDER:
                        updateBrightnessSlider(event.response.getValue());
                        break;
                }
            }
        }
    }

    /**
     * Stores the setting for all instances and restyles the three labels if the view exists; loc
     * is not read.
     */
    public void setColorSetting(ColorSetting colorSetting, ViewLocation loc) {
        mColorSetting = colorSetting;
        if (tvColour == null) return; // no view yet: onCreateView styles the labels
        tvColour.setTextColor(mColorSetting.getFgColor());
        tvColour.setBackgroundResource(0);

        tvSaturation.setTextColor(mColorSetting.getFgColor());
        tvSaturation.setBackgroundResource(0);

        tvBrightness.setTextColor(mColorSetting.getFgColor());
        tvBrightness.setBackgroundResource(0);
    }

    /**
     * Apply user configured app colors.
     */
    private void setLCPColors() {
        // The enabled colour is only remembered here; updateCabinLightSwitch applies it to the
        // track when an on status arrives.
        if(lightSwitch !=null) {
            lightSwitchEnabledColor = mColorSetting.getFgColor();
        }

        // Checked or activated buttons keep their highlighted styling; only idle ones get the
        // plain foreground look.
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

        if(color_frag_view != null) {
            color_frag_view.setBackgroundColor(Color.TRANSPARENT);
        }

        // Clearing the background leaves only the icon, which the resource manager loads with the
        // foreground colour passed in.
        buttonHueInc.setBackgroundResource(0);
        CabinRemote.getApp().getResourceManager().setImageBitmap(buttonHueInc, "top_add", ImageKind.ICON,
                mColorSetting.getFgColor());
        buttonHueDec.setBackgroundResource(0);
        CabinRemote.getApp().getResourceManager().setImageBitmap(buttonHueDec, "top_minus", ImageKind.ICON,
                mColorSetting.getFgColor());
        buttonSatInc.setBackgroundResource(0);
        CabinRemote.getApp().getResourceManager().setImageBitmap(buttonSatInc, "top_add", ImageKind.ICON,
                mColorSetting.getFgColor());
        buttonSatDec.setBackgroundResource(0);
        CabinRemote.getApp().getResourceManager().setImageBitmap(buttonSatDec, "top_minus", ImageKind.ICON,
                mColorSetting.getFgColor());
        buttonBrtInc.setBackgroundResource(0);
        CabinRemote.getApp().getResourceManager().setImageBitmap(buttonBrtInc, "top_add", ImageKind.ICON,
                mColorSetting.getFgColor());
        buttonBrtDec.setBackgroundResource(0);
        CabinRemote.getApp().getResourceManager().setImageBitmap(buttonBrtDec, "top_minus", ImageKind.ICON,
                mColorSetting.getFgColor());

    }

    /**
     * Must be called before onCreateView: init reads it in setLCPWidgetInfo, and status handling
     * compares its instance id.
     */
    public void attachWidgetInfo(WidgetInfo widgetInfo){
        this.widgetInfo = widgetInfo;
    }

    private void setLCPWidgetInfo() {
        // Labels come from the config entries for the dim and bright controls; a missing entry
        // keeps the layout's own text.
        ControlInfo dimControlInfo = this.widgetInfo.getControlInfo(LCP_DIM_TOGGLE);
        ControlInfo brtControlInfo = this.widgetInfo.getControlInfo(LCP_BRIGHT_TOGGLE);

        if(dimControlInfo != null)
            buttonDim.setText(Localization.localize(dimControlInfo.getLabel()));
        if(brtControlInfo != null)
            buttonBrt.setText(Localization.localize(brtControlInfo.getLabel()));
    }

    /**
     * Updates the light switch and its track color from a received status value.
     */
    private void updateCabinLightSwitch(String message) {
        ColorFilter off_filter;
         Drawable thumbDrawable = lightSwitch.getTrackDrawable();
        // Only the exact string "true" turns the switch on; anything else, null included, shows it
        // off with a light grey track.
        if ("true".equals(message)) {
            // SRC_IN keeps the track's shape and replaces its colour with the filter colour.
            off_filter = new PorterDuffColorFilter(lightSwitchEnabledColor, PorterDuff.Mode.SRC_IN);
            // setChecked does not fire onClick, so no command is sent back.
            lightSwitch.setChecked(true);

        } else {
            off_filter = new PorterDuffColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_IN);
            lightSwitch.setChecked(false);
        }
        thumbDrawable.setColorFilter(off_filter);
    }

    private void updateHueSlider(String message) {

        try {
            // Parsed in the default locale and truncated by intValue; parse reads a leading number
            // and ignores trailing text, while a string with no leading number throws and is only
            // logged, leaving the slider unchanged.
            progressValue = NumberFormat.getNumberInstance().parse(message).intValue();
            lgtHue.setProgress(progressValue);
            // The first hue status of 0 only moves the thumb and skips recolouring; every later
            // value, zero included, runs processHue, and the flag clears after the first parse
            // either way.
            if(!(initialHueSliderValue && progressValue == 0)) {
                processHue(progressValue);
            }
            initialHueSliderValue = false;
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void updateSaturationSlider(String message) {
        try {
            // Saturation arrives as a fraction parsed in the US locale and is scaled to slider
            // units, e.g. "0.5" gives 50; the cast drops any remainder.
            progressValue = (int)(NumberFormat.getNumberInstance(Locale.US).parse(message).floatValue()*100);
            lgtSaturation.setProgress(progressValue);
            // As with hue, only a first value of 0 skips the position update and swatch refresh.
            if (!(initialSatSliderValue && progressValue == 0)) {
                processSat(progressValue);
                setSwatch();
            }
            initialSatSliderValue = false;
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void updateBrightnessSlider(String message) {

        try {
            progressValue = NumberFormat.getNumberInstance().parse(message).intValue();
            lgtBrightness.setProgress(progressValue);
            // Brightness has no first-value guard, so even a first status of 0 greys out the hue
            // and saturation controls.
            processBrt(progressValue);

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only "true" highlights the button, with tb-colour text on the checked background tinted with
     * the foreground colour; anything else returns it to the idle style.
     */
    private void updateDimBtn(String message) {
        if("true".equals(message)) {
            buttonDim.setChecked(true);
            buttonDim.setTextColor(mColorSetting.getTbColor());
            buttonDim.setBackgroundResource(R.drawable.lgt_on_checked);
            // getBackground returns the drawable just set, so the tint lands on it.
            buttonDim.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
        }
        else {
            buttonDim.setChecked(false);
            buttonDim.setTextColor(mColorSetting.getFgColor());
            buttonDim.setBackgroundResource(0);
        }
    }



    private void updateBrightBtn(String message) {
        if("true".equals(message)) {
            buttonBrt.setChecked(true);
            buttonBrt.setTextColor(mColorSetting.getTbColor());
            // Bright uses a different checked drawable from dim, with the same tinting.
            buttonBrt.setBackgroundResource(R.drawable.lgt_off_checked);
            buttonBrt.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
        }
        else {
            buttonBrt.setChecked(false);
            buttonBrt.setTextColor(mColorSetting.getFgColor());
            buttonBrt.setBackgroundResource(0);
        }
    }

    /**
     * Maps a hue position in degrees to a colour by linear ARGB blending between the two 60-degree
     * stops around it, e.g. 90 gives segment 1 and fraction (90-60)/60 = 0.5, halfway between
     * yellow and green.
     */
    private void findHueColor(int currentHueProgressPosition) {

        try {

            // Integer division picks the segment; positions 360 to 419 land on case 6 and give
            // color360, and larger ones give black.
            switch (currentHueProgressPosition/60) {
                case 0:
                    hue_argb = (int) evalColor.evaluate((float)currentHueProgressPosition / 60.0f, color0, color60);
                    break;
                case 1:
                    hue_argb = (int) evalColor.evaluate((float)(currentHueProgressPosition - 60) / 60.0f, color60, color120);
                    break;
                case 2:
                    hue_argb = (int) evalColor.evaluate((float)(currentHueProgressPosition - 120) / 60.0f, color120, color180);
                    break;
                case 3:
                    hue_argb = (int) evalColor.evaluate((float)(currentHueProgressPosition - 180) / 60.0f, color180, color240);
                    break;
                case 4:
                    hue_argb = (int) evalColor.evaluate((float)(currentHueProgressPosition - 240) / 60.0f, color240, color300);
                    break;
                case 5:
                    hue_argb = (int) evalColor.evaluate((float)(currentHueProgressPosition - 300) / 60.0f, color300, color360);
                    break;
                case 6:
                    hue_argb = color360;
                    break;
                default:
                    hue_argb = Color.BLACK;
            }

        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Blends from white toward the hue end colour by the saturation fraction and multiplies that
     * colour onto all three thumbs, e.g. progress 25 gives 0.25, a quarter of the way from white
     * to the hue.
     */
    private void setSwatch() {

        int sat_frac = lgtSaturation.getProgress();

        /* since progress bar only accepts integer values */

        float sat_value = (float)sat_frac / 100.0f;  // convert to fraction by dividing by 100

        saturationthumb_argb =( (int) evalColor.evaluate(sat_value, Color.WHITE, saturationbarend_argb));

        // Set swatch (hue thumb) with the current saturation color
        huethumb = lgtHue.getSeekBarThumb();
        // MULTIPLY scales each thumb pixel by the swatch colour, so white thumb pixels show the
        // swatch exactly.
        saturationfilter = new PorterDuffColorFilter(saturationthumb_argb, PorterDuff.Mode.MULTIPLY);
        huethumb.setColorFilter(saturationfilter);


        // Set saturation thumb with the current saturation color
        saturationthumb = lgtSaturation.getSeekBarThumb();
        saturationfilter = new PorterDuffColorFilter(saturationthumb_argb, PorterDuff.Mode.MULTIPLY);
        saturationthumb.setColorFilter(saturationfilter);

        // Set brightness thumb with the current saturation color
        brightnessthumb = lgtBrightness.getSeekBarThumb();
        // The brightness thumb also takes the saturation swatch, not a brightness-adjusted colour.
        brightnessfilter = new PorterDuffColorFilter(saturationthumb_argb, PorterDuff.Mode.MULTIPLY);
        brightnessthumb.setColorFilter(brightnessfilter);


    }

    // Color clearing
    private void clearBrightnessBtns() {
        /* -- turn off both dim and brt buttons */
        buttonBrt.setChecked(false);
        buttonBrt.setTextColor(mColorSetting.getFgColor());
        buttonBrt.setBackgroundResource(0);

        buttonDim.setChecked(false);
        buttonDim.setTextColor(mColorSetting.getFgColor());
        buttonDim.setBackgroundResource(0);
    }

    /**
     * Rebuilds the saturation bar as a new drawable running from white at the left to the pure hue
     * at the right, since a shader's colours cannot be changed once it is created.
     */
    private void updateSatGradient() {


        // Stored so that setSwatch blends toward the same end colour the bar shows.
        saturationbarend_argb = hue_argb;

        // Update saturation slider background to a white-to-hue gradient
        int[] satcolor =new int[]{Color.WHITE, saturationbarend_argb};
        LinearGradient linearg = new LinearGradient(0.0f, 0.0f, barwidth, 0.0f,
                satcolor,
                null, Shader.TileMode.CLAMP);

        float[] outerR = new float[] { 60, 60, 60, 60, 60, 60, 60, 60 };
        RoundRectShape rr = new RoundRectShape(outerR, null, null);
        ShapeDrawable bar = new ShapeDrawable(rr);
        bar.getPaint().setShader(linearg);
        lgtSaturation.setProgressDrawable(bar);


    }

    public void setBottomButtonsVisibility(boolean visible) {
        if(visible) {
            buttonBrt.setVisibility(View.VISIBLE);
            buttonDim.setVisibility(View.VISIBLE);
            buttonSend.setVisibility(View.VISIBLE);
        } else {
            // GONE also frees the buttons' layout space, unlike INVISIBLE.
            buttonBrt.setVisibility(View.GONE);
            buttonDim.setVisibility(View.GONE);
            buttonSend.setVisibility(View.GONE);
        }

    }
    /**
     * Built like the saturation bar but running from black to the hue, so the left end stands for
     * zero brightness.
     */
    private void updateBrtGradient() {

        brightnessbarend_argb = hue_argb;

        // Update brightness slider background to a black-to-hue gradient
        int[] brtcolor =new int[]{Color.BLACK, brightnessbarend_argb};
        LinearGradient linearg = new LinearGradient(0.0f, 0.0f, barwidth, 0.0f,
                brtcolor,
                null, Shader.TileMode.CLAMP);

        float[] outerR = new float[] { 60, 60, 60, 60, 60, 60, 60, 60 };
        RoundRectShape rr = new RoundRectShape(outerR, null, null);
        ShapeDrawable bar = new ShapeDrawable(rr);
        bar.getPaint().setShader(linearg);
        lgtBrightness.setProgressDrawable(bar);

    }

    /**
     * Toggles only the three sliders and the two radio buttons; the step buttons, switch and send
     * button keep their state, here and in disableControls.
     */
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.light_switch:
                // A Switch toggles before its click listener runs, so isChecked already holds the
                // new state, which is sent as "true" or "false".
                if(!lightSwitch.isChecked()) {
                    sendAction(LCP_ON_CHECKBOX, String.valueOf(false), ButtonStatus.PRESSED);
                }
                else {
                    sendAction(LCP_ON_CHECKBOX, String.valueOf(true), ButtonStatus.PRESSED);
                }
                break;
            case R.id.lights_dim:
                // Dim and bright both send "true"; their highlight follows from the status that
                // comes back.
                sendAction(LCP_DIM_TOGGLE, String.valueOf(true), ButtonStatus.PRESSED);
                break;
            case R.id.lights_bright:
                sendAction(LCP_BRIGHT_TOGGLE, String.valueOf(true), ButtonStatus.PRESSED);
                break;
        }
    }
    @Override
    public void onTouchPressed(View v, ButtonStatus b) {
        // Dims the touched view as press feedback; release, cancel and move restore full alpha.
        v.setAlpha(0.2f);
        switch (v.getId()) {
            case R.id.hue_inc:
                // Steps only while below the slider maximum, so repeated presses stop at the end
                // of the bar.
                if (currentHueProgressPosition < lgtHue.getMax()) {
                    // With a step of 1 the remainder is always 0, so each press moves exactly one
                    // degree.
                    if (currentHueProgressPosition % HUE_STEP_SIZE != 0) {
                        currentHueProgressPosition = (((currentHueProgressPosition / HUE_STEP_SIZE) + 1) * HUE_STEP_SIZE);
                    } else {
                        currentHueProgressPosition += HUE_STEP_SIZE;
                    }
                    // Slider, colours and command are updated in that order, so the value sent
                    // matches what is already shown.
                    lgtHue.setProgress(currentHueProgressPosition);
                    processHue(currentHueProgressPosition);
                    sendAction(LCP_HUE_SLIDER, String.valueOf(currentHueProgressPosition), ButtonStatus.NONE);
                }
                break;
            case R.id.hue_dec:
                // Stops at 0, so the buttons never take the hue negative.
                if (currentHueProgressPosition > 0) {
                    if (currentHueProgressPosition % HUE_STEP_SIZE != 0) {
                        currentHueProgressPosition = (((currentHueProgressPosition / HUE_STEP_SIZE) - 1) * HUE_STEP_SIZE);
                    } else {
                        currentHueProgressPosition -= HUE_STEP_SIZE;
                    }
                    lgtHue.setProgress(currentHueProgressPosition);
                    processHue(currentHueProgressPosition);
                    sendAction(LCP_HUE_SLIDER, String.valueOf(currentHueProgressPosition), ButtonStatus.NONE);
                }
                break;
            case R.id.sat_inc:
                if (currentSatProgressPosition < lgtSaturation.getMax()) {
                    // An off-grid value snaps up to the next multiple of 10, e.g. 43 becomes 50;
                    // an on-grid value moves a full step, 50 to 60.
                    if (currentSatProgressPosition % PROGRESSBAR_STEP_SIZE != 0) {
                        currentSatProgressPosition = (((currentSatProgressPosition / PROGRESSBAR_STEP_SIZE) + 1) * PROGRESSBAR_STEP_SIZE);
                    } else {
                        currentSatProgressPosition += PROGRESSBAR_STEP_SIZE;
                    }
                    lgtSaturation.setProgress(currentSatProgressPosition);
                    processSat(currentSatProgressPosition);
                    setSwatch();
                    // Sent as a fraction to match updateSaturationSlider, e.g. 50 goes out as
                    // "0.5".
                    float satPercent = currentSatProgressPosition / 100.0f;
                    sendAction(LCP_SATURATION_SLIDER, String.valueOf(satPercent), ButtonStatus.NONE);
                }
                break;
            case R.id.sat_dec:
                if (currentSatProgressPosition > 0) {
                    if (currentSatProgressPosition % PROGRESSBAR_STEP_SIZE != 0) {
                        // An off-grid value snaps down to the multiple below, e.g. 43 becomes 40,
                        // so a press never skips a grid point.
                        currentSatProgressPosition = ((currentSatProgressPosition / PROGRESSBAR_STEP_SIZE) * PROGRESSBAR_STEP_SIZE);
                    } else {
                        currentSatProgressPosition -= PROGRESSBAR_STEP_SIZE;
                    }
                    lgtSaturation.setProgress(currentSatProgressPosition);
                    processSat(currentSatProgressPosition);
                    setSwatch();
                    float satPercent = currentSatProgressPosition / 100.0f;
                    sendAction(LCP_SATURATION_SLIDER, String.valueOf(satPercent), ButtonStatus.NONE);
                }
                break;
            case R.id.brt_inc:
                // Same snapping as saturation, but brightness is sent as the integer position.
                if (currentBrtProgressPosition < lgtBrightness.getMax()) {
                    if (currentBrtProgressPosition % PROGRESSBAR_STEP_SIZE != 0) {
                        currentBrtProgressPosition = (((currentBrtProgressPosition / PROGRESSBAR_STEP_SIZE) + 1) * PROGRESSBAR_STEP_SIZE);
                    } else {
                        currentBrtProgressPosition += PROGRESSBAR_STEP_SIZE;
                    }
                    lgtBrightness.setProgress(currentBrtProgressPosition);
                    processBrt(currentBrtProgressPosition);
                    sendAction(LCP_BRIGHTNESS_SLIDER, String.valueOf(currentBrtProgressPosition), ButtonStatus.NONE);
                }
                break;
            case R.id.brt_dec:
                if (currentBrtProgressPosition > 0) {
                    if (currentBrtProgressPosition % PROGRESSBAR_STEP_SIZE != 0) {
                        currentBrtProgressPosition = ((currentBrtProgressPosition / PROGRESSBAR_STEP_SIZE) * PROGRESSBAR_STEP_SIZE);
                    } else {
                        currentBrtProgressPosition -= PROGRESSBAR_STEP_SIZE;
                    }
                    lgtBrightness.setProgress(currentBrtProgressPosition);
                    // Reaching 0 here makes processBrt grey out the hue and saturation controls.
                    processBrt(currentBrtProgressPosition);
                    sendAction(LCP_BRIGHTNESS_SLIDER, String.valueOf(currentBrtProgressPosition), ButtonStatus.NONE);
                }
                break;
            case R.id.send_color:
                // The send button always sends "true" with no colour data; hue, saturation and
                // brightness were already sent as they changed.
                sendAction(LCP_COLOR_SEND, String.valueOf(true), ButtonStatus.NONE);
                break;
        }
    }

    @Override
    public void onTouchReleased(View v, ButtonStatus b) {
        v.setAlpha(1.0f);

    }

    @Override
    public void onTouchCancel(View v, ButtonStatus b) {
        v.setAlpha(1.0f);

    }

    @Override
    public void onTouchMove(View v, ButtonStatus b) {
        // A move also restores alpha, so dragging off a button ends the dimmed feedback.
        v.setAlpha(1.0f);
    }

    /**
     * fromUser is not checked, so every change delivered here recolours and sends the hue.
     */
    private class huebarListener implements CabinSeekBar.OnCabinSeekBarChangeLister{

        @Override
        public void onProgressChanged(CabinSeekBar seekBar, int progress, boolean fromUser) {
            processHue(progress);
            // Hue goes out as the integer position.
            sendAction(LCP_HUE_SLIDER, String.valueOf(progress), ButtonStatus.NONE);
        }

        @Override
        public void onStartTrackingTouch(CabinSeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(CabinSeekBar seekBar) {

        }
    }

    private class saturationbarListener implements CabinSeekBar.OnCabinSeekBarChangeLister{

        @Override
        public void onProgressChanged(CabinSeekBar seekBar, int progress, boolean fromUser) {

            processSat(progress);
            setSwatch();
            // Converted to a fraction before sending, e.g. 75 becomes "0.75".
            float satPercent = progress / 100.0f;
            sendAction(LCP_SATURATION_SLIDER, String.valueOf(satPercent), ButtonStatus.NONE);
        }

        @Override
        public void onStartTrackingTouch(CabinSeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(CabinSeekBar seekBar) {

        }
    }

    private class brightnessbarListener implements CabinSeekBar.OnCabinSeekBarChangeLister{

        @Override
        public void onProgressChanged(CabinSeekBar seekBar, int progress, boolean fromUser) {

            // Zero greys out the hue and saturation controls before the value is sent.
            processBrt(progress);
            sendAction(LCP_BRIGHTNESS_SLIDER, String.valueOf(progress), ButtonStatus.NONE);
        }

        @Override
        public void onStartTrackingTouch(CabinSeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(CabinSeekBar seekBar) {

        }


    }

}
