/*
 * Sends temperature steps from plus and minus buttons without showing a bar: it inflates the same
 * layout as TemperatureLayout13 and hides relative_layout_temprature13. Status events for widget
 * type "9", this instance and control 234 set mCurrentTemperature. Each allowed press steps that
 * value, and press and release actions both carry it as text. setColorSetting must precede
 * attachWidgetInfo, which reads mColorSetting, and attachWidgetInfo must precede status events,
 * which read mWidgetInfo.
 */
package com.galtebex.venue.cabinremote.ui.widget.temperature;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsListener;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsState;

public class TemperatureLayout13QuickAccess extends TemperatureLayoutBase implements
		ActionAwareWidget, OnTouchEventsListener {

	private ColorSetting mColorSetting;
	private ResourceManager mResourceManager;
	private ImageView mTemperatureDown, mTemperatureUp;
	private ImageView mPlusButton, mMinusButton;
	private View mPlusMinusLayout;
	protected ActionMessageSender mActionMessageSender;
	private OnTouchEventsState mOnTouchEventsState;
	/**
	 * Last reported or stepped temperature, the value that every action from this widget carries.
	 */
	private float mCurrentTemperature = 0f;
	public final float MAX_PROGRESS_VALUE = 100f;
	/**
	 * Step of 100/31, about 3.2258, which rounds to 3 in the minus guard.
	 */
	public final float MIN_PROGRESS_VALUE = MAX_PROGRESS_VALUE / 31;;


	public TemperatureLayout13QuickAccess(Context context) {
		super(context);
		init(null);
	}

	public TemperatureLayout13QuickAccess(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public TemperatureLayout13QuickAccess(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs, defStyleAttr);
	}

	protected void init(AttributeSet attrs) {
		// Passes -1 as the style attribute; the two-argument init reads neither argument.
		init(attrs, -1);
	}

	protected void init(AttributeSet attrs, int defStyleAttr) {
		LayoutInflater.from(getContext()).inflate(
				R.layout.view_temp_layout13, this, true);
		CabinRemote.getApp();
		mResourceManager = CabinRemote.getResourceManager();
		RelativeLayout rel = (RelativeLayout) findViewById(R.id.relative_layout_temprature13);
		// The group is hidden, yet the up and down icons below are still found and tinted in
		// attachWidgetInfo.
		rel.setVisibility(GONE);
		mTemperatureDown = (ImageView) findViewById(R.id.icn_temprature_down);
		mTemperatureUp = (ImageView) findViewById(R.id.icn_temprature_up);
		mPlusMinusLayout = findViewById(R.id.control_plus_minus);
		mPlusMinusLayout.setVisibility(VISIBLE);
		mPlusButton = (ImageView) findViewById(R.id.btn_tmp_plus);
		// Tags 43 and 44 are the switch keys in the touch callbacks and the control ids sent with
		// each action.
		mPlusButton.setTag(Integer.valueOf(43));
		mMinusButton = (ImageView) findViewById(R.id.btn_tmp_minus);
		mMinusButton.setTag(Integer.valueOf(44));
		
		// This widget is the listener and both buttons are attached, so their touches reach the
		// onTouch callbacks keyed by tag.
		mOnTouchEventsState = OnTouchEventsState.getTouchEventsTemplate();
		mOnTouchEventsState.setTouchListener(this);
		mOnTouchEventsState.setOnTouchEventsListener(mPlusButton);
		mOnTouchEventsState.setOnTouchEventsListener(mMinusButton);
	}

	@Override
	public void setControlMessageSender(ActionMessageSender sender) {
		mActionMessageSender = sender;
		
	}

	@Override
	public void onControlMessageReceived(ReceivedStatusEvent event) {
		// Only status for widget type "9", this instance id and control 234 is applied.
		if ("9".equals(event.response.getWidgetTypeId())
				&& mWidgetInfo.getInstanceIdInt() == event.response
						.getInstanceIdInt()
				&& event.response.getControlIdInt() == 234) {
			String temperatureValue = event.response.getValue();
			try {
				// Float.parseFloat uses a dot as decimal separator whatever the locale; a null or
				// malformed value throws, is only logged, and keeps the old temperature.
				mCurrentTemperature = Float.parseFloat(temperatureValue);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void attachWidgetInfo(WidgetInfo widgetInfo) {
		mWidgetInfo = (WidgetInfo) widgetInfo;		
		// mColorSetting must already be set, since both icons are tinted with its foreground
		// colour.
		mResourceManager.setImageBitmap(mTemperatureUp,
				"htr_tmp_up", ImageKind.ICON,
				mColorSetting.getFgColor());
		mResourceManager.setImageBitmap(mTemperatureDown,
				"htr_tmp_down", ImageKind.ICON,
				mColorSetting.getFgColor());
	}
	
	@Override
	protected void onUnitChanged(String temperatureUnit) {
	    //FIXME What should we do on unit changed?
	}
	
	 @Override
	 public WidgetInfo getWidgetInfo() {
	 	return mWidgetInfo;
	 }
	
	@Override
	public void setColorSetting(final ColorSetting cS, ViewLocation viewLocation) {		
		mColorSetting = cS;
		// Only the background and the two buttons are coloured, since this widget has no bar to
		// tint.
		findViewById(R.id.view_temprature_layout13).setBackgroundColor(mColorSetting.getMenuBgColor());
		mMinusButton.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
		mPlusButton.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
		mMinusButton.getDrawable().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
		mPlusButton.getDrawable().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
	}
	
	private void sendAction(Integer controlId, String actionValue, ButtonStatus buttonStatus) {
        // Does nothing until setControlMessageSender has run.
        if ( mActionMessageSender != null ) {
            mActionMessageSender.onReceive(mWidgetInfo, controlId,actionValue,buttonStatus);
        }
    }

	/**
	 * Empty; button input comes only through the touch callbacks.
	 */
	@Override
	public void onClick(View view) {
		
	}
	
	@Override
	public void onTouchPressed(View view, ButtonStatus buttonStatus) {
		switch ((Integer) view.getTag()) {
		case 43:
			// The value is stepped before sending, so from 20.0 the action carries about 23.2258.
			// The rounded check stops steps once the value rounds to 100, and no step goes past 100.
			if (Float.compare(Math.round(mCurrentTemperature),Math.round(MAX_PROGRESS_VALUE)) < 0) {
				mCurrentTemperature = Math.min(mCurrentTemperature + MIN_PROGRESS_VALUE, MAX_PROGRESS_VALUE);
				sendAction(43, String.valueOf(mCurrentTemperature),ButtonStatus.PRESSED);
			}
			break;
		case 44:
			// Minus is allowed while the rounded value is at least 3. From 3.2258 one step sends
			// about 0, and no step goes below 0.
			if (Float.compare(Math.round(mCurrentTemperature),Math.round(MIN_PROGRESS_VALUE)) >= 0) {
				mCurrentTemperature = Math.max(mCurrentTemperature - MIN_PROGRESS_VALUE, 0f);
				sendAction(44, String.valueOf(mCurrentTemperature),ButtonStatus.PRESSED);
			}
			break;
		}
	}

	@Override
	public void onTouchReleased(View view, ButtonStatus buttonStatus) {
		switch ((Integer) view.getTag()) {
		case 43:
			// A release sends the current value, so after a refused press it repeats the last
			// value unchanged.
			sendAction(43, String.valueOf(mCurrentTemperature),ButtonStatus.RELEASED);
			break;
		case 44:
			sendAction(44, String.valueOf(mCurrentTemperature),ButtonStatus.RELEASED);
			break;
		}
	}

	@Override
	public View getWidgetView() {
		return this;
	}

	@Override
	public void onTouchCancel(View view, ButtonStatus buttonStatus) {
		// A cancelled touch sends the same release action as a lift.
		onTouchReleased(view, ButtonStatus.RELEASED);
	}

	@Override
	public void onTouchMove(View view, ButtonStatus buttonStatus) {
		// FIXME dummy method
	}

}
