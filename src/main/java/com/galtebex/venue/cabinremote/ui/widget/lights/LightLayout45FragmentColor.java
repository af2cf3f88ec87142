/*
 * Drives a colour panel for one light widget: hue, saturation and brightness sliders, each with
 * step buttons, plus a light switch, dim and bright choices and a send button. Local changes go
 * through sendAction to the attached ActionMessageSender as control id and string value pairs.
 * Status events arriving in onControlMessageReceived update the same controls. The hue position
 * selects a blended colour that becomes the end colour of the saturation and brightness gradients
 * and tints all three thumbs. attachWidgetInfo and a colour setting must be in place before the
 * view is created, since init reads both.
 */
package com.galtebex.venue.cabinremote.ui.widget.lights;

import android.animation.ArgbEvaluator;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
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
 * Listens for clicks on the light switch and on the dim and bright radios. It also receives press,
 * release, cancel and move events for the six step buttons and the send button through
 * OnTouchEventsState.
 */
public class LightLayout45FragmentColor extends BaseFragmentImpl implements View.OnClickListener, OnTouchEventsListener {
    private CabinSeekBar lgtHue;
    private CabinSeekBar lgtSaturation;
    private CabinSeekBar lgtBrightness;
    private RadioButton buttonDim;
    private RadioButton buttonBrt;
    private Button buttonSend;
    private RadioGroup dimBrtChoice;
    /**
     * Static, so a setting stored by setColorSetting stays for every later instance. setLCPColors,
     * run from init, and the status handlers read it without a null check.
     */
    private static ColorSetting mColorSetting;
    /**
     * Track tint used by updateCabinLightSwitch when the switch is on; it stays black until
     * setLCPColors replaces it with the foreground colour.
     */
    private int lightSwitchEnabledColor  = 0xff000000;
    private int SEMI_TRANSPARENT_BLACK   = 0x80000000;
    private int VERY_TRANSPARENT_BLACK   = 0x40000000;
    private TextView tvColour;
    private TextView tvSaturation;
    private TextView tvBrightness;
    /**
     * Pixel width of the colour bars, read from a dimension resource; every gradient runs from 0
     * to this width.
     */
    private float barwidth;
    /**
     * Fully saturated, full value colours at hue 0, 60, up to 360 degrees; they are the stops of
     * the hue bar and the end points findHueColor blends between.
     */
    private int color0;
    private int color60;
    private int color120;
    private int color180;
    private int color240;
    private int color300;
    private int color360;
    private ImageButton buttonHueInc;
    private ImageButton buttonHueDec;
    private ImageButton buttonSatInc;
    private ImageButton buttonSatDec;
    private ImageButton buttonBrtInc;
    private ImageButton buttonBrtDec;
    /**
     * Last positions set by slider moves, status messages or step buttons; the step buttons count
     * from these values rather than reading the bars.
     */
    private int currentHueProgressPosition;
    private int currentSatProgressPosition;
    private int currentBrtProgressPosition;
    ColorFilter huefilter;
    Drawable huethumb;
    ColorFilter saturationfilter;
    Drawable saturationthumb;
    ColorFilter brightnessfilter;
    Drawable brightnessthumb;
    /**
     * One blender shared by the hue colour lookup and the thumb tint.
     */
    ArgbEvaluator evalColor;
    /**
     * Colour picked from the hue position; updateSatGradient and updateBrtGradient copy it into
     * the bar end colours below.
     */
    int hue_argb = 0xff000000;
    int huethumb_argb = 0xff000000;
    int saturationbarend_argb = 0xff000000;
    int saturationthumb_argb = 0xff000000;
    int brightnessbarend_argb = 0xff000000;
    int brightnessthumb_argb = 0xff000000;
    /**
     * True until the first status for that slider arrives; a first value of 0 then only moves the
     * bar and skips recolouring.
     */
    private boolean initialHueSliderValue = true;
    private boolean initialSatSliderValue = true;
    private boolean initialBrtSliderValue = true;
    /**
     * Root view returned by onCreateView; init looks up most controls through it.
     */
    private View color_frag_view;

    /**
     * Receives every outgoing control change; while it is null, sendAction only marks the preset
     * badge.
     */
    private ActionMessageSender mActionMessageSender;

    /**
     * Scratch value shared by the three status update methods; each overwrites it before use.
     */
    protected int progressValue;
    private Switch lightSwitch;
    private OnTouchEventsState mOnTouchEventsState;

    /**
     * Describes this widget instance. It must be attached before onCreateView because init reads
     * control labels from it, and incoming status is matched against its instance id.
     */
    private WidgetInfo widgetInfo;

    public LightLayout45FragmentColor() {
        Bundle bundle = new Bundle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The field is assigned before init runs because init finds several controls through
        // color_frag_view rather than its parameter.
        color_frag_view = inflater.inflate(R.layout.view_lights_layout37_fragment_color, container, false);
        init(color_frag_view);
        return color_frag_view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void prepareView(View layout) {
        showAppSettings(layout, CabinDesk.getInst().getMainNodes());

    }

    private void init(View view) {
        // Clicks, not checked changes, send the switch state; the checked change listener below
        // only reads the state.
        lightSwitch = (Switch) color_frag_view.findViewById(R.id.light_switch);


        lightSwitch.setOnClickListener(this);
        lightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Boolean switchState = lightSwitch.isChecked();

            }
        });


        // One shared touch template reports press and release events for the step and send buttons
        // to onTouchPressed and the other touch callbacks of this fragment.
        mOnTouchEventsState = OnTouchEventsState.getTouchEventsTemplate();
        mOnTouchEventsState.setTouchListener(this);




        tvColour = (TextView) color_frag_view.findViewById(R.id.tvColour);
        tvSaturation = (TextView) color_frag_view.findViewById(R.id.tvSaturation);
        tvBrightness = (TextView) color_frag_view.findViewById(R.id.tvBrightness);

        buttonHueInc = (ImageButton) color_frag_view.findViewById(R.id.hue_inc);
        buttonHueDec = (ImageButton) color_frag_view.findViewById(R.id.hue_dec);
        mOnTouchEventsState.setOnTouchEventsListener(buttonHueInc);
        mOnTouchEventsState.setOnTouchEventsListener(buttonHueDec);
        // Step buttons count from zero until a slider move or a status message sets a real
        // position.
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
        currentBrtProgressPosition= 0;

        // The dim and bright radios go through onClick rather than the touch template.
        buttonDim = (RadioButton) view.findViewById(R.id.lights_dim);
        buttonDim.setOnClickListener(this);
        buttonBrt = (RadioButton) view.findViewById(R.id.lights_bright);
        buttonBrt.setOnClickListener(this);
        buttonSend = (Button)color_frag_view.findViewById(R.id.send_color);
        mOnTouchEventsState.setOnTouchEventsListener(buttonSend);
        lgtHue = (CabinSeekBar) view.findViewById(R.id.seekbar_hue);
        // Each slider's tag matches the control id its listener sends: 98 for hue, 352 for
        // saturation, 353 for brightness. 400 ms is passed as the bar's threshold.
        lgtHue.setCabinSeekBarChangeLister(new huebarListener());
        lgtHue.setThresholdInMillis(400);
        lgtHue.setTag(98);

         {//Linear color gradient drawable for Hue
            // Builds the hue bar background from seven stops at 60 degree steps across barwidth
            // pixels, so a position along the bar maps to a hue. CLAMP repeats the edge colours
            // past either end, and radius 60 is given for all four corners, x and y each.
            Resources r = CabinRemote.getApp().getResources();
            DisplayMetrics metrics = r.getDisplayMetrics();
            TypedValue tv = new TypedValue();
            r.getValue(R.dimen.lightColorSeekbarLength, tv, true);
            barwidth = tv.getDimension(metrics);
            color0 = Color.HSVToColor(new float[]{0.0f, 1.0f, 1.0f});
            color60 = Color.HSVToColor(new float[]{60.0f, 1.0f, 1.0f});
            color120 = Color.HSVToColor(new float[]{120.0f, 1.0f, 1.0f});
            color180 = Color.HSVToColor(new float[]{180.0f, 1.0f, 1.0f});
            color240 = Color.HSVToColor(new float[]{240.0f, 1.0f, 1.0f});
            color300 = Color.HSVToColor(new float[]{300.0f, 1.0f, 1.0f});
            color360 = Color.HSVToColor(new float[]{360.0f, 1.0f, 1.0f});
            int[] colors = {color0, color60, color120, color180, color240, color300, color360};
            LinearGradient gradient = new LinearGradient(0, 0, barwidth, 0, colors, null, Shader.TileMode.CLAMP);
            RoundRectShape roundRectShape = new RoundRectShape(new float[]{60, 60, 60, 60, 60, 60, 60, 60}, null, null);
            ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
            Paint paint = shapeDrawable.getPaint();
            paint.setShader(gradient);
            lgtHue.setProgressDrawable(shapeDrawable);
        }

        // Must exist before any listener or status message calls findHueColor or setSwatch.
        evalColor = new ArgbEvaluator();
        //Saturation slider
        lgtSaturation = (CabinSeekBar) view.findViewById(R.id.seekbar_saturation);
        lgtSaturation.setCabinSeekBarChangeLister(new saturationbarListener());
        lgtSaturation.setThresholdInMillis(400);
        lgtSaturation.setTag(352);

        //Brightness slider
        lgtBrightness = (CabinSeekBar) view.findViewById(R.id.seekbar_brightness);
        lgtBrightness.setCabinSeekBarChangeLister(new brightnessbarListener());
        lgtBrightness.setThresholdInMillis(400);
        lgtBrightness.setTag(353);
        // Both need mColorSetting and widgetInfo already set; calling getControlInfo throws if no
        // widget was attached.
        setLCPColors();
        setLCPWidgetInfo();


    }

    /**
     * Forwards a control change to the sender when one is set. The preset badge is marked either
     * way, so a change with no sender still shows as changed.
     */
    private void sendAction(Integer controlId, String value, ButtonStatus status) {
        if (mActionMessageSender != null) {
            mActionMessageSender.onReceive(widgetInfo, controlId, value, status);
        }
        showChangedBadge();
    }

    private void showChangedBadge() {
        // Does nothing when no PresetSourceFragment instance exists.
        PresetSourceFragment fragment = PresetSourceFragment.getInst();
        if (fragment != null) {
            fragment.setBadge();
        }
    }

    /**
     * Every progress change recolours the panel and sends the raw position as control 98. fromUser
     * is not checked, so this happens for changes from any source.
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
     * Order matters here. findHueColor must set hue_argb before the two gradient updates copy it,
     * and setSwatch then reads the new saturation bar end colour.
     */
    private void processHue(int progress) {
        currentHueProgressPosition = progress;
        findHueColor(progress);
        updateSatGradient();
        updateBrtGradient();
        setSwatch();
    }

    /**
     * Saturation goes out as a fraction: position 45 is sent as "0.45".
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
     * Only records the position; thumb colouring happens in setSwatch, which the callers run after
     * this.
     */
    private void processSat(int progress) {
        currentSatProgressPosition = progress;


    }

    /**
     * Brightness goes out as the raw integer position, unlike saturation.
     */
    private class brightnessbarListener implements CabinSeekBar.OnCabinSeekBarChangeLister {

        @Override
        public void onProgressChanged(CabinSeekBar seekBar, int progress, boolean fromUser) {

            processBrt(progress);
            sendAction(353,String.valueOf(progress),ButtonStatus.NONE);


        }

        @Override
        public void onStartTrackingTouch(CabinSeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(CabinSeekBar seekBar) {

        }
    }

    /**
     * At position 0 the hue and saturation bars, their step buttons and send are disabled and
     * drawn at half opacity; any other value restores them. The brightness bar and its own buttons
     * stay live, so brightness can be raised again.
     */
    private void processBrt(int progress) {
        currentBrtProgressPosition = progress;

        // Hue, saturation and send are greyed out while brightness is zero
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
            buttonSend.setEnabled(false);
            buttonSend.setAlpha(0.5f);
        }else{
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

    public void setControlMessageSender(ActionMessageSender actionMessageSender) {
        mActionMessageSender = actionMessageSender;
    }

    /**
     * Handles status only for widget type "6" whose instance id matches the attached widget, and
     * widgetInfo must be non-null here. Control ids 253, 98, 352, 353, 252 and 251 update the
     * switch, hue, saturation, brightness, dim and bright; any other id is ignored.
     */
    public void onControlMessageReceived(ReceivedStatusEvent event) {

        if ("6".equals(event.response.getWidgetTypeId()) && widgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt()) {
            switch (event.response.getControlIdInt()) {
                case 253:  updateCabinLightSwitch(event.response.getValue());break;
                case 98: updateHueSlider(event.response.getValue());break;
                case 352: updateSaturationSlider(event.response.getValue()); break;
                case 353: updateBrightnessSlider(event.response.getValue()); break;
                case 252: updateDimBtn(event.response.getValue());  break;
                case 251: updateBrightBtn(event.response.getValue());  break;

            }
        }
    }

    /**
     * Stores the setting in the static field and gives the three labels its foreground colour on
     * no background. The labels exist only after onCreateView, so this has to come after the view
     * is created.
     */
    public void setColorSetting(ColorSetting colorSetting, ViewLocation area) {
        mColorSetting = colorSetting;
        tvColour.setTextColor(mColorSetting.getFgColor());
        tvColour.setBackgroundResource(0);
        tvSaturation.setTextColor(mColorSetting.getFgColor());
        tvSaturation.setBackgroundResource(0);
        tvBrightness.setTextColor(mColorSetting.getFgColor());
        tvBrightness.setBackgroundResource(0);

    }

    /**
     * Only unchecked radios and an inactive send button get the plain foreground look, so a
     * checked radio keeps its highlighted background. The six step icons are loaded by name and
     * tinted with the foreground colour.
     */
    private void setLCPColors() {
        if (lightSwitch != null) {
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
        if (color_frag_view != null) {
            color_frag_view.setBackgroundColor(Color.TRANSPARENT);
        }

        buttonHueInc.setBackgroundResource(Color.TRANSPARENT);
        CabinRemote.getApp();
        CabinRemote.getResourceManager().setImageBitmap(buttonHueInc, "top_add", ImageKind.ICON, mColorSetting.getFgColor());
        buttonHueDec.setBackgroundResource(Color.TRANSPARENT);
        CabinRemote.getApp();
        CabinRemote.getResourceManager().setImageBitmap(buttonHueDec, "top_minus", ImageKind.ICON, mColorSetting.getFgColor());
        buttonSatInc.setBackgroundResource(Color.TRANSPARENT);
        CabinRemote.getApp();
        CabinRemote.getResourceManager().setImageBitmap(buttonSatInc, "top_add", ImageKind.ICON, mColorSetting.getFgColor());
        buttonSatDec.setBackgroundResource(Color.TRANSPARENT);
        CabinRemote.getApp();
        CabinRemote.getResourceManager().setImageBitmap(buttonSatDec, "top_minus", ImageKind.ICON, mColorSetting.getFgColor());
        buttonBrtInc.setBackgroundResource(Color.TRANSPARENT);
        CabinRemote.getApp();
        CabinRemote.getResourceManager().setImageBitmap(buttonBrtInc, "top_add", ImageKind.ICON, mColorSetting.getFgColor());
        buttonBrtDec.setBackgroundResource(Color.TRANSPARENT);
        CabinRemote.getApp();
        CabinRemote.getResourceManager().setImageBitmap(buttonBrtDec, "top_minus", ImageKind.ICON, mColorSetting.getFgColor());



    }

    /**
     * Must be called before the view is created; see setLCPWidgetInfo.
     */
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        this.widgetInfo = widgetInfo;
    }

    /**
     * Labels for the dim (252) and bright (251) radios come from the widget's control info and are
     * localised; a missing control leaves the layout's own text.
     */
    private void setLCPWidgetInfo() {

        ControlInfo controlInfo252 = widgetInfo.getControlInfo(252);
        ControlInfo controlInfo251 = widgetInfo.getControlInfo(251);

        if (controlInfo252 != null) {
            buttonDim.setText(Localization.localize(controlInfo252.getLabel()));
        }

        if (controlInfo251 != null) {
            buttonBrt.setText(Localization.localize(controlInfo251.getLabel()));
        }



    }


    /**
     * Only the exact string "true" turns the switch on and tints its track with
     * lightSwitchEnabledColor. Anything else, including null, turns it off with a light grey
     * track. SRC_IN keeps the track shape and replaces its colour.
     */
    private void updateCabinLightSwitch(String value) {
        PorterDuffColorFilter filter;
        Drawable lgtswitchdrawable = lightSwitch.getTrackDrawable();
        if ("true".equals(value)){
            filter = new PorterDuffColorFilter(lightSwitchEnabledColor, PorterDuff.Mode.SRC_IN);
            lightSwitch.setChecked(true);
        }else {
            filter = new PorterDuffColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_IN);
            lightSwitch.setChecked(false);
        }

        lgtswitchdrawable.setColorFilter(filter);
    }

    /**
     * Parses with the default locale's number format and keeps the integer part, so "120.7"
     * becomes 120. A ParseException is printed and leaves the bar unchanged. For example, a first
     * message "0" sets the bar but skips processHue, while a later "0" recolours.
     */
    private void updateHueSlider(String dataString) {
        try {
            NumberFormat nf = NumberFormat.getNumberInstance();
            Number number = nf.parse(dataString);
            progressValue = number.intValue();
            lgtHue.setProgress(progressValue);
            if (!initialHueSliderValue || progressValue != 0) {
                processHue(progressValue);
            }

            initialHueSliderValue = false;
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Status carries saturation as a fraction, parsed with the US number format and scaled by 100
     * to a position, so "0.5" becomes 50. A first zero is handled as it is for hue and skips the
     * recolour.
     */
    private void updateSaturationSlider(String dataString) {
        try {
            NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
            Number number = nf.parse(dataString);
            progressValue = new Float(number.floatValue() * 100).intValue();
            lgtSaturation.setProgress(progressValue);
            if (!initialSatSliderValue || progressValue != 0) {
                processSat(progressValue);
                setSwatch();
            }
            initialSatSliderValue = false;
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike hue and saturation, every value runs processBrt, so even a first 0 greys out the
     * other controls. A zero value also shows the switch as off.
     */
    private void updateBrightnessSlider(String dataString) {
        try {
            NumberFormat nf = NumberFormat.getNumberInstance();
            Number number = nf.parse(dataString);
            progressValue = number.intValue();
            lgtBrightness.setProgress(progressValue);
            processBrt(progressValue);
            if (number.floatValue() == 0){
                updateCabinLightSwitch("false");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }



    /**
     * When checked, dim gets the lgt_on_checked background tinted with the foreground colour and
     * its text in the TbColor. When unchecked, it falls back to foreground text on no background.
     */
    private void updateDimBtn(String dataString) {
        if ("true".equals(dataString)){
            buttonDim.setChecked(true);
            buttonDim.setTextColor(mColorSetting.getTbColor());
            buttonDim.setBackgroundResource(R.drawable.lgt_on_checked);
            buttonDim.getBackground().setColorFilter(mColorSetting.getFgColor(),PorterDuff.Mode.SRC_IN);
        }else {
            buttonDim.setChecked(false);
            buttonDim.setTextColor(mColorSetting.getFgColor());
            buttonDim.setBackgroundResource(0);
        }
    }

    /**
     * Same as updateDimBtn, using the lgt_off_checked background for the bright radio.
     */
    private void updateBrightBtn(String dataString) {
        if ("true".equals(dataString)){
            buttonBrt.setChecked(true);
            buttonBrt.setTextColor(mColorSetting.getTbColor());
            buttonBrt.setBackgroundResource(R.drawable.lgt_off_checked);
            buttonBrt.getBackground().setColorFilter(mColorSetting.getFgColor(),PorterDuff.Mode.SRC_IN);
        }else {
            buttonBrt.setChecked(false);
            buttonBrt.setTextColor(mColorSetting.getFgColor());
            buttonBrt.setBackgroundResource(0);
        }

    }

    /**
     * Picks the 60 degree segment by integer division and blends its two end stops by the
     * remainder. For example, pos 90 gives segment 1 and fraction 30/60 = 0.5, halfway between the
     * 60 and 120 degree colours. Pos 360 up to 419 gives segment 6 and the 360 stop, and 420 or
     * more falls to the default black. An exception from the blend leaves hue_argb as it was.
     */
    private void findHueColor(int pos) {

        try {
            switch ( pos/60) {
                case 0:
                    hue_argb = (int) evalColor.evaluate(pos/60.0f, color0, color60);
                    break;
                case 1:
                    hue_argb = (int) evalColor.evaluate((pos-60)/60.0f, color60, color120);
                    break;
                case 2:
                    hue_argb = (int) evalColor.evaluate((pos-120)/60.0f, color120, color180);
                    break;
                case 3:
                    hue_argb = (int) evalColor.evaluate((pos-180)/60.0f, color180, color240);
                    break;
                case 4:
                    hue_argb = (int) evalColor.evaluate((pos-240)/60.0f, color240, color300);
                    break;
                case 5:
                    hue_argb = (int) evalColor.evaluate((pos-300)/60.0f, color300, color360);
                    break;
                case 6:
                    hue_argb = color360;
                    break;
                default:
                    hue_argb = 0xff000000;
                    break;
            }
        } catch (Exception e) {
            String exception = e.getMessage();
        }

    }

    /**
     * Blends from white toward the saturation bar's end colour by the saturation position: at 0
     * the tint is white, at 100 it is the hue colour, and at 50 it is halfway. The same tint
     * multiplies all three thumbs, so each thumb shows the selected hue at the chosen saturation.
     */
    private void setSwatch() {
        int satvalue = lgtSaturation.getProgress();
        saturationthumb_argb = (int) evalColor.evaluate(satvalue/100.0f, Color.WHITE, saturationbarend_argb);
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
     * Puts both radios into the unchecked look, matching the false branches of updateDimBtn and
     * updateBrightBtn.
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
     * Goes from white at the left to the current hue at the right, with the same shape as the hue
     * bar.
     */
    private void updateSatGradient() {
        saturationbarend_argb = hue_argb;
        int[] colors = {Color.WHITE, saturationbarend_argb};
        LinearGradient gradient = new LinearGradient(0, 0, barwidth, 0, colors, null, Shader.TileMode.CLAMP);
        RoundRectShape roundRectShape = new RoundRectShape(new float[]{60, 60, 60, 60, 60, 60, 60, 60}, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        Paint paint = shapeDrawable.getPaint();
        paint.setShader(gradient);
        lgtSaturation.setProgressDrawable(shapeDrawable);

    }

    /**
     * GONE also frees the space the three buttons took in the layout.
     */
    public void setBottomButtonsVisibility(boolean visibility) {
       if (visibility){
           buttonBrt.setVisibility(View.VISIBLE);
           buttonDim.setVisibility(View.VISIBLE);
           buttonSend.setVisibility(View.VISIBLE);
       }else{
           buttonBrt.setVisibility(View.GONE);
           buttonDim.setVisibility(View.GONE);
           buttonSend.setVisibility(View.GONE);
       }
    }

    /**
     * Goes from black at the left to the current hue at the right.
     */
    private void updateBrtGradient() {
        brightnessbarend_argb = hue_argb;

        int[] colors = {Color.BLACK, brightnessbarend_argb};
        LinearGradient gradient = new LinearGradient(0, 0, barwidth, 0, colors, null, Shader.TileMode.CLAMP);
        RoundRectShape roundRectShape = new RoundRectShape(new float[]{60, 60, 60, 60, 60, 60, 60, 60}, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        Paint paint = shapeDrawable.getPaint();
        paint.setShader(gradient);
        lgtBrightness.setProgressDrawable(shapeDrawable);
    }

    /**
     * Switches the three bars and both radios together; the step buttons and send are left as they
     * are.
     */
    private void enableControls() {
        lgtHue.setEnabled(true);
        lgtSaturation.setEnabled(true);
        lgtBrightness.setEnabled(true);
        buttonDim.setEnabled(true);
        buttonBrt.setEnabled(true);

    }

    /**
     * Counterpart of enableControls, touching the same five views.
     */
    private void disableControls() {
        lgtHue.setEnabled(false);
        lgtSaturation.setEnabled(false);
        lgtBrightness.setEnabled(false);
        buttonDim.setEnabled(false);
        buttonBrt.setEnabled(false);
    }

    /**
     * For the light switch the click arrives after Switch has toggled itself, so isChecked already
     * holds the new state, which is sent as control 40. The radios always send "true" on their own
     * control: 251 for bright, 252 for dim.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.light_switch: {
                if (!lightSwitch.isChecked()) {
                    sendAction(40, String.valueOf(false), ButtonStatus.PRESSED);

                } else {

                    sendAction(40, String.valueOf(true), ButtonStatus.PRESSED);

                }
                break;

            }
            case R.id.lights_bright:{
                sendAction(251, String.valueOf(true), ButtonStatus.PRESSED);
                break;

            }
            case R.id.lights_dim:{
                sendAction(252, String.valueOf(true), ButtonStatus.PRESSED);

                break;
            }
        }
    }

    /**
     * Steps act on press, not on release. The view dims to 0.2 as feedback until a release, cancel
     * or move restores it. Send posts control 357 with "true".
     */
    @Override
    public void onTouchPressed(View view, ButtonStatus status) {
        view.setAlpha(0.2f);


        switch (view.getId()){
            case R.id.send_color:{
                sendAction(357, String.valueOf(true), ButtonStatus.NONE);

                break;
            }
            // Any int modulo 1 is 0, so hue always moves by exactly one position, up to the bar's
            // maximum going up and down to 0 going down. The new position is set on the bar,
            // recoloured and sent as control 98.
            case R.id.hue_inc:{
                if(currentHueProgressPosition < lgtHue.getMax()) {
                    if(currentHueProgressPosition%1!=0)
                    {
                        currentHueProgressPosition=((currentHueProgressPosition/1)+1)*1;
                    }
                    else
                    {
                        currentHueProgressPosition = currentHueProgressPosition + 1;
                    }
                    lgtHue.setProgress(currentHueProgressPosition);
                    processHue(currentHueProgressPosition);
                    sendAction(98,String.valueOf(currentHueProgressPosition), ButtonStatus.NONE);


                }
                break;
            }
            case R.id.hue_dec:{
                if(currentHueProgressPosition > 0)
                {
                    if(currentHueProgressPosition%1!=0)
                    {
                        currentHueProgressPosition=((currentHueProgressPosition/1)-1)*1;
                    }
                    else
                    {
                        currentHueProgressPosition = currentHueProgressPosition - 1;
                    }
                    lgtHue.setProgress(currentHueProgressPosition);
                    processHue(currentHueProgressPosition);
                    sendAction(98,String.valueOf(currentHueProgressPosition), ButtonStatus.NONE);



                }
                break;
            }
            // Snaps to the next multiple of 10, so 35 becomes 40 while 40 becomes 50. The step
            // runs only while the position is below the bar's maximum, and the result is sent as a
            // fraction, with 40 sent as "0.4".
            case R.id.sat_inc:{
                if(currentSatProgressPosition < lgtSaturation.getMax()) {
                    if(currentSatProgressPosition%10!=0)
                    {
                        currentSatProgressPosition=((currentSatProgressPosition/10)+1)*10;
                    }
                    else
                    {
                        currentSatProgressPosition = currentSatProgressPosition + 10;
                    }

                    lgtSaturation.setProgress(currentSatProgressPosition);
                    processSat(currentSatProgressPosition);
                    setSwatch();
                    float saturation = currentSatProgressPosition/100.0f;
                    sendAction(352,String.valueOf(saturation), ButtonStatus.NONE);

                }

                break;
            }
            // Mirrors sat_inc: 35 becomes 30, 40 becomes 30, and nothing happens at 0.
            case R.id.sat_dec:{
                if(currentSatProgressPosition > 0)
                {
                    if(currentSatProgressPosition%10!=0) {
                        // round down to the previous multiple of 10
                        currentSatProgressPosition = (currentSatProgressPosition/10) * 10;
                    }
                    else {
                        currentSatProgressPosition = currentSatProgressPosition - 10;
                    }
                    lgtSaturation.setProgress(currentSatProgressPosition);
                    processSat(currentSatProgressPosition);
                    setSwatch();
                    float saturation = currentSatProgressPosition/100.0f;
                    sendAction(352,String.valueOf(saturation), ButtonStatus.NONE);

                }
                break;
            }
            // Snaps like saturation, but the position is sent as an integer, and processBrt may
            // re-enable the greyed controls. Stepping up from 0 gives 10 and turns hue, saturation
            // and send back on.
            case R.id.brt_inc:{
                if(currentBrtProgressPosition < lgtBrightness.getMax())
                {
                    if(currentBrtProgressPosition%10!=0)
                    {
                        currentBrtProgressPosition=((currentBrtProgressPosition/10)+1)*10;
                    }
                    else
                    {
                        currentBrtProgressPosition=currentBrtProgressPosition+10;
                    }
                    lgtBrightness.setProgress(currentBrtProgressPosition);
                    processBrt(currentBrtProgressPosition);
                    sendAction(353,String.valueOf(currentBrtProgressPosition), ButtonStatus.NONE);


                }
                break;
            }
            // Stepping down to 0, for example from 10 or from 7, greys out the hue and saturation
            // controls through processBrt.
            case R.id.brt_dec:{
                if(currentBrtProgressPosition>0)
                {
                    if(currentBrtProgressPosition%10!=0)
                    {
                        // round down to the previous multiple of 10
                        currentBrtProgressPosition=(currentBrtProgressPosition/10)*10;
                    }
                    else
                    {
                        currentBrtProgressPosition=currentBrtProgressPosition-10;
                    }
                    lgtBrightness.setProgress(currentBrtProgressPosition);
                    processBrt(currentBrtProgressPosition);
                    sendAction(353,String.valueOf(currentBrtProgressPosition), ButtonStatus.NONE);



                }
                break;
            }
        }
     }

    @Override
    public void onTouchReleased(View view, ButtonStatus status) {
        view.setAlpha(1.0f);
    }

    @Override
    public void onTouchCancel(View view, ButtonStatus status) {
        view.setAlpha(1.0f);
    }

    @Override
    public void onTouchMove(View view, ButtonStatus status) {
        // A move also restores full opacity, so dragging on a pressed button ends the dimmed
        // feedback.
        view.setAlpha(1.0f);
    }

}
