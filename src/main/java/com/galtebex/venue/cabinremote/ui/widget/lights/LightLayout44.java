/*
 * Renders an on/off light switch with two step buttons, and turns user input and device status
 * into control messages. A switch click recolours the buttons and sends control 40 with "true" or
 * control 41 with "false". Presses and releases on a step button send that button's control id
 * with the touch status, but only while the switch is checked. Status events for widget type "6"
 * and this widget's instance set the switch and the button state. setColorSetting must run before
 * attachWidgetInfo, the clicks, the touches and the status events, since all of these read
 * mColorSetting without a null check; attachWidgetInfo must run before any status event.
 */
package com.galtebex.venue.cabinremote.ui.widget.lights;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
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

public class LightLayout44 extends RelativeLayout implements ActionAwareWidget, CabinSwitch.OnSwitchClickListener,OnTouchEventsListener{
	private WidgetInfo widgetInfo;
	private CabinSwitch mSwitchOnOff;
    /**
     * Holds the view with id btn_lgt_bright. The touch callbacks tie that view to control 252, and
     * it gets control 252's "dim_minus_idle" image. mBrightButton holds btn_lgt_dim, which is tied
     * to control 251.
     */
    private Button mDimButton;
	private Button mBrightButton;
	private ActionMessageSender mActionMessageSender;
	private OnTouchEventsState mOnTouchEventsState;
	protected int progressValue;
	private ColorSetting mColorSetting;
	
	public LightLayout44(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}
	
	public LightLayout44(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}
	
	public LightLayout44(Context context) {
		super(context);
		init(null);
	}

	private void init(AttributeSet attrs) {
		init(attrs, -1);
	}
	
	/**
	 * The switch reports its clicks to onClick. One touch-events template then reports press,
	 * release, cancel and move on both step buttons to this widget's OnTouchEventsListener
	 * methods.
	 */
	private void init(AttributeSet attrs, int defStyle) {
		inflate(getContext(), R.layout.view_lights_layout4, this); 
		mSwitchOnOff = (CabinSwitch) findViewById(R.id.switch_lgt);
		mDimButton = (Button)findViewById(R.id.btn_lgt_bright);
		mBrightButton = (Button)findViewById(R.id.btn_lgt_dim);
		mSwitchOnOff.setThresholdInMillis(400L);
		mSwitchOnOff.setCabinSwitchClickListener(this);
		mOnTouchEventsState = OnTouchEventsState.getTouchEventsTemplate();
		mOnTouchEventsState.setTouchListener(this);
		mOnTouchEventsState.setOnTouchEventsListener(mDimButton);
		mOnTouchEventsState.setOnTouchEventsListener(mBrightButton);
	}

	/**
	 * The message goes out only if a sender is set, but the badge is shown either way, so the
	 * preset view is marked as changed even when nothing is sent.
	 */
	private void sendAction(Integer controlId, String value, ButtonStatus status) {
		
		if (mActionMessageSender != null) {
			mActionMessageSender.onReceive(widgetInfo, controlId, value, status);
		}
		showChangedBadge();
	}

	/**
	 * The preset fragment is reached through a static accessor; when that returns null, nothing is
	 * marked.
	 */
	private void showChangedBadge() {
		PresetSourceFragment presetFragmentInst = PresetSourceFragment.getInst();
		if(null!=presetFragmentInst) {
			presetFragmentInst.setBadge();
		}
	}
	
	@Override
	public void setControlMessageSender(ActionMessageSender sender) {
		mActionMessageSender = sender;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onControlMessageReceived(ReceivedStatusEvent event) {
		// Events for other widget types or other instances are ignored. widgetInfo must already be
		// attached, or this comparison throws NullPointerException.
		if (!"6".equals(event.response.getWidgetTypeId())
				|| widgetInfo.getInstanceIdInt() != event.response.getInstanceIdInt())
			return;
		int controlId = event.response.getControlIdInt();
		// Only controls 40 and 41 affect this widget, and both carry the same payload, so either
		// id can turn the light on or off. Any value other than exactly "true", null included,
		// counts as off.
		switch (controlId) {
		case 40:
		case 41:
			if ("true".equals(event.response.getValue())) {
				mSwitchOnOff.setChecked(true);
				mDimButton.setEnabled(true);
				mBrightButton.setEnabled(true);
				// SRC_ATOP paints the foreground colour over the opaque pixels of each button
				// image. The off branch uses the menu disabled colour instead, so the buttons look
				// inactive.
				mBrightButton.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
				mDimButton.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
			} else {
				mSwitchOnOff.setChecked(false);
				mDimButton.setEnabled(false);
				mBrightButton.setEnabled(false);
				mBrightButton.getBackground().setColorFilter(mColorSetting.getMenuDisabledColor(), PorterDuff.Mode.SRC_ATOP);
				mDimButton.getBackground().setColorFilter(mColorSetting.getMenuDisabledColor(), PorterDuff.Mode.SRC_ATOP);
			}
			break;
		}
	}

	/**
	 * Chooses images or text for the step buttons from controls 251 and 252. A button whose
	 * control is missing keeps whatever the inflated layout gave it.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void attachWidgetInfo(WidgetInfo widgetInfo) {
		this.widgetInfo = widgetInfo;
		ControlInfo brightControlInfo = this.widgetInfo.getControlInfo(251);
		ControlInfo dimControlInfo = this.widgetInfo.getControlInfo(252);
		if(brightControlInfo != null){
			// View.setBackground exists only from API 16 (JELLY_BEAN), so older devices show the
			// localized control label as text instead.
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				Bitmap decodeButtonImage = CabinRemote.getResourceManager()
						.getImageBitmap("dim_plus_idle", ImageKind.BUTTON);
				BitmapDrawable bitmapDrawable1 = new BitmapDrawable(getResources(),decodeButtonImage);
				mBrightButton.setBackground(bitmapDrawable1);
				mBrightButton.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
			} else {
				mBrightButton.setText(Localization.localize(brightControlInfo.getLabel()));
			}
		}
		if(dimControlInfo!=null){
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				Bitmap decodeButtonImage1 = CabinRemote.getResourceManager().getImageBitmap("dim_minus_idle", ImageKind.BUTTON);
				BitmapDrawable bitmapDrawable2 = new BitmapDrawable(getResources(), decodeButtonImage1);
				mDimButton.setBackground(bitmapDrawable2);
				mDimButton.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
			} else {
				mDimButton.setText(Localization.localize(dimControlInfo.getLabel()));
			}
		}
		// Text colour is set on every API level, so the text-only fallback also uses the
		// foreground colour.
		mDimButton.setTextColor(mColorSetting.getFgColor());
		mBrightButton.setTextColor(mColorSetting.getFgColor());
	}

	@Override
	public WidgetInfo getWidgetInfo() {
		return widgetInfo;
	}

	@Override
	public void setColorSetting(	ColorSetting mColorSetting, ViewLocation location) {
		this.mColorSetting = mColorSetting;
		LinearLayout	parentLayout = (LinearLayout) findViewById(R.id.view_lightslayout4);
		// The checked track takes the foreground colour and the unchecked track is transparent, so
		// the off state shows no track colour.
		mSwitchOnOff.setTrackCheckedColor(mColorSetting.getFgColor());
		mSwitchOnOff.setTrackUnCheckedColor(Color.TRANSPARENT);

	}


	/**
	 * Both branches recolour the buttons before sending, and only the on branch enables them. For
	 * example, a checked switch sends control 40 with value "true" and status NONE.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(CabinSwitch cabinSwitch) {
		if (cabinSwitch.isChecked()) {
			mDimButton.setEnabled(true);
			mBrightButton.setEnabled(true);
			mDimButton.setTextColor(mColorSetting.getFgColor());
			mBrightButton.setTextColor(mColorSetting.getFgColor());
			mBrightButton.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
			mDimButton.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
			sendAction(40, String.valueOf("true"), ButtonStatus.NONE);
		} else {
			mDimButton.setTextColor(mColorSetting.getMenuDisabledColor());
			mBrightButton.setTextColor(mColorSetting.getMenuDisabledColor());
			mBrightButton.getBackground().setColorFilter(mColorSetting.getMenuDisabledColor(), PorterDuff.Mode.SRC_ATOP);
			mDimButton.getBackground().setColorFilter(mColorSetting.getMenuDisabledColor(), PorterDuff.Mode.SRC_ATOP);
			sendAction(41, String.valueOf("false"), ButtonStatus.NONE);
		}
	}

    @Override
    public View getWidgetView() {
        return this;
    }

	/**
	 * Presses act only while the switch is checked, so a light that is off sends no step messages.
	 */
	@Override
	public void onTouchPressed(View view, ButtonStatus status) {
		if (mSwitchOnOff.isChecked()) {
			switch(view.getId()){
			case R.id.btn_lgt_bright:
				// The touch status is lowercased with Locale.ENGLISH so the sent value does not
				// change with the device locale. The action itself carries ButtonStatus.NONE.
				sendAction(252, String.valueOf(status).toLowerCase(Locale.ENGLISH), ButtonStatus.NONE);
				break;
			case R.id.btn_lgt_dim:
				sendAction(251, String.valueOf(status).toLowerCase(Locale.ENGLISH), ButtonStatus.NONE);
				break;
			}
			// The highlight is applied after the message is sent and stays until a later call with
			// another status restores the button.
			updatePopOverUI(view, status);
		}
	}

	/**
	 * Mirrors onTouchPressed: the status passed in decides the value sent and whether
	 * updatePopOverUI highlights or restores the button.
	 */
	@Override
	public void onTouchReleased(View view, ButtonStatus status) {
		if (mSwitchOnOff.isChecked()) {
			switch(view.getId()){
			case R.id.btn_lgt_bright:
				sendAction(252, String.valueOf(status).toLowerCase(Locale.ENGLISH), ButtonStatus.NONE);
				break;
			case R.id.btn_lgt_dim:
				sendAction(251, String.valueOf(status).toLowerCase(Locale.ENGLISH), ButtonStatus.NONE);
				break;
			}
			updatePopOverUI(view, status);
		}
	}
	
	@Override
	public void onTouchCancel(View view, ButtonStatus status) {
		// A cancelled touch ends the hold as a release does, so the release value goes out too.
		onTouchReleased(view, ButtonStatus.RELEASED);
	}

	/**
	 * Each case recolours only the touched view, since btn_lgt_bright is mDimButton and
	 * btn_lgt_dim is mBrightButton. PRESSED sets the text to the tb colour and uses DST_ATOP,
	 * which keeps the image on top and fills its transparent area with the fg colour. Any other
	 * status restores the SRC_ATOP tint and the fg text.
	 */
	private void updatePopOverUI(View view, ButtonStatus status) {
		switch (view.getId()){
		case R.id.btn_lgt_bright:
			if(status == ButtonStatus.PRESSED){
				mDimButton.setTextColor(mColorSetting.getTbColor());
				mDimButton.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.DST_ATOP);
			} else {
				mDimButton.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
				mDimButton.setTextColor(mColorSetting.getFgColor());
			}
			break;
			
		
		case R.id.btn_lgt_dim:
			if(status == ButtonStatus.PRESSED){
				mBrightButton.setTextColor(mColorSetting.getTbColor());
				mBrightButton.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.DST_ATOP);
			} else {
				mBrightButton.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
				mBrightButton.setTextColor(mColorSetting.getFgColor());
			}
			break;

		}
	}

	/**
	 * Moves are ignored, so only press, release and cancel send messages.
	 */
	@Override
	public void onTouchMove(View view, ButtonStatus status) {
	}


}
