/*
 * Shows a volume slider for a PA headset widget and keeps it in step with the cabin system in both
 * directions. Slider moves go out through the attached ActionMessageSender as control 90, with the
 * progress as text. Incoming status events for widget type "35", the same instance and control 90
 * move the slider. Values at or below PAHandler.minPAVolume are pushed back up to that floor, and
 * a notice shows until a higher value is chosen. attachWidgetInfo has to run before status events
 * arrive, because the match reads the instance id from widgetInfo.
 */
package com.galtebex.venue.cabinremote.ui.widget.headset;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.CabinSeekBar;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.PAHandler;
import com.galtebex.venue.cabinremote.ui.core.UITool;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * Volume-only PA headset widget: one seek bar and no on/off switch. Volumes at or below
 * PAHandler.minPAVolume are held at that floor, and the floor value is sent.
 */
public class HeadsetLayout1PA extends RelativeLayout implements
		CabinSeekBar.OnCabinSeekBarChangeLister, View.OnClickListener,
		ActionAwareWidget, View.OnTouchListener {
	public final static int IMAGE_HEADER_ICON = 0;
	/**
	 * Stays null until setControlMessageSender is called, and until then sendAction drops every
	 * outgoing value.
	 */
	protected ActionMessageSender actionMessageSender;
	private ResourceManager mResourceManager;
	private WidgetInfo widgetInfo;
	private ColorSetting mColorSetting;

	private CabinSeekBar mSeekBar; // volume seekbar

	private ImageView mSpeakerIconLow, mSpeakerIconHigh;// seekbar
														// icons

	private TextView minValueReached;

	public HeadsetLayout1PA(Context context) {
		super(context);
		init(null);
	}

	public HeadsetLayout1PA(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	public HeadsetLayout1PA(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	private void init(AttributeSet attrs) {
		init(attrs, -1);
	}

	private void init(AttributeSet attrs, int defStyle) {
		// Inflate the layout XML
		inflate(getContext(), R.layout.view_headset_layout1_pa, this);
		mSeekBar = (CabinSeekBar) findViewById(R.id.seekbar_fwdspeakers);
		// Progress runs from 0 to 100, so the values this slider sends fall in that range.
		mSeekBar.setMax(100);
		mSeekBar.setThresholdInMillis(400);
		mSeekBar.setKeyProgressIncrement(1);
		mSeekBar.setThresholdInMillis(400);
		mSeekBar.setCabinSeekBarChangeLister(this);
		// The touch listener lets onTouch stop parent views from taking over a drag on the slider.
		mSeekBar.setOnTouchListener(this);
		mSpeakerIconLow = (ImageView) findViewById(R.id.speaker_icon_low);
		mSpeakerIconHigh = (ImageView) findViewById(R.id.speaker_icon_high);
		minValueReached = (TextView) findViewById(R.id.tv_min_value);
		CabinRemote.getApp();
		mResourceManager = CabinRemote.getResourceManager();

	}

	@Override
	public void setControlMessageSender(ActionMessageSender sender) {
		this.actionMessageSender = sender;
	}

	/**
	 * Every outgoing value carries the current widgetInfo, so its target follows whatever
	 * attachWidgetInfo last set.
	 */
	private void sendAction(Integer controlId, String data,
			ButtonStatus buttonStatus) {
		if (actionMessageSender != null) {
			actionMessageSender.onReceive(widgetInfo, controlId, data,
					buttonStatus);
		}
	}

	// when a control message is received. Snap the slider to the position.
	@Override
	public void onControlMessageReceived(ReceivedStatusEvent event) {
		// All three checks must pass, so an event for another widget type, instance or control is
		// ignored.
		if ("35".equals(event.response.getWidgetTypeId())
				&& widgetInfo.getInstanceIdInt() == event.response
						.getInstanceIdInt()
				&& event.response.getControlIdInt() == 90) {
			// An unparsable value leaves the slider where it is. Parsing reads a
			// dot as the decimal mark and only a leading number, e.g. "40%" gives 40. intValue
			// then truncates, so "12.5" gives 12.
			Number num = 0;
			try {
				num = NumberFormat.getNumberInstance(Locale.US).parse(
						event.response.getValue());
				// The color is reapplied before the new position is shown, and only when parsing
				// succeeded.
				UITool.setSeekbarProgressColor(mSeekBar, mColorSetting);
				mSeekBar.setProgress(num.intValue());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void attachWidgetInfo(WidgetInfo widgetInfo) {
		this.widgetInfo = widgetInfo;
		// The speaker icons are loaded here rather than in init, so they appear only once a widget
		// is attached.
		mResourceManager.setImageBitmap(mSpeakerIconLow, "ent_dst_spr_volumeLow", ImageKind.ICON, -1);
		mResourceManager.setImageBitmap(mSpeakerIconHigh, "ent_dst_spr_volumeHigh", ImageKind.ICON, -1);
	}

	@Override
	public WidgetInfo getWidgetInfo() {
		return this.widgetInfo;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void setColorSetting(ColorSetting color, ViewLocation location) {
		this.mColorSetting = color;
		// The floor notice takes the foreground color. SRC_IN tints the progress drawable's drawn
		// pixels with the background color and keeps their shape.
		minValueReached.setTextColor(color.getFgColor());
		mSeekBar.getProgressDrawable().setColorFilter(color.getBgColorWithAlpha(), PorterDuff.Mode.SRC_IN);
	}

	@Override
	public void onStartTrackingTouch(CabinSeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(CabinSeekBar seekBar) {
	}

	@Override
	public void onProgressChanged(CabinSeekBar seekBar, int progress,
			boolean fromUser) {
		// values at or below the minimum PA volume are clamped and the floor is sent
		if (progress <= PAHandler.minPAVolume) {
			// With a floor of 10, dragging to 4 or to 10 leaves the slider at 10, shows the
			// notice and sends 10.
			sendAction(90, String.valueOf(PAHandler.minPAVolume),
					ButtonStatus.NONE);
			// The slider itself is moved back, so its position matches the value just sent.
			mSeekBar.setProgress(PAHandler.minPAVolume);
			minValueReached.setVisibility(VISIBLE);
		} else {
			sendAction(90, String.valueOf(progress),
					ButtonStatus.NONE);
			// Any value above the floor hides the notice again, e.g. moving from 10 to 11 sends 11
			// and hides it.
			minValueReached.setVisibility(GONE);

		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Asking the parent not to intercept keeps a scrolling container from taking the drag.
		// Returning false leaves the event to the seek bar's own handling.
		mSeekBar.getParent().requestDisallowInterceptTouchEvent(true);
		return false;
	}

	@Override
	public View getWidgetView() {
		return this;
	}
}
