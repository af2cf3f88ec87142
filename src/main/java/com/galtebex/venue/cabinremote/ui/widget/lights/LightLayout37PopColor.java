/*
 * Provides a light colour panel with hue, saturation and brightness sliders, plus and minus step
 * buttons, dim and bright radio buttons, an on/off switch and a send button, and keeps them in
 * step with incoming status. User input comes in through the slider listeners, onClick and
 * onTouchPressed. It passes to processHue, processSat and processBrt, which update the shared
 * current*ProgressPosition fields and colours, and then to sendAction, which forwards a control id
 * and string value to the ActionMessageSender and lights the preset badge. Status messages travel
 * the other way: onControlMessageReceived dispatches by control id to the update* methods, which
 * set the sliders, switch and buttons directly. A hue change recolours the saturation and
 * brightness gradients, and setSwatch gives all three thumbs one shared tint. attachWidgetInfo
 * must be called before any status message arrives, and setColorSetting before the dim and bright
 * handlers run, because both read the stored values.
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
 * Light colour layout with hue, saturation and brightness controls
 */
public class LightLayout37PopColor extends RelativeLayout implements View.OnClickListener, OnTouchEventsListener {

    private Switch lightSwitch;
    /**
     * Track tint used when the switch is reported on; it starts black and is replaced by the
     * foreground colour in setColorSetting.
     */
    private int lightSwitchEnabledColor = Color.BLACK;
    private CabinSeekBar lgtHue;
    private CabinSeekBar lgtSaturation;
    private CabinSeekBar lgtBrightness;
    
    private RadioButton buttonDim;
    private RadioButton buttonBrt;
    private Button buttonSend;

    private OnTouchEventsState mOnTouchEventsState;
    
    private RadioGroup dimBrtChoice;

    private ColorSetting mColorSetting;
    private WidgetInfo widgetInfo;
    private ActionMessageSender mActionMessageSender;

    private TextView tvColour;
    private TextView tvSaturation;
    private TextView tvBrightness;

    private int SEMI_TRANSPARENT_BLACK = 0x80000000;
    private int VERY_TRANSPARENT_BLACK = 0x40000000;

    /**
     * Last known slider positions, written by the process* methods from both user input and
     * status. The step buttons start from these values rather than reading the bars.
     */
    private int currentHueProgressPosition;
    private int currentSatProgressPosition;
    private int currentBrtProgressPosition;

    /**
     * Length of the colour bars in pixels, resolved in init; each gradient is drawn from x 0 to
     * this width.
     */
    private float barwidth;
    /**
     * Colour picked for the current hue position by findHueColor. It stays black until the first
     * hue is processed.
     */
    int hue_argb = Color.BLACK;
    int huethumb_argb = Color.BLACK;
    /**
     * End colour of the saturation gradient, copied from hue_argb. setSwatch blends from white
     * towards it, so before any hue is processed the blend runs from white to black.
     */
    int saturationbarend_argb = Color.BLACK;
    int saturationthumb_argb = Color.BLACK;
    int brightnessbarend_argb = Color.BLACK;
    int brightnessthumb_argb = Color.BLACK;
    
    ColorFilter huefilter;
    ColorFilter saturationfilter;
    ColorFilter brightnessfilter;
    Drawable huethumb;
    Drawable saturationthumb;
    Drawable brightnessthumb;
    
    /**
     * Fully saturated, full-value colours at hue 0, 60, 120 and so on up to 360. They serve as the
     * hue gradient stops and as the interpolation ends in findHueColor.
     */
    private int color0, color60, color120, color180, color240, color300, color360;
    /**
     * Shared interpolator that blends two ARGB colours by a fraction, used for both the hue colour
     * and the thumb tint.
     */
    ArgbEvaluator evalColor;

    private View color_view;
    private ImageButton buttonHueInc;
    private ImageButton buttonHueDec;
    private ImageButton buttonSatInc;
    private ImageButton buttonSatDec;
    private ImageButton buttonBrtInc;
    private ImageButton buttonBrtDec;
    
    /**
     * Make the first status value of 0 for hue or saturation set only the bar, without running the
     * colour processing; after the first message every value is processed. Brightness has no such
     * flag.
     */
    private boolean initialHueSliderValue = true;
    private boolean initialSatSliderValue = true;
    private boolean initialBrtSliderValue = true;
    
    /**
     * Holds the most recently parsed status value from any of the three slider handlers.
     */
    protected int progressValue;
    
    /**
     * Constructor taking just context
     *
     * @param context Context
     */
    public LightLayout37PopColor(Context context) {
        super(context);
        // The single-argument init passes -1 as the style attribute.
        init(null);

    }

    /**
     * Constructor taking context and attributeset
     *
     * @param context Context
     * @param attrs AttributeSet
     */
    public LightLayout37PopColor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * Constructor taking context, attributeSet and int
     *
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyleAttr int
     */
    public LightLayout37PopColor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    /**
     * Init function
     *
     * @param attrs AttributeSet
     */
    private void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    /**
     * Init function
     *
     * @param attrs AttributeSet
     * @param defStyleAttr int
     */
    private void init(AttributeSet attrs, int defStyleAttr) {
        // Inflate the color_view from XML
        color_view = inflate(getContext(), R.layout.view_lights_layout37_fragment_color, this);

        // The switch, radio buttons and send button are looked up in the inflated tree, so every
        // id used here must exist in that layout or the later calls on these fields fail.
        lightSwitch = (Switch) color_view.findViewById(R.id.light_switch);
        // A click on the switch goes to onClick, which sends its new state as control 253.
        lightSwitch.setOnClickListener(this);

        lightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Boolean flag = lightSwitch.isChecked();
            }
        });

        // One touch state object serves all step buttons and the send button, reporting presses
        // and releases back to this layout through OnTouchEventsListener.
        mOnTouchEventsState = OnTouchEventsState.getTouchEventsTemplate();
        mOnTouchEventsState.setTouchListener(this);
        
        tvColour = (TextView) color_view.findViewById(R.id.tvColour);
        tvSaturation = (TextView) color_view.findViewById(R.id.tvSaturation);
        tvBrightness = (TextView) color_view.findViewById(R.id.tvBrightness);

        buttonHueInc = (ImageButton) color_view.findViewById(R.id.hue_inc);
        buttonHueDec = (ImageButton) color_view.findViewById(R.id.hue_dec);
        mOnTouchEventsState.setOnTouchEventsListener(buttonHueInc);
        mOnTouchEventsState.setOnTouchEventsListener(buttonHueDec);
        // Positions start at 0 and are corrected by the first status messages or slider moves.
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
        // Dim and bright use plain clicks; their checked look is set only when status arrives in
        // updateDimBtn and updateBrightBtn.
        buttonDim.setOnClickListener(this);


        buttonBrt = (RadioButton) color_view.findViewById(R.id.lights_bright);
        buttonBrt.setOnClickListener(this);

        buttonSend = (Button) color_view.findViewById(R.id.send_color);
        // Send takes part in touch tracking instead of a click listener, so its action fires from
        // onTouchPressed.
        mOnTouchEventsState.setOnTouchEventsListener(buttonSend);

        lgtHue = (CabinSeekBar) color_view.findViewById(R.id.seekbar_hue);
        lgtHue.setCabinSeekBarChangeLister(new huebarListener());
        lgtHue.setThresholdInMillis(400);
        // Each bar's tag is the same number as the control id its listener sends and that
        // onControlMessageReceived matches: 98 for hue, 352 for saturation and 353 for brightness.
        lgtHue.setTag(98);
        // calculate the barwidth if you want to show the gradient on the full width
        Resources resources = CabinRemote.getApp().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        TypedValue value = new TypedValue();
        resources.getValue(R.dimen.lightColorSeekbarLength, value, true);
        // The dimension resource is converted to pixels with the display metrics, so the gradient
        // spans the whole bar on any screen density.
        barwidth =  value.getDimension(metrics);
        //update the color for the gradient bar HUE
         color0 = Color.HSVToColor(new float[] { 0, 1, 1 });
         color60 = Color.HSVToColor(new float[] { 60, 1, 1 });
         color120 = Color.HSVToColor(new float[] { 120, 1, 1 });
         color180 = Color.HSVToColor(new float[] { 180, 1, 1 });
         color240 = Color.HSVToColor(new float[] { 240, 1, 1 });
         color300 = Color.HSVToColor(new float[] { 300, 1, 1 });
         color360 = Color.HSVToColor(new float[] { 360, 1, 1 });
         int[] colors = new int[] { color0, color60, color120,
                 color180, color240, color300, color360 };  
         //create gradient bar for HUE and update it on the background of the bar
         LinearGradient gradient = new LinearGradient(0, 0, barwidth, 0, colors, null, Shader.TileMode.CLAMP);
         // Eight values give the x and y radius for each of the four corners, rounding the bar
         // ends.
         float[] cornerRadius = { 60, 60, 60, 60, 60, 60, 60, 60 };
         RoundRectShape shape = new RoundRectShape(cornerRadius, null, null);
         ShapeDrawable shapeDrawable = new ShapeDrawable(shape);
         shapeDrawable.getPaint().setShader(gradient);
         lgtHue.setProgressDrawable(shapeDrawable);
         // The evaluator must exist before any hue or saturation value is processed, because
         // findHueColor and setSwatch both use it.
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

    /**
     * Send a control action through the message sender and mark the preset as changed.
     *
     * @param controlId The id of the control
     * @param value the value to send for the control
     * @param status the button status of the action
     */
    private void sendAction(Integer controlId, String value, ButtonStatus status) {
       // Without a sender nothing goes out, yet the preset badge is still lit below.
       if (mActionMessageSender != null) {
           mActionMessageSender.onReceive(widgetInfo, controlId, value, status);
       }
       showChangedBadge();


    }
    
    // the preset badge to be lit if there are preset light color changes
    private void showChangedBadge() {
        // The fragment instance can be absent, for example when it is not showing, so the badge is
        // set only when one is returned.
        PresetSourceFragment pre = PresetSourceFragment.getInst();
        
        if (pre != null) {
            pre.setBadge();
        }
        
    }
    
    /**
     * Returns the view that creates the colour layout
     *
     * @return View
     */
    public View getColor_view() {
        // Because init inflates with this layout as the root, the returned view is this layout
        // itself.
        return color_view;
    }
    
    /**
     * The order matters: findHueColor sets hue_argb, the two gradient updates copy it as their end
     * colours, and setSwatch then reads the new saturation end colour. Changing the order would
     * tint the bars and thumbs with the previous hue.
     */
    private void processHue(int progress) {
        currentHueProgressPosition = progress;

        findHueColor(progress);
        updateSatGradient();
        updateBrtGradient();
        setSwatch();
    }
    
    /**
     * Saturation only records its position; the callers run setSwatch themselves, because the
     * thumb tint depends on it.
     */
    private void processSat(int progress) {
        currentSatProgressPosition = progress;
    }
    private void processBrt(int progress) {
        currentBrtProgressPosition = progress;

        // A brightness of 0 grays out and disables the hue and saturation controls and the send
        // button at half opacity. The brightness bar and its step buttons stay active so the light
        // can be brought up again. Any value above 0 restores full opacity.
        if (currentBrtProgressPosition == 0) {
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
     * Set how we send messages
     *
     * @param mActionMessageSender ActionMessageSender
     */
    public void setControlMessageSender(ActionMessageSender mActionMessageSender) {
        this.mActionMessageSender = mActionMessageSender;
    }

    public void onControlMessageReceived(ReceivedStatusEvent statusEvent) {

      // The widget type is compared as the string "6", and the instance id must match the attached
      // widget, so widgetInfo must already be set when status arrives. Case 254 is matched on
      // purpose and ignored.
      if ("6".equals(statusEvent.response.getWidgetTypeId())
 			&& widgetInfo.getInstanceIdInt() == statusEvent.response.getInstanceIdInt()) {

            int val = statusEvent.response.getControlIdInt();
            switch (val) {
            case 253:
                updateCabinLightSwitch(statusEvent.response.getValue());
                break;
            case 98:
                updateHueSlider(statusEvent.response.getValue());
                break;
            case 352:
                updateSaturationSlider(statusEvent.response.getValue());

                break;
            case 353:
                updateBrightnessSlider(statusEvent.response.getValue());
                break;
            case 251:
                updateBrightBtn(statusEvent.response.getValue());
                break;
            case 252:
                updateDimBtn(statusEvent.response.getValue());
                break;
            case 254:
                break;
            default:
                // Do nothing
            }
        }
    }

    /**
     * Sets the color setting for the layout. Most only use foreground colour
     *
     * @param colorSetting ColorSetting
     * @param location ViewLocation
     */
    public void setColorSetting(ColorSetting colorSetting, ViewLocation location) {
        // Each instance keeps the setting of its own last call. It must be set before the dim,
        // bright or switch status handlers run, since they read it.
        this.mColorSetting = colorSetting;

        // Labels take the foreground colour on a cleared background so they sit on the layout's
        // own backdrop.
        tvColour.setTextColor(mColorSetting.getFgColor());
        tvColour.setBackgroundResource(0);

        tvSaturation.setTextColor(mColorSetting.getFgColor());
        tvSaturation.setBackgroundResource(0);

        tvBrightness.setTextColor(mColorSetting.getFgColor());
        tvBrightness.setBackgroundResource(0);

        if (lightSwitch != null) {
            // The colour is stored, not applied, because the switch track is tinted only when its
            // status arrives in updateCabinLightSwitch.
            lightSwitchEnabledColor = mColorSetting.getFgColor();
        }

        // Buttons that are already checked or activated keep their highlight; only the plain ones
        // are recoloured here.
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

        if(color_view != null)
        {
        	color_view.setBackgroundColor(Color.TRANSPARENT);
        }
        buttonHueInc.setBackgroundResource(0);
        // Each step button gets its add or minus icon drawn in the foreground colour, so the icons
        // follow the colour setting.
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
     * Attach the widget info to the layout
     *
     * @param widgetInfo WidgetInfo
     */
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        this.widgetInfo = widgetInfo;
        // Control 252 supplies the dim label and 251 the bright label, matching the ids these
        // buttons send in onClick. A missing control info leaves the layout's default text.
        ControlInfo dinInfo = this.widgetInfo.getControlInfo(252);
        ControlInfo brinfo = this.widgetInfo.getControlInfo(251);
        if (dinInfo != null) {
            buttonDim.setText(Localization.localize(dinInfo.getLabel()));
        }
        if (brinfo != null) {
            buttonBrt.setText(Localization.localize(brinfo.getLabel()));
        }

    }

    private void updateCabinLightSwitch(String string) {
        Drawable doorDrawable = lightSwitch.getTrackDrawable();
        ColorFilter colorfilter;

        // Only the exact string "true" counts as on; any other value, including null, turns the
        // switch off and tints the track light gray.
        if ( "true".equals(string) ) {
            colorfilter = new PorterDuffColorFilter(lightSwitchEnabledColor, PorterDuff.Mode.SRC_IN);
            lightSwitch.setChecked(true);
        } else {
            colorfilter = new PorterDuffColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_IN);
            lightSwitch.setChecked(false);

        }
        // SRC_IN replaces the track's colour with the filter colour while keeping its shape.
        doorDrawable.setColorFilter(colorfilter);
    }

    private void updateHueSlider(String string) {
        try {
            // Parsed with the default locale's number format and truncated to an int, so "120.7"
            // gives 120. Unparseable text is logged and leaves the bar unchanged.
            progressValue = NumberFormat.getNumberInstance().parse(string).intValue();
            lgtHue.setProgress(progressValue);
            if(!initialHueSliderValue || progressValue != 0)
            {
                processHue(progressValue);
            }
            initialHueSliderValue = false;
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    private void updateSaturationSlider(String string) {
        try {
            // Saturation arrives as a fraction and is scaled to the 0 to 100 bar, for example
            // "0.45" gives 45. It is parsed with the US format so the decimal point is read the
            // same in every locale.
            progressValue = (int)(NumberFormat.getNumberInstance(Locale.US).parse(string).floatValue() * 100);
            
            lgtSaturation.setProgress(progressValue);
            if(!initialSatSliderValue || progressValue != 0)
            {
                processSat(progressValue);
                setSwatch();
            }
            initialSatSliderValue = false;
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    private void updateBrightnessSlider(String string) {
        try {
            progressValue = NumberFormat.getNumberInstance().parse(string).intValue();
            lgtBrightness.setProgress(progressValue);
            // Every brightness value, including the first 0, goes through processBrt, so a
            // reported 0 greys out the colour controls at once.
            processBrt(progressValue);
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    private void updateDimBtn(String string) {
        if ("true".equals(string)) {
            buttonDim.setChecked(true);
            // The checked look uses the Tb colour for the text over a background drawable tinted
            // with the foreground colour.
            buttonDim.setTextColor(mColorSetting.getTbColor());
            buttonDim.setBackgroundResource(R.drawable.lgt_on_checked);
            buttonDim.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);

        } else {
            buttonDim.setChecked(false);
            buttonDim.setTextColor(mColorSetting.getFgColor());
            buttonDim.setBackgroundResource(0);


        }

    }

    private void updateBrightBtn(String string) {
        if ("true".equals(string)) {
            buttonBrt.setChecked(true);
            buttonBrt.setTextColor(mColorSetting.getTbColor());
            // The checked state for bright uses its own drawable with the same colour scheme as
            // dim.
            buttonBrt.setBackgroundResource(R.drawable.lgt_off_checked);
            buttonBrt.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
        } else {
            buttonBrt.setChecked(false);
            buttonBrt.setTextColor(mColorSetting.getFgColor());
            buttonBrt.setBackgroundResource(0);
        }

    }

    private class huebarListener implements CabinSeekBar.OnCabinSeekBarChangeLister {

        public void onProgressChanged(CabinSeekBar seekBar, int progress, boolean fromUser) {

            // Every progress change sends control 98 with the raw integer progress as text, for
            // example 200 becomes "200".
            processHue(progress);
            sendAction(98, String.valueOf(progress), ButtonStatus.NONE);
        }

        public void onStartTrackingTouch(CabinSeekBar seekBar) {
            // Do nothing
        }

        public void onStopTrackingTouch(CabinSeekBar seekBar) {
            // Do nothing
        }

    }

    private class saturationbarListener implements CabinSeekBar.OnCabinSeekBarChangeLister {

        public void onProgressChanged(CabinSeekBar seekBar, int progress, boolean fromUser) {

            processSat(progress);
            setSwatch();
            // The bar's 0 to 100 progress goes out as a fraction, for example 45 becomes "0.45",
            // which is the inverse of updateSaturationSlider.
            sendAction(352, String.valueOf((float)progress / 100), ButtonStatus.NONE);
        }

        public void onStartTrackingTouch(CabinSeekBar seekBar) {
            // Do nothing
        }

        public void onStopTrackingTouch(CabinSeekBar seekBar) {
            // Do nothing
        }

    }
    private class brightnessbarListener implements CabinSeekBar.OnCabinSeekBarChangeLister {

        public void onProgressChanged(CabinSeekBar seekBar, int progress, boolean fromUser) {

            processBrt(progress);
            // Brightness is sent as the raw integer progress, with no scaling.
            sendAction(353, String.valueOf(progress), ButtonStatus.NONE);
        }

        public void onStartTrackingTouch(CabinSeekBar seekBar) {
            // Do nothing
        }

        public void onStopTrackingTouch(CabinSeekBar seekBar) {
            // Do nothing
        }

    }
    private void findHueColor(int hueprogress) {
      try{
        // Integer division picks a 60-wide segment and the remainder over 60 gives the blend
        // fraction. For example, 90 gives segment 1 and a fraction of (90 - 60) / 60 = 0.5, half
        // way from color60 to color120. From 360 through 419 the result is color360; larger values
        // give black.
        switch (hueprogress / 60) {

            case 0:
                hue_argb = (Integer) evalColor.evaluate((float) hueprogress / 60, color0, color60);
                break;
            case 1:
                hue_argb = (Integer) evalColor.evaluate((float) (hueprogress - 60) / 60, color60,
                        color120);
                break;
            case 2:
                hue_argb = (Integer) evalColor.evaluate((float) (hueprogress - 120) / 60, color120,
                        color180);
                break;
            case 3:
                hue_argb = (Integer) evalColor.evaluate((float) (hueprogress - 180) / 60, color180,
                        color240);
                break;
            case 4:
                hue_argb = (Integer) evalColor.evaluate((float) (hueprogress - 240) / 60, color240,
                        color300);
                break;
            case 5:
                hue_argb = (Integer) evalColor.evaluate((float) (hueprogress - 300) / 60, color300,
                        color360);
                break;
            case 6:
                hue_argb = color360;
                break;
            default:
                hue_argb = Color.BLACK;
                break;
        }
       }catch (Exception e) {
           String error = e.getMessage();
       }

    }
    
    private void setSwatch() {
    	int sat_progress = lgtSaturation.getProgress();
        // The saturation fraction blends from white to the current hue colour. For example,
        // progress 50 with a red hue gives a colour half way between white and red.
        saturationthumb_argb = (Integer) evalColor.evaluate((float)sat_progress/100, Color.WHITE , saturationbarend_argb);

        // tint the thumbs for hue, saturation and brightness with the saturation colour
        // update hue
        huethumb = lgtHue.getSeekBarThumb();
        // All three thumbs get the same MULTIPLY tint, so each thumb shows the current hue at the
        // current saturation.
        saturationfilter = new PorterDuffColorFilter(saturationthumb_argb, PorterDuff.Mode.MULTIPLY);
        huethumb.setColorFilter(saturationfilter);
        //update thumb for saturation
        saturationthumb = lgtSaturation.getSeekBarThumb();      
        saturationfilter = new PorterDuffColorFilter(saturationthumb_argb, PorterDuff.Mode.MULTIPLY);
        saturationthumb.setColorFilter(saturationfilter);
        //update thumb for brightness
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
    private void updateSatGradient() {
        
        // The saturation bar runs from white to the hue colour, and the colour must be set before
        // setSwatch reads it.
        saturationbarend_argb = hue_argb;
        int[] colors1 = new int[] { Color.WHITE, saturationbarend_argb };
        LinearGradient gradient1 = new LinearGradient(0, 0, barwidth, 0, colors1, null, Shader.TileMode.CLAMP);
        float[] cornerRadius1 = { 60, 60, 60, 60, 60, 60, 60, 60 };
        RoundRectShape shape1 = new RoundRectShape(cornerRadius1, null, null);
        ShapeDrawable shapeDrawable1 = new ShapeDrawable(shape1);
        shapeDrawable1.getPaint().setShader(gradient1);
        lgtSaturation.setProgressDrawable(shapeDrawable1);

     }
    //update the brightness gradient for brightness
    private void updateBrtGradient() {
        
        // The brightness bar runs from black to the hue colour across the same width and corner
        // radii.
        brightnessbarend_argb = hue_argb;
        int[] colors2 = new int[] { Color.BLACK, brightnessbarend_argb };
        LinearGradient gradient2 = new LinearGradient(0, 0, barwidth, 0, colors2, null, Shader.TileMode.CLAMP);
        float[] cornerRadius2 = { 60, 60, 60, 60, 60, 60, 60, 60 };
        RoundRectShape shape2 = new RoundRectShape(cornerRadius2, null, null);
        ShapeDrawable shapeDrawable2 = new ShapeDrawable(shape2);
        shapeDrawable2.getPaint().setShader(gradient2);
        lgtBrightness.setProgressDrawable(shapeDrawable2);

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

    /**
     * Process button click for light switch, dim and bright buttons
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lights_dim:
                // Dim and bright always send "true" with PRESSED; their checked look changes only
                // when status comes back.
                sendAction(252, String.valueOf(true), ButtonStatus.PRESSED);
                break;
            case R.id.lights_bright:
                sendAction(251, String.valueOf(true), ButtonStatus.PRESSED);
                break;
            case R.id.light_switch:
                // A Switch has already toggled when onClick runs, so the value sent for control
                // 253 is the new position.
                if (!lightSwitch.isChecked()) {
                    sendAction(253, String.valueOf(false), ButtonStatus.PRESSED);

                } else {
                    sendAction(253, String.valueOf(true), ButtonStatus.PRESSED);
                }
                break;
            default:
                // Do nothing
                break;
        }

    }

    /**
     * Process button press for hue, saturation and brightness
     */
    @Override
    public void onTouchPressed(View view, ButtonStatus status) {
        // The pressed view is dimmed to 0.2 opacity as feedback; release, cancel and move restore
        // it.
        view.setAlpha(.2f);

        switch (view.getId()) {
            case R.id.hue_inc:
                // Hue steps by one unit and stops at the bar's maximum, for example 59 becomes 60.
                if (currentHueProgressPosition < lgtHue.getMax())
                {
                    if((currentHueProgressPosition % 1) != 0)
                    {
                        currentHueProgressPosition = (currentHueProgressPosition/1 + 1) * 1;
                    }
                    else
                    {
                        currentHueProgressPosition = currentHueProgressPosition + 1;
                    }
                    lgtHue.setProgress(currentHueProgressPosition);
                    processHue(currentHueProgressPosition);
                    sendAction(98, String.valueOf(currentHueProgressPosition), ButtonStatus.NONE);
                }
                break;
            case R.id.hue_dec:
                if (currentHueProgressPosition > 0)
                {
                    if((currentHueProgressPosition % 1) != 0)
                    {
                        currentHueProgressPosition = (currentHueProgressPosition/1 - 1) * 1;
                    }
                    else
                    {
                        currentHueProgressPosition = currentHueProgressPosition - 1;
                    }
                    lgtHue.setProgress(currentHueProgressPosition);
                    processHue(currentHueProgressPosition);
                    sendAction(98, String.valueOf(currentHueProgressPosition), ButtonStatus.NONE);
                }
                break;
            case R.id.sat_inc:
                if (currentSatProgressPosition < lgtSaturation.getMax())
                {
                    // Saturation steps snap to multiples of 10: 43 rises to 50, while 50 rises to
                    // 60.
                    if((currentSatProgressPosition % 10) != 0)
                    {
                        currentSatProgressPosition = (currentSatProgressPosition/10 + 1) * 10;
                    }
                    else
                    {
                        currentSatProgressPosition = currentSatProgressPosition + 10;
                    }
                    lgtSaturation.setProgress(currentSatProgressPosition);
                    processSat(currentSatProgressPosition);
                    setSwatch();
                    // The stepped value is sent as a fraction, for example 60 becomes "0.6", the
                    // same as a slider move.
                    float value = (float)currentSatProgressPosition / 100;
                    sendAction(352, String.valueOf(value), ButtonStatus.NONE);
                }
                break;
            case R.id.sat_dec:
                if (currentSatProgressPosition > 0)
                {
                    // Stepping down also snaps: 43 falls to 40, while 40 falls to 30. The earlier
                    // check for a value above 0 keeps it from going below 0.
                    if((currentSatProgressPosition % 10) != 0)
                    {
                        // round down to the previous multiple of 10
                        currentSatProgressPosition = (currentSatProgressPosition/10) * 10;
                    }
                    else
                    {
                        currentSatProgressPosition = currentSatProgressPosition - 10;
                    }
                    lgtSaturation.setProgress(currentSatProgressPosition);
                    processSat(currentSatProgressPosition);
                    setSwatch();
                    float value = (float)currentSatProgressPosition / 100;
                    sendAction(352, String.valueOf(value), ButtonStatus.NONE);
                }
                break;
            case R.id.brt_inc:
                if (currentBrtProgressPosition < lgtBrightness.getMax())
                {
                    // Brightness uses the same snap-to-10 rule, and processBrt reruns the greying
                    // rule, so stepping up from 0 re-enables the colour controls.
                    if((currentBrtProgressPosition % 10) != 0)
                    {
                        currentBrtProgressPosition = (currentBrtProgressPosition/10 + 1) * 10;
                    }
                    else
                    {
                        currentBrtProgressPosition = currentBrtProgressPosition + 10;
                    }
                    lgtBrightness.setProgress(currentBrtProgressPosition);
                    processBrt(currentBrtProgressPosition);
                    sendAction(353, String.valueOf(currentBrtProgressPosition), ButtonStatus.NONE);
                }
                break;
            case R.id.brt_dec:
                if (currentBrtProgressPosition > 0)
                {
                    if((currentBrtProgressPosition % 10) != 0)
                    {
                        // round down to the previous multiple of 10
                        currentBrtProgressPosition = (currentBrtProgressPosition/10) * 10;
                    }
                    else
                    {
                        currentBrtProgressPosition = currentBrtProgressPosition - 10;
                    }
                    lgtBrightness.setProgress(currentBrtProgressPosition);
                    processBrt(currentBrtProgressPosition);
                    sendAction(353, String.valueOf(currentBrtProgressPosition), ButtonStatus.NONE);
                }
                break;
                
            case R.id.send_color:
                // Send emits control 357 with "true" as a single action, not as a pressed state.
                sendAction(357, String.valueOf(true), ButtonStatus.NONE);
                break;
            default:
                // Do nothing
                break;
        }

    }

    @Override
    public void onTouchReleased(View view, ButtonStatus status) {
        // Releasing restores full opacity after the 0.2 press dimming.
        view.setAlpha(1f);

    }

    @Override
    public void onTouchCancel(View view, ButtonStatus status) {
        view.setAlpha(1f);

    }

    @Override
    public void onTouchMove(View view, ButtonStatus status) {
        // Any move also restores full opacity, so dragging off a button clears the pressed look.
        view.setAlpha(1f);

    }

    public void setBottomButtonsVisibility(boolean b) {
        // GONE also removes the dim, bright and send buttons from the layout, so their space is
        // taken back.
        if (b) {
            buttonBrt.setVisibility(VISIBLE);
            buttonDim.setVisibility(VISIBLE);

            buttonSend.setVisibility(VISIBLE);
            

        } else {
            buttonBrt.setVisibility(GONE);
            buttonDim.setVisibility(GONE);

            buttonSend.setVisibility(GONE);
        }
    }

}
