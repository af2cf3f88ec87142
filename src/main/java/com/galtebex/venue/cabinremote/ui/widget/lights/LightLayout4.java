/*
 * Drives a light control with an on/off switch and two momentary buttons, dim and bright, whose
 * press and release are each sent as actions. Turning the switch on sends 40 "true" and turning it
 * off sends 41 "false". While the switch is off, button presses are ignored and the buttons show
 * the disabled colour. Every action also sets a badge on the preset source fragment when one
 * exists. Incoming status for controls 40 and 41 keeps the switch and button colours in step.
 * mHeldView lets a button pressed while the switch was on still send its release if the switch
 * turns off mid-press.
 */
package com.galtebex.venue.cabinremote.ui.widget.lights;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.CabinSwitch;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.fragment.PresetSourceFragment;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsListener;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsState;
import com.galtebex.venue.cabinremote.util.Localization;

import java.util.Locale;

public class LightLayout4 extends RelativeLayout implements
		ActionAwareWidget, CabinSwitch.OnSwitchClickListener, OnTouchEventsListener {

	private ColorSetting mColorSetting;
	private CabinSwitch mSwitchOnOff;
	private Button mDimButton;
	private Button mBrightButton;

	private ActionMessageSender mActionMessageSender;

	private OnTouchEventsState mOnTouchEventsState;
	/**
	 * The button whose press was last sent, or null. It lets that button's release through even if
	 * the switch is off by then.
	 */
	private View mHeldView;
	private WidgetInfo widgetInfo;

	protected int progressValue;

	public LightLayout4(final Context context) {
		super(context);
		init(null);
	}

	public LightLayout4(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public LightLayout4(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	private void init(final AttributeSet attrs) {
		init(attrs, -1);
	}

	private void init(final AttributeSet attrs, final int defStyle) {
			inflate(getContext(), R.layout.view_lights_layout4, this);
			mSwitchOnOff = (CabinSwitch) findViewById(R.id.switch_lgt);
			mDimButton = (Button) findViewById(R.id.btn_lgt_dim);
			mBrightButton = (Button) findViewById(R.id.btn_lgt_bright);

			mSwitchOnOff.setThresholdInMillis(400L);
			mSwitchOnOff.setCabinSwitchClickListener(this);

			mOnTouchEventsState = OnTouchEventsState.getTouchEventsTemplate();
			mOnTouchEventsState.setTouchListener(this);
			mOnTouchEventsState.setOnTouchEventsListener(mDimButton);
			mOnTouchEventsState.setOnTouchEventsListener(mBrightButton);
	}

	/**
	 * The badge is set even when no sender is attached, so it does not depend on the action
	 * actually going out.
	 */
	private void sendAction(Integer controlId, String value, ButtonStatus status) {
		if (mActionMessageSender != null) {
			mActionMessageSender.onReceive(widgetInfo, controlId, value, status);
		}
		showChangedBadge();
	}

	private void showChangedBadge() {
		PresetSourceFragment presetSourceFragment = PresetSourceFragment
				.getInst();
		// getInst can return null, and in that case no badge is set.
		if (presetSourceFragment != null) {
			presetSourceFragment.setBadge();
		}
	}

	@Override
	public void setControlMessageSender(ActionMessageSender eventHandler) {

		mActionMessageSender = eventHandler;
	}

	@Override
	public void onControlMessageReceived(
			ReceivedStatusEvent receivedStatusEvent) {
		Integer controlId;

		if ("6".equals(receivedStatusEvent.response.getWidgetTypeId())) {
			if (widgetInfo.getInstanceIdInt() == receivedStatusEvent.response
					.getInstanceIdInt()) {
				controlId = receivedStatusEvent.response.getControlIdInt();
				switch (controlId) {
				case 40:
				case 41:
					if ("true".equals(receivedStatusEvent.response.getValue())) {
						mSwitchOnOff.setChecked(true);
						mDimButton.setTextColor(mColorSetting.getFgColor());
						mBrightButton.setTextColor(mColorSetting.getFgColor());
					} else {
						mSwitchOnOff.setChecked(false); // deal with on/off
														// event
						mDimButton.setTextColor(mColorSetting
								.getMenuDisabledColor());
						mBrightButton.setTextColor(mColorSetting
								.getMenuDisabledColor());

					}
					break;
				}
			}
		}

	}

	@Override
	public void attachWidgetInfo(WidgetInfo widgetInfo) {
		this.widgetInfo = widgetInfo;
		ControlInfo brightControlInfo = this.widgetInfo
				.getControlInfo(251);

		ControlInfo dimControlInfo = this.widgetInfo
				.getControlInfo(252);

		if (brightControlInfo != null) {
			mBrightButton.setText(Localization.localize(brightControlInfo
					.getLabel()));
		}

		if (dimControlInfo != null) {
			mDimButton.setText(Localization.localize(dimControlInfo.getLabel()));
		}

		mDimButton.setTextColor(mColorSetting.getFgColor());
		mBrightButton.setTextColor(mColorSetting.getFgColor());
	}

	@Override
	public WidgetInfo getWidgetInfo() {
		return widgetInfo;
	}

	@Override
	public View getWidgetView() {
		return this;
	}

	@Override
	public void setColorSetting(ColorSetting colorSetting,
			ViewLocation viewLocation) {
		mColorSetting = colorSetting;
		((LinearLayout) findViewById(R.id.view_lightslayout4))
				.setBackgroundColor(this.mColorSetting.getMenuBgColor());
		mSwitchOnOff.setTrackCheckedColor(this.mColorSetting.getFgColor());
		mSwitchOnOff.setTrackUnCheckedColor(this.mColorSetting.getMenuBgColor());

	}

	@Override
	public void onClick(CabinSwitch cs) {
		if (cs.isChecked()) {
			mDimButton.setTextColor(mColorSetting.getFgColor());
			mBrightButton.setTextColor(mColorSetting.getFgColor());
			sendAction(40, String.valueOf("true"), ButtonStatus.NONE);
		} else {
			mDimButton.setTextColor(mColorSetting.getMenuDisabledColor());
			mBrightButton.setTextColor(mColorSetting.getMenuDisabledColor());
			sendAction(41, String.valueOf("false"), ButtonStatus.NONE);
		}

	}

	@Override
	public void onTouchPressed(View view, ButtonStatus status) {
		mHeldView = null;
		if (mSwitchOnOff.isChecked()) {
			mHeldView = view;

			switch (view.getId()) {
			case R.id.btn_lgt_dim:
				sendAction(252,
						String.valueOf(status).toLowerCase(Locale.ENGLISH),
						ButtonStatus.NONE);
				break;
			case R.id.btn_lgt_bright:
				sendAction(251,
						String.valueOf(status).toLowerCase(Locale.ENGLISH),
						ButtonStatus.NONE);
				break;
			default:
				break;

			}

			updatePopOverUI(view, status);
		}
	}

	@Override
	public void onTouchReleased(View view, ButtonStatus status) {
		// Example: dim is pressed while on, so mHeldView becomes dim. The switch then turns off by
		// status. On release the action is still sent because the view was held, and the button is
		// then greyed. A press made while off leaves mHeldView null, so its release is dropped.
		if (mSwitchOnOff.isChecked() || view == mHeldView) {
			mHeldView = null;
			switch (view.getId()) {
			case R.id.btn_lgt_dim:
				sendAction(252,
						String.valueOf(status).toLowerCase(Locale.ENGLISH),
						ButtonStatus.NONE);
				break;
			case R.id.btn_lgt_bright:
				sendAction(251,
						String.valueOf(status).toLowerCase(Locale.ENGLISH),
						ButtonStatus.NONE);
				break;
			default:
				break;

			}

			updatePopOverUI(view, status);
			if (!mSwitchOnOff.isChecked()) {
				((Button) view).setTextColor(mColorSetting.getMenuDisabledColor());
			}
		}

	}

	@Override
	public void onTouchCancel(View view, ButtonStatus status) {

		// A cancel ends the press as a release does.
		onTouchReleased(view, ButtonStatus.RELEASED);

	}

	@Override
	public void onTouchMove(View view, ButtonStatus status) {
		// not implemented
	}

	/**
	 * Only PRESSED shows the highlighted style. Every other status restores a transparent
	 * background and the foreground text colour.
	 */
	private void updatePopOverUI(View view, ButtonStatus status) {
		switch (view.getId()) {
		case R.id.btn_lgt_dim:
            if(status == ButtonStatus.PRESSED) {
				mDimButton.setTextColor(mColorSetting.getTbColor());
				mDimButton.setBackgroundResource(R.drawable.lgt_on_checked);
				mDimButton.getBackground().setColorFilter(
						mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
			}else{
				mDimButton.setBackgroundResource(R.color.transparent);
				mDimButton.setTextColor(mColorSetting.getFgColor());
			}
			break;

		case R.id.btn_lgt_bright:
            if(status == ButtonStatus.PRESSED) {
				mBrightButton.setTextColor(mColorSetting.getTbColor());
				mBrightButton.setBackgroundResource(R.drawable.lgt_on_checked);
				mBrightButton.getBackground().setColorFilter(
						mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
			}else{
				mBrightButton.setBackgroundResource(R.color.transparent);
				mBrightButton.setTextColor(mColorSetting.getFgColor());
			}
			break;
		default:
			break;

		}

	}
}
