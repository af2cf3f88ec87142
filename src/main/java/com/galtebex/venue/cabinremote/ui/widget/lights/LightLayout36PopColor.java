/*
 * Lays out and drives a cabin-lights colour panel with on/off and dim/bright radio buttons, hue,
 * saturation and brightness bars with step buttons, and a send button. User input flows from
 * onClick, the three bar listeners and onTouchPressed into sendAction. sendAction hands a control
 * id and a value string to the attached ActionMessageSender and raises the preset badge. Status
 * from the other side arrives through onControlMessageReceived and is mirrored onto the same
 * views. A hue change recomputes the pure colour in hue_argb, which then repaints the saturation
 * and brightness gradients and tints the thumbs. Callers must call attachWidgetInfo and
 * setColorSetting before status messages arrive, because the update paths read widgetInfo and
 * mColorSetting without null checks.
 */
package com.galtebex.venue.cabinremote.ui.widget.lights;

import android.animation.ArgbEvaluator;
import android.content.Context;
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

/**
 * Layout for handling the Cabin Lights color control
 */
public class LightLayout36PopColor extends RelativeLayout implements View.OnClickListener, OnTouchEventsListener {
    /**
     * Each instance keeps the setting from its own most recent setColorSetting call.
     */
    private ColorSetting mColorSetting;

    /**
     * Receives every outgoing control action; while it is null, sendAction still raises the badge
     * but nothing is sent.
     */
    private ActionMessageSender mActionMessageSender;

    /**
     * Supplies the instance id that incoming status must match and the labels for the four radio
     * buttons; set by attachWidgetInfo.
     */
    private WidgetInfo widgetInfo;

    private RadioButton buttonOn;
    private RadioButton buttonOff;

    private CabinSeekBar lgtSaturation;
    private CabinSeekBar lgtBrightness;
    private CabinSeekBar lgtHue;

    private ImageButton buttonHueInc;
    private ImageButton buttonHueDec;

    private ImageButton buttonSatInc;
    private ImageButton buttonSatDec;

    private ImageButton buttonBrtInc;
    private ImageButton buttonBrtDec;

    private Button buttonSend;

    private View color_view;

    /**
     * Last known positions of the three bars. The step buttons compute their next value from these
     * rather than reading the bars, so each path that moves a bar also writes them through
     * processHue, processSat or processBrt.
     */
    private int currentHueProgressPosition;
    private int currentSatProgressPosition;
    private int currentBrtProgressPosition;

    private int SEMI_TRANSPARENT_BLACK = 0x80000000;
    private int VERY_TRANSPARENT_BLACK = 0x40000000;

    private TextView tvColour;
    private TextView tvSaturation;
    private TextView tvBrightness;

    /**
     * Length in pixels of the colour bars, read from a dimension resource in init; every gradient
     * here spans from 0 to this width.
     */
    private float barwidth;

    /**
     * Fully saturated, full-value HSV colours at 60 degree steps. They are the stops of the hue
     * bar's gradient and the end points that findHueColor blends between; color0 and color360 are
     * both red.
     */
    private int color0;
    private int color60;
    private int color120;
    private int color180;
    private int color240;
    private int color300;
    private int color360;

    private RadioButton buttonDim;
    private RadioButton buttonBrt;

    /**
     * Blends two ARGB colours channel by channel; used for the hue lookup and for the swatch tint.
     */
    ArgbEvaluator evalColor;

    /**
     * Pure colour for the current hue, written by findHueColor; it stays black until the first hue
     * is processed.
     */
    int hue_argb = Color.BLACK;
    int huethumb_argb = Color.BLACK;
    Drawable huethumb;

    ColorFilter huefilter;

    /**
     * Right-hand end of the saturation gradient, copied from hue_argb. While it is still black,
     * setSwatch blends from white toward black.
     */
    int saturationbarend_argb = Color.BLACK;
    int saturationthumb_argb = Color.BLACK;
    Drawable saturationthumb;

    ColorFilter saturationfilter;

    int brightnessbarend_argb = Color.BLACK;
    int brightnessthumb_argb = Color.BLACK;
    Drawable brightnessthumb;

    ColorFilter brightnessfilter;

    // Setup initial default hue
    private boolean initialHueSliderValue = true;
    /**
     * Cleared after the first saturation status arrives; while it is true, an initial 0 from the
     * status stream is ignored.
     */
    private boolean initialSatSliderValue = true;
    private boolean initialBrtSliderValue = true;

    /**
     * Scratch value shared by the three status parsers; it holds the last parsed bar position.
     */
    protected int progressValue;

    private RadioGroup onOffChoice;
    private RadioGroup dimBrtChoice;

    /**
     * Tracks whether the lights are on, using both status messages and clicks; onClick reads it to
     * suppress repeated "on" sends.
     */
    private boolean lightsOn = false;

    private OnTouchEventsState mOnTouchEventsState;

    public LightLayout36PopColor(Context context) {
        super(context);
        init(null);
    }

    public LightLayout36PopColor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public LightLayout36PopColor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    /**
     * Builds the view tree and wires every listener. Each constructor runs it once, so the fields
     * it assigns are set before any public method can be called.
     */
    private void init(AttributeSet attrs, int defStyle) {
        // With this view as root, inflate attaches the layout's children here, and the
        // findViewById calls below search that tree.
        color_view = inflate(getContext(), R.layout.view_lights_layout36_fragment_color, this);

        buttonOn = (RadioButton) color_view.findViewById(R.id.lights_on);
        buttonOn.setOnClickListener(this);

        buttonOff = (RadioButton) color_view.findViewById(R.id.lights_off);
        buttonOff.setOnClickListener(this);

        onOffChoice = (RadioGroup) color_view.findViewById(R.id.lgt_onOff_choice);
        onOffChoice.setOnClickListener(this);

        // A template OnTouchEventsState takes this class as its touch listener. The step and send
        // buttons registered on it report presses back to onTouchPressed and the other onTouch
        // methods here.
        mOnTouchEventsState = OnTouchEventsState.getTouchEventsTemplate();
        mOnTouchEventsState.setTouchListener(this);

        tvColour = (TextView) color_view.findViewById(R.id.tvColour);
        tvSaturation = (TextView) color_view.findViewById(R.id.tvSaturation);
        tvBrightness = (TextView) color_view.findViewById(R.id.tvBrightness);

        buttonHueInc = (ImageButton) color_view.findViewById(R.id.hue_inc);
        buttonHueDec = (ImageButton) color_view.findViewById(R.id.hue_dec);
        mOnTouchEventsState.setOnTouchEventsListener(buttonHueInc);
        mOnTouchEventsState.setOnTouchEventsListener(buttonHueDec);
        // Positions start at 0 and afterwards change only through the process methods.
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

        // LIGHT HUE
        lgtHue = (CabinSeekBar) color_view.findViewById(R.id.seekbar_hue);

        lgtHue.setCabinSeekBarChangeLister(new huebarListener());
        lgtHue.setThresholdInMillis(400L);

        // The tag equals the control id the hue bar sends, 98; the saturation and brightness bars
        // follow the same pattern with 352 and 353.
        lgtHue.setTag(98);

        DisplayMetrics metrics = CabinRemote.getApp().getResources().getDisplayMetrics();
        TypedValue barLengthTypedvalue = new TypedValue();

        // Resolves the bar-length dimension so the gradients match the drawn width in pixels.
        CabinRemote.getApp().getResources().getValue(R.dimen.lightColorSeekbarLength, barLengthTypedvalue, true);

        barwidth = barLengthTypedvalue.getDimension(metrics);

        color0 = Color.HSVToColor(new float[] { 0, 1.0f, 1.0f});
        color60 = Color.HSVToColor(new float[] { 60, 1.0f, 1.0f});
        color120 = Color.HSVToColor(new float[] { 120, 1.0f, 1.0f});
        color180 = Color.HSVToColor(new float[] { 180, 1.0f, 1.0f});
        color240 = Color.HSVToColor(new float[] { 240, 1.0f, 1.0f});
        color300 = Color.HSVToColor(new float[] { 300, 1.0f, 1.0f});
        color360 = Color.HSVToColor(new float[] { 360, 1.0f, 1.0f});

        // Seven stops with null positions are spread evenly, so each 60 degree span covers one
        // sixth of barwidth; CLAMP extends the end colours past the bar.
        final int[] rainbow_color = new int[]{color0, color60, color120, color180, color240, color300,color360};

        final LinearGradient mLinearGradient = new LinearGradient(
                0, 0, barwidth, 0,
                rainbow_color,
                null, Shader.TileMode.CLAMP
        );

        // Background Rounded Corners
        float[] radii = {60, 60, 60, 60, 60, 60, 60, 60};
        // Eight radii give a 60 pixel x and y radius to each of the four corners, with no inner
        // cut-out.
        RoundRectShape roundRect = new RoundRectShape(radii, null,
                null);
        ShapeDrawable bg2 = new ShapeDrawable(roundRect);
        bg2.getPaint().setShader(mLinearGradient);
        // The gradient replaces the progress drawable, so the whole track shows the rainbow rather
        // than a filled portion.
        lgtHue.setProgressDrawable(bg2);

        evalColor = new ArgbEvaluator();

        // SATURATION
        lgtSaturation = (CabinSeekBar) color_view.findViewById(R.id.seekbar_saturation);

        // Same listener pattern as the hue bar; the saturation and brightness gradients are drawn
        // only after a hue has been processed.
        lgtSaturation.setCabinSeekBarChangeLister(new saturationbarListener());
        lgtSaturation.setThresholdInMillis(400L);

        lgtSaturation.setTag(352);

        // BRIGHTNESS
        lgtBrightness = (CabinSeekBar) color_view.findViewById(R.id.seekbar_brightness);

        lgtBrightness.setCabinSeekBarChangeLister(new brightnessbarListener());
        lgtBrightness.setThresholdInMillis(400L);

        lgtBrightness.setTag(353);

    }

    /**
     * Every outgoing change passes through here. The badge is raised even when no sender is
     * attached.
     */
    private void sendAction(Integer controlID, String value, ButtonStatus state) {
        if (mActionMessageSender != null) {
            mActionMessageSender.onReceive(widgetInfo, controlID, value, state);
        }

        showChangedBadge();
    }

    private void showChangedBadge() {
        // getInst can return null when no preset fragment exists, so the badge call is guarded.
        PresetSourceFragment mPresetSourceFragment = PresetSourceFragment.getInst();
        if (mPresetSourceFragment != null) {
            mPresetSourceFragment.setBadge();
        }
    }

    public View getColor_view() {
        return color_view;
    }

    /**
     * The order matters: findHueColor sets hue_argb, both gradient builders copy it, and setSwatch
     * then reads the new saturation end colour.
     */
    private void processHue(int hueProgress) {

        currentHueProgressPosition = hueProgress;

        findHueColor(hueProgress);
        updateSatGradient();
        updateBrtGradient();
        setSwatch();

    }

    /**
     * Only records the position; callers run setSwatch themselves to repaint the tint.
     */
    private void processSat(int satProgress) {

        currentSatProgressPosition = satProgress;

    }

    /**
     * Brightness 0 disables and half-fades hue, saturation, their step buttons and send; any other
     * value restores them. The brightness bar and its buttons stay usable, so the user can raise
     * brightness again.
     */
    private void processBrt(int brtProgress) {

        currentBrtProgressPosition = brtProgress;

        if (brtProgress == 0) {
            lgtHue.setEnabled(false);
            lgtHue.setAlpha(.5f);

            buttonHueInc.setEnabled(false);
            buttonHueInc.setAlpha(.5f);
            buttonHueDec.setEnabled(false);
            buttonHueDec.setAlpha(.5f);

            lgtSaturation.setEnabled(false);
            lgtSaturation.setAlpha(.5f);

            buttonSatInc.setEnabled(false);
            buttonSatInc.setAlpha(.5f);
            buttonSatDec.setEnabled(false);
            buttonSatDec.setAlpha(.5f);

            buttonSend.setEnabled(false);
            buttonSend.setAlpha(.5f);
        }
        else {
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

    public void setControlMessageSender(ActionMessageSender sender) {
        mActionMessageSender = sender;
    }

    /**
     * Requires attachWidgetInfo first, because widgetInfo is dereferenced here. Messages for
     * another widget type or instance are dropped. The slider ids match the ones the bars send, so
     * each status lands on the view that produced it.
     */
    public void onControlMessageReceived(ReceivedStatusEvent event) {

        // Only process messages that match the type and instance id
        if ("6".equals(event.response.getWidgetTypeId()) && widgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt()) {    //check if correct layout
            // Control ids not listed fall through the switch with no effect.
            switch (event.response.getControlIdInt()) {

                // Lights On
                case 253:
                    updateCabinOnBtn(event.response.getValue());
                    break;

                // Lights Off
                case 254:
                    updateCabinOffBtn(event.response.getValue());
                    break;

                // Color Hue Slider
                case 98:
                    updateHueSlider(event.response.getValue());
                    break;

                // Color Saturation Slider
                case 352:
                    updateSaturationSlider(event.response.getValue());
                    break;

                // Color Brightness Slider
                case 353:
                    updateBrightnessSlider(event.response.getValue());
                    break;

                // Cabin Lights Dim button
                case 252:
                    updateDimBtn(event.response.getValue());
                    break;

                // Cabin Lights Bright button
                case 251:
                    updateBrightBtn(event.response.getValue());
                    break;
            }
        }
    }

    /**
     * Repaints the labels and icons in the foreground colour and removes their backgrounds.
     * Checked radio buttons and an activated send button are left alone, so their highlighted look
     * survives a colour change. This must run before any status update, since those read
     * mColorSetting.
     */
    public void setColorSetting(ColorSetting colorSetting, ViewLocation viewLocation) {
        mColorSetting = colorSetting;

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

        if(!buttonSend.isActivated()){
            buttonSend.setTextColor(mColorSetting.getFgColor());
            buttonSend.setBackgroundResource(0);
        }

        if (color_view != null) {
            color_view.setBackgroundColor(Color.TRANSPARENT);
        }

        buttonHueInc.setBackgroundResource(0);
        // Each step button gets the add or minus icon, tinted with the foreground colour, through
        // the shared resource manager.
        CabinRemote.getResourceManager().setImageBitmap(buttonHueInc, "top_add", ImageKind.ICON, mColorSetting.getFgColor());

        buttonHueDec.setBackgroundResource(0);
        CabinRemote.getResourceManager().setImageBitmap(buttonHueDec, "top_minus", ImageKind.ICON, mColorSetting.getFgColor());

        buttonSatInc.setBackgroundResource(0);
        CabinRemote.getResourceManager().setImageBitmap(buttonSatInc, "top_add", ImageKind.ICON, mColorSetting.getFgColor());

        buttonSatDec.setBackgroundResource(0);
        CabinRemote.getResourceManager().setImageBitmap(buttonSatDec, "top_minus", ImageKind.ICON, mColorSetting.getFgColor());

        buttonBrtInc.setBackgroundResource(0);
        CabinRemote.getResourceManager().setImageBitmap(buttonBrtInc, "top_add", ImageKind.ICON, mColorSetting.getFgColor());

        buttonBrtDec.setBackgroundResource(0);
        CabinRemote.getResourceManager().setImageBitmap(buttonBrtDec, "top_minus", ImageKind.ICON, mColorSetting.getFgColor());


    }

    /**
     * Only labels are taken from the widget info; when a control is missing, that button keeps the
     * text it was inflated with.
     */
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        this.widgetInfo = widgetInfo;

        // ON OFF Widgets
        ControlInfo cabinOnCtrlInfo = this.widgetInfo.getControlInfo(253);
        ControlInfo cabinOffCtrlInfo = this.widgetInfo.getControlInfo(254);

        if (cabinOnCtrlInfo != null) {
            buttonOn.setText(Localization.localize(cabinOnCtrlInfo.getLabel()));
        }

        if (cabinOffCtrlInfo != null) {
            buttonOff.setText(Localization.localize(cabinOffCtrlInfo.getLabel()));
        }

        // DIM BRT Widgets
        ControlInfo cabinDimCtrlInfo = this.widgetInfo.getControlInfo(252);
        ControlInfo cabinBrtCtrlInfo = this.widgetInfo.getControlInfo(251);

        if (cabinDimCtrlInfo != null) {
            buttonDim.setText(Localization.localize(cabinDimCtrlInfo.getLabel()));
        }

        if (cabinBrtCtrlInfo != null) {
            buttonBrt.setText(Localization.localize(cabinBrtCtrlInfo.getLabel()));
        }
    }

    /**
     * Only the exact string "true" counts as on; any other value, including null, clears the
     * button. The checked look puts text in the tb colour over a background tinted with the
     * foreground colour through SRC_IN.
     */
    private void updateCabinOnBtn(String value) {
        if (Boolean.TRUE.toString().equals(value)) {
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
     * Mirror of updateCabinOnBtn: "true" here means the lights are off, and any other value sets
     * lightsOn to true.
     */
    private void updateCabinOffBtn(String value) {
        if (Boolean.TRUE.toString().equals(value)) {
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
     * Parses with the default locale, and intValue truncates, so "120.9" gives 120. A first value
     * of 0 sets the bar but skips processHue, leaving the gradients and swatch undrawn. After the
     * first call every value, 0 included, is processed. A parse failure is printed and leaves the
     * flag set.
     */
    private void updateHueSlider(String value) {
        try {
            progressValue = NumberFormat.getNumberInstance().parse(value).intValue();
            lgtHue.setProgress(progressValue);
            if (!(initialHueSliderValue && progressValue == 0))
                    processHue(progressValue);
            initialHueSliderValue = false;
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every progress change repaints the colours and sends the raw position as control 98.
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
        public void onStopTrackingTouch(CabinSeekBar seekBar){
        }

    }

    /**
     * Saturation arrives as a fraction parsed in US number format and is scaled to a bar position:
     * "0.45" gives 45, and "0.459" also gives 45 after the cast. A first 0 is ignored, as in the
     * hue case.
     */
    private void updateSaturationSlider(String value) {
        try {
            progressValue = (int)(NumberFormat.getNumberInstance(Locale.US).parse(value).floatValue() * 100);
            lgtSaturation.setProgress(progressValue);

            // Filter out default value from Server
            if (!(initialSatSliderValue && progressValue == 0)) {
                processSat(progressValue);
                setSwatch();
            }
            initialSatSliderValue = false;

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private class saturationbarListener implements CabinSeekBar.OnCabinSeekBarChangeLister {

        @Override
        public void onProgressChanged(CabinSeekBar seekBar, int progress, boolean fromUser) {

            processSat(progress);
            setSwatch();

            // The position is sent back as a fraction, so 45 goes out as "0.45", the same form
            // updateSaturationSlider parses.
            sendAction(352, String.valueOf(progress/100f), ButtonStatus.NONE);
        }

        @Override
        public void onStartTrackingTouch(CabinSeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(CabinSeekBar seekBar){
        }

    }

    /**
     * There is no first-value filter here, so a brightness of 0 from the status stream always
     * locks the hue and saturation controls.
     */
    private void updateBrightnessSlider(String value) {
        try {
            progressValue = NumberFormat.getNumberInstance().parse(value).intValue();
            lgtBrightness.setProgress(progressValue);

            processBrt(progressValue);

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private class brightnessbarListener implements CabinSeekBar.OnCabinSeekBarChangeLister {

        @Override
        public void onProgressChanged(CabinSeekBar seekBar, int progress, boolean fromUser) {

            processBrt(progress);
            // Brightness goes out as the raw bar position, unlike saturation.
            sendAction(353, String.valueOf(progress), ButtonStatus.NONE);
        }

        @Override
        public void onStartTrackingTouch(CabinSeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(CabinSeekBar seekBar){
        }

    }

    /**
     * Dim and bright reuse the checked drawables of the on and off buttons.
     */
    private void updateDimBtn(String value) {
        if (Boolean.TRUE.toString().equals(value)) {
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

    private void updateBrightBtn(String value) {
        if (Boolean.TRUE.toString().equals(value)) {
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
     * GONE collapses the freed space; the on/off buttons and the bars are unaffected.
     */
    public void setBottomButtonsVisibility(boolean visible) {
        if (visible) {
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
     * Maps a position in degrees to a colour by blending linearly between the two neighbouring 60
     * degree stops. For 90, 90/60 is 1 and the fraction (90-60)/60 is 0.5, so the result lies
     * halfway between color60 and color120. Positions 360 to 419 give color360 through case 6, and
     * positions from 420 upward give black.
     */
    private void findHueColor(int hue) {
        try {
            switch (hue/60){

                case 0: {
                    float fraction = (float)hue/60;
                    hue_argb = (Integer)evalColor.evaluate(fraction, color0, color60);
                    break;
                }

                case 1: {
                    float fraction = ((float) hue - 60) / 60;
                    hue_argb = (Integer) evalColor.evaluate(fraction, color60, color120);
                    break;
                }

                case 2: {
                    float fraction = ((float) hue - 120) / 60;
                    hue_argb = (Integer) evalColor.evaluate(fraction, color120, color180);
                    break;
                }

                case 3: {
                    float fraction = ((float) hue - 180) / 60;
                    hue_argb = (Integer) evalColor.evaluate(fraction, color180, color240);
                    break;
                }

                case 4: {
                    float fraction = ((float) hue - 240) / 60;
                    hue_argb = (Integer) evalColor.evaluate(fraction, color240, color300);
                    break;
                }

                case 5:{
                    float fraction = ((float)hue - 300)/60;
                    hue_argb = (Integer) evalColor.evaluate(fraction, color300, color360);
                    break;
                }

                case 6:{
                    hue_argb = color360;
                    break;
                }

                default:{
                    hue_argb = Color.BLACK;
                    break;
                }

            }

        } catch (Exception e){
            e.getMessage();
        }
    }

    /**
     * A saturation of 45 blends 45% of the way from white to the saturation bar's end colour. The
     * same tint multiplies all three thumbs, so each thumb shows the current swatch without
     * brightness applied.
     */
    private void setSwatch() {
        float saturation = lgtSaturation.getProgress();
        saturationthumb_argb = (Integer)evalColor.evaluate(saturation/100, Color.WHITE, saturationbarend_argb);

        // Set swatch color here (via saturation thumb)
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

    private void clearBrightnessBtns(){
        buttonBrt.setChecked(false);
        buttonBrt.setTextColor(mColorSetting.getFgColor());
        buttonBrt.setBackgroundResource(0);

        buttonDim.setChecked(false);
        buttonDim.setTextColor(mColorSetting.getFgColor());
        buttonDim.setBackgroundResource(0);
    }

    /**
     * Rebuilds the saturation track from white to the current hue colour across barwidth, with the
     * same rounded shape as the hue bar.
     */
    private void updateSatGradient() {
        saturationbarend_argb = hue_argb;

        final int[] saturation_color = new int[]{Color.WHITE, saturationbarend_argb};

        final LinearGradient mLinearGradient = new LinearGradient(
                0, 0, barwidth, 0,
                saturation_color,
                null, Shader.TileMode.CLAMP
        );

        // Background Rounded Corners
        float[] radii = {60, 60, 60, 60, 60, 60, 60, 60};
        RoundRectShape roundRect = new RoundRectShape(radii, null,
                null);
        ShapeDrawable bg2 = new ShapeDrawable(roundRect);
        bg2.getPaint().setShader(mLinearGradient);
        lgtSaturation.setProgressDrawable(bg2);
    }

    /**
     * The brightness track runs from black to the current hue colour.
     */
    private void updateBrtGradient() {
        brightnessbarend_argb = hue_argb;

        final int[] brightness_color = new int[]{Color.BLACK, brightnessbarend_argb};

        final LinearGradient mLinearGradient = new LinearGradient(
                0, 0, barwidth, 0,
                brightness_color,
                null, Shader.TileMode.CLAMP
        );

        // Background Rounded Corners
        float[] radii = {60, 60, 60, 60, 60, 60, 60, 60};
        RoundRectShape roundRect = new RoundRectShape(radii, null,
                null);
        ShapeDrawable bg2 = new ShapeDrawable(roundRect);
        bg2.getPaint().setShader(mLinearGradient);
        lgtBrightness.setProgressDrawable(bg2);
    }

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

    /**
     * Off is always sent. On is sent only while lightsOn is false, so repeated taps are ignored
     * until a status message or an Off click clears it. Dim and bright each send "true" for their
     * own control id.
     */
    @Override
    public void onClick(View v){
        switch (v.getId()){

            case R.id.lights_off:{
                sendAction(254, String.valueOf(false), ButtonStatus.PRESSED);
                lightsOn = false;
                break;
            }

            case R.id.lights_on:{
                if (!lightsOn) {
                    sendAction(253, String.valueOf(true), ButtonStatus.PRESSED);
                    lightsOn = true;
                }
                break;
            }

            case R.id.lights_dim:{
                sendAction(252, String.valueOf(true), ButtonStatus.PRESSED);
                break;
            }

            case R.id.lights_bright:{
                sendAction(251, String.valueOf(true), ButtonStatus.PRESSED);
                break;
            }

        }

    }

    @Override
    public void onTouchPressed(View v, ButtonStatus state){

        // The pressed view fades to 0.2 alpha; the release, cancel and move callbacks set it back
        // to 1.
        v.setAlpha(0.2f);

        switch (v.getId()) {

            case R.id.hue_inc: {
                // While below the bar's maximum, the position moves up by one degree, then the bar
                // is updated, recoloured and sent as control 98.
                if (currentHueProgressPosition < lgtHue.getMax())
                {
                    if (currentHueProgressPosition % 1 != 0)
                        currentHueProgressPosition = ((currentHueProgressPosition/1) + 1) * 1;
                    else
                        currentHueProgressPosition = currentHueProgressPosition + 1;
                    lgtHue.setProgress(currentHueProgressPosition);
                    processHue(currentHueProgressPosition);
                    sendAction(98, String.valueOf(currentHueProgressPosition), ButtonStatus.NONE);

                }
                break;
            }

            case R.id.hue_dec: {
                // The position moves down by one while it is above 0 and follows the same update
                // path as the increase.
                if (currentHueProgressPosition > 0)
                {
                    if (currentHueProgressPosition % 1 != 0)
                        currentHueProgressPosition = ((currentHueProgressPosition / 1) - 1) * 1;
                    else
                        currentHueProgressPosition = currentHueProgressPosition - 1;
                    lgtHue.setProgress(currentHueProgressPosition);
                    processHue(currentHueProgressPosition);
                    sendAction(98, String.valueOf(currentHueProgressPosition), ButtonStatus.NONE);

                }
                break;
            }

            case R.id.sat_inc: {
                if (currentSatProgressPosition < lgtSaturation.getMax())
                {
                    // Rounds up to the next multiple of 10: 37 becomes 40, and 40 becomes 50.
                    if (currentSatProgressPosition % 10 != 0)
                        currentSatProgressPosition = ((currentSatProgressPosition / 10) + 1) * 10;
                    else
                        currentSatProgressPosition = currentSatProgressPosition + 10;
                    lgtSaturation.setProgress(currentSatProgressPosition);
                    processSat(currentSatProgressPosition);
                    setSwatch();
                    // Sent as a fraction, so 40 goes out as "0.4".
                    float currentSat = (float)currentSatProgressPosition/100;
                    sendAction(352, String.valueOf(currentSat), ButtonStatus.NONE);

                }
                break;
            }

            case R.id.sat_dec: {
                // For example, 37 and 40 both become 30; at 0 the press does nothing.
                if (currentSatProgressPosition > 0)
                {
                    // Snap down to the previous multiple of 10
                    if (currentSatProgressPosition % 10 != 0)
                        currentSatProgressPosition = (currentSatProgressPosition / 10) * 10;
                    else
                        currentSatProgressPosition = currentSatProgressPosition - 10;
                    lgtSaturation.setProgress(currentSatProgressPosition);
                    processSat(currentSatProgressPosition);
                    setSwatch();
                    float currentSat = (float)currentSatProgressPosition/100;
                    sendAction(352, String.valueOf(currentSat), ButtonStatus.NONE);

                }
                break;
            }

            case R.id.brt_inc: {
                if (currentBrtProgressPosition < lgtBrightness.getMax())
                {
                    // Uses the same rounding by tens as saturation, and processBrt unlocks the
                    // other controls once the value leaves 0.
                    if (currentBrtProgressPosition % 10 != 0)
                        currentBrtProgressPosition = ((currentBrtProgressPosition / 10) + 1) * 10;
                    else
                        currentBrtProgressPosition = currentBrtProgressPosition + 10;
                    lgtBrightness.setProgress(currentBrtProgressPosition);
                    processBrt(currentBrtProgressPosition);
                    sendAction(353, String.valueOf(currentBrtProgressPosition), ButtonStatus.NONE);

                }
                break;
            }

            case R.id.brt_dec: {
                // Stepping down to 0 locks hue, saturation and send through processBrt.
                if (currentBrtProgressPosition > 0)
                {
                    // Snap down to the previous multiple of 10
                    if (currentBrtProgressPosition % 10 != 0)
                        currentBrtProgressPosition = (currentBrtProgressPosition / 10) * 10;
                    else
                        currentBrtProgressPosition = currentBrtProgressPosition - 10;
                    lgtBrightness.setProgress(currentBrtProgressPosition);
                    processBrt(currentBrtProgressPosition);
                    sendAction(353, String.valueOf(currentBrtProgressPosition), ButtonStatus.NONE);

                }
                break;
            }

            case R.id.send_color: {
                // Sends control 357 with "true"; processBrt keeps this button disabled while
                // brightness is 0.
                sendAction(357, String.valueOf(true), ButtonStatus.NONE);
                break;
            }

        }  // switch

    }

    @Override
    public void onTouchReleased(View v, ButtonStatus state){
        v.setAlpha(1);
    }

    @Override
    public void onTouchCancel(View v, ButtonStatus state){
        v.setAlpha(1);
    }

    @Override
    public void onTouchMove(View v, ButtonStatus state){
        // Any move restores full opacity, so the pressed fade lasts only until the finger moves.
        v.setAlpha(1);
    }

}
