/*
 * Drives a cabin light control with an on/off switch, bright and dim radio buttons, and a
 * brightness slider with step-up and step-down buttons. User input goes through sendAction with
 * numeric control ids: 40 for the switch, 251 for bright, 252 for dim and 353 for brightness.
 * These go to the ActionMessageSender together with the attached WidgetInfo. Incoming status
 * events of widget type "6" whose instance id matches are sent to the update helpers, which
 * restyle the views using mColorSetting. currentBrtProgressPosition holds the last brightness
 * value, shared by the slider, the step buttons and incoming status. While the slider is dragged,
 * brightness status updates are ignored and the other controls are dimmed until one second after
 * release.
 */
package com.galtebex.venue.cabinremote.ui.widget.lights;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.CabinSeekBar;
import com.galtebex.venue.cabinremote.ui.CabinSwitch;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.core.UITool;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsListener;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsState;
import com.galtebex.venue.cabinremote.util.Localization;

import java.text.NumberFormat;
import java.text.ParseException;

public class LightLayout39 extends RelativeLayout implements
        View.OnClickListener, ActionAwareWidget,
		CabinSwitch.OnSwitchClickListener, OnTouchEventsListener {

	/**
	 * Starts as opaque black and is replaced by the foreground colour once setColorSetting runs.
	 */
	private int lightSwitchEnabledColor = 0xFF000000;

	private View view;
	/**
	 * Last known brightness, written only through processBrt. The step buttons compute their next
	 * value from this field, not by reading the slider.
	 */
	private int currentBrtProgressPosition;
	private String dimLabel;
	private String brtLabel;
	private Bundle bundl;
    private Handler mHandler = null;
    private Runnable mRequestRunnable = null;

    private WidgetInfo widgetInfo;
	private ColorSetting mColorSetting;
	private OnTouchEventsState mOnTouchEventsState;
	private ActionMessageSender mActionMessageSender;

	private CabinSwitch lightSwitch;
	private RadioButton buttonBrt;
	private RadioButton buttonDim;
	private RadioGroup two_way_switch;
	private CabinSeekBar seekbarBrt;
	/**
	 * True from the start of a slider drag until the delayed runnable fires. While it is set,
	 * incoming 353 status is ignored so the slider is not moved under the user's finger.
	 */
	private Boolean ignoreSeekbarResponse;
	private ImageButton buttonBrtInc;
	private ImageButton buttonBrtDec;

	public LightLayout39(final Context context) {
		super(context);
		init(null);
	}

	public LightLayout39(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public LightLayout39(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	private void init(final AttributeSet attrs) {
		init(attrs, -1);
	}

	private void init(final AttributeSet attrs, final int defStyle) {
		
		// The layout is inflated into this view itself, so the findViewById calls below search its
		// children.
		view = this.inflate(getContext(), R.layout.view_lights_layout39, this);
		lightSwitch = (CabinSwitch)view.findViewById(R.id.light_switch);
		lightSwitch.setCabinSwitchClickListener(this);
		lightSwitch
		.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				Boolean checked = lightSwitch.isChecked();
			}
		});
	Log.error("view created","" + System.currentTimeMillis());

        seekbarBrt = (CabinSeekBar)findViewById(R.id.seekbar_brt_2way);
	    seekbarBrt.setThresholdInMillis(400L);
	    seekbarBrt.setTag(115);
		ignoreSeekbarResponse = false;

	   seekbarBrt.setCabinSeekBarChangeLister(new brtbarListener());
		buttonDim = (RadioButton)findViewById(R.id.lights_dim);
		buttonDim.setOnClickListener(this);
		buttonBrt = (RadioButton)findViewById(R.id.lights_bright);
		buttonBrt.setOnClickListener(this);
		two_way_switch = (RadioGroup)findViewById(R.id.lgt_two_way);
		two_way_switch.setOnClickListener(this);

	 // The touch-events template reports press, release, cancel and move for each attached view to
	 // this widget. Here it is attached to the two step buttons only.
	 mOnTouchEventsState = OnTouchEventsState.getTouchEventsTemplate();

	 mOnTouchEventsState.setTouchListener(this);
		buttonBrtInc = (ImageButton) view.findViewById(R.id.brt2way_inc);
		buttonBrtDec = (ImageButton) view.findViewById(R.id.brt2way_dec);
		currentBrtProgressPosition = 0;

		mOnTouchEventsState.setOnTouchEventsListener(buttonBrtInc);
		mOnTouchEventsState.setOnTouchEventsListener(buttonBrtDec);
        // The Handler binds to the constructing thread's Looper, so the restore runnable later
        // posted from onStopTrackingTouch runs on that thread.
        mHandler = new Handler();
        // Undoes what onStartTrackingTouch did: brightness status is accepted again and every
        // dimmed control returns to full opacity.
        mRequestRunnable = new Runnable() {
            @Override
            public void run() {
				ignoreSeekbarResponse = false;
				lightSwitch.setAlpha(1f);
				buttonBrtInc.setAlpha(1f);
				buttonBrtDec.setAlpha(1f);
				buttonDim.setAlpha(1f);
				buttonBrt.setAlpha(1f);
            }
        };

	}
		
	/**
	 * Does nothing until setControlMessageSender has been called. Before attachWidgetInfo, the
	 * widgetInfo passed along is still null.
	 */
	private void sendAction(Integer controlId, String value, ButtonStatus status) {
                if (mActionMessageSender != null) {
                        mActionMessageSender.onReceive(widgetInfo, controlId, value, status);
                }
   }

	private void processBrt(int value){
		currentBrtProgressPosition = value;
	}
		
	@Override
	public void onClick(final View view) {
		final int id = view.getId();
		switch (id) {
			case R.id.lights_bright:
				sendAction(251, "true", ButtonStatus.PRESSED);
				break;
			case R.id.lights_dim:
				sendAction(252, "true", ButtonStatus.PRESSED);
				break;
			
		}
	
	}
	@Override
	public void onClick(CabinSwitch cs) {
		
		if(cs.isChecked()){
			final boolean isEnabled = lightSwitch.isEnabled();
			if( isEnabled ){
				sendAction(40, "true", ButtonStatus.NONE);
			}else{
				lightSwitch.setChecked(false);
				return;
			}
		}
		else 
		{
			sendAction(40, "false", ButtonStatus.NONE);
		}
	}

	@Override
	public void onTouchPressed(View view, ButtonStatus status) {
		// The pressed view is faded even when the position is already at a limit and no step is
		// taken.
		view.setAlpha(0.2f);
		int value;
		switch(view.getId()){
		case R.id.brt2way_inc:
			// Steps up to the next multiple of 10. For example, 37 becomes 40 and 40 becomes 50.
			// No step is taken once the position reaches the slider maximum.
			if (currentBrtProgressPosition < seekbarBrt.getMax()) {
				// snap up to the next multiple of 10
				if (currentBrtProgressPosition % 10 != 0) {
					value = ((currentBrtProgressPosition / 10) + 1) * 10;
					currentBrtProgressPosition = value;
				}else{
					value = 10;
					currentBrtProgressPosition = currentBrtProgressPosition + value;
				}
				seekbarBrt.setProgress(currentBrtProgressPosition);
				processBrt(currentBrtProgressPosition);
				sendAction(353, String.valueOf(
						currentBrtProgressPosition), ButtonStatus.NONE);
			}
			break;
		case R.id.brt2way_dec:
			// Steps down to the previous multiple of 10. For example, 37 becomes 30 and 40 becomes
			// 30. Nothing happens at 0.
			if (currentBrtProgressPosition > 0) {
				if (currentBrtProgressPosition % 10 != 0) {
					value = (currentBrtProgressPosition / 10) * 10;
					currentBrtProgressPosition = value;
				}else{
					value = 10;
					currentBrtProgressPosition = currentBrtProgressPosition - value;
				}
				seekbarBrt.setProgress(currentBrtProgressPosition);
				processBrt(currentBrtProgressPosition);
				sendAction(353, String.valueOf(
						currentBrtProgressPosition), ButtonStatus.NONE);
			}
			break;

		}

	}

	@Override
	public void onTouchReleased(View view, ButtonStatus status) {
		// Release, cancel and move all restore full opacity to the view faded on press.
		view.setAlpha(1f);
	}

	@Override
	public void onTouchCancel(View view, ButtonStatus status) {
		view.setAlpha(1f);

	}

	@Override
	public void onTouchMove(View view, ButtonStatus status) {
		view.setAlpha(1f);

	}

	@Override
	public void setControlMessageSender(ActionMessageSender eventHandler) {
		mActionMessageSender = eventHandler;
	}

	@Override
	public void onControlMessageReceived(ReceivedStatusEvent status) {
		Integer controlId;

		if ("6".equals(status.response.getWidgetTypeId())) {
			if (widgetInfo.getInstanceIdInt() == status.response.getInstanceIdInt()) {
				controlId = status.response.getControlIdInt();
				switch (controlId) {
				case 254:
					updateCabinLightSwitch(status.response.getValue());
					break;
				case 252:
					updateDimBtn(status.response.getValue());
					break;
				case 251:
					updateBrightBtn(status.response.getValue());
					break;
				case 353:
					if (!ignoreSeekbarResponse) {
						updateBrightnessSlider(status.response.getValue());
					}
					break;

				}
			}
		}
	}

	@Override
	public void attachWidgetInfo(WidgetInfo widgetInfo) {
		this.widgetInfo = widgetInfo;
		ControlInfo dim = this.widgetInfo
                        .getControlInfo(252);
		ControlInfo brt = this.widgetInfo
                        .getControlInfo(251);
		
		if(dim!=null) {
			dimLabel = dim.getLabel();
			buttonDim.setText(Localization.localize(dimLabel));
		}
		if(brt!=null) {
			brtLabel = brt.getLabel();
			buttonBrt.setText(Localization.localize(brtLabel));
		}

		if (CabinRemote.getApp().getAppStatus().isInDemo() && mColorSetting != null) {
			seekbarBrt.setProgress(50);
			UITool.setSeekbarProgressColor(seekbarBrt, mColorSetting);
		}
	}

	@Override
	public WidgetInfo getWidgetInfo() {
		return widgetInfo;
	}

	@Override
	public void setColorSetting(ColorSetting colorSetting, ViewLocation viewLocation) {
		mColorSetting = colorSetting;
		// Buttons that are already checked keep their highlighted style. Only unchecked ones get
		// foreground text and no background.
		findViewById(R.id.view_lightslayout39_parent).setBackgroundColor(mColorSetting.getMenuBgColor());
	    
	    if (lightSwitch != null) {
	        lightSwitchEnabledColor = mColorSetting.getFgColor();

	        lightSwitch.setTrackCheckedColor(mColorSetting.getFgColor());
	        lightSwitch.setTrackUnCheckedColor(colorSetting.getMenuBgColor());
	    }

	    if (!buttonDim.isChecked()) {
	        buttonDim.setTextColor(mColorSetting.getFgColor());
	        buttonDim.setBackgroundResource(0);
	    }

	    if (!buttonBrt.isChecked()){
	        buttonBrt.setTextColor(mColorSetting.getFgColor());
	        buttonBrt.setBackgroundResource(0);
	    }
	    // The slider's progress drawable and both step icons are tinted with the foreground
	    // colour.
	    seekbarBrt.getProgressDrawable().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
	    buttonBrtInc.setBackgroundResource(0);
	    CabinRemote.getApp().getResourceManager()
	            .setImageBitmap(buttonBrtInc, "top_add", ImageKind.ICON, mColorSetting.getFgColor());
	    buttonBrtDec.setBackgroundResource(0);
	    CabinRemote.getApp().getResourceManager()
	            .setImageBitmap(buttonBrtDec, "top_minus", ImageKind.ICON, mColorSetting.getFgColor());
	}
		
		
	private void updateCabinLightSwitch(String value){
		// Any value other than exactly "true", including null, unchecks the switch.
		if ("true".equals(value))
			lightSwitch.setChecked(true);
		else
			lightSwitch.setChecked(false);
		
	}
	private void updateBrightnessSlider(String value){
	try {
        // Parses with the default locale's number format and truncates through intValue. For
        // example, "42.7" gives 42 where '.' is the decimal sign. On a parse failure only the
        // stack trace is printed, and neither the slider nor the stored position changes.
        int valueInt = NumberFormat.getNumberInstance().parse(value).intValue();
        seekbarBrt.setProgress(valueInt);
        processBrt(valueInt);
	} catch (ParseException e1) {
            e1.printStackTrace();
	}
	}	
		
	private void updateDimBtn(String value){
		// "true" shows the checked style: the tb text colour and the lgt_on_checked drawable
		// tinted with the foreground colour. Any other value clears it. mColorSetting must already
		// be set.
		if ("true".equals(value)) {
			buttonDim.setChecked(true);
			buttonDim.setTextColor(mColorSetting.getTbColor());
			buttonDim.setBackgroundResource(R.drawable.lgt_on_checked);
			buttonDim.getBackground().setColorFilter(
					mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
		} else {
			buttonDim.setChecked(false);
			buttonDim.setTextColor(mColorSetting.getFgColor());
			buttonDim.setBackgroundResource(0);
		}
	}
		
	private void updateBrightBtn(String value){
		// Same pattern as the dim button, but the checked style uses the lgt_off_checked drawable.
		if ("true".equals(value)) {
			buttonBrt.setChecked(true);
			buttonBrt.setTextColor(mColorSetting.getTbColor());
			buttonBrt.setBackgroundResource(R.drawable.lgt_off_checked);
			buttonBrt.getBackground().setColorFilter(
					mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
		} else {
			buttonBrt.setChecked(false);
			buttonBrt.setTextColor(mColorSetting.getFgColor());
			buttonBrt.setBackgroundResource(0);
		}
	}

	@Override
	public View getWidgetView() {
		return this;
	}
	/**
	 * Every progress change is sent at once as control 353, so dragging produces one action per
	 * change.
	 */
	private class brtbarListener implements CabinSeekBar.OnCabinSeekBarChangeLister {
        @Override
        public void onProgressChanged(CabinSeekBar seekBar, int progress, boolean fromUser) {
			processBrt(progress);
			sendAction(353, String.valueOf(progress),
					ButtonStatus.NONE);
		}

		@Override
		public void onStartTrackingTouch(CabinSeekBar seekBar) {
			// Cancels any restore still pending from an earlier release. Without this, a new drag
			// started within one second would be un-dimmed, and status would be accepted mid-drag.
			mHandler.removeCallbacks(mRequestRunnable);
			ignoreSeekbarResponse = true;
			lightSwitch.setAlpha(.3f);
			buttonBrtInc.setAlpha(.3f);
			buttonBrtDec.setAlpha(.3f);
			buttonDim.setAlpha(.3f);
			buttonBrt.setAlpha(.3f);
		}

		@Override
		public void onStopTrackingTouch(CabinSeekBar seekBar) {
            // Status updates stay blocked for 1000 ms after release, so a reply to an earlier
            // value cannot make the slider jump back.
            mHandler.postDelayed(mRequestRunnable, 1000L);

		}
	}
}
