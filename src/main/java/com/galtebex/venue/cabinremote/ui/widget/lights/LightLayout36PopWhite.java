/*
 * Builds a white-light panel with on/off buttons, three preset buttons (default white, dim,
 * bright), temperature and brightness sliders with ±10 step buttons, and a send button. User
 * clicks, touches and slider changes all go through sendAction. sendAction hands the widget info,
 * a numeric control id, a string value and a ButtonStatus to the attached ActionMessageSender,
 * then marks the preset tab as changed. Status events come back through onControlMessageReceived,
 * which redraws the checked buttons and moves the sliders. attachWidgetInfo must run before any
 * status event, and setColorSetting before any update method, because both fields are read without
 * null checks. The step buttons, slider listeners and status updates share the stored slider
 * positions, while clicks and status updates share lightsOn.
 */
package com.galtebex.venue.cabinremote.ui.widget.lights;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.PorterDuff;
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

/**
 * White light controls: on/off, white temperature and brightness.
 */
public class LightLayout36PopWhite extends RelativeLayout implements
		View.OnClickListener, OnTouchEventsListener
{

	/**
	 * These step buttons get no click listener: they are registered with the touch state, and
	 * onTouchPressed moves the temperature by 10.
	 */
	private ImageButton buttonWhiteTempDec, buttonWhiteTempInc;

	private ImageButton buttonBrtDec, buttonBrtInc;

	/**
	 * Pressing it sends control 358 from onTouchPressed, and processBrt disables it while
	 * brightness is zero.
	 */
	private Button buttonSend;

	private RadioGroup onOffChoice, whiteChoice;

	/**
	 * Each slider's tag holds the control id its value is sent under: 354 for temperature and 353
	 * for brightness.
	 */
	private CabinSeekBar lgtTemperature, lgtBrightness;

	/**
	 * Set by attachWidgetInfo. sendAction passes it along, and onControlMessageReceived compares
	 * its instance id with each event.
	 */
	private WidgetInfo widgetInfo;

	private RadioButton buttonOn, buttonOff, buttonDefaultWhite, buttonDim,
			buttonBrt;

	private View white_view;

	/**
	 * Receives this layout as its touch listener, so presses on the registered buttons arrive in
	 * onTouchPressed and the other onTouch callbacks.
	 */
	private OnTouchEventsState mOnTouchEventsState;

	private ActionMessageSender mActionMessageSender;

	private TextView tvTemperatureStart, tvTemperatureMiddle, tvTemperatureEnd,
			tvTemperatureW, tvBrightnessW;

	/**
	 * Written only from control 98 status values in processHue.
	 */
	private int currentHueProgressPosition;
	/**
	 * Last known temperature position. The step buttons compute their next value from it, so
	 * status updates, step presses and slider changes all keep it in line with the slider.
	 */
	private int currentWTProgressPosition;

	/**
	 * Last known brightness position. Zero also means the temperature controls are disabled,
	 * through processBrt.
	 */
	private int currentBrtProgressPosition;

	private Drawable temperaturethumb, brightnessthumb;

	/**
	 * Each instance keeps the settings from its own most recent setColorSetting call. The update
	 * methods read it, so it must be set before status messages arrive.
	 */
	private ColorSetting mColorSetting;

	/**
	 * Serves as a color in setBackgroundColor and as resource id 0 in setBackgroundResource, where
	 * 0 removes the background.
	 */
	private int TRANSPARENT = 0x00000000;
	/**
	 * Full alpha on the 0–255 scale that Drawable.setAlpha uses.
	 */
	private int OPAQUE = 0xFF;
	private boolean initialTempSliderValue = true;
	private boolean initialBrtSliderValue = true;

	/**
	 * Holds the last number parsed from a brightness or temperature status message.
	 */
	protected int progressValue;

	/**
	 * True while the lights are taken to be on. Status updates and clicks keep it current, and the
	 * on button only sends while it is false.
	 */
	private boolean lightsOn = false;

	public LightLayout36PopWhite(Context context)
	{

		super(context);

		init(null);
	}

	public LightLayout36PopWhite(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(attrs);
	}

	public LightLayout36PopWhite(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init(attrs, defStyleAttr);
	}

	/**
	 * The one-argument form passes -1 as the style attribute.
	 */
	private void init(AttributeSet attrs)
	{
		init(attrs, -1);
	}

	private void init(AttributeSet attrs, int defStyleAttr)
	{

		// With this layout as the root, the layout is attached to this view and inflate returns
		// the root, so white_view is this layout and the lookups below search its children.
		white_view = inflate(getContext(), R.layout.view_lights_layout36_fragment_white,
				this);

		buttonOn = (RadioButton) white_view.findViewById(R.id.lights_on);
		buttonOn.setOnClickListener(this);

		buttonOff = (RadioButton) white_view.findViewById(R.id.lights_off);
		buttonOff.setOnClickListener(this);

		onOffChoice = (RadioGroup) white_view.findViewById(R.id.lgt_onOff_choice);
		onOffChoice.setOnClickListener(this);

		// Every button passed to setOnTouchEventsListener below reports through this object
		// instead of a click listener.
		mOnTouchEventsState = OnTouchEventsState.getTouchEventsTemplate();
		mOnTouchEventsState.setTouchListener(this);

		// temperature control
		tvTemperatureStart = (TextView) white_view
				.findViewById(R.id.tvTemperatureStart);
		tvTemperatureMiddle = (TextView) white_view
				.findViewById(R.id.tvTemperatureMiddle);
		tvTemperatureEnd = (TextView) white_view.findViewById(R.id.tvTemperatureEnd);
		tvTemperatureW = (TextView) white_view.findViewById(R.id.tvTemperatureW);

		// brightness control
		tvBrightnessW = (TextView) white_view.findViewById(R.id.tvBrightnessW);

		// Temperature
		buttonWhiteTempInc = (ImageButton) white_view.findViewById(R.id.whitetemp_inc);
		buttonWhiteTempDec = (ImageButton) white_view.findViewById(R.id.whitetemp_dec);

		mOnTouchEventsState.setOnTouchEventsListener(buttonWhiteTempInc);
		mOnTouchEventsState.setOnTouchEventsListener(buttonWhiteTempDec);

		lgtTemperature = (CabinSeekBar) white_view
				.findViewById(R.id.seekbar_white_temperature);

		lgtTemperature.setCabinSeekBarChangeLister(new tempbarListener());
		lgtTemperature.setThresholdInMillis(400);
		// This tag matches the control id that tempbarListener and the temperature step buttons
		// send.
		lgtTemperature.setTag(354);
		currentWTProgressPosition = 0;

		// set temperature slider progress drawable
		Resources resources = CabinRemote.getApp().getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		TypedValue value = new TypedValue();
		resources.getValue(R.dimen.lightColorSeekbarLength, value, true);
		float x = value.getDimension(metrics);

		// With null positions the colors are spaced evenly: red at 0, white at x/2 and blue at x.
		int[] hueColors = new int[]
				{Color.RED, Color.WHITE, Color.BLUE };

		LinearGradient hueShader = new LinearGradient(0f, 0f, x, 0f, hueColors,null, Shader.TileMode.CLAMP);

		// The eight values are x and y radii for the four corners, all 60 px. The null inset makes
		// the shape a solid rounded rectangle.
		RoundRectShape hueRect = new RoundRectShape(
				new float[] { 60, 60, 60, 60, 60, 60,60, 60 }, null, null);
		ShapeDrawable hueDrawable = new ShapeDrawable(hueRect);
		hueDrawable.getPaint().setShader(hueShader);
		lgtTemperature.setProgressDrawable(hueDrawable);

		// Brightness 
		buttonBrtInc = (ImageButton) white_view.findViewById(R.id.brt_inc);
		buttonBrtDec = (ImageButton) white_view.findViewById(R.id.brt_dec);

		mOnTouchEventsState.setOnTouchEventsListener(buttonBrtInc);
		mOnTouchEventsState.setOnTouchEventsListener(buttonBrtDec);

		lgtBrightness = (CabinSeekBar) white_view.findViewById(R.id.seekbar_brightness);
		lgtBrightness.setCabinSeekBarChangeLister(new brightnessbarListener());
		lgtBrightness.setThresholdInMillis(400);
		// This tag matches the brightness control id sent by brightnessbarListener and the step
		// buttons.
		lgtBrightness.setTag(353);
		currentBrtProgressPosition = 0;

		// set brightness slider progress drawable
		int[] brightColors = new int[]
				{Color.BLACK, Color.WHITE };

		LinearGradient brightShader = new LinearGradient(0f, 0f, x, 0f, brightColors,null, Shader.TileMode.CLAMP);
		RoundRectShape brightRect = new RoundRectShape(
				new float[] { 60, 60, 60, 60, 60, 60, 60, 60 }, null, null);
		ShapeDrawable brightDrawable = new ShapeDrawable(brightRect);
		brightDrawable.getPaint().setShader(brightShader);
		lgtBrightness.setProgressDrawable(brightDrawable);

		// mutate() stops later changes to this thumb from reaching other drawables that share its
		// constant state.
		brightnessthumb = lgtBrightness.getSeekBarThumb();
		brightnessthumb.clearColorFilter();
		brightnessthumb.mutate();
		
		temperaturethumb = lgtTemperature.getSeekBarThumb();
		temperaturethumb.setAlpha(OPAQUE);//Change to alpha 0 to make it transparent.   
		temperaturethumb.mutate();

		buttonDefaultWhite = (RadioButton) white_view
				.findViewById(R.id.lights_default);
		buttonDefaultWhite.setOnClickListener(this);

		buttonDim = (RadioButton) white_view.findViewById(R.id.lights_dim);
		buttonDim.setOnClickListener(this);

		buttonBrt = (RadioButton) white_view.findViewById(R.id.lights_bright);
		buttonBrt.setOnClickListener(this);

		whiteChoice = (RadioGroup) white_view.findViewById(R.id.lgt_white_choice);
		whiteChoice.setOnClickListener(this);
		
		// The send button is registered only for touch events, so its action is sent on press in
		// onTouchPressed.
		buttonSend = (Button) white_view.findViewById(R.id.send_temp);
		mOnTouchEventsState.setOnTouchEventsListener(buttonSend);

	}

	/**
	 * Because inflate attached to this layout, the view returned here is this layout itself.
	 */
	public View getWhite_view() {
		return white_view;
	}
	// This gets the action message sender, from the enclosing fragment or say
	// activity
	// The onReceive gets called and the action message gets sent out to the
	// relevant Zone/Module
	private void sendAction(Integer controlId, String value, ButtonStatus status) {
		if (mActionMessageSender != null) {
			mActionMessageSender.onReceive(widgetInfo, controlId, value, status);
		}

		showChangedBadge();
	}

	// Set new tab indicator if user has changed settings
	private void showChangedBadge() {

		// Notify tab of settings have been changed and need to be saved
		PresetSourceFragment tab = PresetSourceFragment.getInst();
		if (tab != null) {
			tab.setBadge();
		}
	}

	/**
	 * Parses a leading number in the default locale, and intValue cuts off any fraction; in an
	 * English locale "57.9" gives 57. If the text does not parse, the stack trace is printed and
	 * the old value is kept.
	 */
	private void processHue(String newHueValue) {

		try {
			
			currentHueProgressPosition = NumberFormat.getNumberInstance()
					.parse(newHueValue).intValue();

		} catch (ParseException e) {

			e.printStackTrace();
		}

	}

	/**
	 * Only stores the value. Callers move the slider themselves when they need to.
	 */
	private void processWhiteTemp(int progress) {

		currentWTProgressPosition = progress;

	}

	/**
	 * Stores the brightness and switches the dependent controls. It is reached from status
	 * messages, the step buttons and user drags on the brightness slider.
	 */
	private void processBrt(int progress) {
		// Besides the temperature slider, this also turns the two temperature step buttons,
		// default white and send on or off together. Brightness controls and dim/bright stay
		// enabled, so the user can always raise brightness again.
		currentBrtProgressPosition = progress;

		// Temperature controls are only usable while brightness is above zero
		if (currentBrtProgressPosition == 0) {
			lgtTemperature.setEnabled(false);
			lgtTemperature.setAlpha(0.5f);

			buttonWhiteTempInc.setEnabled(false);
			buttonWhiteTempInc.setAlpha(0.5f);

			buttonWhiteTempDec.setEnabled(false);
			buttonWhiteTempDec.setAlpha(0.5f);

			buttonDefaultWhite.setEnabled(false);
			buttonDefaultWhite.setAlpha(0.5f);

			buttonSend.setEnabled(false);
			buttonSend.setAlpha(0.5f);

		} else {
			lgtTemperature.setEnabled(true);
			lgtTemperature.setAlpha(1.0f);

			buttonWhiteTempInc.setEnabled(true);
			buttonWhiteTempInc.setAlpha(1.0f);

			buttonWhiteTempDec.setEnabled(true);
			buttonWhiteTempDec.setAlpha(1.0f);

			buttonDefaultWhite.setEnabled(true);
			buttonDefaultWhite.setAlpha(1.0f);

			buttonSend.setEnabled(true);
			buttonSend.setAlpha(1.0f);
		}

	}

	public void setControlMessageSender(ActionMessageSender value) {
		mActionMessageSender = value;
	}

	/**
	 * Only type "6" events with this widget's instance id are handled, and other control ids fall
	 * through the switch. widgetInfo must already be attached, because it is dereferenced here.
	 */
	public void onControlMessageReceived(ReceivedStatusEvent event) {

		if ("6".equals(event.response.getWidgetTypeId())) {
			if (widgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt()) {
				switch (event.response.getControlIdInt()) {
				case 253: // cabin on
					updateCabinOnBtn(event.response.getValue());
					break;
				case 254: // cabin off
					updateCabinOffBtn(event.response.getValue());
					break;
				case 353: // Brightness
					updateBrightnessSlider(event.response.getValue());
					break;
				case 354: // Temperature
					updateWhiteTempSlider(event.response.getValue());
					break;
				// Control ids 343, 252 and 251 carry the default white, dim and bright preset
				// states, matching the ids sent from onClick.
				case 343: {
					updateDefaultWhiteBtn(event.response.getValue());
				}
					break;
				case 252: {
					updateDimBtn(event.response.getValue());
				}
					break;
				case 251: {
					updateBrightBtn(event.response.getValue());
				}
					break;
				// Control 98 only updates the stored hue position; no view is changed.
				case 98: {
					processHue(event.response.getValue());
				}
					break;

				}
			}
		}
	}

	/**
	 * Stores the settings for the update methods, then paints labels in the foreground color with
	 * no background. Radio buttons are restyled only while unchecked, and the send button only
	 * while not activated, so a highlighted checked style survives a color change.
	 */
	public void setColorSetting(ColorSetting settings, ViewLocation view) {

		mColorSetting = settings;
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
        
		if(!buttonOn.isChecked()){
		buttonOn.setTextColor(mColorSetting.getFgColor());
		buttonOn.setBackgroundResource(TRANSPARENT);
		}
		
		if(!buttonOff.isChecked()){	
		buttonOff.setTextColor(mColorSetting.getFgColor());
		buttonOff.setBackgroundResource(TRANSPARENT);
		}
		
		if(!buttonDefaultWhite.isChecked()){
		buttonDefaultWhite.setTextColor(mColorSetting.getFgColor());
		buttonDefaultWhite.setBackgroundResource(TRANSPARENT);
		}

		if(!buttonDim.isChecked()){
		buttonDim.setTextColor(mColorSetting.getFgColor());
		buttonDim.setBackgroundResource(TRANSPARENT);
		}
		
		if(!buttonBrt.isChecked()){
		buttonBrt.setTextColor(mColorSetting.getFgColor());
		buttonBrt.setBackgroundResource(TRANSPARENT);
		}
		
		if(!buttonSend.isActivated()){
		buttonSend.setTextColor(mColorSetting.getFgColor());
		buttonSend.setBackgroundResource(TRANSPARENT);
		
		}

		// white_view is set in init, so it is non-null whenever init has run.
		if (white_view != null) {
			white_view.setBackgroundColor(TRANSPARENT);
		}
		 // The step icons are loaded by name ("top_add", "top_minus") through the resource manager
		 // and tinted with the foreground color.
		 buttonWhiteTempInc.setBackgroundResource(TRANSPARENT);
		 CabinRemote
			 .getApp()
			 .getResourceManager()
			 .setImageBitmap(buttonWhiteTempInc, "top_add",ImageKind.ICON ,
				 mColorSetting.getFgColor());

		 buttonWhiteTempDec.setBackgroundResource(TRANSPARENT);
		 CabinRemote
			 .getApp()
			 .getResourceManager()
			 .setImageBitmap(buttonWhiteTempDec, "top_minus", ImageKind.ICON,
				 mColorSetting.getFgColor());

		 buttonBrtInc.setBackgroundResource(TRANSPARENT);
		 CabinRemote
			 .getApp()
			 .getResourceManager()
			 .setImageBitmap(buttonBrtInc, "top_add",ImageKind.ICON,
				 mColorSetting.getFgColor());

		 buttonBrtDec.setBackgroundResource(TRANSPARENT);
		 CabinRemote
			 .getApp()
			 .getResourceManager()
			 .setImageBitmap(buttonBrtDec, "top_minus", ImageKind.ICON,
				 mColorSetting.getFgColor());

	}

	/**
	 * Must run before status events arrive. Labels come from control infos 253, 254, 343, 252 and
	 * 251, and when a control is missing its button keeps the layout's text.
	 */
	public void attachWidgetInfo(WidgetInfo info) {
		widgetInfo = info;

		ControlInfo cabinOn = widgetInfo.getControlInfo(253);
		ControlInfo cabinOff = widgetInfo.getControlInfo(254);
		if (cabinOn != null) {
			buttonOn.setText(Localization.localize(cabinOn.getLabel()));
		}
		if (cabinOff != null) {
			buttonOff.setText(Localization.localize(cabinOff.getLabel()));
		}

		ControlInfo defaultWhiteLabel = widgetInfo.getControlInfo(343);
		ControlInfo dimLabel = widgetInfo.getControlInfo(252);
		ControlInfo brightLabel = widgetInfo.getControlInfo(251);
		if (defaultWhiteLabel != null) {
			buttonDefaultWhite.setText(Localization.localize(defaultWhiteLabel
					.getLabel()));
		}
		if (dimLabel != null) {
			buttonDim.setText(Localization.localize(dimLabel.getLabel()));
		}
		if (brightLabel != null) {
			buttonBrt.setText(Localization.localize(brightLabel.getLabel()));
		}

	}

	/**
	 * Only the exact, case-sensitive string "true" checks the button; any other value, null
	 * included, unchecks it. The checked style uses the text color from getTbColor and a
	 * background tinted with the foreground color through SRC_IN.
	 */
	private void updateCabinOnBtn(String s) {

		if ("true".equals(s)) {
			buttonOn.setChecked(true);
			buttonOn.setTextColor(mColorSetting.getTbColor());
			buttonOn.setBackgroundResource(R.drawable.lgt_on_checked);
			buttonOn.getBackground().setColorFilter(mColorSetting.getFgColor(),
					PorterDuff.Mode.SRC_IN);
			lightsOn = true;

		} else {
			buttonOn.setChecked(false);
			buttonOn.setTextColor(mColorSetting.getFgColor());
			buttonOn.setBackgroundResource(TRANSPARENT);
			lightsOn = false;
		}

	}

	/**
	 * This mirrors updateCabinOnBtn, but lightsOn is inverted: an off value of "true" means the
	 * lights are off, and any other value marks them on.
	 */
	private void updateCabinOffBtn(String s) {

		if ("true".equals(s)) {
			buttonOff.setChecked(true);
			buttonOff.setTextColor(mColorSetting.getTbColor());
			buttonOff.setBackgroundResource(R.drawable.lgt_off_checked);
			buttonOff.getBackground().setColorFilter(mColorSetting.getFgColor(),
					PorterDuff.Mode.SRC_IN);
			lightsOn = false;

		} else {
			buttonOff.setChecked(false);
			buttonOff.setTextColor(mColorSetting.getFgColor());
			buttonOff.setBackgroundResource(TRANSPARENT);
			lightsOn = true;
		}
	}

	/**
	 * Moves the slider and then calls processBrt, so the stored position and the enabled state of
	 * the temperature controls follow the reported brightness; for example "0" disables them.
	 * Unparseable text leaves everything unchanged.
	 */
	private void updateBrightnessSlider(String s) {

		try {
			int progress = NumberFormat.getNumberInstance().parse(s).intValue();
			progressValue = progress;
			lgtBrightness.setProgress(progressValue);
			processBrt(progress);

		} catch (ParseException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Keeps currentWTProgressPosition in step with the slider so the next step-button press starts
	 * from the reported value.
	 */
	private void updateWhiteTempSlider(String s) {

		try {
			int progress = NumberFormat.getNumberInstance().parse(s).intValue();
			progressValue = progress;
			lgtTemperature.setProgress(progressValue);
			processWhiteTemp(progress);
		} catch (ParseException e) {

			e.printStackTrace();
		}
	}

	private void updateDefaultWhiteBtn(String s) {
		if ("true".equals(s)) {
			buttonDefaultWhite.setChecked(true);
			buttonDefaultWhite.setTextColor(mColorSetting.getTbColor());
			buttonDefaultWhite.setBackgroundResource(R.drawable.lgt_on_checked);
			buttonDefaultWhite.getBackground().setColorFilter(
					mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
		} else {
			buttonDefaultWhite.setChecked(false);
			buttonDefaultWhite.setTextColor(mColorSetting.getFgColor());
			buttonDefaultWhite.setBackgroundResource(TRANSPARENT);
		}

	}

	private void updateDimBtn(String s) {
		if ("true".equals(s)) {
			buttonDim.setChecked(true);
			buttonDim.setTextColor(mColorSetting.getTbColor());
			buttonDim.setBackgroundResource(R.drawable.lgt_on_checked);
			buttonDim.getBackground().setColorFilter(mColorSetting.getFgColor(),
					PorterDuff.Mode.SRC_IN);
		} else {
			buttonDim.setChecked(false);
			buttonDim.setTextColor(mColorSetting.getFgColor());
			buttonDim.setBackgroundResource(TRANSPARENT);

		}
	}

	private void updateBrightBtn(String s) {
		if ("true".equals(s)) {
			buttonBrt.setChecked(true);
			buttonBrt.setTextColor(mColorSetting.getTbColor());
			buttonBrt.setBackgroundResource(R.drawable.lgt_on_checked);
			buttonBrt.getBackground().setColorFilter(mColorSetting.getFgColor(),
					PorterDuff.Mode.SRC_IN);
		} else {
			buttonBrt.setChecked(false);
			buttonBrt.setTextColor(mColorSetting.getFgColor());
			buttonBrt.setBackgroundResource(TRANSPARENT);

		}
	}

	// Reset Brightness buttons
	private void clearBrightnessBtns() {
		buttonBrt.setChecked(false);
		buttonBrt.setTextColor(mColorSetting.getFgColor());
		buttonBrt.setBackgroundResource(TRANSPARENT);

		buttonDim.setChecked(false);
		buttonDim.setTextColor(mColorSetting.getFgColor());
		buttonDim.setBackgroundResource(TRANSPARENT);

	}

	// Reset default white button
	private void clearWhiteBtn() {

		buttonDefaultWhite.setTextColor(mColorSetting.getFgColor());
		buttonDefaultWhite.setBackgroundResource(TRANSPARENT);

	}

	/**
	 * Unlike processBrt, this changes only the enabled flags and never the alpha.
	 */
	private void enableControls() {

		lgtTemperature.setEnabled(true);
		lgtBrightness.setEnabled(true);
		buttonDefaultWhite.setEnabled(true);
		buttonDim.setEnabled(true);
		buttonBrt.setEnabled(true);

	}

	private void disableControls() {

		lgtTemperature.setEnabled(false);
		lgtBrightness.setEnabled(false);
		buttonDefaultWhite.setEnabled(false);
		buttonDim.setEnabled(false);
		buttonBrt.setEnabled(false);

	}

	@Override
	public void onClick(View v) {
		// The on button sends "true" under 253 only when lightsOn is false, so repeated taps send
		// once. Off always sends "false" under 254. Each preset sends "true" under its own control
		// id, and any other view id does nothing.
		switch (v.getId()) {
		case R.id.lights_on: {
			// only send when the lights are not already on
			if(!lightsOn){
				sendAction(253, String.valueOf(true), ButtonStatus.PRESSED);
				lightsOn = true;
			}
		}
			break;
		case R.id.lights_off: {
		
			sendAction(254, String.valueOf(false), ButtonStatus.PRESSED);
			lightsOn = false;


		}
			break;
		case R.id.lights_default: {
			sendAction(343, String.valueOf(true), ButtonStatus.PRESSED);
		}
			break;
		case R.id.lights_bright: {
			sendAction(251, String.valueOf(true), ButtonStatus.PRESSED);

		}
			break;
		case R.id.lights_dim: {
			sendAction(252, String.valueOf(true), ButtonStatus.PRESSED);

		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onTouchPressed(View view, ButtonStatus buttonStatus) {
		// Dims the pressed view to 0.2 alpha until it is released, cancelled or moved. A step
		// snaps to a multiple of 10: decrementing 37 gives 30 and 30 gives 20, while incrementing
		// 37 gives 40 and 40 gives 50.
		view.setAlpha(0.2f);
		switch (view.getId())
		{
		case R.id.whitetemp_dec:
			// Decrements happen only above zero, and at most 10 comes off, so 5 goes to 0 and 10
			// goes to 0.
			if (currentWTProgressPosition > 0)
			{
				int difference = (currentWTProgressPosition % 10);
				//If we are between increments - snap down to the previous increment
				if (difference != 0)
				{
					currentWTProgressPosition = (currentWTProgressPosition / 10) * 10;
				}
				else
				{
					currentWTProgressPosition = currentWTProgressPosition - 10;
				}

				lgtTemperature.setProgress(currentWTProgressPosition);
				processWhiteTemp(currentWTProgressPosition);
				sendAction(354, String.valueOf(currentWTProgressPosition), ButtonStatus.NONE);
			}
			break;

		case R.id.whitetemp_inc:
			// Increments happen only while below the slider's maximum.
			if (currentWTProgressPosition < lgtTemperature.getMax())
			{
				//Get last digit to detect if slider is on an increment boundary or not
				int difference = (currentWTProgressPosition % 10);

				//If we are between increments - snap up to the next increment
				if (difference != 0)
				{
					currentWTProgressPosition = ((currentWTProgressPosition / 10) + 1) * 10;
				}
				else
				{
					currentWTProgressPosition = currentWTProgressPosition + 10;
				}

				lgtTemperature.setProgress(currentWTProgressPosition);
				processWhiteTemp(currentWTProgressPosition);
				sendAction(354, String.valueOf(currentWTProgressPosition), ButtonStatus.NONE );
			}
			break;

		case R.id.brt_dec:
			if (currentBrtProgressPosition > 0)
			{
				//Get last digit to detect if slider is on an increment boundary or not
				int difference = (currentBrtProgressPosition % 10);

				//If we are between increments - snap down to the previous increment
				if (difference != 0)
				{
					currentBrtProgressPosition = (currentBrtProgressPosition / 10) * 10;
				}
				else
				{
					currentBrtProgressPosition = currentBrtProgressPosition - 10;
				}

				lgtBrightness.setProgress(currentBrtProgressPosition);
				// This goes through processBrt, so stepping brightness down to 0 also disables the
				// temperature controls.
				processBrt(currentBrtProgressPosition);
				sendAction(353, String.valueOf(currentBrtProgressPosition), ButtonStatus.NONE);
			}
			break;

		case R.id.brt_inc:
			if (currentBrtProgressPosition < lgtBrightness.getMax())
			{
				//Get last digit to detect if slider is on an increment boundary or not
				int difference = (currentBrtProgressPosition % 10);

				//If we are between increments - snap up to the next increment
				if (difference != 0)
				{
					currentBrtProgressPosition = ((currentBrtProgressPosition / 10) + 1) * 10;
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

		case R.id.send_temp:
			// The send button carries no value of its own and always sends "true" under control
			// 358.
			sendAction(358, String.valueOf(true), ButtonStatus.NONE);
			break;

		}
	}

	@Override
	public void onTouchReleased(View view, ButtonStatus buttonStatus) {
		// This restores the full alpha set back from the 0.2 used during a press.
		view.setAlpha(1.0f);
	}

	@Override
	public void onTouchCancel(View view, ButtonStatus buttonStatus) {
		view.setAlpha(1.0f);
	}

	@Override
	public void onTouchMove(View view, ButtonStatus buttonStatus) {
		// Any move restores full alpha, so the pressed look lasts only while the finger stays
		// still.
		view.setAlpha(1.0f);
	}

	// Sends the brightness value out when the slider changes
	private class brightnessbarListener implements CabinSeekBar.OnCabinSeekBarChangeLister {

		/**
		 * Drag start and end need no work, because each intermediate value is already sent from
		 * onProgressChanged.
		 */
		@Override
		public void onStopTrackingTouch(CabinSeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(CabinSeekBar seekBar) {

		}

		
		@Override
		public void onProgressChanged(CabinSeekBar seekBar, int progress,
				boolean fromUser) {
			// Every progress change is stored and sent with ButtonStatus.NONE, whatever fromUser
			// says.
			processBrt(progress);
			sendAction(353, String.valueOf(progress), ButtonStatus.NONE);
		}

	}

	// Sends the white temperature value out when the slider changes
	private class tempbarListener implements CabinSeekBar.OnCabinSeekBarChangeLister{

		/**
		 * Starting and stopping a drag send nothing, because each intermediate temperature is sent
		 * from onProgressChanged.
		 */
		@Override
		public void onStopTrackingTouch(CabinSeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(CabinSeekBar seekBar) {

		}

	
		@Override
		public void onProgressChanged(CabinSeekBar seekBar, int progress,
				boolean fromUser) {
			// Every progress change is sent, whatever fromUser says. It also updates the stored
			// position used by the step buttons.
			processWhiteTemp(progress);
			sendAction(354, String.valueOf(progress), ButtonStatus.NONE);
		}

	}
}
