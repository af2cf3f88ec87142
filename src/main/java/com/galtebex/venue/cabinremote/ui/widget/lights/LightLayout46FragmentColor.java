/*
 * Android fragment for one light widget: on/off and dim/bright radio buttons, hue, saturation and
 * brightness bars with +/- step buttons, and a send button. User input from the bar listeners,
 * onClick and the touch callbacks updates the shared progress fields and bar drawings, then goes
 * out through sendAction as a numeric control id and a string value. Incoming status events come
 * back through onControlMessageReceived, keyed by the same ids, to set the bars and buttons.
 * findHueColor stores the current hue colour in hue_argb, which the saturation and brightness
 * gradients and the thumb tint then read. attachWidgetInfo must run before the view is created,
 * and setColorSetting after it.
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
import java.util.Locale;

public class LightLayout46FragmentColor extends BaseFragmentImpl implements View.OnClickListener, OnTouchEventsListener{
	
	private View color_frag_view;
	private OnTouchEventsState mOnTouchEventsState;
	
	/**
	 * The seven fully saturated hues at 60 degree steps round the HSV circle. They are the stops
	 * of the hue bar gradient and the end points findHueColor interpolates between.
	 */
	private int color0,color60,color120,color180,color240,color300,color360;
	private int SEMI_TRANSPARENT_BLACK = 0x80000000;
	private int VERY_TRANSPARENT_BLACK = 0x40000000;
	/**
	 * Created in init; findHueColor and setSwatch use it, so neither may run before the view is
	 * built.
	 */
	ArgbEvaluator evalColor;
	/**
	 * Holds the colour of the current hue position, set by findHueColor. updateSatGradient and
	 * updateBrtGradient copy it into the bar end colours, and setSwatch reads the saturation end.
	 */
	int hue_argb = 0xFF000000;
	int huethumb_argb = 0xFF000000;
	int saturationbarend_argb = 0xFF000000;
	int saturationthumb_argb = 0xFF000000;
	int brightnessbarend_argb = 0xFF000000;
	int brightnessthumb_argb = 0xFF000000;
	/**
	 * While true, an incoming hue or saturation value of 0 only moves the bar and skips redrawing.
	 * Each flag is cleared by the first value that arrives.
	 */
	private boolean initialHueSliderValue = true;
	private boolean initialSatSliderValue = true;
	private boolean initialBrtSliderValue = true;
	/**
	 * Tracks the on/off state from clicks and from incoming status. onClick uses it to avoid
	 * sending "on" again while already on.
	 */
	private boolean lightsOn = false;
	Drawable huethumb,saturationthumb, brightnessthumb;
	ColorFilter saturationfilter,huefilter, brightnessfilter;
	/**
	 * Bar length in pixels from a dimension resource. Every gradient spans 0 to this width, and
	 * the gradient clamps beyond it.
	 */
	private float barwidth;
	/**
	 * Scratch value shared by the three incoming-status parsers; it holds the last parsed number.
	 */
	protected int progressValue;
	
	private RadioButton buttonOn;
	private RadioButton buttonOff;
	private RadioButton buttonDim;
	private RadioGroup dimBrtChoice;
	private RadioButton buttonBrt;
	private RadioGroup onOffChoice;
	private TextView tvColour;
	private TextView tvSaturation;
	private TextView tvBrightness;
	private ImageButton buttonHueInc;
	private ImageButton buttonHueDec;
	/**
	 * Last known hue position, set by processHue and the +/- buttons. The step buttons count from
	 * this value, not from the bar.
	 */
	private int currentHueProgressPosition;
	private ImageButton buttonSatInc;
	private ImageButton buttonSatDec;
	private int currentSatProgressPosition;
	private ImageButton buttonBrtInc;
	private ImageButton buttonBrtDec;
	private int currentBrtProgressPosition;
	
	private CabinSeekBar lgtHue;
	private CabinSeekBar lgtSaturation;
	private CabinSeekBar lgtBrightness;
	private Button buttonSend;
	
	private WidgetInfo widgetInfo;
	private static ColorSetting mColorSetting;
	private ActionMessageSender mActionMessageSender;
	public LightLayout46FragmentColor() {
		final Bundle args = new Bundle();
		
	}
	
	
	/**
	 * init runs before the view is returned, so every widget field is set once this returns.
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		
		color_frag_view = inflater.inflate(R.layout.view_lights_layout36_fragment_color, container, false);
		init(color_frag_view);
		return color_frag_view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void prepareView(View v) {
		// Passes this view and the desk's main nodes to the base class's settings display.
		showAppSettings(v, CabinDesk.getInst().getMainNodes());
	}
	
	/**
	 * Requires widgetInfo to be set before the view is built. setLCPColors reads the static
	 * mColorSetting and skips styling while none is stored, and setLCPWidgetInfo reads widgetInfo.
	 * Because mColorSetting is static, a setting from any earlier instance is applied here.
	 */
	private void init(View v){
	
		//Lights
		buttonOn = (RadioButton) v.findViewById(R.id.lights_on);
		buttonOn.setOnClickListener(this);
		buttonOff = (RadioButton) v.findViewById(R.id.lights_off);
		buttonOff.setOnClickListener(this);
		onOffChoice = (RadioGroup) v.findViewById(R.id.lgt_onOff_choice);
		onOffChoice.setOnClickListener(this);
		// The +/- buttons and the send button are registered with this touch template, not with
		// onClick. Their actions arrive through onTouchPressed and the other touch callbacks.
		mOnTouchEventsState = OnTouchEventsState.getTouchEventsTemplate();
		mOnTouchEventsState.setTouchListener(this);
		
		
		
		//LCP Color Mode
		tvColour = (TextView) color_frag_view.findViewById(R.id.tvColour);
		tvSaturation = (TextView) color_frag_view.findViewById(R.id.tvSaturation);
		tvBrightness = (TextView) color_frag_view.findViewById(R.id.tvBrightness);
		buttonHueInc = (ImageButton) color_frag_view.findViewById(R.id.hue_inc);
		buttonHueDec = (ImageButton) color_frag_view.findViewById(R.id.hue_dec);
		mOnTouchEventsState.setOnTouchEventsListener(buttonHueInc);
		mOnTouchEventsState.setOnTouchEventsListener(buttonHueDec);
		// Step positions start at 0 until a bar change or a status event sets them.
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
		buttonDim = (RadioButton) v.findViewById(R.id.lights_dim);
		buttonDim.setOnClickListener(this);
		buttonBrt = (RadioButton) v.findViewById(R.id.lights_bright);
		buttonBrt.setOnClickListener(this);
	
		buttonSend = (Button) color_frag_view.findViewById(R.id.send_color);
		mOnTouchEventsState.setOnTouchEventsListener(buttonSend);
		
		//SEEK COLOR BAR
		lgtHue = (CabinSeekBar) v.findViewById(R.id.seekbar_hue);
		lgtHue.setCabinSeekBarChangeLister(new huebarListener());
		lgtHue.setThresholdInMillis(400);
		// The tag matches the control id the hue bar sends and receives (98). The saturation and
		// brightness bars use 352 and 353.
		lgtHue.setTag(98);
		
		final Resources res = CabinRemote.getApp().getResources();
		final DisplayMetrics dm = res.getDisplayMetrics();
		final TypedValue barlength = new TypedValue();
		// Resolves the dimension resource, then getDimension converts it to pixels with the
		// display metrics.
		res.getValue(R.dimen.lightColorSeekbarLength, barlength, true);
		barwidth = barlength.getDimension(dm);
		 
		color0 = Color.HSVToColor(new float[] {0f, 1f, 1f});
		color60 = Color.HSVToColor(new float[] {60f, 1f, 1f});
		color120 = Color.HSVToColor(new float[] {120f, 1f, 1f});
		color180 = Color.HSVToColor(new float[] {180f, 1f, 1f});
		color240 = Color.HSVToColor(new float[] {240f, 1f, 1f});
		color300 = Color.HSVToColor(new float[] {300f, 1f, 1f});
		color360 = Color.HSVToColor(new float[] {360f, 1f, 1f});
		

		
		int[] colors = {color0, color60, color120, color180,color240,color300,color360};
		// With null positions, LinearGradient spaces the seven stops evenly, one per 60 degrees of
		// hue across barwidth.
		LinearGradient gradient = new LinearGradient(0,0, barwidth,0,colors, null,Shader.TileMode.CLAMP);
		
		// Eight radii, an x and y pair for each of the four corners, all 60, give the bar rounded
		// ends.
		final float[] topbarcorners = new float[] {60,60, 60,60,60,60, 60,60};
		RoundRectShape topbarshape = new RoundRectShape(topbarcorners,null,null);
		ShapeDrawable shape_hue = new ShapeDrawable(topbarshape);
		shape_hue.getPaint().setShader(gradient);
		lgtHue.setProgressDrawable(shape_hue);
		evalColor =  new ArgbEvaluator();
		
		//set Saturation bar
		lgtSaturation = (CabinSeekBar) v.findViewById(R.id.seekbar_saturation);
		lgtSaturation.setCabinSeekBarChangeLister(new saturationbarListener());
		lgtSaturation.setThresholdInMillis(400);
		lgtSaturation.setTag(352);
		
		//set Brightness bar
		lgtBrightness = (CabinSeekBar) v.findViewById(R.id.seekbar_brightness);
		lgtBrightness.setCabinSeekBarChangeLister(new brightnessbarListener());
		lgtBrightness.setThresholdInMillis(400);
		lgtBrightness.setTag(353);
			
		
		// Styling runs before labels. Both read state: setLCPColors needs the static colour
		// setting, and setLCPWidgetInfo needs widgetInfo.
		setLCPColors();
		setLCPWidgetInfo();
	}
	
	/**
	 * Forwards to the sender only if one is set. The changed badge is shown either way, so a
	 * change without a sender still marks the preset.
	 */
	private void sendAction(Integer controlId, String value, ButtonStatus status) {
		if (mActionMessageSender != null) {
			mActionMessageSender.onReceive(widgetInfo, controlId, value, status);
		}
		showChangedBadge();
	}
	
	private void showChangedBadge() {
		PresetSourceFragment psf = PresetSourceFragment.getInst();
		if (psf != null) {
			psf.setBadge();
		}
	}
	
	/**
	 * The order matters. findHueColor must set hue_argb first, because both gradients copy it and
	 * setSwatch reads the copied saturation end. In any other order, the bars and thumbs would
	 * show the previous hue.
	 */
	private void processHue(int progressPosition) {
		currentHueProgressPosition = progressPosition;
		findHueColor(progressPosition);
		updateSatGradient();
		updateBrtGradient();
		setSwatch();
	}
	
	/**
	 * Only stores the position. Callers call setSwatch themselves to retint the thumbs.
	 */
	private void processSat(int progressPosition) {
		currentSatProgressPosition = progressPosition;
	}
	
	
	/**
	 * A brightness of 0 greys out the hue bar, the saturation bar, their step buttons and send, at
	 * half alpha. Any other value, for example 10, restores them. The brightness controls
	 * themselves stay enabled so brightness can be raised again.
	 */
	private void processBrt(int progressPosition) {
		currentBrtProgressPosition = progressPosition;
		
	    if (progressPosition==0){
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
	    }else{
	    	lgtHue.setEnabled(true);
	    	lgtHue.setAlpha(1);
	        buttonHueInc.setEnabled(true);
	        buttonHueInc.setAlpha(1f);
	        buttonHueDec.setEnabled(true);
	        buttonHueDec.setAlpha(1f);
	        lgtSaturation.setEnabled(true);
	    	lgtSaturation.setAlpha(1);
	        buttonSatInc.setEnabled(true);
 	        buttonSatInc.setAlpha(1f);
	        buttonSatDec.setEnabled(true);
	        buttonSatDec.setAlpha(1f);
	        buttonSend.setEnabled(true);
	        buttonSend.setAlpha(1f);
	    }
	}
		
	public void setControlMessageSender(ActionMessageSender listener) {
		mActionMessageSender = listener;
	}
	
	/**
	 * Only handles events for widget type "6" whose instance id matches the attached widgetInfo;
	 * other control ids are ignored. The ids map as 98 hue, 352 saturation, 353 brightness, 253
	 * on, 254 off, 252 dim and 251 bright.
	 */
	public void onControlMessageReceived(ReceivedStatusEvent event) {

		if ("6".equals(event.response.getWidgetTypeId())) {
			if (widgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt()) {
				switch (event.response.getControlIdInt()) {
				case 98:
					updateHueSlider(event.response.getValue());
					
					break;				
				case 352:
					updateSaturationSlider(event.response.getValue());
					
					break;
				case 353:
					updateBrightnessSlider(event.response.getValue());
					
					break;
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
				default:
				}
			}
		}
		}

	/**
	 * Stores the setting in the static field shared by all instances, then restyles the three
	 * labels and the other controls. The view must already exist, because tvColour is dereferenced
	 * directly.
	 */
	public void setColorSetting(ColorSetting cs, ViewLocation vl) {
		mColorSetting = cs;
		tvColour.setTextColor(mColorSetting.getFgColor());
		tvColour.setBackgroundResource(0);
		tvSaturation.setTextColor(mColorSetting.getFgColor());
		tvSaturation.setBackgroundResource(0);
		tvBrightness.setTextColor(mColorSetting.getFgColor());
		tvBrightness.setBackgroundResource(0);
		setLCPColors();
	}
	
	/**
	 * Leaves checked radio buttons alone so the checked styling set by the update methods
	 * survives. Unchecked ones get the foreground text colour and no background. All six step
	 * icons are redrawn in the foreground colour.
	 */
	private void setLCPColors(){
		if (mColorSetting == null) {
			return;
		}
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
		
		if ( color_frag_view != null ) {
			color_frag_view.setBackgroundColor(0);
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
	 * Also read by onControlMessageReceived to match instance ids, so it must stay attached while
	 * status events arrive.
	 */
	public void attachWidgetInfo(WidgetInfo info) {
		widgetInfo = info;
	}
	
	/**
	 * Labels come from controls 253, 254, 252 and 251 and are localized. A control the widget
	 * lacks leaves that button's layout text unchanged.
	 */
	private void setLCPWidgetInfo(){
		ControlInfo onControl = widgetInfo.getControlInfo(253);
		ControlInfo offControl = widgetInfo.getControlInfo(254);
		if (onControl != null) {
			buttonOn.setText(Localization.localize(onControl.getLabel()));
		}
		if (offControl != null) {
			buttonOff.setText(Localization.localize(offControl.getLabel()));
		}
		
		ControlInfo dimControl = widgetInfo.getControlInfo(252);
		ControlInfo brightControl = widgetInfo.getControlInfo(251);
		if (dimControl != null) {
			buttonDim.setText(Localization.localize(dimControl.getLabel()));
		}
		if (brightControl != null) {
			buttonBrt.setText(Localization.localize(brightControl.getLabel()));
		}
	}
	
	
	/**
	 * Only the exact string "true" checks the button. It then gets the second colour for text and
	 * a checked background tinted with the foreground colour through SRC_IN. Any other value
	 * unchecks it and clears the background. The update methods read mColorSetting without a null
	 * check, so a colour setting must be stored before status arrives.
	 */
	private void updateCabinOnBtn(String value){
		if ("true".equals(value)) {
			buttonOn.setChecked(true);
			buttonOn.setTextColor(mColorSetting.getTbColor());
			buttonOn.setBackgroundResource(R.drawable.lgt_on_checked);
			buttonOn.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
			
			lightsOn = true;
		}else {
			buttonOn.setChecked(false);
			buttonOn.setTextColor(mColorSetting.getFgColor());
			buttonOn.setBackgroundResource(0);
			
			lightsOn = false;
		}
	}
	
	
	/**
	 * Mirrors updateCabinOnBtn with the state reversed: a "true" off status sets lightsOn to
	 * false, and anything else sets it to true.
	 */
	private void updateCabinOffBtn(String value){
		if ("true".equals(value)) {
			buttonOff.setChecked(true);
			buttonOff.setTextColor(mColorSetting.getTbColor());
			buttonOff.setBackgroundResource(R.drawable.lgt_off_checked);
			buttonOff.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
			
			lightsOn = false;
		}else {
			buttonOff.setChecked(false);
			buttonOff.setTextColor(mColorSetting.getFgColor());
			buttonOff.setBackgroundResource(0);
			
			lightsOn = true;
		}
	}
	
	/**
	 * Parses with the default locale's number format and truncates to int. On the first event, a
	 * value of 0 just moves the bar without recolouring. After that, every value, 0 included, runs
	 * processHue. A ParseException is printed and leaves the bar unchanged.
	 */
	private void updateHueSlider(String value) {
		try {
			progressValue = NumberFormat.getNumberInstance().parse(value).intValue();
			lgtHue.setProgress(progressValue);
			if (!initialHueSliderValue || progressValue != 0) {
				processHue(progressValue);
			} 
			initialHueSliderValue = false;
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	private void updateSaturationSlider(String value) {
		try {
			// The incoming saturation is a fraction, while the bar runs in whole percent, so
			// "0.35" becomes 35. The int cast truncates, so "0.349" becomes 34. Parsing uses a
			// point as the decimal symbol, matching the values sent out.
			progressValue = (int) (NumberFormat.getNumberInstance(Locale.US).parse(value).floatValue()*100);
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
	 * Unlike hue and saturation, brightness always runs processBrt, even for a first value of 0,
	 * so an incoming 0 disables the colour controls right away.
	 */
	private void updateBrightnessSlider (String value) {
		try {
			progressValue = NumberFormat.getNumberInstance().parse(value).intValue();
			lgtBrightness.setProgress(progressValue);
			processBrt(progressValue);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only dim, bright and send are toggled; the on/off buttons and the bars stay visible.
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
	 * Same styling rule as updateCabinOnBtn: only "true" checks the button and applies the tinted
	 * checked background.
	 */
	private void updateDimBtn(String value){
		if ("true".equals(value)) {
			buttonDim.setChecked(true);
			buttonDim.setTextColor(mColorSetting.getTbColor());
			buttonDim.setBackgroundResource(R.drawable.lgt_on_checked);
			buttonDim.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
					
		}else {
			buttonDim.setChecked(false);
			buttonDim.setTextColor(mColorSetting.getFgColor());
			buttonDim.setBackgroundResource(0);
		}
	}
	/**
	 * Same rule for the bright button, which uses the off-style checked drawable.
	 */
	private void updateBrightBtn(String value){
		if ("true".equals(value)) {
			buttonBrt.setChecked(true);
			buttonBrt.setTextColor(mColorSetting.getTbColor());
			buttonBrt.setBackgroundResource(R.drawable.lgt_off_checked);
			buttonBrt.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
			
		}else {
			buttonBrt.setChecked(false);
			buttonBrt.setTextColor(mColorSetting.getFgColor());
			buttonBrt.setBackgroundResource(0);
		}
	}
	
	/**
	 * progress/60 picks one 60-wide segment, and the remainder over 60 is the fraction for an ARGB
	 * blend between that segment's two stops. For example, 90 gives segment 1 and fraction 0.5,
	 * halfway between color60 and color120. Values 360 to 419 give segment 6, exactly color360,
	 * and 420 or more fall to opaque black. Any exception is swallowed, and hue_argb keeps its
	 * previous value.
	 */
	private void findHueColor(int progress) {
		int colorSweepCount = progress/60;
		
		try {
		switch (colorSweepCount) {
		case 0:
			hue_argb = (Integer) evalColor.evaluate((progress/60f), color0,color60);
		    break;
		case 1:
			hue_argb = (Integer) evalColor.evaluate((progress-60)/60f, color60, color120);
		    break;		
		case 2:
			hue_argb = (Integer) evalColor.evaluate((progress-120)/60f, color120, color180);
		    break;	
		case 3:
			hue_argb = (Integer) evalColor.evaluate((progress-180)/60f, color180, color240);
		    break;
		case 4:
			hue_argb = (Integer) evalColor.evaluate((progress-240)/60f, color240, color300);
		    break;
		case 5:
			hue_argb = (Integer) evalColor.evaluate((progress-300)/60f, color300, color360);
		    break;
		case 6:
			hue_argb = color360;
		    break;
		
		default:
			hue_argb =  0xFF000000;
		}
		} catch (Exception e) {		
			String typeErrorMessage = e.getMessage();
	}}
	
	/**
	 * Treats 100 as full saturation. For example, a saturation of 50 gives a colour halfway
	 * between white and the current hue. Brightness does not affect this tint.
	 */
	private void setSwatch(){
		final int progress = lgtSaturation.getProgress();
		saturationthumb_argb = (Integer) evalColor.evaluate((progress/100f),0xFFFFFFFF,saturationbarend_argb);
		// tint every thumb with the current saturation colour
		huethumb =  lgtHue.getSeekBarThumb();
		saturationfilter = new PorterDuffColorFilter(saturationthumb_argb, PorterDuff.Mode.MULTIPLY );
		huethumb.setColorFilter(saturationfilter);
		saturationthumb =  lgtSaturation.getSeekBarThumb();
		saturationfilter = new PorterDuffColorFilter(saturationthumb_argb, PorterDuff.Mode.MULTIPLY );
		saturationthumb.setColorFilter(saturationfilter);
		brightnessthumb =  lgtBrightness.getSeekBarThumb();
		brightnessfilter = new PorterDuffColorFilter(saturationthumb_argb, PorterDuff.Mode.MULTIPLY );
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
	 * Redraws the saturation bar from white at its start to the current hue at its end, with the
	 * same rounded shape as the hue bar.
	 */
	private void updateSatGradient() {
		saturationbarend_argb = hue_argb;
		
		int[] colors = {0xFFFFFFFF,saturationbarend_argb};
		LinearGradient gradient = new LinearGradient(0,0, barwidth,0,colors, null,Shader.TileMode.CLAMP);
		
		final float[] topbarcorners = new float[] {60,60, 60,60,60,60, 60,60};
		RoundRectShape topbarshape = new RoundRectShape(topbarcorners,null,null);
		ShapeDrawable shape = new ShapeDrawable(topbarshape);
		shape.getPaint().setShader(gradient);
		lgtSaturation.setProgressDrawable(shape);
	}
	
	/**
	 * Redraws the brightness bar from opaque black to the current hue.
	 */
	private void updateBrtGradient(){
		brightnessbarend_argb = hue_argb;
		
		int[] colors = {0xFF000000, brightnessbarend_argb};
		LinearGradient gradient = new LinearGradient(0,0, barwidth,0,colors, null,Shader.TileMode.CLAMP);
		
		final float[] topbarcorners = new float[] {60,60, 60,60,60,60, 60,60};
		RoundRectShape topbarshape = new RoundRectShape(topbarcorners,null,null);
		ShapeDrawable shape = new ShapeDrawable(topbarshape);
		shape.getPaint().setShader(gradient);
		lgtBrightness.setProgressDrawable(shape);
	}
	
	/**
	 * Hue changes are processed and sent on every progress callback, whether fromUser is true or
	 * not.
	 */
	private class huebarListener implements CabinSeekBar.OnCabinSeekBarChangeLister {
		@Override
		public void onStartTrackingTouch(CabinSeekBar seekBar) {
			
		}
	
		@Override
		public void onProgressChanged(CabinSeekBar seekBar, int progress, boolean fromUser) {								
			processHue(progress);
			sendAction(98, String.valueOf(progress), ButtonStatus.NONE);
		}
	
		@Override
		public void onStopTrackingTouch(CabinSeekBar seekBar) {		
		}
	}
	
	/**
	 * Saturation goes out as a fraction of 100, so 35 is sent as "0.35". updateSaturationSlider
	 * multiplies incoming values by 100 to match.
	 */
	private class saturationbarListener implements CabinSeekBar.OnCabinSeekBarChangeLister {
		
		@Override
		public void onStartTrackingTouch(CabinSeekBar seekBar) {	
			
		}
	
		@Override
		public void onProgressChanged(CabinSeekBar seekBar, int progress, boolean fromUser) {
			
			processSat(progress);
			setSwatch();
			float saturation = ((float) progress/100);
			sendAction(352, String.valueOf(saturation), ButtonStatus.NONE);
		}
	
		@Override
		public void onStopTrackingTouch(CabinSeekBar seekBar) {
			
		}
	}
	
	/**
	 * Brightness is sent as the raw bar position, and processBrt then enables or disables the
	 * colour controls.
	 */
	private class brightnessbarListener implements CabinSeekBar.OnCabinSeekBarChangeLister {
		
		@Override
		public void onStartTrackingTouch(CabinSeekBar seekBar) {
			
		}
	
		@Override
		public void onProgressChanged(CabinSeekBar seekBar, int progress, boolean fromUser) {
			processBrt(progress);
			sendAction(353, String.valueOf(progress), ButtonStatus.NONE);
		}
	
		@Override
		public void onStopTrackingTouch(CabinSeekBar seekBar) {
			
		}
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
	 * "On" is sent only while lightsOn is false, so repeated taps don't resend it. "Off" is always
	 * sent, with the value "false". Dim and bright always send "true". lightsOn changes at once,
	 * before any status confirms it.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lights_on:
			if (!lightsOn) {
				sendAction(253, String.valueOf(true), ButtonStatus.PRESSED);
				lightsOn = true;
			}
			break;
		case R.id.lights_off:
			sendAction(254, String.valueOf(false), ButtonStatus.PRESSED);
			lightsOn = false;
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
	

	/**
	 * Actions fire on press, and the pressed view fades to 0.2 alpha until released, cancelled or
	 * moved. Hue steps by 1. Saturation and brightness snap to the next multiple of 10: from 35, +
	 * gives 40 and - gives 30; from 40, + gives 50 and - gives 30. Each branch sets the bar,
	 * updates local state, then sends the same control id as the matching bar listener.
	 */
	@Override
	public void onTouchPressed(View view,ButtonStatus buttonStatus) {
		view.setAlpha(0.2F);
		switch (view.getId()) {
			case R.id.hue_inc:
				if (currentHueProgressPosition < lgtHue.getMax()) {
					if(currentHueProgressPosition%1 != 0) {
						currentHueProgressPosition = (currentHueProgressPosition/1 + 1) * 1;
					} else {
						currentHueProgressPosition = currentHueProgressPosition + 1;				
					}
					lgtHue.setProgress(currentHueProgressPosition);
					processHue(currentHueProgressPosition);
					sendAction(98, String.valueOf(currentHueProgressPosition), ButtonStatus.NONE);
				}
				break;
			case R.id.hue_dec:
				if (currentHueProgressPosition > 0) {
					if(currentHueProgressPosition%1 != 0) {
						currentHueProgressPosition = (currentHueProgressPosition/1 - 1) * 1;
					} else {
						currentHueProgressPosition = currentHueProgressPosition - 1;
					}
					lgtHue.setProgress(currentHueProgressPosition);
					processHue(currentHueProgressPosition);
					sendAction(98, String.valueOf(currentHueProgressPosition), ButtonStatus.NONE);
				}
				break;
			case R.id.sat_inc:
				if (currentSatProgressPosition < lgtSaturation.getMax()) {
					if(currentSatProgressPosition%10 != 0) {
						currentSatProgressPosition = (currentSatProgressPosition/10 + 1) * 10;
					} else {
						currentSatProgressPosition = currentSatProgressPosition + 10;
					}
					lgtSaturation.setProgress(currentSatProgressPosition);
					processSat(currentSatProgressPosition);
					setSwatch();
					// Sent as a fraction, like the saturation bar listener, so 40 goes out as
					// "0.4".
					float saturation = ((float) currentSatProgressPosition/100);
					sendAction(352, String.valueOf(saturation), ButtonStatus.NONE);
				}
				break;
			case R.id.sat_dec:
				if (currentSatProgressPosition > 0) {
					if(currentSatProgressPosition%10 != 0) {
						currentSatProgressPosition = (currentSatProgressPosition/10) * 10;
					} else {
						currentSatProgressPosition = currentSatProgressPosition - 10;
					}
					lgtSaturation.setProgress(currentSatProgressPosition);
					processSat(currentSatProgressPosition);
					setSwatch();
					float saturation = ((float) currentSatProgressPosition/100);
					sendAction(352, String.valueOf(saturation), ButtonStatus.NONE);
				}
				break;
			case R.id.brt_inc:
				if (currentBrtProgressPosition < lgtBrightness.getMax()) {
					if(currentBrtProgressPosition%10 != 0) {
						currentBrtProgressPosition = (currentBrtProgressPosition/10 + 1) * 10;
					} else {
						currentBrtProgressPosition = currentBrtProgressPosition + 10;
					}
					lgtBrightness.setProgress(currentBrtProgressPosition);
					processBrt(currentBrtProgressPosition);
					sendAction(353, String.valueOf(currentBrtProgressPosition), ButtonStatus.NONE);
				}
				break;
			case R.id.brt_dec:
				if (currentBrtProgressPosition > 0) {
					if(currentBrtProgressPosition%10 != 0) {
						currentBrtProgressPosition = (currentBrtProgressPosition/10) * 10;
					} else {
						currentBrtProgressPosition = currentBrtProgressPosition - 10;
					}
					lgtBrightness.setProgress(currentBrtProgressPosition);
					processBrt(currentBrtProgressPosition);
					sendAction(353, String.valueOf(currentBrtProgressPosition), ButtonStatus.NONE);
				}
				break;
			case R.id.send_color:
				// The send button only sends control 357 with "true"; no local state changes.
				sendAction(357, String.valueOf(true), ButtonStatus.NONE);
				break;
			default:
				break;
		}
	}

	@Override
	public void onTouchReleased(View view,ButtonStatus buttonStatus) {
		view.setAlpha(1f);	
	}

	/**
	 * Cancel and move also restore full alpha, so a press that is dragged or interrupted does not
	 * leave the button faded.
	 */
	@Override
	public void onTouchCancel(View view,ButtonStatus buttonStatus) {
		view.setAlpha(1f);
	}

	@Override
	public void onTouchMove(View view,ButtonStatus buttonStatus) {
		view.setAlpha(1f);
	}
}
