/*
 * Drives one light from a panel with hue, saturation and brightness bars, each with plus and minus
 * buttons, and Bright, Dim and Off toggles. Each user change updates the local colour state and
 * goes out through sendAction with a numeric control ID: 98 for hue, 352 for saturation as a
 * 0.0–1.0 fraction, 353 for brightness, and 251, 252 and 254 for the toggles. Status events
 * arriving in onControlMessageReceived move the same bars and restyle the toggles. A hue change
 * passes through processHue, which recomputes hue_argb and then rebuilds the dependent gradients
 * and tints.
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
import android.os.Handler;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.CabinSeekBar;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.fragment.PresetSourceFragment;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsListener;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsState;
import com.galtebex.venue.cabinremote.util.Localization;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves both as the widget's container and as the OnTouchEventsListener that receives presses
 * from its own buttons and from the long-press timer.
 */
public class LightLayout56 extends RelativeLayout implements ActionAwareWidget, OnTouchEventsListener, CompoundButton.OnCheckedChangeListener {
	
	/**
	 * Cap on contiuesStepsHue. The counter starts at 1 and MyTimerTask stops posting once it
	 * reaches 33, so one long press on a hue button adds at most 32 repeat steps after the initial
	 * touch-down step.
	 */
	private static final int MAX_CONTINUES_STEPS_HUE = 33;
	private WidgetInfo widgetInfo;
	private ActionMessageSender mActionMessageSender;
	
	private ColorSetting mColorSetting;
	
	private ToggleButton buttonDim;
	private ToggleButton buttonBright;
	private ToggleButton buttonOff;
	
	private CabinSeekBar lgtHue;
	private CabinSeekBar lgtSaturation; 	// Value is a fraction passed across the interface (between 0.0 and 1.0)
	private CabinSeekBar lgtBrightness; 	// Value is an integer passed across the interface
	
	private ImageButton buttonHueInc;
	private ImageButton buttonHueDec;
	private ImageButton buttonSatInc;
	private ImageButton buttonSatDec;
	private ImageButton buttonBrtInc;
	private ImageButton buttonBrtDec;

	private TextView tvColour;
	private TextView tvSaturation;
	private TextView tvBrightness;

	
	private OnTouchEventsState mOnTouchEventsState;
	
	protected boolean updatePressedReleasedStatus = false;
	
	protected int progressValue;
	
	/**
	 * Last known positions of the three bars. The plus and minus buttons step from these values,
	 * and the process methods keep them in line with the bars after user or status changes.
	 */
	private int currentHueProgressPosition;
	private int currentSatProgressPosition;
	private int currentBrtProgressPosition;

	private int color0;
	private int color60;
	private int color120;
	private int color180;
	private int color240;
	private int color300;
	private int color360;
	/**
	 * Pixel length of the colour bars, read once in init. Every gradient built here spans 0 to
	 * barwidth so that it lines up with the bar drawable.
	 */
	private float barwidth;

	private ImageView colorSwatch;
	ArgbEvaluator evalColor;	// Allows color gradient to be computed smoothly
	ColorFilter huefilter;
	Drawable huethumb;
	ColorFilter saturationfilter;
	Drawable saturationthumb;
	ColorFilter brightnessfilter;
	Drawable brightnessthumb;

	/**
	 * A new Timer is made for each long press and cancelled on release. The field keeps the
	 * cancelled instance afterwards, so later releases call cancel on it again, which Timer
	 * allows.
	 */
	private Timer timer;

	/**
	 * Bound to the looper of the thread that constructs the view, so Runnables posted from the
	 * timer thread run there.
	 */
	private final Handler handler = new Handler();

	private TimerTask timerTask;

	private int SEMI_TRANSPARENT_BLACK = 0x80000000;
	private int VERY_TRANSPARENT_BLACK = 0x40000000;

	/**
	 * Opaque colour of the current hue. findHueColor writes it, and it is copied into the end
	 * colour of both the saturation bar and the brightness bar.
	 */
	int hue_argb = 0xff000000;
	int huethumb_argb = 0xff000000;
	int saturationbarend_argb = 0xff000000;
	/**
	 * The white-to-hue mix for the current saturation, which setSwatch applies to the thumbs and
	 * the swatch.
	 */
	int saturationthumb_argb = 0xff000000;
	int brightnessbarend_argb = 0xff000000;
	int brightnessthumb_argb = 0xff000000;
	
	private boolean isBengLongPressed = false;

	/**
	 * Counts hue repeat steps within the current long press. It starts at 1, MyTimerTask raises
	 * it, and it is reset to 1 when a hue button is released.
	 */
	private int contiuesStepsHue=1;
	
	/**
	 * True until the first hue status arrives. If that first value is 0, it moves the bar but
	 * leaves the colours unprocessed.
	 */
	private boolean initialHueSliderValue=true;
	private boolean initialSatSliderValue=true;
	private boolean initialBrtSliderValue=true;
	
	private boolean lightsOn = false;

	/**
	 * Receives every progress change the CabinSeekBar reports, since fromUser is not checked.
	 * processBrt updates the enable state of the other controls, and the integer value is then
	 * sent as control 353.
	 */
	private class brightnessbarListener implements CabinSeekBar.OnCabinSeekBarChangeLister {

		@Override
		public void onProgressChanged(CabinSeekBar cabinSeekBar, int progress, boolean fromUser) {
			processBrt(progress);
			sendAction(353, String.valueOf(progress), ButtonStatus.NONE);
		}
		@Override
		public void onStartTrackingTouch(CabinSeekBar cabinSeekBar) {
			// Do nothing
		}
		@Override
		public void onStopTrackingTouch(CabinSeekBar cabinSeekBar) {
			// Do nothing
		}
	}

	/**
	 * Recomputes every colour that depends on hue, then sends the position as control 98.
	 */
	private class huebarListener implements CabinSeekBar.OnCabinSeekBarChangeLister {

		@Override
		public void onProgressChanged(CabinSeekBar cabinSeekBar, int progress, boolean fromUser) {
			processHue(progress);
			sendAction(98, String.valueOf(progress), ButtonStatus.NONE);
		}
		@Override
		public void onStartTrackingTouch(CabinSeekBar cabinSeekBar) {
			// Do nothing
		}
		@Override
		public void onStopTrackingTouch(CabinSeekBar cabinSeekBar) {
			// Do nothing
		}

	}
	private class saturationbarListener implements CabinSeekBar.OnCabinSeekBarChangeLister {

		@Override
		public void onProgressChanged(CabinSeekBar cabinSeekBar, int progress, boolean fromUser) {
			// processSat only stores the position, so setSwatch is called here to refresh the
			// tint. For example, progress 40 is sent as "0.4".
			processSat(progress);
			setSwatch();
			// Need float between 0.0 and 1.0, not an integer between 0 and 100
			float frac_progress = (float) progress / 100;
			sendAction(352, String.valueOf(frac_progress), ButtonStatus.NONE);
		}
		@Override
		public void onStartTrackingTouch(CabinSeekBar cabinSeekBar) {
			// Do nothing
		}
		@Override
		public void onStopTrackingTouch(CabinSeekBar cabinSeekBar) {
			// Do nothing
		}
	}


	public LightLayout56(Context context) {
		super(context);
		init(null);
	}

	public LightLayout56(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public LightLayout56(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	private void init(AttributeSet attrs) {
		init(attrs, -1);

	}

	/**
	 * Inflates the layout into this view, finds the child views and wires their listeners. This
	 * has to happen before any other method runs, because the others use these view fields without
	 * null checks.
	 */
	protected void init(AttributeSet attrs, int defStyle) {
		inflate(getContext(), R.layout.view_lights_layout56, this);

		buttonDim = (ToggleButton) findViewById(R.id.lights_dim);
		buttonBright = (ToggleButton) findViewById(R.id.lights_bright);
		buttonOff = (ToggleButton)findViewById(R.id.lights_off);

		tvColour= (TextView) findViewById(R.id.tvColour);
		tvSaturation = (TextView) findViewById(R.id.tvSaturation);
		tvBrightness = (TextView) findViewById(R.id.tvBrightness);

		buttonHueInc = (ImageButton) findViewById(R.id.hue_inc);
		buttonHueDec = (ImageButton) findViewById(R.id.hue_dec);
		buttonSatInc = (ImageButton) findViewById(R.id.sat_inc);
		buttonSatDec = (ImageButton) findViewById(R.id.sat_dec);
		buttonBrtInc = (ImageButton) findViewById(R.id.brt_inc);
		buttonBrtDec = (ImageButton) findViewById(R.id.brt_dec);

		// A single touch-state template whose listener is this view.
		mOnTouchEventsState = OnTouchEventsState.getTouchEventsTemplate();
		mOnTouchEventsState.setTouchListener(this);

		// setOnTouchListener
		setOnTouchEventsListener(buttonHueInc);
		setOnTouchEventsListener(buttonHueDec);
		setOnTouchEventsListener(buttonSatInc);
		setOnTouchEventsListener(buttonSatDec);
		setOnTouchEventsListener(buttonBrtInc);
		setOnTouchEventsListener(buttonBrtDec);

		// setOnLongClickListener
		setOnLongClickListener(buttonHueInc);
		setOnLongClickListener(buttonHueDec);
		setOnLongClickListener(buttonSatInc);
		setOnLongClickListener(buttonSatDec);
		setOnLongClickListener(buttonBrtInc);
		setOnLongClickListener(buttonBrtDec);

		currentHueProgressPosition =0;

		// Bright, Dim and Off get touch handling only. They have no long-press repeat.
		setOnTouchEventsListener(buttonBright);
		setOnTouchEventsListener(buttonDim);
		setOnTouchEventsListener(buttonOff);

		currentBrtProgressPosition =0;

		lgtHue = (CabinSeekBar) findViewById(R.id.seekbar_hue);
		lgtHue.setCabinSeekBarChangeLister(new huebarListener());
		lgtHue.setThresholdInMillis(400); // max responding time
		// The tag matches the control ID this bar sends: 98 for hue, 352 for saturation and 353
		// for brightness.
		lgtHue.setTag(98);

		// Show the Dim, Bright and Off buttons
		buttonDim.setVisibility(VISIBLE);
		buttonBright.setVisibility(VISIBLE);
		buttonOff.setVisibility(VISIBLE);

		// Hue gradient is fixed, so it is built once here
		Context context = CabinRemote.getApp();
		Resources resources = context.getResources();
		final DisplayMetrics metrics = resources.getDisplayMetrics();
		TypedValue typedValue = new TypedValue();
		// The dimension is resolved through TypedValue and converted to pixels with the display
		// metrics.
		resources.getValue(R.dimen.lightColorSeekbarLength, typedValue, true);
		barwidth = typedValue.getDimension(metrics);

		// Seven fully saturated, full-value colours at 60-degree steps. Both 0 and 360 give red,
		// so the bar ends on the colour it starts with. findHueColor interpolates between these
		// same values.
		color0 = Color.HSVToColor(new float[]{   0, 1.0F, 1.0F });
		color60 = Color.HSVToColor(new float[]{  60, 1.0F, 1.0F });
		color120 = Color.HSVToColor(new float[]{ 120, 1.0F, 1.0F });
		color180 = Color.HSVToColor(new float[]{ 180, 1.0F, 1.0F });
		color240 = Color.HSVToColor(new float[]{ 240, 1.0F, 1.0F });
		color300 = Color.HSVToColor(new float[]{ 300, 1.0F, 1.0F });
		color360 = Color.HSVToColor(new float[]{ 360, 1.0F, 1.0F });

		int[] colours = new int[] {color0, color60, color120, color180, color240, color300, color360 };

		// With null positions the seven colours are spread evenly, one every barwidth/6 pixels.
		// CLAMP holds the end colours beyond that range.
		LinearGradient hsv_gradient = new LinearGradient(0.f, 0.f, barwidth, 0.0f, colours, null, Shader.TileMode.CLAMP);
		// The eight values are the x and y radii of the four corners, 60 pixels each.
		float[] rounded = new float[] {60, 60, 60, 60, 60, 60, 60, 60};
		ShapeDrawable shape = new ShapeDrawable(new RoundRectShape(rounded, null, null));
		shape.getPaint().setShader(hsv_gradient);
		lgtHue.setProgressDrawable( shape );

		// A single evaluator used by findHueColor and setSwatch for all colour mixing.
		evalColor = new ArgbEvaluator();

		lgtSaturation = (CabinSeekBar) findViewById(R.id.seekbar_saturation);
		lgtSaturation.setCabinSeekBarChangeLister(new saturationbarListener());
		lgtSaturation.setThresholdInMillis(400); // max responding time
		lgtSaturation.setTag(352);

		lgtBrightness = (CabinSeekBar) findViewById(R.id.seekbar_brightness);
		lgtBrightness.setCabinSeekBarChangeLister(new brightnessbarListener());
		lgtBrightness.setThresholdInMillis(400); // max responding time
		lgtBrightness.setTag(353);

		colorSwatch = (ImageView) findViewById(R.id.color_swatch);

	}

	/**
	 * Forwards the change when a sender is attached. The preset badge is set even when no sender
	 * is attached.
	 */
	private void sendAction(Integer controlId, String parameter, ButtonStatus status) {

		if (mActionMessageSender != null) {
			mActionMessageSender.onReceive(widgetInfo, controlId, parameter, status);
		}

		showChangedBadge();
	}

	/**
	 * Does something only while a PresetSourceFragment instance exists.
	 */
	private void showChangedBadge() {
		PresetSourceFragment presetSourceFragment = PresetSourceFragment.getInst();
		if (presetSourceFragment != null) {
			presetSourceFragment.setBadge();
		}
	}

	@Override
	public void setControlMessageSender(
			ActionMessageSender mActionMessageSender) {
		this.mActionMessageSender = mActionMessageSender;
	}

	/**
	 * Called from the timer thread by MyTimerTask.
	 */
	public void addContiuesStepsHue(){
		this.contiuesStepsHue++;
	}
	public int getContiuesStepsHue(){
		return contiuesStepsHue;
	}

	public static int getMaxContinuesStepsHue(){
		return MAX_CONTINUES_STEPS_HUE;
	}

	@Override 
	public void onControlMessageReceived(ReceivedStatusEvent receivedStatusEvent) {

		// Only status for widget type "6" carrying this widget's instance ID is handled, so
		// widgetInfo must be attached before any event arrives. Unknown control IDs fall to
		// default and are ignored.
		if ("6".equals(receivedStatusEvent.response.getWidgetTypeId()) && widgetInfo.getInstanceIdInt() == receivedStatusEvent.response.getInstanceIdInt()) {
			switch (receivedStatusEvent.response.getControlIdInt()) {
				case 353:
					updateBrightnessSlider(receivedStatusEvent.response.getValue());
					break;
				case 98:
					updateHueSlider(receivedStatusEvent.response.getValue());
					break;
				case 352:
					updateSaturationSlider(receivedStatusEvent.response.getValue());
					break;
				case 251:
					// For Bright and Dim, the string "true" sets the checked, filled background
					// tinted with the foreground colour and white text. Any other value unchecks
					// the button and uses foreground text on a transparent background.
					if ("true".equals(receivedStatusEvent.response.getValue())){
						buttonBright.setBackgroundResource(R.drawable.lgt_on_checked);
						buttonBright.getBackground().setColorFilter(mColorSetting.getFgColor(),  PorterDuff.Mode.SRC_IN);
						buttonBright.setTextColor(getResources().getColor(R.color.White));
						buttonBright.setChecked(true);
					}else {
						buttonBright.setBackgroundColor(R.color.transparent);
						buttonBright.setTextColor(mColorSetting.getFgColor());
						buttonBright.setChecked(false);
						buttonBright.setBackgroundResource(R.color.transparent);
					}
					break;
				case 252:
					if ("true".equals(receivedStatusEvent.response.getValue())){
						buttonDim.setBackgroundResource(R.drawable.lgt_on_checked);
						buttonDim.getBackground().setColorFilter(mColorSetting.getFgColor(),  PorterDuff.Mode.SRC_IN);
						buttonDim.setTextColor(getResources().getColor(R.color.White));
						buttonDim.setChecked(true);
					}else{
						buttonDim.setBackgroundColor(R.color.transparent);
						buttonDim.setTextColor(mColorSetting.getFgColor());
						buttonDim.setChecked(false);
						buttonDim.setBackgroundResource(R.color.transparent);
					}
					break;
				case 254:
					// Off is inverted. A false value checks the button but shows it plain, while
					// true unchecks it and shows the highlight. Boolean.parseBoolean treats
					// anything except a case-insensitive "true" as false.
					if (!Boolean.parseBoolean(receivedStatusEvent.response.getValue())){
						buttonOff.setChecked(true);
						buttonOff.setTextColor(mColorSetting.getFgColor());
						buttonOff.getBackground().setColorFilter(getResources().getColor(R.color.transparent),  PorterDuff.Mode.SRC_IN);
					}else{
						buttonOff.setChecked(false);
						buttonOff.setBackgroundResource(R.drawable.lgt_on_checked);
						buttonOff.getBackground().setColorFilter(mColorSetting.getFgColor(),  PorterDuff.Mode.SRC_IN);
						buttonOff.setTextColor(getResources().getColor(R.color.White));
					}
					break;
				default:
					break;
			}
		}
	}
	/**
	 * Parses with the default locale and truncates to an int, so "120" gives 120. An unparseable
	 * value only prints the stack trace and leaves the bar unchanged.
	 */
	private void updateHueSlider(final String value)
	{
		try {
			progressValue = NumberFormat.getNumberInstance().parse(value).intValue();
			lgtHue.setProgress(progressValue);

			// Ignore an initial value of 0
			if(!initialHueSliderValue || (progressValue!=0)){
				processHue(progressValue);
			}
			// Cleared after the first hue status whatever its value, so any later 0 is processed.
			initialHueSliderValue=false;

		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Locale.US makes a dot the decimal point whatever the device locale, so "0.5" becomes 50. The
	 * same first-zero rule as for hue applies here.
	 */
	private void updateSaturationSlider(final String value)
	{
		try {
			// Saturation is reported as between 0.0 and 1.0, so multiply by 100 to get a progressValue between 0 and 100
			progressValue = (int) (NumberFormat.getNumberInstance(Locale.US).parse(value).floatValue() * 100);
			lgtSaturation.setProgress(progressValue);

			if(!initialSatSliderValue || (progressValue!=0)){
				processSat(progressValue);
				setSwatch();
			}
			initialSatSliderValue=false;
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Brightness has no first-zero guard. Every value, including 0, goes through processBrt, so a
	 * 0 at start greys out the hue and saturation controls at once.
	 */
	private void updateBrightnessSlider(final String value)
	{
		try {
			progressValue = NumberFormat.getNumberInstance().parse(value).intValue();
			lgtBrightness.setProgress(progressValue);
			processBrt(progressValue);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the Timer's own thread for each repeat of a long press. It posts a press on the held
	 * button to handler, so the views are changed on the thread that created them, and hue
	 * buttons stop stepping once the cap is reached.
	 */
	private class MyTimerTask extends TimerTask {

		/**
		 * The button being held. Its ID decides whether the hue cap applies.
		 */
		View v;

		public MyTimerTask(View view) {
			this.v = view;
		}

		@Override
		public void run() {
			// Once the hue counter reaches the cap, this returns without posting, but the timer
			// keeps firing until a release cancels it.
			if((v.getId()==R.id.hue_inc || v.getId()==R.id.hue_dec) && getContiuesStepsHue()>=LightLayout56.getMaxContinuesStepsHue()){
				return;
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					onTouchPressed(v,ButtonStatus.PRESSED);
				}
			});

			// The counter is raised here on the timer thread, before the posted press has run on
			// the handler's thread.
			if(v.getId()==R.id.hue_inc || v.getId()==R.id.hue_dec){
				addContiuesStepsHue();
			}
		}
	}

	/**
	 * With a delay of 0 the first repeat runs as soon as the long click is detected. Returning
	 * true tells the view the long click was handled.
	 */
	public boolean onLongClickIncDecButtons(View view){
		timer = new Timer();                // Create a timer for the long click
		timerTask = new MyTimerTask(view);  // Set a timer task
		// Run that timer task every 1000 ms, and hold on until it gets cancelled in ACTION_UP
		timer.schedule(timerTask, 0, 1000);

		isBengLongPressed = true;

		return true;
	}

	@Override
	public void attachWidgetInfo(WidgetInfo widgetinfo) {
		this.widgetInfo = widgetinfo;
		updatePressedReleasedStatus = true;
		ControlInfo offControlInfo = widgetInfo.getControlInfo(41);
		ControlInfo brightLightControlInfo = widgetInfo.getControlInfo(251);
		ControlInfo dimLightControlInfo = widgetInfo.getControlInfo(252);

		if(brightLightControlInfo != null){
			buttonBright.setText("Bright");
		}
		if(dimLightControlInfo != null){
			buttonDim.setText("Dim");
		}
		if(offControlInfo != null){
			buttonOff.setText(Localization.localize(offControlInfo.getLabel()));
		}
		if(!buttonDim.isChecked()){
			buttonDim.setTextColor(mColorSetting.getFgColor());
			buttonDim.setBackgroundResource(R.color.transparent);
		}
		if(!buttonOff.isChecked()){
			buttonOff.setTextColor(mColorSetting.getFgColor());
			buttonOff.setBackgroundResource(R.color.transparent);
		}
		if(!buttonBright.isChecked()){
			buttonBright.setTextColor(mColorSetting.getFgColor());
			buttonBright.setBackgroundResource(R.color.transparent);
		}
	}

	@Override 
	public WidgetInfo getWidgetInfo() {
		return widgetInfo;
	}

	@Override
	public void setColorSetting(ColorSetting colorSetting, ViewLocation location) {
		this.mColorSetting = colorSetting;
		//update background color
		findViewById(R.id.view_lights_layout56).setBackgroundColor(mColorSetting.getMenuBgColor());

		// Update the text color and background
		tvColour.setTextColor(mColorSetting.getFgColor());
		tvColour.setBackgroundResource(0);
		tvSaturation.setTextColor(mColorSetting.getFgColor());
		tvSaturation.setBackgroundResource(0);
		tvBrightness.setTextColor(mColorSetting.getFgColor());
		tvBrightness.setBackgroundResource(0);

		// Update button image colours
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
		
		// Update Dim, Bright, Off buttons outlines
		buttonDim.setTextColor(mColorSetting.getFgColor());
		buttonDim.getBackground().setColorFilter(getResources().getColor(R.color.transparent),  PorterDuff.Mode.SRC_IN);
		buttonBright.setTextColor(mColorSetting.getFgColor());
		buttonBright.getBackground().setColorFilter(getResources().getColor(R.color.transparent),  PorterDuff.Mode.SRC_IN);
		buttonOff.setTextColor(mColorSetting.getFgColor());
		buttonOff.getBackground().setColorFilter(getResources().getColor(R.color.transparent),  PorterDuff.Mode.SRC_IN);

	}
	@Override
	public View getWidgetView() {
		return this;
	}

	/**
	 * Acts on down, up and cancel only. Returning false passes the event on to the view's own
	 * handling, which is what still detects clicks and long presses.
	 */
	public void setOnTouchEventsListener(View view) {
		view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (MotionEventCompat.getActionMasked(event)) {
					case MotionEvent.ACTION_DOWN:
						onTouchPressed(view, ButtonStatus.PRESSED);
						break;
					case MotionEvent.ACTION_UP:
						onTouchReleased(view, ButtonStatus.RELEASED);
						break;
					case MotionEvent.ACTION_CANCEL:
						onTouchCancel(view, ButtonStatus.NONE);
						break;					
				}
				return false;
			}
		});
	}

	/**
	 * Unlike View's own setter, this overload takes the target view. Only the six plus and minus
	 * buttons get a long-click listener, and any other view is left unchanged.
	 */
	public void setOnLongClickListener(View view) {

		switch(view.getId()){
			case R.id.hue_inc:
			case R.id.hue_dec:
			case R.id.sat_inc:
			case R.id.sat_dec:
			case R.id.brt_inc:
			case R.id.brt_dec:
				view.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						return onLongClickIncDecButtons(v);
					}
				});
				break;
		}
	}
	@Override
	public void onTouchPressed(View view, ButtonStatus buttonStatus) {

		view.setAlpha(0.20F);
		int id= view.getId();
		switch (id) {

			// Bright and Dim are highlighted and sent as "true" only while not already checked.
			case R.id.lights_bright:
				if (!buttonBright.isChecked()) {
					buttonBright.setTextColor(mColorSetting.getTbColor());
					buttonBright.setBackgroundResource(R.drawable.lgt_on_checked);
					buttonBright.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
					sendAction(251, "true", ButtonStatus.PRESSED);
				}
				break;
			case R.id.lights_dim:
				if (!buttonDim.isChecked()) {
					buttonDim.setTextColor(mColorSetting.getTbColor());
					buttonDim.setBackgroundResource(R.drawable.lgt_on_checked);
					buttonDim.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
					sendAction(252, "true", ButtonStatus.PRESSED);
				}
				break;
			case R.id.lights_off:
				// Off sends "false" on control 254 only while it is checked, matching the inverted
				// mapping in onControlMessageReceived.
				if (buttonOff.isChecked()) {

					buttonOff.setTextColor(mColorSetting.getTbColor());
					buttonOff.setBackgroundResource(R.drawable.lgt_on_checked);
					buttonOff.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
					sendAction(254, "false", ButtonStatus.PRESSED);
				} 
				break;
		}

		switch (view.getId()) {
		// Hue moves one unit per press up to the bar's maximum and is sent as an integer.
		case R.id.hue_inc: {

			if (currentHueProgressPosition < lgtHue.getMax())
			{
				if ( (currentHueProgressPosition%1)!=0 )
				{
					currentHueProgressPosition = ((currentHueProgressPosition/1)+1)*1;  // Rounds up to the next step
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
		}
		case R.id.hue_dec:

			if (currentHueProgressPosition > 0){

				if ( (currentHueProgressPosition%1)!=0 )
				{
					currentHueProgressPosition = ((currentHueProgressPosition/1)-1)*1;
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
		// Saturation and brightness move in steps of 5 and snap to that grid. From 37, plus goes
		// to 40 and minus to 35. From 40, plus goes to 45 and minus to 35.
		case R.id.sat_inc:

			if (currentSatProgressPosition < lgtSaturation.getMax())
			{
				if ( (currentSatProgressPosition%5)!=0 )
				{
					currentSatProgressPosition = ((currentSatProgressPosition/5)+1)*5;  // Rounds up to the next step
				}
				else
				{
					currentSatProgressPosition = currentSatProgressPosition + 5;
				}
				lgtSaturation.setProgress(currentSatProgressPosition);
				processSat(currentSatProgressPosition);
				setSwatch();

				// Sent as a fraction, so 45 goes out as "0.45".
				float frac_progress = (float) currentSatProgressPosition/100;

				sendAction(352, String.valueOf(frac_progress), ButtonStatus.NONE);
			}
			break;
		case R.id.sat_dec:

			if (currentSatProgressPosition > 0){

				if ( (currentSatProgressPosition%5)!=0 )
				{
					currentSatProgressPosition = (currentSatProgressPosition/5)*5;  // Rounds down to the previous step
				}
				else
				{
					currentSatProgressPosition = currentSatProgressPosition - 5;
				}
				lgtSaturation.setProgress(currentSatProgressPosition);
				processSat(currentSatProgressPosition);
				setSwatch();

				float frac_progress = (float) currentSatProgressPosition/100;
				sendAction(352, String.valueOf(frac_progress), ButtonStatus.NONE);
			}
			break;
		// Uses the same step rule as saturation but is sent as an integer. Reaching 0 through
		// processBrt disables the hue and saturation controls.
		case R.id.brt_inc:

			if (currentBrtProgressPosition < lgtBrightness.getMax())
			{
				if ( (currentBrtProgressPosition%5)!=0 )
				{
					currentBrtProgressPosition = ((currentBrtProgressPosition/5)+1)*5;  // Rounds up to the next step
				}
				else
				{
					currentBrtProgressPosition = currentBrtProgressPosition + 5;
				}
				lgtBrightness.setProgress(currentBrtProgressPosition);
				processBrt(currentBrtProgressPosition);

				sendAction(353, String.valueOf(currentBrtProgressPosition), ButtonStatus.NONE);
			}
			break;
		case R.id.brt_dec:

			if (currentBrtProgressPosition > 0){

				if ( (currentBrtProgressPosition%5)!=0 )
				{
					currentBrtProgressPosition = (currentBrtProgressPosition/5)*5;  // Rounds down to the previous step
				}
				else
				{
					currentBrtProgressPosition = currentBrtProgressPosition - 5;
				}
				lgtBrightness.setProgress(currentBrtProgressPosition);
				processBrt(currentBrtProgressPosition);

				sendAction(353, String.valueOf(currentBrtProgressPosition), ButtonStatus.NONE);
			}
			break;
		default: break;
		}
	}
	/**
	 * Cancels any repeat timer. The hue counter is reset only when a hue button is the one
	 * released, and full alpha is restored for any view.
	 */
	@Override
	public void onTouchReleased(View view, ButtonStatus buttonStatus) {
		if (null != timer) {
			timer.cancel();
			if(view.getId()==R.id.hue_inc || view.getId() == R.id.hue_dec ) {
				contiuesStepsHue=1;
			}
		}
		view.setAlpha(1F);
	}

	private void updatePopOverUI(View view, ButtonStatus buttonStatus) {
		int id = view.getId();
		switch (id) {
			case R.id.lights_bright:
				if (buttonStatus == ButtonStatus.PRESSED) {
					buttonBright.setTextColor(mColorSetting.getTbColor());
					buttonBright.setBackgroundResource(R.drawable.lgt_on_checked);
					buttonBright.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
				} else {
					buttonBright.setTextColor(mColorSetting.getFgColor());
					buttonBright.setBackgroundColor(R.color.transparent);
					buttonBright.setBackgroundResource(0);
				}
				break;
			case R.id.lights_dim:
				if (buttonStatus == ButtonStatus.PRESSED) {
					buttonDim.setTextColor(mColorSetting.getTbColor());
					buttonDim.setBackgroundResource(R.drawable.lgt_on_checked);
					buttonDim.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
				} else {
					buttonDim.setTextColor(mColorSetting.getFgColor());
					buttonDim.setBackgroundColor(R.color.transparent);
					buttonDim.setBackgroundResource(0);
				}
				break;
			case R.id.lights_off:
				// The Off button shows the highlighted state when not pressed
				if (buttonStatus != ButtonStatus.PRESSED) {
					buttonOff.setTextColor(mColorSetting.getTbColor());
					buttonOff.setBackgroundResource(R.drawable.lgt_on_checked);
					buttonOff.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
				} else {
					buttonOff.setTextColor(mColorSetting.getFgColor());
					buttonOff.setBackgroundColor(R.color.transparent);
					buttonOff.setBackgroundResource(0);
				}
				break;
		}
	}

	@Override
	public void onTouchMove(View view, ButtonStatus buttonStatus) {
		view.setAlpha(1.0F);
	}

	@Override
	public void onTouchCancel(View view, ButtonStatus buttonStatus) {
		// A cancel ends the press as a release does, so a long press stops repeating too.
		onTouchReleased(view, buttonStatus);
	}

	/**
	 * Only records the position, so callers have to call setSwatch themselves to refresh the tint.
	 */
	private void processSat(int progress) {
		currentSatProgressPosition = progress;

	}

	/**
	 * A brightness of 0 disables the hue and saturation bars and their buttons and fades them to
	 * half alpha. Any other value restores them. The brightness controls stay enabled, so the
	 * level can be raised again.
	 */
	private void processBrt(int progress) {
		currentBrtProgressPosition = progress;
		if (progress == 0) {
			lgtHue.setEnabled(false);
			lgtHue.setAlpha( (float) 0.5);
			buttonHueInc.setEnabled(false);
			buttonHueInc.setAlpha( (float) 0.5);
			buttonHueDec.setEnabled(false);
			buttonHueDec.setAlpha( (float) 0.5);

			lgtSaturation.setEnabled(false);
			lgtSaturation.setAlpha( (float) 0.5);
			buttonSatInc.setEnabled(false);
			buttonSatInc.setAlpha( (float) 0.5);
			buttonSatDec.setEnabled(false);
			buttonSatDec.setAlpha( (float) 0.5);

		} else {
			lgtHue.setEnabled(true);
			lgtHue.setAlpha( (float) 1.0);
			buttonHueInc.setEnabled(true);
			buttonHueInc.setAlpha( (float) 1.0);
			buttonHueDec.setEnabled(true);
			buttonHueDec.setAlpha( (float) 1.0);

			lgtSaturation.setEnabled(true);
			lgtSaturation.setAlpha( (float) 1.0);
			buttonSatInc.setEnabled(true);
			buttonSatInc.setAlpha( (float) 1.0);
			buttonSatDec.setEnabled(true);
			buttonSatDec.setAlpha( (float) 1.0);
		}

	}

	/**
	 * Mixes white with the hue end colour by the saturation fraction. For example, saturation 25
	 * gives a colour a quarter of the way from white to the hue. The result is applied as a
	 * MULTIPLY filter on all three thumbs and as the swatch tint. Brightness plays no part in this
	 * colour.
	 */
	private void setSwatch() {

		int sat_progress = lgtSaturation.getProgress();
		saturationthumb_argb = (int) evalColor.evaluate((float)sat_progress/100, 0xffffffff, saturationbarend_argb);

		// Update the filter in the hue thumb
		huethumb = lgtHue.getSeekBarThumb();
		saturationfilter = new PorterDuffColorFilter(saturationthumb_argb, PorterDuff.Mode.MULTIPLY);
		huethumb.setColorFilter(saturationfilter );

		saturationthumb = lgtSaturation.getSeekBarThumb();
		saturationfilter = new PorterDuffColorFilter(saturationthumb_argb, PorterDuff.Mode.MULTIPLY);
		saturationthumb.setColorFilter(saturationfilter );

		brightnessthumb = lgtBrightness.getSeekBarThumb();
		brightnessfilter = new PorterDuffColorFilter(saturationthumb_argb, PorterDuff.Mode.MULTIPLY);
		brightnessthumb.setColorFilter(brightnessfilter);

		colorSwatch.setColorFilter(saturationthumb_argb);
	}

	/**
	 * Order matters: findHueColor must set hue_argb before the two gradients and setSwatch read
	 * it.
	 */
	private void processHue(int progress) {
		currentHueProgressPosition = progress;	// for incrementing later
		findHueColor(currentHueProgressPosition);	// updates hue_argb
		updateSatGradient();
		updateBrtGradient();
		setSwatch();
	}

	/**
	 * Rebuilds the brightness bar from opaque black at the left to the current hue at the right,
	 * across barwidth.
	 */
	private void updateBrtGradient() {

		brightnessbarend_argb = hue_argb;
		int[] colours2 = null;

		colours2 = new int[] { 0xff000000, brightnessbarend_argb };	// add hue to the black thumb end

		LinearGradient hsv_gradient2 = new LinearGradient(0.f, 0.f, barwidth, 0.0f, colours2, null, Shader.TileMode.CLAMP);
		float[] rounded2 = new float[] {60, 60, 60, 60, 60, 60, 60, 60};
		ShapeDrawable shape2 = new ShapeDrawable(new RoundRectShape(rounded2, null, null));
		shape2.getPaint().setShader(hsv_gradient2);
		lgtBrightness.setProgressDrawable( shape2 );
	}

	/**
	 * Picks one of the 60-unit segments and interpolates between its two end colours. For example,
	 * 90 falls in segment 1 at (90-60)/60 = 0.5, halfway from color60 to color120. Values from 360
	 * to 419 give color360, and 420 or more gives opaque black.
	 */
	private void findHueColor(int progress) {

		try
		{
			switch((progress/60))
			{
				case 0:
					hue_argb = (int) evalColor.evaluate((float)progress/60, color0, color60);
					break;
				case 1:
					hue_argb = (int) evalColor.evaluate((float)(progress-60)/60, color60, color120);
					break;
				case 2:
					hue_argb = (int) evalColor.evaluate((float)(progress-120)/60, color120, color180);
					break;
				case 3:
					hue_argb = (int) evalColor.evaluate((float)(progress-180)/60, color180, color240);				
					break;
				case 4:
					hue_argb = (int) evalColor.evaluate((float)(progress-240)/60, color240, color300);				
					break;
				case 5:
					hue_argb = (int) evalColor.evaluate((float)(progress-300)/60, color300, color360);
					break;
				case 6:
					hue_argb = color360;				
					break;
				default:
					hue_argb = 0xff000000;
					break;
			}
		} catch (Exception e) {
			e.getMessage();
		}

	}


	/**
	 * Rebuilds the saturation bar from white at the left to the current hue at the right.
	 * setSwatch reads saturationbarend_argb, so this has to run before it.
	 */
	private void updateSatGradient() {
		saturationbarend_argb = hue_argb;
		int[] colours = new int[] { 0xffffffff, saturationbarend_argb };

		LinearGradient hsv_gradient = new LinearGradient(0.f, 0.f, barwidth, 0.0f, colours, null, Shader.TileMode.CLAMP);
		float[] rounded = new float[] {60, 60, 60, 60, 60, 60, 60, 60};
		ShapeDrawable shape = new ShapeDrawable(new RoundRectShape(rounded, null, null));
		shape.getPaint().setShader(hsv_gradient);
		lgtSaturation.setProgressDrawable( shape );
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

	}
}
