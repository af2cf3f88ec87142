/*
 * Builds a preset effects editor whose frames run from 1 to a total, and whose Duration, Colour
 * and White tabs switch between three sub-panels shown in one container. Constructors inflate the
 * layout and wire up the controls. The host then supplies colours through setColorSetting, the
 * widget description through attachWidgetInfo and a message sender through
 * setControlMessageSender. Each of these is passed on to all three sub-panels. Presses on the
 * step, add/remove, preview, save, run and restore controls send numbered control messages.
 * Incoming status events matching this widget refresh the frame counters and the timer text, and
 * every event is also passed on to the sub-panels.
 */
package com.galtebex.venue.cabinremote.ui.widget.presetsedit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.fragment.PresetViewFragment;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsListener;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsState;
import com.galtebex.venue.cabinremote.util.Localization;

import org.json.JSONException;
import org.json.JSONObject;

public class PresetsEditLayout2 extends RelativeLayout
		implements View.OnClickListener, ActionAwareWidget, OnTouchEventsListener  {

	private WidgetInfo mWidgetInfo;
	private ActionMessageSender mActionMessageSender;
	/**
	 * Not read or written anywhere in this class.
	 */
	private Bundle bundl;
	private ColorSetting mColorSetting;
	private View presetseffects_view;
	private RadioGroup effectsChoice;
	private View durationView;
	private View colorView;
	private View whiteView;
	private RadioButton buttonDuration;
	private RadioButton buttonColor;
	private RadioButton buttonWhite;
	private TextView txt_effects_current_state_label;
	private TextView txt_effects_of_label; 
	private TextView txtEffectsCurrentStateSaved;
	private TextView txt_effects_current_state;
	private TextView txt_effects_last_state;
	private ImageButton buttonStateInc;
	private ImageButton buttonStateDec;
	/**
	 * Shared touch helper whose listener is this layout; views registered with it report presses
	 * through onTouchPressed and the other touch callbacks.
	 */
	private OnTouchEventsState mOnTouchEventsState;
	private TextView txt_effects_timer_label;
	private TextView txt_effects_timer_hhmm;
	private TextView txt_effects_timer_mmss;
	private TextView txt_effects_state_dec;
	private TextView txt_effects_state_inc;
	private TextView txt_effects_save_state;
	private TextView txt_effects_run_state;
	private TextView txt_effects_preview_state;
	private TextView txt_effects_restore_state;
	/**
	 * Container that holds all three sub-panel views; only one of them is visible at a time.
	 */
	private ViewGroup viewGroup;
	/**
	 * Sub-panels are created in init and never reassigned here, so the null checks elsewhere only
	 * matter if init fails before they are created.
	 */
	PresetsEditLayout2Duration lightLayout36PopDuration = null;
	PresetsEditLayout2Color lightLayout36PopColor = null;
	PresetsEditLayout2White lightLayout36PopWhite = null;
	private Activity activity;
	/**
	 * Key last sent as control 368 by setPresetEffectKey.
	 */
	private String presetEffectKey = "";
	/**
	 * Total effect length in seconds, taken from status JSON and shown split into hours, minutes
	 * and seconds.
	 */
	private int totalDuration =0;
	/**
	 * Default frame count shown until a status message supplies totalnumberofframe.
	 */
	private int totalNumOfFrame =88;
	/**
	 * One-based frame index; the step buttons keep it within 1..totalNumOfFrame.
	 */
	private int currentFrame = 1;
	/**
	 * Set when the user confirms a restore; the next control 363 status then shows a confirmation
	 * dialog and clears it.
	 */
	private boolean restoreSent = false;
	/**
	 * Set by save, cleared by a control 362 status or by a confirmed restore; nothing in this
	 * class reads it.
	 */
	private boolean saveSent = false;



	public PresetsEditLayout2(Context context) {
		super(context);
		// The context must be an Activity, otherwise this cast throws ClassCastException; the
		// Activity is needed for the alert dialogs and the sub-panels.
		activity =  (Activity)context;
		init(null);
	}

	public PresetsEditLayout2(Context context, AttributeSet attrs){
		super(context, attrs);
		activity =  (Activity)context;
		init(attrs);
	}

	public PresetsEditLayout2(Context context, AttributeSet attrs, int defStyleAttr){
		super(context, attrs, defStyleAttr);
		activity =  (Activity)context;
		init(attrs, defStyleAttr);
	}


	/**
	 * Passes -1 as the style because the one-argument and two-argument constructors have none.
	 */
	private void init(AttributeSet attrs) {
		init(attrs, -1);
	}

	private void init(AttributeSet attrs, int styleRes) {

		// Inflating with this layout as root attaches the XML content to it, and View.inflate then
		// returns the root, so presetseffects_view refers to this layout.
		presetseffects_view = inflate(getContext(), R.layout.view_presetsedit_layout2, this);
		Log.error("view created", System.currentTimeMillis()+"");

		// The listener must be set before the views below are registered so that their presses
		// reach onTouchPressed.
		mOnTouchEventsState = OnTouchEventsState.getTouchEventsTemplate();
		mOnTouchEventsState.setTouchListener(this);
		
		txt_effects_current_state_label = ((TextView) presetseffects_view.findViewById(R.id.txt_effects_current_state_label));
		txt_effects_of_label = ((TextView) presetseffects_view.findViewById(R.id.txt_effects_of_label));
		txtEffectsCurrentStateSaved = ((TextView) presetseffects_view.findViewById(R.id.txt_effects_current_state_saved));
		
		// Stays hidden until a control 386 status reports the current frame as saved.
		txtEffectsCurrentStateSaved.setVisibility(View.INVISIBLE);

		txt_effects_current_state = ((TextView) presetseffects_view.findViewById(R.id.txt_effects_current_state));
		// Seeds the counters with the defaults 1 and 88 until the first status message arrives.
		txt_effects_current_state.setText(""+currentFrame);
		txt_effects_last_state   = ((TextView) presetseffects_view.findViewById(R.id.txt_effects_last_state));
		txt_effects_last_state.setText(""+totalNumOfFrame);
		
		buttonStateInc = ((ImageButton) presetseffects_view.findViewById(R.id.effects_state_inc));
		buttonStateDec = ((ImageButton) presetseffects_view.findViewById(R.id.effects_state_dec));
		// The image step buttons change currentFrame locally, while the text inc/dec controls
		// registered further down send add or remove requests for the frame.
		mOnTouchEventsState.setOnTouchEventsListener(buttonStateInc);
		mOnTouchEventsState.setOnTouchEventsListener(buttonStateDec);

		effectsChoice = (RadioGroup)findViewById(R.id.effects_choice);
		effectsChoice.setOnClickListener(this);
		buttonDuration = (RadioButton)findViewById(R.id.lights_duration);
		buttonDuration.setOnClickListener(this);
		buttonColor = (RadioButton)findViewById(R.id.lights_color);
		buttonColor.setOnClickListener(this);
		buttonWhite = (RadioButton)findViewById(R.id.lights_white);
		buttonWhite.setOnClickListener(this);
		// The duration panel receives the inflated view while the colour and white panels receive
		// this layout; the timer pickers read during preview and save live on the duration panel.
		lightLayout36PopDuration = new PresetsEditLayout2Duration(activity, presetseffects_view);
		durationView = lightLayout36PopDuration.getDuration_view();
		lightLayout36PopColor = new PresetsEditLayout2Color(activity, this);
		colorView = lightLayout36PopColor.getColor_view();
		lightLayout36PopWhite = new PresetsEditLayout2White(activity, this);
		whiteView = lightLayout36PopWhite.getWhite_view();
		
		viewGroup = (ViewGroup)findViewById(R.id.Effects_Duration);
		// Each view is inserted at index 0, so the final child order is white, colour, duration,
		// with the existing children after them.
		viewGroup.addView(durationView, 0);
		viewGroup.addView(colorView, 0);
		viewGroup.addView(whiteView, 0);
		
		// Duration is the initial tab, so only its panel stays visible.
		colorView.setVisibility(View.GONE);
		whiteView.setVisibility(View.GONE);
		txt_effects_timer_label = ((TextView) presetseffects_view.findViewById(R.id.txt_effects_timer_label));
		txt_effects_timer_hhmm = ((TextView) presetseffects_view.findViewById(R.id.txt_effects_timer_hhmm));
		txt_effects_timer_mmss = ((TextView) presetseffects_view.findViewById(R.id.txt_effects_timer_mmss));
		txt_effects_state_dec = ((TextView) presetseffects_view.findViewById(R.id.txt_effects_state_dec));
		mOnTouchEventsState.setOnTouchEventsListener(txt_effects_state_dec);
		txt_effects_state_inc = ((TextView) presetseffects_view.findViewById(R.id.txt_effects_state_inc));
		mOnTouchEventsState.setOnTouchEventsListener(txt_effects_state_inc);
		txt_effects_save_state = ((TextView) presetseffects_view.findViewById(R.id.txt_effects_save_state));
		mOnTouchEventsState.setOnTouchEventsListener(txt_effects_save_state);
		txt_effects_run_state = ((TextView) presetseffects_view.findViewById(R.id.txt_effects_run_state));
		mOnTouchEventsState.setOnTouchEventsListener(txt_effects_run_state);
		txt_effects_preview_state = ((TextView) presetseffects_view.findViewById(R.id.txt_effects_preview_state));
		mOnTouchEventsState.setOnTouchEventsListener(txt_effects_preview_state);
		txt_effects_restore_state = ((TextView) presetseffects_view.findViewById(R.id.txt_effects_restore_state));
		mOnTouchEventsState.setOnTouchEventsListener(txt_effects_restore_state);
		
	}
	/**
	 * Returns the inflated content, which is this layout itself.
	 */
	public View getPresetsEffectsView() {
		return presetseffects_view;
	} 
	
	/**
	 * setColorSetting must run first, because the tab styling below reads mColorSetting and would
	 * throw NullPointerException on null.
	 */
	@Override
	public void attachWidgetInfo(WidgetInfo widgetInfo) {
		this.mWidgetInfo = widgetInfo;
		
		// Always resets to the Duration tab styling; the unchecked tabs lose their highlight
		// background.
		buttonDuration.setChecked(true);

		buttonDuration.setTextColor(mColorSetting.getTbColor());
		buttonDuration.setBackgroundResource(R.drawable.lgt_on_checked);

		// SRC_IN tints the checked background drawable to the foreground colour while keeping its
		// shape.
		buttonDuration.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
		if (!buttonColor.isChecked()){
			buttonColor.setTextColor(mColorSetting.getFgColor());
			buttonColor.setBackgroundResource(0);
		}
		if (!buttonWhite.isChecked()){
			buttonWhite.setTextColor(mColorSetting.getFgColor());
			buttonWhite.setBackgroundResource(0);
		}
		// Tab labels come from the widget's control info by id, are localised, and fall back to
		// fixed English text when a control is missing.
		ControlInfo controlDuration = mWidgetInfo.getControlInfo(355);
		ControlInfo controlColor = mWidgetInfo.getControlInfo(356);
		ControlInfo controlWhite = mWidgetInfo.getControlInfo(355);
		buttonDuration.setText(controlDuration != null ? Localization.localize(controlDuration.getLabel()) : "Duration");
		buttonColor.setText(controlColor != null ? Localization.localize(controlColor.getLabel()) : "Colour");
		buttonWhite.setText(controlWhite != null ? Localization.localize(controlWhite.getLabel()) : "White");

		if (lightLayout36PopDuration != null){
		
			lightLayout36PopDuration.attachWidgetInfo(widgetInfo);
		}
		
		if (lightLayout36PopColor != null){
			
			lightLayout36PopColor.attachWidgetInfo(widgetInfo);
		}
		
		if (lightLayout36PopWhite != null){
			
			lightLayout36PopWhite.attachWidgetInfo(widgetInfo);
		}
	}

	/**
	 * Tab switching: the chosen radio button gets the highlight drawable and the other text
	 * colour, the others are cleared, and only the matching sub-panel is made visible.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.lights_duration:
			buttonDuration.setTextColor(mColorSetting.getTbColor());
			buttonDuration.setBackgroundResource(R.drawable.lgt_on_checked);

			buttonDuration.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
			buttonColor.setTextColor(mColorSetting.getFgColor());
			buttonColor.setBackgroundResource(0);
			buttonWhite.setTextColor(mColorSetting.getFgColor());
			buttonWhite.setBackgroundResource(0);
			durationView.setVisibility(View.VISIBLE);
			colorView.setVisibility(View.GONE);
			whiteView.setVisibility(View.GONE);

			break;
		case R.id.lights_color:
			buttonColor.setTextColor(mColorSetting.getTbColor());
			buttonColor.setBackgroundResource(R.drawable.lgt_on_checked);
			buttonColor.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
			buttonDuration.setTextColor(mColorSetting.getFgColor());
			buttonDuration.setBackgroundResource(0);
			buttonWhite.setTextColor(mColorSetting.getFgColor());
			buttonWhite.setBackgroundResource(0);
			durationView.setVisibility(View.GONE);
			colorView.setVisibility(View.VISIBLE);
			whiteView.setVisibility(View.GONE);

			break;
		case R.id.lights_white:
			buttonWhite.setTextColor(mColorSetting.getTbColor());
			// The White tab uses the lgt_off_checked drawable where the other two use
			// lgt_on_checked.
			buttonWhite.setBackgroundResource(R.drawable.lgt_off_checked);
			buttonWhite.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
			buttonDuration.setTextColor(mColorSetting.getFgColor());
			buttonDuration.setBackgroundResource(0);
			buttonColor.setTextColor(mColorSetting.getFgColor());
			buttonColor.setBackgroundResource(0);
			durationView.setVisibility(View.GONE);
			colorView.setVisibility(View.GONE);
			whiteView.setVisibility(View.VISIBLE);
			break;
		}
	}




	/**
	 * Stores the sender for this layout's own messages and hands the same sender to each
	 * sub-panel.
	 */
	@Override
	public void setControlMessageSender(ActionMessageSender sender) {
		this.mActionMessageSender = sender;
		if (lightLayout36PopDuration != null){
			
			lightLayout36PopDuration.setControlMessageSender(sender);
		}
		
		if (lightLayout36PopColor != null){
			
			lightLayout36PopColor.setControlMessageSender(sender);
		}
		
		if (lightLayout36PopWhite != null){
			
			lightLayout36PopWhite.setControlMessageSender(sender);
		}
	}
	
	/**
	 * setControlMessageSender must have been called first; the key is sent at once as control 368
	 * with a NONE status.
	 */
	public void setPresetEffectKey(WidgetInfo widgetInfo, String key){
	
		this.presetEffectKey = key;
		mActionMessageSender.onReceive(widgetInfo, 368, this.presetEffectKey, ButtonStatus.NONE);
	}

	@Override
	public void onControlMessageReceived(ReceivedStatusEvent event) {
		// Only status for widget type "103" with this widget's instance id is handled here;
		// attachWidgetInfo must have run, or mWidgetInfo is null.
		if( "103".equals(event.response.getWidgetTypeId()) &&
				mWidgetInfo.getInstanceIdInt()== event.response.getInstanceIdInt() ){
			String status = event.response.getValue();
			int controlIdInt = event.response.getControlIdInt();
			switch (controlIdInt) {
			// Both 369 (frame change) and 363 (restore) carry effect JSON that refreshes the frame
			// counters and the timer.
			case 369:
				SetEffectsScreen(status);
				break;
			case 386:
				// Control 386 marks the current frame as saved; any later local frame change or
				// edit hides the label again.
				txtEffectsCurrentStateSaved.setVisibility(View.VISIBLE);
				break;
			case 362:
				
				saveSent = false;
				
				break;
			case 363:
				SetEffectsScreen(status);
				// Only a restore that the user started shows the confirmation; a 363 status
				// arriving unprompted just updates the screen.
				if (restoreSent){
					hideSavedStateLabel();

					AlertDialog.Builder  builder  = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert);
					builder.setTitle(R.string.editpresets_restore_confirm_title);
					builder.setMessage(R.string.editpresets_restore_confirmed_message);
					builder.setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							dialog.cancel();
						}
					});
					builder.setCancelable(false);
					AlertDialog alert = builder.create();
					alert.show();

					restoreSent = false;
				
				}

				break;
			default:
				break;
			}
		}
		// Every event reaches the sub-panels, including ones filtered out above, so each panel
		// applies its own matching.
		if (lightLayout36PopDuration != null){
			
			lightLayout36PopDuration.onControlMessageReceived(event);
		}
		
		if (lightLayout36PopColor != null){
			
			lightLayout36PopColor.onControlMessageReceived(event);
		}
		
		if (lightLayout36PopWhite != null){
			
			lightLayout36PopWhite.onControlMessageReceived(event);
		}
	}
	
	/**
	 * Any edit makes the saved label stale, so it is hidden and the preset fragment, if an
	 * instance exists, is told to show its badge.
	 */
	public void showChangedBadge(){
		
			hideSavedStateLabel();
			
			PresetViewFragment  presetViewFragment = PresetViewFragment.getInst();
		
			if (presetViewFragment != null){
				presetViewFragment.setBadge();
			}
		
	}
	
	public void hideSavedStateLabel(){
		txtEffectsCurrentStateSaved.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Writes the value into the colour panel and then has that panel redraw its slider from it.
	 */
	public void SetColorBrightnessSlider(double brightness){
		
		lightLayout36PopColor.currentBrightness = brightness;	
        lightLayout36PopColor. updateBrightnessSlider();
	}
	
	public void SetWhiteBrightnessSlider(double brightness){
		
		lightLayout36PopWhite.currentBrightness = brightness;	
		lightLayout36PopWhite. updateBrightnessSlider();
	}
	/**
	 * Missing or null keys keep the previous values. Values are read through toString, so both the
	 * number 88 and the string "88" parse. On a JSONException the labels are not touched and no
	 * error is reported.
	 */
	private void SetEffectsScreen(String effectsJson) {	
		
		try {
			JSONObject jobj = new JSONObject(effectsJson);
			
			if (!jobj.isNull("totalduration")){
			totalDuration = Integer.parseInt(jobj.get("totalduration").toString());
			}
			
			if (!jobj.isNull("totalnumberofframe")){
			totalNumOfFrame = Integer.parseInt(jobj.get("totalnumberofframe").toString());
			}
			
			if (!jobj.isNull("currentframe")){
			currentFrame = Integer.parseInt(jobj.get("currentframe").toString());
			}
			
			txt_effects_current_state.setText(currentFrame+"");
			txt_effects_last_state.setText(totalNumOfFrame+"");
			
			int HH = 0;
			int MM = 0;
			int SS = 0;
			// total duration is given in seconds
			HH = totalDuration/3600;
			MM = (totalDuration%3600)/60;
			// Example: totalDuration 3725 gives HH 1, MM (3725%3600)/60 = 2 and SS 125%60 = 5,
			// shown as "    1Hr : 2Min : " and "5Sec".
			SS = (totalDuration%3600)%60;
			String sTime1 = "    "+HH+"Hr : "+MM+"Min : ";
			String sTime2 = SS+"Sec";
			
			txt_effects_timer_hhmm.setText(sTime1);

			txt_effects_timer_mmss.setText(sTime2);

		} catch (JSONException e) {
		}

	}

	@Override
	public WidgetInfo getWidgetInfo() {
		return mWidgetInfo;
	}

	@Override
	public void setColorSetting(ColorSetting colorSetting, ViewLocation loc) {
		this.mColorSetting = colorSetting;

		txt_effects_current_state_label.setTextColor(mColorSetting.getFgColor());
		txt_effects_current_state_label.setBackgroundResource(0);
		
		txt_effects_of_label.setTextColor(mColorSetting.getFgColor());
		txt_effects_of_label.setBackgroundResource(0);
		
		txt_effects_current_state.setTextColor(mColorSetting.getFgColor());
		txt_effects_current_state.setBackgroundResource(0);
		
		txt_effects_last_state.setTextColor(mColorSetting.getFgColor());
		txt_effects_last_state.setBackgroundResource(0);
		
		txt_effects_timer_label.setTextColor(mColorSetting.getFgColor());
		txt_effects_timer_label.setBackgroundResource(0);
		
		txt_effects_timer_hhmm.setTextColor(mColorSetting.getFgColor());
		txt_effects_timer_hhmm.setBackgroundResource(0);
		
		txt_effects_timer_mmss.setTextColor(mColorSetting.getFgColor());
		txt_effects_timer_mmss.setBackgroundResource(0);
		
		txt_effects_state_dec.setTextColor(mColorSetting.getFgColor());
		txt_effects_state_dec.setBackgroundResource(0);
		
		txt_effects_state_inc.setTextColor(mColorSetting.getFgColor());
		txt_effects_state_inc.setBackgroundResource(0);
		
		txt_effects_save_state.setTextColor(mColorSetting.getFgColor());
		txt_effects_save_state.setBackgroundResource(0);
		
		txt_effects_run_state.setTextColor(mColorSetting.getFgColor());
		txt_effects_run_state.setBackgroundResource(0);
		
		txt_effects_preview_state.setTextColor(mColorSetting.getFgColor());
		txt_effects_preview_state.setBackgroundResource(0);
		
		txt_effects_restore_state.setTextColor(mColorSetting.getFgColor());
		txt_effects_restore_state.setBackgroundResource(0);
		
		txtEffectsCurrentStateSaved.setTextColor(mColorSetting.getFgColor());
		txtEffectsCurrentStateSaved.setBackgroundResource(0);
	
		findViewById(R.id.view_presetseditlayout2_parent)
				.setBackgroundColor(mColorSetting.getMenuBgColor());

		if (lightLayout36PopDuration != null){
			
			lightLayout36PopDuration.setColorSetting(colorSetting, loc);
		}
		
		if (lightLayout36PopColor != null){
			
			lightLayout36PopColor.setColorSetting(colorSetting, loc);
		}
		
		if (lightLayout36PopWhite != null){
			
			lightLayout36PopWhite.setColorSetting(colorSetting, loc);
		}
		buttonStateInc.setBackgroundResource(0);
		CabinRemote.getApp().getResourceManager().setImageBitmap(buttonStateInc,
				"top_add", ImageKind.ICON,
				mColorSetting.getFgColor());

		buttonStateDec.setBackgroundResource(0);
		CabinRemote.getApp().getResourceManager().setImageBitmap(buttonStateDec,
				"top_minus", ImageKind.ICON,
				mColorSetting.getFgColor());
		
	}

    @Override
	public void onTouchPressed(View v,ButtonStatus buttonStatus) {
		// Dims the pressed view; the release, cancel and move callbacks restore full opacity.
		v.setAlpha(0.20f);
		switch (v.getId()){
		case R.id.effects_state_inc:
			// Steps only within 1..totalNumOfFrame, and only when a sender exists, so the shown
			// frame never moves without a control 369 message being sent.
			if (currentFrame < totalNumOfFrame){
				if (mActionMessageSender != null){
					currentFrame = currentFrame + 1;
					hideSavedStateLabel();
					mActionMessageSender.onReceive(mWidgetInfo, 369, ""+currentFrame, ButtonStatus.NONE);
					txt_effects_current_state.setText(currentFrame+"");
				}
			}
			break;
		case R.id.effects_state_dec:
			if (currentFrame > 1){
				if (mActionMessageSender != null){
					currentFrame = currentFrame - 1;
					hideSavedStateLabel();
					mActionMessageSender.onReceive(mWidgetInfo, 369, ""+currentFrame, ButtonStatus.NONE);
					txt_effects_current_state.setText(currentFrame+"");
				}
			}
			break;
		// These text controls send no bounds check and need a sender; with currentFrame 5 they
		// send "Add5" or "Remove5" as control 371.
		case R.id.txt_effects_state_inc:
			showChangedBadge();
			String addText = "Add";
			addText  = addText + currentFrame;
			mActionMessageSender.onReceive(mWidgetInfo, 371, addText, ButtonStatus.NONE);
			break;
		case R.id.txt_effects_state_dec:
			showChangedBadge();
			String removeText = "Remove";
			removeText  = removeText + currentFrame;
			mActionMessageSender.onReceive(mWidgetInfo, 371, removeText, ButtonStatus.NONE);
			break;
		case R.id.txt_effects_preview_state:
				// PREVIEW BUTTON
			int duration = 0;
			// The fade time is 0 unless both pickers exist and the device runs API 23 or later,
			// which getHour and getMinute require.
			if (lightLayout36PopDuration != null){
				TimePicker hhmmDuration = lightLayout36PopDuration.effectsTimePickerHHMM;
				TimePicker mmssDuration = lightLayout36PopDuration.effectsTimePickerMMSS;
					
				if (hhmmDuration != null && mmssDuration != null && Build.VERSION.SDK_INT>=23){
					
					// The second picker's minute field is read as seconds: pickers at 1:02 and
					// x:05 give 1*3600 + 2*60 + 5 = 3725.
					duration = hhmmDuration.getHour()*3600+hhmmDuration.getMinute()*60+mmssDuration.getMinute();
				}
			}
			
			// Every value is written as a JSON string, e.g. "frame":"5", and hue, saturation and
			// intensity come from the colour panel and white from the white panel.
			String presetEffectPreviewData = "{"
					+"\"saturation\":\"" + String.valueOf(lightLayout36PopColor.currentSaturation) + "\","
					+"\"hue\":\"" + String.valueOf(lightLayout36PopColor.currentHue) + "\","
					+"\"white\":\"" + String.valueOf(lightLayout36PopWhite.currentWhite) + "\","
					+"\"intensity\":\"" + String.valueOf(lightLayout36PopColor.currentBrightness) + "\","
					+"\"frame\":\"" + String.valueOf(currentFrame) + "\","
					+"\"fadetime\":\"" + String.valueOf(duration) + "\""
					+"}";
			mActionMessageSender.onReceive(mWidgetInfo, 381, presetEffectPreviewData, ButtonStatus.NONE);

			break;
		// Save sends the same payload as preview but as control 370, followed by a plain "save"
		// command on control 362.
		case R.id.txt_effects_save_state:
					restoreSent = false;
					saveSent = true;
					int duration1 = 0;
					if (lightLayout36PopDuration != null){
						TimePicker hhmmDuration = lightLayout36PopDuration.effectsTimePickerHHMM;
						TimePicker mmssDuration = lightLayout36PopDuration.effectsTimePickerMMSS;
							
						if (hhmmDuration != null && mmssDuration != null && Build.VERSION.SDK_INT>=23){
							
							duration1 = hhmmDuration.getHour()*3600+hhmmDuration.getMinute()*60+mmssDuration.getMinute();
						}
					}
					
					String presetEffectSaveData = "{"
							+"\"saturation\":\"" + String.valueOf(lightLayout36PopColor.currentSaturation) + "\","
							+"\"hue\":\"" + String.valueOf(lightLayout36PopColor.currentHue) + "\","
							+"\"white\":\"" + String.valueOf(lightLayout36PopWhite.currentWhite) + "\","
							+"\"intensity\":\"" + String.valueOf(lightLayout36PopColor.currentBrightness) + "\","
							+"\"frame\":\"" + String.valueOf(currentFrame) + "\","
							+"\"fadetime\":\"" + String.valueOf(duration1) + "\""
							+"}";
					mActionMessageSender.onReceive(mWidgetInfo, 370, presetEffectSaveData, ButtonStatus.NONE);
					
	        		mActionMessageSender.onReceive(mWidgetInfo, 362, "save", ButtonStatus.NONE);
	
			break;
		case R.id.txt_effects_run_state:
			// RUN BUTTON
			mActionMessageSender.onReceive(mWidgetInfo, 372, "run", ButtonStatus.NONE);
			break;
		case R.id.txt_effects_restore_state:
			// Only the Yes handler sends anything; it is placed on the dialog's negative button
			// and No on the positive one, and the dialog cannot be dismissed without choosing.
			AlertDialog.Builder  builderRestore  = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert);
			builderRestore.setTitle(R.string.editpresets_restore_confirm_title) ;
			builderRestore.setMessage(R.string.editpresets_restore_message);
			            builderRestore.setNegativeButton(R.string.editpresets_Yes, new DialogInterface.OnClickListener() {
			                    public void onClick(DialogInterface dialog, int id) {
			            			restoreSent = true;
			            			saveSent = false;
			            			// The flag is set before sending, so the matching 363 status
			            			// can show the restore confirmation.
			            			mActionMessageSender.onReceive(mWidgetInfo, 363, "restore", ButtonStatus.NONE);
			            			dialog.cancel();
			                    }
			                });
			            builderRestore.setPositiveButton(R.string.editpresets_No, new DialogInterface.OnClickListener() {
			                    public void onClick(DialogInterface dialog, int id) {
				                       
				                       dialog.cancel();
			                    }
			                });
			            builderRestore.setCancelable(false);
			            AlertDialog alert = builderRestore.create();
			            alert.show();

			break;
		default:
			break;
		}
	}

	/**
	 * Release, cancel and move all undo the dimming applied in onTouchPressed.
	 */
	@Override
	public void onTouchReleased(View v, ButtonStatus buttonStatus) {
		v.setAlpha(1.0f);
	}

	@Override
	public void onTouchCancel(View v, ButtonStatus buttonStatus) {
		v.setAlpha(1.0f);
	}
	@Override
	public void onTouchMove(View v, ButtonStatus buttonStatus) {
		v.setAlpha(1.0f);
	}
	
	@Override
	public View getWidgetView() {
		return this;
	}
}
