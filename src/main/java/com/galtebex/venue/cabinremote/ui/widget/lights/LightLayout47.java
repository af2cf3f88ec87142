/*
 * Drives one light with an On and Off radio pair and an intensity slider. User input becomes
 * actions sent through the ActionMessageSender, and incoming status events are applied back onto
 * the controls. Actions use control id 96 for intensity, 253 for On and 254 for Off. Incoming
 * events are handled only when the widget type id is "6" and the instance id matches the attached
 * widget info. setColorSetting and attachWidgetInfo must run before any click or event, since
 * those paths read mColorSetting and mWidgetInfo with no null check.
 */
package com.galtebex.venue.cabinremote.ui.widget.lights;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.CabinSeekBar;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.core.UITool;
import com.galtebex.venue.cabinremote.ui.fragment.PresetSourceFragment;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.util.Localization;

import java.text.NumberFormat;
import java.text.ParseException;

public class LightLayout47 extends RelativeLayout implements View.OnClickListener, CabinSeekBar.OnCabinSeekBarChangeLister,
        ActionAwareWidget {
	private ColorSetting mColorSetting;
	private CabinSeekBar mLgtIntensity;
	private RadioButton mButtonOn, mButtonOff;
	/**
	 * Set once the matching command has been sent or reported, and cleared when the opposite
	 * button takes over; while a flag is true, a tap on that button sends nothing.
	 */
	protected boolean onClicked = false;
	protected boolean offClicked = false;
	protected int mProgressValue;
	private WidgetInfo mWidgetInfo;

	private ActionMessageSender mActionMessageSender;
	/**
	 * Stays true until the first intensity status arrives, so a first value of 0 leaves the slider
	 * uncolored.
	 */
	private boolean initialSliderValue = true;

	public LightLayout47(Context context) {
		super(context);
		init(null);
	}

	public LightLayout47(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public LightLayout47(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	private void init(AttributeSet attrs) {
		init(attrs, -1);
	}

	private void init(AttributeSet attrs, int defStyle) {
		inflate(getContext(), R.layout.view_lights_layout1_10, this);

		mButtonOn = (RadioButton) findViewById(R.id.lights_ON1);
		mButtonOn.setOnClickListener(this);
		mButtonOff = (RadioButton) findViewById(R.id.lights_OFF1);
		mButtonOff.setOnClickListener(this);
		mLgtIntensity = (CabinSeekBar) findViewById(R.id.seekbar_intensity1);
		// The slider's tag 96 matches the control id used for intensity actions and status events.
		mLgtIntensity.setThresholdInMillis(400);
		mLgtIntensity.setTag(96);
		mLgtIntensity.setCabinSeekBarChangeLister(this);

	}

	/**
	 * Sending is skipped while no sender is set, but the changed badge is still requested on every
	 * call.
	 */
	private void sendAction(Integer controlId, String actionValue, ButtonStatus status) {
		if (mActionMessageSender != null) {
			mActionMessageSender.onReceive(mWidgetInfo, controlId, actionValue, status);
		}
		showChangedBadge();
	}

	private void showChangedBadge() {
		PresetSourceFragment psf = PresetSourceFragment.getInst();
		if (psf != null) {
			psf.setBadge();
		}
	}

	@Override
	public void onStartTrackingTouch(CabinSeekBar cabinSeekBar) {
	}

	@Override
	public void onStopTrackingTouch(CabinSeekBar cabinSeekBar) {
	}

	@Override
	public void onProgressChanged(CabinSeekBar cabinSeekBar, int progress, boolean fromUser) {
		// Every reported change is sent as control 96 with the progress as text, whatever the
		// value of fromUser. For example, progress 42 sends "42".
		sendAction(96, String.valueOf(progress), ButtonStatus.NONE);
	}

	@Override
	public void onClick(View v) {
		if (mButtonOn.isChecked()) {
			offClicked = false;
			mButtonOn.setTextColor(mColorSetting.getTbColor());
			mButtonOn.setBackgroundResource(R.drawable.lgt_on_checked);

			mButtonOn.getBackground().setColorFilter(mColorSetting.getFgColor(),
					PorterDuff.Mode.SRC_IN);
			mButtonOff.setTextColor(mColorSetting.getFgColor());
			mButtonOff.setBackgroundResource(0);

			if (onClicked == false) {
				onClicked = true;
				sendAction(253, String.valueOf(true), ButtonStatus.PRESSED);
			}
		} else if (mButtonOff.isChecked()) {
			onClicked = false;
			mButtonOff.setTextColor(mColorSetting.getTbColor());
			mButtonOff.setBackgroundResource(R.drawable.lgt_off_checked);
			mButtonOff.getBackground().setColorFilter(mColorSetting.getFgColor(),
					PorterDuff.Mode.SRC_IN);

			mButtonOn.setTextColor(mColorSetting.getFgColor());
			mButtonOn.setBackgroundResource(0);
			if (offClicked == false) {
				offClicked = true;
				sendAction(254, String.valueOf(false), ButtonStatus.PRESSED);
			}
		}
		// In demo mode the slider is recolored on every click, provided a color setting exists.
		if (CabinRemote.getApp().getAppStatus().isInDemo() && mColorSetting != null) {
			UITool.setSeekbarProgressColor(mLgtIntensity, mColorSetting);
		}
	}

	@Override
	public void setControlMessageSender(ActionMessageSender messageSender) {
		mActionMessageSender = messageSender;
	}

	@Override
	public void onControlMessageReceived(ReceivedStatusEvent event) {
		// mWidgetInfo must already be attached, because it is read here with no null check.
		if ("6".equals(event.response.getWidgetTypeId())
				&& mWidgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt()) {
			int controlId = event.response.getControlIdInt();
			switch (controlId) {
			case 96:
				updateLightIntensity(event.response.getValue());
				break;
			case 253:
				// A 253 status resets both flags, so the next tap on the reported button sends
				// nothing while a tap on the other one sends; a 254 status leaves the flags
				// unchanged.
				if (event.response.getValue().equals("true")) {
					onClicked = true;
					offClicked = false;
				} else {
					onClicked = false;
					offClicked = true;
				}
				onCabinLight(event.response.getValue());
				break;
			case 254:
				offCabinLight(event.response.getValue());
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void attachWidgetInfo(WidgetInfo widgetInfo) {
		mWidgetInfo = widgetInfo;
		if (!mButtonOn.isChecked()) {
			// Unchecked buttons get the plain foreground text color and no background; checked
			// buttons keep their current style.
			mButtonOn.setTextColor(mColorSetting.getFgColor());
			mButtonOn.setBackgroundResource(0);
		}
		if (!mButtonOff.isChecked()) {
			mButtonOff.setTextColor(mColorSetting.getFgColor());
			mButtonOff.setBackgroundResource(0);
		}
		// Labels come from control infos 40 and 41; a missing info leaves that button's text
		// unchanged.
		ControlInfo controlOn = mWidgetInfo.getControlInfo(40);
		ControlInfo controlOff = mWidgetInfo.getControlInfo(41);
		if (controlOn != null) {
			mButtonOn.setText(Localization.localize(controlOn.getLabel()));
		}
		if (controlOff != null) {
			mButtonOff.setText(Localization.localize(controlOff.getLabel()));
		}
	}

	@Override
	public WidgetInfo getWidgetInfo() {
		return mWidgetInfo;
	}

	@Override
	public void setColorSetting(ColorSetting colorSetting, ViewLocation location) {
		mColorSetting = colorSetting;
		findViewById(R.id.view_lightslayout1_parent).setBackgroundColor(mColorSetting.getMenuBgColor());
        // SRC_IN keeps the shape of the progress drawable and replaces its color with
        // getBgColorWithAlpha.
        mLgtIntensity.getProgressDrawable().setColorFilter(mColorSetting.getBgColorWithAlpha(), PorterDuff.Mode.SRC_IN);
	}

	private void onCabinLight(String value) {
		if ("true".equals(value)) {
			mButtonOn.setTextColor(mColorSetting.getTbColor());
			mButtonOn.setBackgroundResource(R.drawable.lgt_on_checked);
			mButtonOn.getBackground().setColorFilter(mColorSetting.getFgColor(),
					PorterDuff.Mode.SRC_IN);
		} else {
			mButtonOn.setTextColor(mColorSetting.getFgColor());
			mButtonOn.setBackgroundResource(0);
		}
	}

	private void offCabinLight(String value) {
		if ("true".equals(value)) {
			mButtonOff.setTextColor(mColorSetting.getTbColor());
			mButtonOff.setBackgroundResource(R.drawable.lgt_off_checked);
			mButtonOff.getBackground().setColorFilter(mColorSetting.getFgColor(),
					PorterDuff.Mode.SRC_IN);
		} else {
			// Any value other than "true" unchecks Off, clears its style and enables the slider.
			mButtonOff.setChecked(false);
			mButtonOff.setTextColor(mColorSetting.getFgColor());
			mButtonOff.setBackgroundResource(0);
			mLgtIntensity.setEnabled(true);
		}
	}

	private void updateLightIntensity(String value) {
		mLgtIntensity.setCabinSeekBarChangeLister(this);
		try {
			// Parses with the default locale's number format and truncates to an int, so "75"
			// gives 75. An unparseable value prints a stack trace and leaves the slider's progress
			// unchanged.
			mProgressValue = NumberFormat.getNumberInstance().parse(value).intValue();
			mLgtIntensity.setProgress(mProgressValue);
			// Coloring is skipped only when the very first value is 0. For example, receiving "0"
			// and then "0" colors the slider on the second call.
			if(!initialSliderValue || mProgressValue != 0) {
				UITool.setSeekbarProgressColor(mLgtIntensity, mColorSetting);
			}
			initialSliderValue = false;
		} catch (ParseException e) {
			e.printStackTrace();

		}

	}

	@Override
	public View getWidgetView() {
		return this;
	}
}
