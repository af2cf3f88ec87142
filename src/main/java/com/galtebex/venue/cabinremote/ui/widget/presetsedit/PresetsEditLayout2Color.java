/*
 * Presents a hue/saturation/brightness colour editor built from three CabinSeekBars, each with an
 * increment and a decrement button. Seekbar listeners and button presses feed processHue,
 * processSat and processBrt, which keep the double fields and progress positions in step.
 * processHue recomputes the hue colour, rebuilds the saturation and brightness gradients and
 * retints every thumb. After each change, sendAction marks the preset as edited.
 * onControlMessageReceived reads hue, intensity and saturation from a JSON status and pushes them
 * back onto the sliders; attachWidgetInfo must be called before it, and the constructor taking a
 * PresetsEditLayout2 is needed before any brightness change or sendAction runs.
 */
package com.galtebex.venue.cabinremote.ui.widget.presetsedit;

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
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.CabinSeekBar;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.fragment.PresetViewFragment;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsListener;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsState;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PresetsEditLayout2Color extends RelativeLayout implements View.OnClickListener, OnTouchEventsListener {

    /**
     * Static, so a setColorSetting call on any instance replaces the value for every instance.
     */
    private static ColorSetting mColorSetting;
    private ActionMessageSender mActionMessageSender;
    private OnTouchEventsState mOnTouchEventsState;
    private WidgetInfo widgetInfo;
    private ImageButton buttonHueInc;
    private ImageButton buttonHueDec;
    private ImageButton buttonBrtInc;
    private ImageButton buttonBrtDec;
    private ImageButton buttonSatInc;
    private ImageButton buttonSatDec;
    private CabinSeekBar lgtHue;
    private CabinSeekBar lgtBrightness;
    private CabinSeekBar lgtSaturation;
    /**
     * Mirror the slider progress so that the step buttons can work out the next value without
     * reading the seekbars back.
     */
    private int currentHueProgressPosition;
    private int currentSatProgressPosition;
    private int currentBrtProgressPosition;
    /**
     * Hue and brightness are held in slider units, while saturation is held as a fraction, so a
     * saturation progress of 40 is stored as 0.4.
     */
    public double currentHue;
    public double currentBrightness;
    public double currentSaturation;
    /**
     * Scratch value shared by the three update*Slider methods; it holds whichever one ran last.
     */
    protected int progressValue;
    private int SEMI_TRANSPARENT_BLACK = 0x80000000;
    private int VERY_TRANSPARENT_BLACK = 0x40000000;
    /**
     * Set by findHueColor and copied into the saturation and brightness bar ends. All of these
     * start as opaque black until the first processHue.
     */
    int hue_argb = 0xff000000;
    int huethumb_argb = 0xff000000;
    /**
     * setSwatch interpolates from white towards this value, so until updateSatGradient has run,
     * the thumbs are tinted towards black.
     */
    int saturationbarend_argb = 0xff000000;
    int saturationthumb_argb = 0xff000000;
    int brightnessbarend_argb = 0xff000000;
    int brightnessthumb_argb = 0xff000000;
    /**
     * Each stays true until the first incoming status for its slider, so that update can skip a
     * zero value.
     */
    private boolean initialHueSliderValue = true;
    private boolean initialSatSliderValue = true;
    private boolean initialBrtSliderValue = true;
    ColorFilter huefilter;
    ColorFilter saturationfilter;
    ColorFilter brightnessfilter;
    Drawable huethumb;
    Drawable saturationthumb;
    Drawable brightnessthumb;
    /**
     * Does the linear ARGB interpolation that findHueColor and setSwatch use.
     */
    ArgbEvaluator evalColor;

    /**
     * Fully saturated, full-value colours at every 60 degrees of hue; they serve as the stops of
     * the hue bar and as the interpolation endpoints in findHueColor.
     */
    private int color0, color60, color120, color180, color240, color300, color360;
    /**
     * Pixel length of the seekbars. Every gradient spans 0..barwidth, so each bar shows its whole
     * colour range.
     */
    private float barwidth;
    private View color_view;
    private TextView tvColour, tvSaturation, tvBrightness;
    /**
     * Only the constructor that takes a PresetsEditLayout2 sets this. sendAction and brightness
     * changes dereference it.
     */
    private PresetsEditLayout2 presetsEffectsView;

    public PresetsEditLayout2Color(Context context) {
        super(context);
        init(null);
    }

    public PresetsEditLayout2Color(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);

    }

    public PresetsEditLayout2Color(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    /**
     * Stores the parent view used for the saved-state label and for syncing the white brightness
     * slider.
     */
    public PresetsEditLayout2Color(Context context, PresetsEditLayout2 presetsllView)  {
        super(context);
        presetsEffectsView = presetsllView;
        init(null);
    }

    private void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    /**
     * Inflates the layout, routes the six buttons' touches to this object, attaches a listener to
     * each seekbar, and gives only the hue bar its drawable; the other two bars receive theirs on
     * the first processHue.
     */
    private void init(AttributeSet attrs, int defStyle) {
        color_view = inflate(getContext(), R.layout.view_presetsedit_layout2_color, this);

        tvColour = (TextView)color_view.findViewById(R.id.tvColour) ;
        tvSaturation = (TextView) color_view.findViewById(R.id.tvSaturation);
        tvBrightness = (TextView) color_view.findViewById(R.id.tvBrightness);

        // The touch template reports press, release, move and cancel of each registered button to
        // the onTouch* callbacks below.
        mOnTouchEventsState = OnTouchEventsState.getTouchEventsTemplate();
        mOnTouchEventsState.setTouchListener(this);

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


        lgtHue = (CabinSeekBar) color_view.findViewById(R.id.seekbar_hue);
        lgtHue.setCabinSeekBarChangeLister(new huebarListener());
        lgtHue.setThresholdInMillis(400);
        lgtHue.setTag(Integer.valueOf(98));


        // Resolves the dimension resource to pixels using the display metrics, following
        // references.
        Resources resources = CabinRemote.getApp().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        TypedValue value = new TypedValue();
        resources.getValue(R.dimen.lightColorSeekbarLength, value, true);
        barwidth = value.getDimension(metrics);


        // Hue 0 and hue 360 map to the same colour, so the gradient begins and ends on the same
        // colour.
        color0   = Color.HSVToColor(new float[]{0, 1, 1});
        color60  = Color.HSVToColor(new float[]{60, 1, 1});
        color120 = Color.HSVToColor(new float[]{120, 1, 1});
        color180 = Color.HSVToColor(new float[]{180, 1, 1});
        color240 = Color.HSVToColor(new float[]{240, 1, 1});
        color300 = Color.HSVToColor(new float[]{300, 1, 1});
        color360 = Color.HSVToColor(new float[]{360, 1, 1});

        int[] colors = new int[] { color0, color60, color120, color180, color240, color300, color360 };


        // Passing null positions spaces the seven stops evenly along barwidth. CLAMP repeats the
        // end colours beyond the bar.
        LinearGradient shader = new LinearGradient(
                0, 0, barwidth, 0,
                colors,
                null,
                Shader.TileMode.CLAMP);

        // Eight radii cover the x and y radius of each of the four corners, so every corner is
        // rounded by 60 px and there is no inner hole.
        RoundRectShape roundRectShape = new RoundRectShape(
                new float[] { 60, 60, 60, 60, 60, 60,60, 60 }, null, null);

        ShapeDrawable shapeDrawable = new ShapeDrawable(
                roundRectShape);
        shapeDrawable.getPaint().setShader(shader);

        lgtHue.setProgressDrawable(shapeDrawable);

        evalColor = new ArgbEvaluator();

        // These bars get no progress drawable here; updateSatGradient and updateBrtGradient supply
        // one once a hue has been processed.
        lgtSaturation = (CabinSeekBar) color_view.findViewById(R.id.seekbar_saturation);
        lgtSaturation.setCabinSeekBarChangeLister(new saturationbarListener());
        lgtSaturation.setThresholdInMillis(400);
        lgtSaturation.setTag(Integer.valueOf(352));

        lgtBrightness = (CabinSeekBar) color_view.findViewById(R.id.seekbar_brightness);
        lgtBrightness.setCabinSeekBarChangeLister(new brightnessbarListener());
        lgtBrightness.setThresholdInMillis(400);
        lgtBrightness.setTag(Integer.valueOf(353));

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onTouchPressed(View v, ButtonStatus buttonStatus) {
        // Dims the pressed button. Release, cancel and move restore full opacity.
        v.setAlpha(0.2f);

        switch (v.getId()) {

            case R.id.hue_inc:
                if (currentHueProgressPosition < lgtHue.getMax()) {
                    // Any int leaves a remainder of zero when divided by 1, so each press moves
                    // the hue by exactly one unit, and only while it is below getMax().
                    if ( (currentHueProgressPosition % 1) != 0 ) {
                        currentHueProgressPosition = ((currentHueProgressPosition / 1) + 1) * 1;
                    } else {
                        currentHueProgressPosition++;
                    }

                    lgtHue.setProgress(currentHueProgressPosition);
                    processHue(currentHueProgressPosition);
                    sendAction(373, String.valueOf(currentHueProgressPosition), ButtonStatus.NONE);
                }
                break;

            case R.id.hue_dec:
                if (currentHueProgressPosition > 0) {

                    if ( (currentHueProgressPosition % 1) != 0 ) {
                        currentHueProgressPosition = ((currentHueProgressPosition / 1) - 1) * 1;
                    } else {
                        currentHueProgressPosition--;
                    }

                    lgtHue.setProgress(currentHueProgressPosition);
                    processHue(currentHueProgressPosition);
                    sendAction(373, String.valueOf(currentHueProgressPosition), ButtonStatus.NONE);
                }
                break;


            case R.id.sat_inc:
                if (currentSatProgressPosition < lgtSaturation.getMax()) {

                    // Snaps up to the next multiple of 10. For example, 37 becomes 40, and 40
                    // becomes 50.
                    if ( (currentSatProgressPosition % 10) != 0 ) {
                        currentSatProgressPosition = ((currentSatProgressPosition / 10) + 1) * 10;
                    } else {
                        currentSatProgressPosition += 10;
                    }

                    lgtSaturation.setProgress(currentSatProgressPosition);
                    processSat(currentSatProgressPosition);
                    // The saturation is sent as a fraction, so 40 becomes "0.4". Hue and
                    // brightness are sent as whole slider values.
                    double progress = currentSatProgressPosition / 100.0;
                    sendAction(373, String.valueOf(progress), ButtonStatus.NONE);
                }
                break;

            case R.id.sat_dec:
                if (currentSatProgressPosition > 0) {

                    // round down to the previous multiple of 10
                    if ( (currentSatProgressPosition % 10) != 0 ) {
                        // Integer division truncates, so 37 becomes 30. A position already on a
                        // multiple, such as 40, drops a full step to 30 instead.
                        currentSatProgressPosition = (currentSatProgressPosition / 10) * 10;
                    } else {
                        currentSatProgressPosition -= 10;
                    }

                    lgtSaturation.setProgress(currentSatProgressPosition);
                    processSat(currentSatProgressPosition);
                    double progress = currentSatProgressPosition / 100.0;
                    sendAction(373, String.valueOf(progress), ButtonStatus.NONE);
                }
                break;

            case R.id.brt_inc:
                if (currentBrtProgressPosition < lgtBrightness.getMax()) {
                    if ( (currentBrtProgressPosition % 10) != 0 ) {
                        currentBrtProgressPosition = ((currentBrtProgressPosition / 10) + 1) * 10;
                    } else {
                        currentBrtProgressPosition += 10;
                    }

                    lgtBrightness.setProgress(currentBrtProgressPosition);
                    processBrt(currentBrtProgressPosition);
                    sendAction(373, String.valueOf(currentBrtProgressPosition), ButtonStatus.NONE);
                    // Passes the new brightness to the parent so that its white brightness slider
                    // follows this one.
                    presetsEffectsView.SetWhiteBrightnessSlider(currentBrightness);
                }
                break;
            case R.id.brt_dec:
                if (currentBrtProgressPosition > 0) {

                    // round down to the previous multiple of 10
                    if ( (currentBrtProgressPosition % 10) != 0 ) {
                        currentBrtProgressPosition = (currentBrtProgressPosition / 10) * 10;
                    } else {
                        currentBrtProgressPosition -= 10;
                    }

                    lgtBrightness.setProgress(currentBrtProgressPosition);
                    processBrt(currentBrtProgressPosition);
                    sendAction(373, String.valueOf(currentBrtProgressPosition), ButtonStatus.NONE);
                    presetsEffectsView.SetWhiteBrightnessSlider(currentBrightness);
                }
                break;
        }

    }

    @Override
    public void onTouchReleased(View v, ButtonStatus buttonStatus) {
        // Restores the opacity that onTouchPressed lowered to 0.2.
        v.setAlpha(1f);
    }

    @Override
    public void onTouchCancel(View v, ButtonStatus buttonStatus) {
        v.setAlpha(1f);
    }

    @Override
    public void onTouchMove(View v, ButtonStatus buttonStatus) {
        // Any move also restores full opacity, even while the finger is still down.
        v.setAlpha(1f);
    }

    public void setControlMessageSender(ActionMessageSender actionMessageSender) {
        mActionMessageSender = actionMessageSender;
    }

    /**
     * Handles only widget type "103" statuses whose instance id matches the attached widgetInfo,
     * and of those only control 369.
     */
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        if ("103".equals(event.response.getWidgetTypeId())
                && widgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt()) {
            String value = event.response.getValue();
            if (event.response.getControlIdInt() == 369) {
                // colour state arrives as a JSON object with hue, intensity and saturation
                try {
                    JSONObject json = new JSONObject(value);
                    // A key that is missing or null leaves the previous value in place. intensity
                    // maps to the brightness.
                    if (!json.isNull("hue")) {
                        currentHue = Double.parseDouble(json.get("hue").toString());
                    }
                    if (!json.isNull("intensity")) {
                        currentBrightness = Double.parseDouble(json.get("intensity").toString());
                    }
                    if (!json.isNull("saturation")) {
                        currentSaturation = Double.parseDouble(json.get("saturation").toString());
                    }
                } catch (JSONException e) {
                }
                // These run even when the JSON fails to parse, and then redraw the sliders from
                // the values already held.
                updateHueSlider();
                updateSaturationSlider();
                updateBrightnessSlider();
            }
        }
    }


    /**
     * The order of steps matters. findHueColor sets hue_argb, both gradients copy it, and
     * setSwatch then reads the saturation end colour that updateSatGradient just stored.
     */
    private void processHue(int progress) {
        currentHue =Double.valueOf(String.valueOf(progress));
        currentHueProgressPosition = progress;
        findHueColor(progress);
        updateSatGradient();
        updateBrtGradient();
        setSwatch();

    }

    /**
     * Only records the values. The saturation listener and updateSaturationSlider call setSwatch
     * afterwards to retint the thumbs.
     */
    private void processSat(int progress) {
        currentSatProgressPosition = progress;
        currentSaturation = progress / 100.0;
    }

    private void processBrt(int progress) {
        currentBrightness =Double.valueOf(String.valueOf(progress));
        currentBrtProgressPosition = progress;
        // At zero brightness, the hue and saturation bars and their buttons are disabled and drawn
        // at half opacity. Any other value re-enables them. The brightness controls themselves are
        // never disabled.
        if (progress == 0){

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


        }
        else
        {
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



        }

    }

    /**
     * Runs on every progress change whatever the value of fromUser, then marks the preset as
     * changed.
     */
    private class huebarListener implements CabinSeekBar.OnCabinSeekBarChangeLister {
        @Override
        public void onProgressChanged(CabinSeekBar seekBar, int progress, boolean fromUser) {
            processHue(progress);
            sendAction(373, String.valueOf(progress), ButtonStatus.NONE);
        }

        @Override
        public void onStartTrackingTouch(CabinSeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(CabinSeekBar seekBar) {

        }
    }


    /**
     * Records the saturation, retints the thumbs from the bar's current progress, and reports the
     * change as a fraction, so a progress of 75 becomes 0.75.
     */
    private class saturationbarListener implements CabinSeekBar.OnCabinSeekBarChangeLister {
        @Override
        public void onProgressChanged(CabinSeekBar seekBar, int progress, boolean fromUser) {
            processSat(progress);
            setSwatch();
            double satpercent = progress / 100.0;
            sendAction(373, String.valueOf(satpercent), ButtonStatus.NONE);
        }

        @Override
        public void onStartTrackingTouch(CabinSeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(CabinSeekBar seekBar) {


        }
    }


    /**
     * Applies the brightness, which may grey out the other two bars at zero, and then mirrors it
     * onto the parent's white slider.
     */
    private class brightnessbarListener implements CabinSeekBar.OnCabinSeekBarChangeLister {
        @Override
        public void onProgressChanged(CabinSeekBar seekBar, int progress, boolean fromUser) {
            processBrt(progress);
            sendAction(373, String.valueOf(progress), ButtonStatus.NONE);
            presetsEffectsView.SetWhiteBrightnessSlider(currentBrightness);
        }

        @Override
        public void onStartTrackingTouch(CabinSeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(CabinSeekBar seekBar) {


        }
    }


    /**
     * Applies the theme's foreground colour to the three labels and, through the resource manager,
     * to the plus and minus icons. Resource 0 clears each view's background.
     */
    public void setColorSetting(ColorSetting colorSetting, ViewLocation location) {
        mColorSetting = colorSetting;

        tvColour.setTextColor(mColorSetting.getFgColor());
        tvColour.setBackgroundResource(0);

        tvSaturation.setTextColor(mColorSetting.getFgColor());
        tvSaturation.setBackgroundResource(0);

        tvBrightness.setTextColor(mColorSetting.getFgColor());
        tvBrightness.setBackgroundResource(0);


        if (color_view != null) {
            color_view.setBackgroundColor(Color.TRANSPARENT);
        }

        buttonHueInc.setBackgroundResource(0);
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
     * Marks the preset as edited: it hides the parent's saved-state label and badges the fragment.
     */
    private void sendAction(Integer wid, String value, ButtonStatus status) {
        presetsEffectsView.hideSavedStateLabel();
        showChangedBadge();
    }

    /**
     * getInst can return null, for example when no preset fragment is present, and in that case no
     * badge is set.
     */
    public void showChangedBadge() {
        PresetViewFragment pf = PresetViewFragment.getInst();
        if (pf != null) {
            pf.setBadge();
        }
    }


    /**
     * Must be called before onControlMessageReceived, which reads the instance id from this
     * object.
     */
    public void attachWidgetInfo(WidgetInfo widget) {
        widgetInfo = widget;
    }


    public View getColor_view() {
        return color_view;
    }
    /**
     * Turns currentHue into a string and parses it back with the US locale, so a "." decimal point
     * always parses. intValue then truncates, so 123.7 becomes 123.
     */
    private void updateHueSlider() {

        try {
            progressValue = NumberFormat.getNumberInstance(Locale.US).parse(String.valueOf(currentHue)).intValue();
            lgtHue.setProgress(progressValue);

            // the very first update with a zero hue leaves the gradients untouched
            if (!initialHueSliderValue || progressValue != 0){
                processHue(progressValue);
            }
            // Cleared after the first call whatever its value, so any later zero hue does call
            // processHue.
            initialHueSliderValue = false;

        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    private void updateSaturationSlider() {

        try {
            // Converts the fraction to slider units. The cast truncates instead of rounding, so
            // 0.5 gives 50.
            double dprogress = NumberFormat.getNumberInstance(Locale.US).parse(String.valueOf(currentSaturation)).doubleValue() * 100;
            progressValue = (int) dprogress;
            lgtSaturation.setProgress(progressValue);

            if (!initialSatSliderValue || progressValue != 0){
                processSat(progressValue);
                setSwatch();
            }
            initialSatSliderValue = false;

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the hue and saturation updates, this has no guard for the first zero, so a status
     * with an intensity of 0 immediately disables the hue and saturation controls.
     */
    public void updateBrightnessSlider() {


        try {
            progressValue = NumberFormat.getNumberInstance(Locale.US).parse(String.valueOf(currentBrightness)).intValue();
            lgtBrightness.setProgress(progressValue);
            processBrt(progressValue);
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }


    /**
     * Picks the 60-degree segment and interpolates linearly between its two stops. For example,
     * progress 90 is in segment 1 at (90-60)/60 = 0.5, halfway between color60 and color120.
     */
    private void findHueColor(int progress){

        try {
            int quadrant = progress/60;
            switch (quadrant) {
                case 0: hue_argb = (int) evalColor.evaluate(progress / 60.0f, color0, color60);
                    break;
                case 1: hue_argb = (int) evalColor.evaluate((progress-60) / 60.0f, color60, color120);
                    break;
                case 2: hue_argb = (int) evalColor.evaluate((progress-120) / 60.0f, color120, color180);
                    break;
                case 3: hue_argb = (int) evalColor.evaluate((progress-180) / 60.0f, color180, color240);
                    break;
                case 4: hue_argb = (int) evalColor.evaluate((progress-240) / 60.0f, color240, color300);
                    break;
                case 5: hue_argb = (int) evalColor.evaluate((progress-300) / 60.0f, color300, color360);
                    break;
                // Only progress 360 through 419 lands here; each of them gives color360.
                case 6: hue_argb = color360;
                    break;
                // A segment of 7 or more, meaning progress of 420 or more, yields opaque black.
                default: hue_argb = 0xff000000;
                    break;
            }

        }catch (Exception e){
            // If any exception occurs, hue_argb keeps its previous value.
            e.getMessage();
        }

  }






    /**
     * Reads the saturation from the bar itself instead of from currentSatProgressPosition.
     */
    private void setSwatch() {

        int progress = lgtSaturation.getProgress();


        // Interpolates from white towards the hue end colour by the saturation fraction. For
        // example, a progress of 50 gives the colour halfway between them.
        saturationthumb_argb = (int) evalColor.evaluate(progress / 100.0f, 0xffffffff, saturationbarend_argb);
        huethumb = lgtHue.getSeekBarThumb();
        saturationfilter = new PorterDuffColorFilter(saturationthumb_argb, PorterDuff.Mode.MULTIPLY);
        // MULTIPLY tints the thumb image by the swatch colour. All three thumbs receive the same
        // colour, so each one previews the current hue and saturation.
        huethumb.setColorFilter(saturationfilter);

        saturationthumb = lgtSaturation.getSeekBarThumb();
        saturationfilter = new PorterDuffColorFilter(saturationthumb_argb, PorterDuff.Mode.MULTIPLY);
        saturationthumb.setColorFilter(saturationfilter);

        brightnessthumb = lgtBrightness.getSeekBarThumb();
        brightnessfilter = new PorterDuffColorFilter(saturationthumb_argb, PorterDuff.Mode.MULTIPLY);
        brightnessthumb.setColorFilter(brightnessfilter);



    }


    private void updateSatGradient(){

        saturationbarend_argb = hue_argb;

        // The bar fades from white at the left to the full hue at the right, matching the
        // interpolation that setSwatch uses.
        int[] colors = new int[] { 0xFFFFFFFF, saturationbarend_argb};

        LinearGradient shader = new LinearGradient(
                0, 0, barwidth, 0,
                colors,
                null,
                Shader.TileMode.CLAMP);

        RoundRectShape roundRectShape = new RoundRectShape(
                new float[] { 60, 60, 60, 60, 60, 60,60, 60 }, null, null);

        ShapeDrawable shapeDrawable = new ShapeDrawable(
                roundRectShape);

        shapeDrawable.getPaint().setShader(shader);

        lgtSaturation.setProgressDrawable(shapeDrawable);


    }

    private void updateBrtGradient(){

        brightnessbarend_argb = hue_argb;

        // The bar fades from black at the left to the full hue at the right. A new drawable is
        // built for every hue change.
        int[] colors = new int[] { 0xFF000000, brightnessbarend_argb};

        LinearGradient shader = new LinearGradient(
                0, 0, barwidth, 0,
                colors,
                null,
                Shader.TileMode.CLAMP);

        RoundRectShape roundRectShape = new RoundRectShape(
                new float[] { 60, 60, 60, 60, 60, 60,60, 60 }, null, null);

        ShapeDrawable shapeDrawable = new ShapeDrawable(
                roundRectShape );

        shapeDrawable.getPaint().setShader(shader);

        lgtBrightness.setProgressDrawable(shapeDrawable);


    }

}
