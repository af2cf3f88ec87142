/*
 * Shows a reported temperature on a read-only seek bar and lets the user step it with plus and
 * minus buttons whose touches are sent as actions. Status events for widget type "9", this
 * widget's instance and control 234 set both mCurrentTemperature and the bar's progress. A press
 * of either button moves mCurrentTemperature by a fixed step and sends "pressed", and a release or
 * cancel sends "released". setColorSetting must run before attachWidgetInfo, which reads
 * mColorSetting, and attachWidgetInfo must run before any status event, which reads mWidgetInfo.
 */
package com.galtebex.venue.cabinremote.ui.widget.temperature;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.CabinSeekBar;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsListener;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsState;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class TemperatureLayout13 extends TemperatureLayoutBase implements
		ActionAwareWidget, OnTouchEventsListener {

	private ColorSetting mColorSetting;
	private ResourceManager mResourceManager;
	private CabinSeekBar mTemperatureSeekBar;
	private ImageView mTemperatureDown, mTemperatureUp;
	private ImageView mPlusButton, mMinusButton;
	private View mPlusMinusLayout;
	protected ActionMessageSender mActionMessageSender;
	private OnTouchEventsState mOnTouchEventsState;
	/**
	 * Local copy of the temperature, seeded from status events and moved inside the plus and minus
	 * guards; press actions carry only "pressed", never this value.
	 */
	private float mCurrentTemperature = 0f;
	public final float MAX_PROGRESS_VALUE = 100f;
	/**
	 * Step of 100/31, about 3.2258; Math.round makes it 3 in the minus guard, and 31 steps span 0
	 * to 100.
	 */
	public final float MIN_PROGRESS_VALUE = MAX_PROGRESS_VALUE / 31;;


	public TemperatureLayout13(Context context) {
		super(context);
		init(null);
	}

	public TemperatureLayout13(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public TemperatureLayout13(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs, defStyleAttr);
	}

	protected void init(AttributeSet attrs) {
		// Passes -1 as the style attribute; the two-argument init reads neither argument.
		init(attrs, -1);
	}

	protected void init(AttributeSet attrs, int defStyleAttr) {
		// Attaching the inflated layout to this view is what lets the findViewById calls below
		// find its children.
		LayoutInflater.from(getContext()).inflate(
				R.layout.view_temp_layout13, this, true);
		CabinRemote.getApp();
		mResourceManager = CabinRemote.getResourceManager();

		mTemperatureDown = (ImageView) findViewById(R.id.icn_temprature_down);
		mTemperatureUp = (ImageView) findViewById(R.id.icn_temprature_up);
		mTemperatureSeekBar = (CabinSeekBar) findViewById(R.id.seekbar_temprature);
		mTemperatureSeekBar.setTag(62);
		mTemperatureSeekBar.setThresholdInMillis(400L);
		// The bar's range is the base class's maximum Celsius value, and ProgressBar clamps any
		// received progress outside 0 to that maximum.
		mTemperatureSeekBar.setMax(TemperatureLayoutBase.getMaxCelsiusTempValue());
		mTemperatureSeekBar.setKeyProgressIncrement(1);
		// Disabled so the bar only reflects reported values and cannot be dragged.
		mTemperatureSeekBar.setEnabled(false);
		
		mPlusMinusLayout = findViewById(R.id.control_plus_minus);
		mPlusMinusLayout.setVisibility(VISIBLE);

		mPlusButton = (ImageView) findViewById(R.id.btn_tmp_plus);
		// Tags 43 and 44 act both as the switch keys in the touch callbacks and as the control ids
		// sent with each action.
		mPlusButton.setTag(Integer.valueOf(43));

		mMinusButton = (ImageView) findViewById(R.id.btn_tmp_minus);
		mMinusButton.setTag(Integer.valueOf(44));
		
		// This widget is the listener and both buttons are attached, so their touches arrive in
		// onTouchPressed, onTouchReleased and onTouchCancel, keyed by tag.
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
		// Only status for widget type "9" with this instance id and control 234 is applied.
		if ("9".equals(event.response.getWidgetTypeId())
				&& mWidgetInfo.getInstanceIdInt() == event.response
						.getInstanceIdInt()
				&& event.response.getControlIdInt() == 234) {
			String temperatureValue = event.response.getValue();
			try {
				// Progress comes from the parse truncated to int, so "21.7" shows as
				// 21, while mCurrentTemperature keeps the fraction.
				Number number = NumberFormat.getNumberInstance(Locale.US).parse(temperatureValue);
				mCurrentTemperature = number.floatValue();
				mTemperatureSeekBar.setProgress(number.intValue());
				// The progress layer is re-tinted with the foreground colour on every update, over
				// the background tint from setColorSetting, so mColorSetting must already be set.
				LayerDrawable layerDrawable = (LayerDrawable) mTemperatureSeekBar.getProgressDrawable();	
				Drawable shape = layerDrawable.findDrawableByLayerId(R.id.progressshape);
				((ClipDrawable) shape).setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
			} catch (ParseException e) {
				// An unparseable value leaves both the temperature and the bar unchanged.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void attachWidgetInfo(WidgetInfo widgetInfo) {
		mWidgetInfo = (WidgetInfo) widgetInfo;		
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
		findViewById(R.id.view_temprature_layout13).setBackgroundColor(mColorSetting.getMenuBgColor());
		// Tints every layer of the bar with the background colour; the progress layer gets the
		// foreground colour later, in demo mode or on each status event.
		mTemperatureSeekBar.getProgressDrawable().setColorFilter(mColorSetting.getBgColorWithAlpha(), PorterDuff.Mode.SRC_IN );
		(mTemperatureSeekBar.getSeekBarThumb()).mutate().setAlpha(0);
		mMinusButton.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
		mPlusButton.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
		mMinusButton.getDrawable().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
		mPlusButton.getDrawable().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
		// In demo mode the bar is set to 50 and its progress layer tinted, as a status event would
		// do.
		if(CabinRemote.getApp().getAppStatus().isInDemo() && this.mColorSetting != null) {
			mTemperatureSeekBar.setProgress(50);
			LayerDrawable layerDrawable = (LayerDrawable) mTemperatureSeekBar.getProgressDrawable();	
			Drawable shape = layerDrawable.findDrawableByLayerId(R.id.progressshape);
			((ClipDrawable) shape).setColorFilter(this.mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);			
		}	
	}
	
	/**
	 * Does nothing until setControlMessageSender has run.
	 */
	private void sendAction(Integer controlId, String actionValue, ButtonStatus buttonStatus) {
        if ( mActionMessageSender != null ) {
            mActionMessageSender.onReceive(mWidgetInfo, controlId,actionValue,buttonStatus);
        }
    }

	@Override
	public void onClick(View view) {
		
	}
	
	@Override
	public void onTouchPressed(View view, ButtonStatus buttonStatus) {
		switch ((Integer) view.getTag()) {
		case 43:
			// Plus is allowed while the value rounds below 100, that is below 99.5; from 21.0 a
			// press makes it about 24.2258, and the action carries "pressed", not the value.
			if (Float.compare(Math.round(mCurrentTemperature),Math.round(MAX_PROGRESS_VALUE)) < 0) {
				mCurrentTemperature += MIN_PROGRESS_VALUE;
				sendAction(43, "pressed",ButtonStatus.PRESSED);
			}
			break;
		case 44:
			// Minus is allowed while the rounded value is at least 3, the rounded step. From
			// 3.2258 one step brings it to 0, and the value never goes below 0.
			if (Float.compare(Math.round(mCurrentTemperature),Math.round(MIN_PROGRESS_VALUE)) >= 0) {
				mCurrentTemperature = Math.max(mCurrentTemperature - MIN_PROGRESS_VALUE, 0f);
				sendAction(44, "pressed",ButtonStatus.PRESSED);
			}
			break;
		}
	}

	@Override
	public void onTouchReleased(View view, ButtonStatus buttonStatus) {
		// A release is sent for either button even when its press was refused by the guard.
		switch ((Integer) view.getTag()) {
		case 43:
			sendAction(43, "released",ButtonStatus.RELEASED);
			break;
		case 44:
			sendAction(44, "released",ButtonStatus.RELEASED);
			break;
		}
	}
	
	@Override
	public void onTouchCancel(View view,ButtonStatus buttonStatus) {
		// A cancelled touch sends the same "released" action as a lift.
		onTouchReleased(view, ButtonStatus.RELEASED);
	}

	@Override
	public void onTouchMove(View view, ButtonStatus buttonStatus) {
		
	}

	@Override
	public View getWidgetView() {
		return this;
	}

	

}
