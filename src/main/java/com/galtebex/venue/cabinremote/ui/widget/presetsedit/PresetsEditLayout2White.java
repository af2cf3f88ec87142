/*
 * A panel for editing white light, with a brightness slider, a white-temperature slider, and plus
 * and minus step buttons for each. Dragging a slider or pressing a step button updates
 * currentBrightness or currentWhite through processBrt or processWhiteTemp. Each change then goes
 * to sendAction, which marks the preset as changed. Brightness changes are also pushed to the
 * parent PresetsEditLayout2 through SetColorBrightnessSlider. Status events for widget type "103"
 * and control 369 carry JSON intensity and white values, which move both sliders back into line.
 * Those brightness paths and sendAction call presetsEffectsView, which only the constructor taking
 * a PresetsEditLayout2 sets, and onControlMessageReceived needs attachWidgetInfo to have been
 * called first.
 */
package com.galtebex.venue.cabinremote.ui.widget.presetsedit;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.LinearGradient;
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

/**
 * Serves as its own touch listener, so that the four step buttons get pressed-state feedback and
 * stepping. Its onClick only reads the id.
 */
public class PresetsEditLayout2White extends RelativeLayout implements
        View.OnClickListener,
        OnTouchEventsListener {

    /**
     * Scratch value shared by updateBrightnessSlider and updateWhiteTempSlider; each call
     * overwrites it.
     */
    protected int progressValue;
    /**
     * Static, so every instance shares it, and the most recent setColorSetting call on any panel
     * replaces it for all of them.
     */
    private static ColorSetting mColorSetting;
    private WidgetInfo widgetInfo;
    private CabinSeekBar lgtBrightness;
    private ImageButton buttonBrtInc, buttonBrtDec, buttonWhiteTempInc, buttonWhiteTempDec;
    private CabinSeekBar lgtTemperature;
    /**
     * Used both as an ARGB colour (0 is fully transparent) and as a resource id, where
     * setBackgroundResource(0) removes the background.
     */
    private int TRANSPARENT = 0;
    private int OPAQUE = 255;
    /**
     * Last known slider positions, which the step buttons round and move by tens; processBrt and
     * processWhiteTemp keep them equal to the sliders.
     */
    private int currentBrtProgressPosition;
    private int currentWTProgressPosition;
    private int currentHueProgressPosition;
    private Drawable brightnessthumb;
    private Drawable temperaturethumb;
    private ActionMessageSender mActionMessageSender;
    private OnTouchEventsState mOnTouchEventsState;
    private View white_view;
    private TextView tvTemperatureStart;
    private TextView tvTemperatureMiddle;
    private TextView tvTemperatureEnd;
    private TextView tvTemperatureW;
    private TextView tvBrightnessW;
    private boolean initialTempSliderValue = true;
    private boolean initialBrtSliderValue = true;
    private PresetsEditLayout2 presetsEffectsView;
    /**
     * Values in slider units, written by the sliders, the step buttons and incoming status JSON,
     * then read back when the sliders are refreshed.
     */
    public double currentBrightness = 0;
    public double currentWhite = 0;

    /**
     * Leaves presetsEffectsView null, so any brightness or step change would reach a null parent.
     */
    public PresetsEditLayout2White(Context context) {
        super(context);
        init(null);
    }

    public PresetsEditLayout2White(Context context, PresetsEditLayout2 presetEffectsView) {
        super(context);
        presetsEffectsView = presetEffectsView;
        init(null);
    }

    public PresetsEditLayout2White(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public PresetsEditLayout2White(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Neither attrs nor defStyle is read by init, so every constructor builds the same panel.
     */
    private void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // With this as the root, the layout is attached to this view and inflate returns the root,
        // so white_view is this panel itself.
        white_view = inflate(getContext(), R.layout.view_presetsedit_layout2_white, this);

        // One touch-state object sends events for every registered button back to this class's
        // onTouchPressed and onTouchReleased family.
        mOnTouchEventsState = OnTouchEventsState.getTouchEventsTemplate();
        mOnTouchEventsState.setTouchListener(this);

        tvTemperatureStart = (TextView) white_view.findViewById(R.id.tvTemperatureStart);
        tvTemperatureMiddle = (TextView) white_view.findViewById(R.id.tvTemperatureMiddle);
        tvTemperatureEnd = (TextView) white_view.findViewById(R.id.tvTemperatureEnd);
        tvTemperatureW = (TextView) white_view.findViewById(R.id.tvTemperatureW);
        tvBrightnessW = (TextView) white_view.findViewById(R.id.tvBrightnessW);

        buttonWhiteTempInc = (ImageButton) white_view.findViewById(R.id.whitetemp_inc);

        buttonWhiteTempDec = (ImageButton) white_view.findViewById(R.id.whitetemp_dec);

        mOnTouchEventsState.setOnTouchEventsListener(buttonWhiteTempInc);
        mOnTouchEventsState.setOnTouchEventsListener(buttonWhiteTempDec);

        lgtTemperature = (CabinSeekBar) white_view.findViewById(R.id.seekbar_white_temperature);
        lgtTemperature.setCabinSeekBarChangeLister(new tempbarListener());
        lgtTemperature.setThresholdInMillis(400);
        lgtTemperature.setTag(354);
        currentWTProgressPosition = 0;
        // Resolves the seek bar length from app resources into pixels, so each gradient spans
        // exactly the drawn track.
        Context context = CabinRemote.getApp();
        Resources resources = context.getResources();
        float fLightColorSeekbarLength;
        DisplayMetrics metrics = resources.getDisplayMetrics();
        TypedValue value = new TypedValue();
        resources.getValue(R.dimen.lightColorSeekbarLength, value, true);
        fLightColorSeekbarLength = value.getDimension(metrics);
        int[] colors = {
                0xFFFF0000,
                0xFFFFFFFF,
                0xFF0000FF
        };
        // The colour stops are spaced evenly because the positions array is null, and CLAMP
        // repeats the end colours past the track length.
        LinearGradient lg = new LinearGradient(0, 0, fLightColorSeekbarLength, 0, colors, null, Shader.TileMode.CLAMP);
        // Eight radii give an x and y value for each of the four corners, 60 px each. A null inset
        // makes the shape a solid rounded bar.
        ShapeDrawable shape = new ShapeDrawable(new RoundRectShape(new float[]{60, 60, 60, 60, 60, 60, 60, 60}, null, null));
        shape.getPaint().setShader(lg);
        lgtTemperature.setProgressDrawable(shape);

        buttonBrtInc = (ImageButton) white_view.findViewById(R.id.brt_inc);

        buttonBrtDec = (ImageButton) white_view.findViewById(R.id.brt_dec);

        mOnTouchEventsState.setOnTouchEventsListener(buttonBrtInc);
        mOnTouchEventsState.setOnTouchEventsListener(buttonBrtDec);

        lgtBrightness = (CabinSeekBar) white_view.findViewById(R.id.seekbar_brightness);

        lgtBrightness.setCabinSeekBarChangeLister(new brightnessbarListener());
        lgtBrightness.setThresholdInMillis(400);

        lgtBrightness.setTag(353);
        currentBrtProgressPosition = 0;
        // The brightness track uses a two-stop gradient over the same length and corner shape as
        // the temperature track.
        int[] colors2 = {
                0xFF000000,
                0xFFFFFFFF
        };
        LinearGradient lg2 = new LinearGradient(0, 0, fLightColorSeekbarLength, 0, colors2, null, Shader.TileMode.CLAMP);
        ShapeDrawable shape2 = new ShapeDrawable(new RoundRectShape(new float[]{60, 60, 60, 60, 60, 60, 60, 60}, null, null));
        shape2.getPaint().setShader(lg2);
        lgtBrightness.setProgressDrawable(shape2);
        // Both thumbs are kept in fields; the brightness thumb loses any colour filter and the
        // temperature thumb is set fully opaque.
        brightnessthumb = lgtBrightness.getSeekBarThumb();
        brightnessthumb.clearColorFilter();
        brightnessthumb.mutate();
        temperaturethumb = lgtTemperature.getSeekBarThumb();
        temperaturethumb.setAlpha(OPAQUE);
        temperaturethumb.mutate();

    }

    public View getWhite_view() {
        return white_view;
    }

    /**
     * Its arguments are not read: every change only hides the parent's saved-state label and
     * raises the preset badge.
     */
    private void sendAction(Integer propId, String value, ButtonStatus buttonStatus) {
        presetsEffectsView.hideSavedStateLabel();
        showChangedBadge();
    }

    /**
     * Does nothing when no PresetViewFragment instance exists, so changes made while the fragment
     * is absent set no badge.
     */
    private void showChangedBadge() {
        PresetViewFragment pv = PresetViewFragment.getInst();
        if (pv != null)
            pv.setBadge();
    }

    /**
     * Parses with the default locale, unlike the slider updaters. On a ParseException the previous
     * hue position stays.
     */
    private void processHue(String values) {

        try {
            currentHueProgressPosition = NumberFormat.getNumberInstance().parse(values).intValue();
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    private void processWhiteTemp(int progress) {

        // currentWhite and the step position both follow the slider.
        currentWhite = progress;
        currentWTProgressPosition = progress;

    }

    /**
     * A brightness of zero disables the temperature slider and its step buttons and dims them to
     * half alpha. Any other value, for example 1, restores them to full opacity and enables them
     * again.
     */
    private void processBrt(int progress) {

        currentBrightness = progress;
        currentBrtProgressPosition = progress;
        if (progress == 0) {
            lgtTemperature.setEnabled(false);
            lgtTemperature.setAlpha(.5f);
            buttonWhiteTempInc.setEnabled(false);
            buttonWhiteTempInc.setAlpha(.5f);
            buttonWhiteTempDec.setEnabled(false);
            buttonWhiteTempDec.setAlpha(.5f);
        } else {
            lgtTemperature.setEnabled(true);
            lgtTemperature.setAlpha(1f);
            buttonWhiteTempInc.setEnabled(true);
            buttonWhiteTempInc.setAlpha(1f);
            buttonWhiteTempDec.setEnabled(true);
            buttonWhiteTempDec.setAlpha(1f);
        }

    }

    public void setControlMessageSender(ActionMessageSender messageSender) {
        mActionMessageSender = messageSender;
    }

    /**
     * Only messages whose widget type is "103" and whose instance id matches the attached widget
     * are handled, and widgetInfo is dereferenced for that check.
     */
    public void onControlMessageReceived(ReceivedStatusEvent event) {

        String value;

        if ("103".equals(event.response.getWidgetTypeId())
                && widgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt()) {
            value = event.response.getValue();
            switch (event.response.getControlIdInt()) {
                case 369: {
                    try {
                        // A missing or JSON-null key keeps the previous value. A malformed payload
                        // is ignored, but both sliders are still refreshed from whatever values
                        // are held.
                        JSONObject msgObject2 = new JSONObject(value);
                        if (!msgObject2.isNull("intensity")) {
                            currentBrightness = Double.parseDouble(msgObject2.get("intensity").toString());
                        }
                        if (!msgObject2.isNull("white")) {
                            currentWhite = Double.parseDouble(msgObject2.get("white").toString());
                        }
                    } catch (JSONException e) {
                        // Do nothing
                    }
                    // Temperature is refreshed first, so the brightness refresh that follows sets
                    // the enabled or dimmed state of the temperature controls last.
                    updateWhiteTempSlider();
                    updateBrightnessSlider();
                    break;
                }
            }
        }
    }

    /**
     * Every label and step icon is drawn in the foreground colour on a transparent background. The
     * icons are tinted through the resource manager by name.
     */
    public void setColorSetting(ColorSetting setting, ViewLocation location) {

        mColorSetting = setting;

        tvTemperatureW.setTextColor(mColorSetting.getFgColor());
        tvTemperatureW.setBackgroundResource(TRANSPARENT);
        tvBrightnessW.setTextColor(mColorSetting.getFgColor());
        tvBrightnessW.setBackgroundResource(TRANSPARENT);
        tvTemperatureStart.setTextColor(mColorSetting.getFgColor());
        tvTemperatureStart.setBackgroundResource(TRANSPARENT);
        tvTemperatureMiddle.setTextColor(mColorSetting.getFgColor());
        tvTemperatureMiddle.setBackgroundResource(TRANSPARENT);
        tvTemperatureEnd.setTextColor(mColorSetting.getFgColor());
        tvTemperatureEnd.setBackgroundResource(TRANSPARENT);

        if (white_view != null) {
            white_view.setBackgroundColor(TRANSPARENT);
        }
        buttonWhiteTempInc.setBackgroundResource(TRANSPARENT);

        Context c = CabinRemote.getApp();
        CabinRemote.getResourceManager().setImageBitmap(buttonWhiteTempInc, "top_add", ImageKind.ICON, mColorSetting.getFgColor());
        buttonWhiteTempDec.setBackgroundResource(TRANSPARENT);

        c = CabinRemote.getApp();
        CabinRemote.getResourceManager().setImageBitmap(buttonWhiteTempDec, "top_minus", ImageKind.ICON, mColorSetting.getFgColor());
        buttonBrtInc.setBackgroundResource(TRANSPARENT);

        c = CabinRemote.getApp();
        CabinRemote.getResourceManager().setImageBitmap(buttonBrtInc, "top_add", ImageKind.ICON, mColorSetting.getFgColor());
        buttonBrtDec.setBackgroundResource(TRANSPARENT);

        c = CabinRemote.getApp();
        CabinRemote.getResourceManager().setImageBitmap(buttonBrtDec, "top_minus", ImageKind.ICON, mColorSetting.getFgColor());
    }

    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        this.widgetInfo = widgetInfo;
    }

    /**
     * The double is turned back into an int by formatting it and parsing with the US locale, which
     * truncates. For example, 37.6 becomes "37.6", parses to 37.6, and intValue gives 37, which
     * sets the slider and the enable state.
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
     * Same round trip as the brightness refresh, applied to currentWhite and the temperature
     * slider.
     */
    private void updateWhiteTempSlider() {

        try {
            progressValue = NumberFormat.getNumberInstance(Locale.US).parse(String.valueOf(currentWhite)).intValue();
            lgtTemperature.setProgress(progressValue);
            processWhiteTemp(progressValue);
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Pressing dims the button to 0.2 alpha, then steps to the next multiple of ten. Increase
     * moves 37 to 40 and 40 to 50; decrease moves 37 to 30 and 40 to 30. Stepping stops at zero or
     * the slider's max.
     */
    @Override
    public void onTouchPressed(View v, ButtonStatus buttonStatus) {
        v.setAlpha(.2f);
        int id = v.getId();
        switch (id) {
            case R.id.brt_inc:
                if (currentBrtProgressPosition < lgtBrightness.getMax()) {
                    if (currentBrtProgressPosition % 10 != 0) {
                        currentBrtProgressPosition = (currentBrtProgressPosition / 10 + 1) * 10;
                    } else {
                        currentBrtProgressPosition += 10;
                    }
                    lgtBrightness.setProgress(currentBrtProgressPosition);
                    processBrt(currentBrtProgressPosition);
                    // A brightness step is also forwarded to the parent through
                    // SetColorBrightnessSlider, which the temperature steps never do.
                    sendAction(373, String.valueOf(currentBrtProgressPosition), ButtonStatus.NONE);
                    presetsEffectsView.SetColorBrightnessSlider(currentBrightness);
                }
                break;
            case R.id.brt_dec:
                if (currentBrtProgressPosition > 0) {
                    if (currentBrtProgressPosition % 10 != 0) {
                        currentBrtProgressPosition = 10 * (currentBrtProgressPosition / 10);
                    } else {
                        currentBrtProgressPosition -= 10;
                    }
                    lgtBrightness.setProgress(currentBrtProgressPosition);
                    processBrt(currentBrtProgressPosition);
                    sendAction(373, String.valueOf(currentBrtProgressPosition), ButtonStatus.NONE);
                    presetsEffectsView.SetColorBrightnessSlider(currentBrightness);
                }
                break;
            case R.id.whitetemp_inc:
                if (currentWTProgressPosition < lgtTemperature.getMax()) {
                    if (currentWTProgressPosition % 10 != 0) {
                        currentWTProgressPosition = (currentWTProgressPosition / 10 + 1) * 10;
                    } else {
                        currentWTProgressPosition += 10;
                    }
                    lgtTemperature.setProgress(currentWTProgressPosition);
                    processWhiteTemp(currentWTProgressPosition);
                    sendAction(373, String.valueOf(currentWTProgressPosition), ButtonStatus.NONE);
                }
                break;
            case R.id.whitetemp_dec:
                if (currentWTProgressPosition > 0) {
                    if (currentWTProgressPosition % 10 != 0) {
                        currentWTProgressPosition = 10 * (currentWTProgressPosition / 10);
                    } else {
                        currentWTProgressPosition -= 10;
                    }
                    lgtTemperature.setProgress(currentWTProgressPosition);
                    processWhiteTemp(currentWTProgressPosition);
                    sendAction(373, String.valueOf(currentWTProgressPosition), ButtonStatus.NONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Releasing, cancelling or moving all restore full alpha, so only a held, still press stays
     * dimmed.
     */
    @Override
    public void onTouchReleased(View v, ButtonStatus buttonStatus) {
        v.setAlpha(1f);
    }

    @Override
    public void onTouchCancel(View v, ButtonStatus buttonStatus) {
        v.setAlpha(1f);
    }

    /**
     * A move event counts as a restore, so sliding a finger across a held button brings it back to
     * full opacity while the press continues.
     */
    @Override
    public void onTouchMove(View v, ButtonStatus buttonStatus) {
        v.setAlpha(1f);
    }

    /**
     * Handles every progress change whether or not the user made it. It updates brightness and the
     * temperature enable state, marks the preset changed, then forwards currentBrightness to the
     * parent.
     */
    private class brightnessbarListener implements CabinSeekBar.OnCabinSeekBarChangeLister {

        @Override
        public void onProgressChanged(CabinSeekBar seekBar, int progress, boolean fromUser) {
            processBrt(progress);
            sendAction(373, String.valueOf(progress), ButtonStatus.NONE);
            presetsEffectsView.SetColorBrightnessSlider(currentBrightness);
        }

        @Override
        public void onStartTrackingTouch(CabinSeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(CabinSeekBar seekBar) {

        }

    }

    /**
     * Handles every temperature progress change by storing it and marking the preset changed. It
     * does not notify the parent layout.
     */
    private class tempbarListener implements CabinSeekBar.OnCabinSeekBarChangeLister {

        @Override
        public void onProgressChanged(CabinSeekBar seekBar, int progress, boolean fromUser) {
            processWhiteTemp(progress);
            sendAction(373, String.valueOf(progress), ButtonStatus.NONE);
        }

        @Override
        public void onStartTrackingTouch(CabinSeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(CabinSeekBar seekBar) {

        }

    }
}
