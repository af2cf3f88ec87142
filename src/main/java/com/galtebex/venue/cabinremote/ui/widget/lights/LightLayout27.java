/*
 * Drives a cabin-light popover with On and Off radio buttons and press-and-hold Bright and Dim
 * buttons. User clicks and touches are turned into control messages through the attached
 * ActionMessageSender, and each one also sets the preset badge. Status events from the same widget
 * instance move the On/Off selection. Every visual change goes through the two updatePopOverUI
 * overloads, which read mColorSetting, so setColorSetting must run before attachWidgetInfo or any
 * click or status event.
 */
package com.galtebex.venue.cabinremote.ui.widget.lights;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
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

public class LightLayout27 extends RelativeLayout implements View.OnClickListener, ActionAwareWidget, OnTouchEventsListener {

	private WidgetInfo widgetInfo;

	private RadioButton buttonOn;
	private RadioButton buttonOff;
	private Button mDimButton;
	private Button mBrightButton;
	private View horizontalDivider;

	private ColorSetting mColorSetting;
	
	private OnTouchEventsState mOnTouchEventsState;
	
	protected int progressValue;
	private ActionMessageSender mActionMessageSender;

	public LightLayout27(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs, defStyleAttr);
	}

	public LightLayout27(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public LightLayout27(Context context) {
		super(context);
		init(null);
	}

	private void init(AttributeSet attrs) {
		init(attrs, -1);
	}

	/**
	 * Both constructor paths end here, and the defStyle value is not used. The Bright and Dim
	 * buttons get no click listeners; they are registered with the shared touch-events state,
	 * which reports press, move, release and cancel back to this view.
	 */
	private void init(AttributeSet attrs, int defStyle) {
		inflate(getContext(), R.layout.view_lights_layout27, this);

		mDimButton = (Button) findViewById(R.id.btn_lgt_dim);
		mBrightButton = (Button) findViewById(R.id.btn_lgt_bright);
		horizontalDivider = (View) findViewById(R.id.horizontal_view_divider);
		buttonOn = (RadioButton) findViewById(R.id.lights_ON);
		buttonOn.setOnClickListener(this);
		buttonOff = (RadioButton) findViewById(R.id.lights_OFF);
		buttonOff.setOnClickListener(this);
		mOnTouchEventsState = OnTouchEventsState.getTouchEventsTemplate();
		mOnTouchEventsState.setTouchListener(this);
		mOnTouchEventsState.setOnTouchEventsListener(mDimButton);
		mOnTouchEventsState.setOnTouchEventsListener(mBrightButton);
	}

	/**
	 * With no sender attached, nothing goes out, but the badge is still shown.
	 */
	private void sendAction(Integer controlId, String value, ButtonStatus status) {
		if (mActionMessageSender != null) {
			mActionMessageSender.onReceive(widgetInfo, controlId, value, status);
		}
		showChangedBadge();
	}
	
	private void showChangedBadge() {
		PresetSourceFragment frag = PresetSourceFragment.getInst();
		if (frag != null) {
			frag.setBadge();
		}
	}

	/**
	 * Off sends control 254 with "false" and On sends 253 with "true", both as PRESSED. Each
	 * branch restyles the buttons once, and the call after the switch restyles them again.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.lights_OFF:
					offCabinLight("true");
					sendAction(254, String.valueOf(false), ButtonStatus.PRESSED);
				break;
			case R.id.lights_ON:
				onCabinLight("true");
				sendAction(253, String.valueOf(true), ButtonStatus.PRESSED);
				break;
		}
		updatePopOverUI();
	}

	@Override
	public View getWidgetView() {
		return this;
	}

	@Override
	public void setControlMessageSender(ActionMessageSender sender) {
		mActionMessageSender = sender;
	}

	/**
	 * Only events with widget type "6" and this widget's instance id are handled, so widgetInfo
	 * must already be attached. Controls 253 and 254 are treated alike: a value of "true" checks
	 * On, and any other value, including null, checks Off.
	 */
	@Override
	public void onControlMessageReceived(final ReceivedStatusEvent event) {
		if ("6".equals(event.response.getWidgetTypeId())
				&& widgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt()) {
			int controlId = event.response.getControlIdInt();
			switch (controlId) {
			case 253:
			case 254:
				if ("true".equals(event.response.getValue())) {
					onCabinLight("true");
				} else {
					offCabinLight("true");
				}
				break;
			}
		}
	}

	/**
	 * Labels come from controls 40 and 41 for On/Off and 251 and 252 for Bright/Dim. A missing
	 * control keeps the label from the layout.
	 */
	@Override
	public void attachWidgetInfo(WidgetInfo widgetInfo) {
		this.widgetInfo = widgetInfo;
		ControlInfo onControl = this.widgetInfo.getControlInfo(40);
		ControlInfo offControl = this.widgetInfo.getControlInfo(41);
		ControlInfo brightControl = this.widgetInfo.getControlInfo(251);
		ControlInfo dimControl = this.widgetInfo.getControlInfo(252);
		if (onControl != null) {
			buttonOn.setText(Localization.localize(onControl.getLabel()));
		}
		if (offControl != null) {
			buttonOff.setText(Localization.localize(offControl.getLabel()));
		}
		if (brightControl != null) {
			mBrightButton.setText(Localization.localize(brightControl.getLabel()));
		}
		if (dimControl != null) {
			mDimButton.setText(Localization.localize(dimControl.getLabel()));
		}
		
		// Only unchecked buttons are reset to the plain style here, so a checked button keeps its
		// highlighted look.
		if (!buttonOn.isChecked()) {
			buttonOn.setTextColor(mColorSetting.getFgColor());
			buttonOn.setBackgroundResource(R.color.transparent);
		}
		if (!buttonOff.isChecked()) {
			buttonOff.setTextColor(mColorSetting.getFgColor());
			buttonOff.setBackgroundResource(R.color.transparent);
		}
		mBrightButton.setTextColor(mColorSetting.getFgColor());
		mDimButton.setTextColor(mColorSetting.getFgColor());
		horizontalDivider.setBackgroundColor(mColorSetting.getFgColor());
	}

	@Override
	public WidgetInfo getWidgetInfo() {
		return widgetInfo;
	}

	@Override
	public void setColorSetting(ColorSetting colorSetting, ViewLocation location) {
		this.mColorSetting = colorSetting;
		LinearLayout layout27 = (LinearLayout) findViewById(R.id.view_lightslayout27);
		layout27.setBackgroundColor(mColorSetting.getMenuBgColor());
	}

	/**
	 * Passing a value other than "true" unchecks On. Both internal callers pass "true".
	 */
	private void onCabinLight(String value) {
		if ("true".equals(value)) {
			buttonOn.setChecked(true);
		} else {
			buttonOn.setChecked(false);
		}
		updatePopOverUI();
	}

	private void offCabinLight(String value) {
		if ("true".equals(value)) {
			buttonOff.setChecked(true);
		} else {
			buttonOff.setChecked(false);
		}
		updatePopOverUI();
	}

	/**
	 * Nothing is sent or restyled while On is unchecked, so Bright and Dim only act while the
	 * light is on. The status text is lower-cased with the English locale, so a status printing as
	 * PRESSED goes out as "pressed" whatever the device locale is.
	 */
	@Override
	public void onTouchPressed(View v, ButtonStatus state) {
		if (buttonOn.isChecked()) {
			switch (v.getId()) {
			case R.id.btn_lgt_bright:
					String brightState = String.valueOf(state);
					sendAction(251,brightState.toLowerCase(Locale.ENGLISH), ButtonStatus.NONE);
				break;
			case R.id.btn_lgt_dim:
					String dimState = String.valueOf(state);
					sendAction(252,dimState.toLowerCase(Locale.ENGLISH), ButtonStatus.NONE);
				break;
			}
			// Runs once for any view while On is checked. Views other than Bright and Dim fall
			// through the switch inside and are not restyled.
			updatePopOverUI(v, state);
		}
	}

	@Override
	public void onTouchMove(View v, ButtonStatus state) {
		// do nothing yet!
	}

	/**
	 * Mirrors onTouchPressed with the same controls 251 and 252. Because state is no longer
	 * PRESSED, the button goes back to its transparent style.
	 */
	@Override
	public void onTouchReleased(View v, ButtonStatus state) {
		if (buttonOn.isChecked()) {
			switch (v.getId()) {
			case R.id.btn_lgt_bright:
					String brightState = String.valueOf(state);
					sendAction(251, brightState.toLowerCase(Locale.ENGLISH), ButtonStatus.NONE);
				break;
			case R.id.btn_lgt_dim:
					String dimState = String.valueOf(state);
					sendAction(252, dimState.toLowerCase(Locale.ENGLISH), ButtonStatus.NONE);
				break;
			}
			updatePopOverUI(v, state);
		}
	}

	/**
	 * A cancelled touch ends the hold as a release does, so the release value goes out too.
	 */
	@Override
	public void onTouchCancel(View v, ButtonStatus state) {
		onTouchReleased(v, ButtonStatus.RELEASED);
	}

	/**
	 * When On is checked, On is highlighted and Bright/Dim use the foreground color. When only Off
	 * is checked, Off is highlighted and Bright/Dim are grayed with the menu-disabled color. With
	 * neither checked, no style is changed.
	 */
	private void updatePopOverUI() {
		if (buttonOn.isChecked()) {
			buttonOn.setTextColor(mColorSetting.getTbColor());
			buttonOn.setBackgroundResource(R.drawable.lgt_on_checked);
			// The checked drawable is tinted with the foreground color using SRC_IN, so the
			// drawable's shape is filled with that single color.
			buttonOn.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
			buttonOff.setTextColor(mColorSetting.getFgColor());
			buttonOff.setBackgroundResource(R.color.transparent);
			mDimButton.setTextColor(mColorSetting.getFgColor());
			mBrightButton.setTextColor(mColorSetting.getFgColor());
		} else if (buttonOff.isChecked()) {
			buttonOff.setTextColor(mColorSetting.getTbColor());
			buttonOff.setBackgroundResource(R.drawable.lgt_off_checked);
			buttonOff.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
			buttonOn.setTextColor(mColorSetting.getFgColor());
			buttonOn.setBackgroundResource(R.color.transparent);
			mDimButton.setTextColor(mColorSetting.getMenuDisabledColor());
			mBrightButton.setTextColor(mColorSetting.getMenuDisabledColor());
		}
	}
	
	/**
	 * Only PRESSED highlights Bright or Dim. Any other status, such as RELEASED from a cancel,
	 * resets the button to a transparent background and foreground text.
	 */
	private void updatePopOverUI(final View v, final ButtonStatus state) {
		switch (v.getId()) {
		case R.id.btn_lgt_bright:
			if (state == ButtonStatus.PRESSED) {
				mBrightButton.setTextColor(mColorSetting.getTbColor());
				mBrightButton.setBackgroundResource(R.drawable.lgt_on_checked);
				mBrightButton.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
			} else {
				mBrightButton.setBackgroundResource(R.color.transparent);
				mBrightButton.setTextColor(mColorSetting.getFgColor());
			}
			break;
		case R.id.btn_lgt_dim:
			if (state == ButtonStatus.PRESSED) {
				mDimButton.setTextColor(mColorSetting.getTbColor());
				mDimButton.setBackgroundResource(R.drawable.lgt_on_checked);
				mDimButton.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
			} else {
				mDimButton.setBackgroundResource(R.color.transparent);
				mDimButton.setTextColor(mColorSetting.getFgColor());
			}
			break;
		}
	}
}
