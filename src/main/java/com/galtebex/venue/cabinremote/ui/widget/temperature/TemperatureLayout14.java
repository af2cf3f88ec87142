/*
 * Steps a temperature with plus and minus buttons through plain click listeners, sending each new
 * value as text with ButtonStatus.NONE. Status events for widget type "9", this instance and
 * control 234 replace the value, so later clicks step from the reported temperature. The widget
 * shows no value itself, and setColorSetting only tints the background and buttons.
 * attachWidgetInfo must run before status events, which read mWidgetInfo, and actions are dropped
 * until a sender is set.
 */
package com.galtebex.venue.cabinremote.ui.widget.temperature;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;

public class TemperatureLayout14 extends TemperatureLayoutBase implements
		ActionAwareWidget, View.OnClickListener {

	private ColorSetting mColorSetting;
	private ResourceManager mResourceManager;
	private ImageView mPlusButton, mMinusButton;
	private View mPlusMinusLayout;
	protected ActionMessageSender mActionMessageSender;
	/**
	 * Starts at 0; onClick steps it and onControlMessageReceived sets it from the reported value.
	 */
	private float mCurrentTemperature = 0f;
	public final float MAX_PROGRESS_VALUE = 100f;
	/**
	 * Step of 100/31, about 3.2258, which rounds to 3 in the minus guard.
	 */
	public final float MIN_PROGRESS_VALUE = MAX_PROGRESS_VALUE / 31;;


	public TemperatureLayout14(Context context) {
		super(context);
		init(null);
	}

	public TemperatureLayout14(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public TemperatureLayout14(Context context, AttributeSet attrs,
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
				R.layout.view_temp_layout14, this, true);
		CabinRemote.getApp();
		mResourceManager = CabinRemote.getResourceManager();

		mPlusMinusLayout = findViewById(R.id.control_plus_minus);
		mPlusMinusLayout.setVisibility(VISIBLE);

		mPlusButton = (ImageView) findViewById(R.id.btn_tmp_plus);
		mPlusButton.setTag(Integer.valueOf(43));
		// Each button's tag, 43 or 44, selects its case in onClick and is the control id sent with
		// the action.
		mPlusButton.setOnClickListener(this);
		
		mMinusButton = (ImageView) findViewById(R.id.btn_tmp_minus);
		mMinusButton.setTag(Integer.valueOf(44));
		mMinusButton.setOnClickListener(this);
		
	}

	@Override
	public void setControlMessageSender(ActionMessageSender sender) {
		mActionMessageSender = sender;
	}

	@Override
	public void onControlMessageReceived(ReceivedStatusEvent event) {
		// Only status for widget type "9", this instance id and control 234 is applied;
		// mWidgetInfo must be attached first.
		if ("9".equals(event.response.getWidgetTypeId())
				&& mWidgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt()
				&& event.response.getControlIdInt() == 234) {
			try {
				// A null or malformed value throws and is only logged, keeping the previous
				// temperature.
				mCurrentTemperature = Float.parseFloat(event.response.getValue());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void attachWidgetInfo(WidgetInfo widgetInfo) {
		// Unlike the layout13 widgets, attaching does not read mColorSetting, so it may come
		// before setColorSetting.
		mWidgetInfo = (WidgetInfo) widgetInfo;		
	}
	
	@Override
    protected void onUnitChanged(String temperatureUnit) {
	    //TODO What should happens?
	}
		
      @Override
      public WidgetInfo getWidgetInfo() {
      	return mWidgetInfo;
      }
	
	
	@Override
	public void setColorSetting(final ColorSetting cS, ViewLocation viewLocation) {		
		mColorSetting = cS;
		// The background colour goes on the inflated view_temperature_layout14 child, not on this
		// widget itself.
		findViewById(R.id.view_temperature_layout14).setBackgroundColor(mColorSetting.getMenuBgColor());
		mMinusButton.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
		mPlusButton.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
		mMinusButton.getDrawable().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
		mPlusButton.getDrawable().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
		if(CabinRemote.getApp().getAppStatus().isInDemo()) {
			ColorSetting demoColorSetting = this.mColorSetting;
		}	
	}
	
	@Override
	public void onClick(View v) {
		// Each click is one discrete step sent with ButtonStatus.NONE; there is no press and
		// release pair.
		switch ((Integer) v.getTag()) {
		case 43:
			
			// From 0, plus sends about 3.2258. After 31 clicks the value is about 100 and rounds
			// to 100, which stops further steps; no step goes past 100.
			if (Float.compare(Math.round(mCurrentTemperature),Math.round(MAX_PROGRESS_VALUE)) < 0) {
				mCurrentTemperature = Math.min(mCurrentTemperature + MIN_PROGRESS_VALUE, MAX_PROGRESS_VALUE);
				sendAction(43, String.valueOf(mCurrentTemperature),ButtonStatus.NONE);
			}
			break;
		case 44:
			// Minus is allowed while the rounded value is at least 3, the rounded step; no step
			// goes below 0.
			if (Float.compare(Math.round(mCurrentTemperature),Math.round(MIN_PROGRESS_VALUE)) >= 0) {
				mCurrentTemperature = Math.max(mCurrentTemperature - MIN_PROGRESS_VALUE, 0f);
				sendAction(44, String.valueOf(mCurrentTemperature),ButtonStatus.NONE);
			}
			break;
		}
	}	
	
	private void sendAction(Integer controlId, String actionValue, ButtonStatus buttonStatus) {
        // Does nothing until setControlMessageSender has run.
        if ( mActionMessageSender != null ) {
            mActionMessageSender.onReceive(mWidgetInfo, controlId,actionValue,buttonStatus);
        }
    }

	@Override
	public View getWidgetView() {
		return this;
	}

}
