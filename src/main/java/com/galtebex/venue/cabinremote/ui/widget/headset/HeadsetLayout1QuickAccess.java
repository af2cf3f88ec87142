/*
 * Shows a quick-access headset widget with a header icon, a localized label, an on/off switch and
 * a volume slider, and links both controls to the cabin system. Switch clicks go out through
 * sendAction as control 46 with "true" or "false", and every slider change goes out as control 90
 * with the progress. Status events for widget type "35" and this widget's instance set the switch
 * (control 46) or the slider (control 90). attachWidgetInfo must come before any status event.
 * setColorSetting must come before attachWidgetInfo for the demo slider preset to apply.
 */
package com.galtebex.venue.cabinremote.ui.widget.headset;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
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
import com.galtebex.venue.cabinremote.ui.CabinSwitch;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.core.UITool;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.util.Localization;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * Fixed headset widget layout: 1 "headset" has 1 on/off switch and 1 seek bar.
 */
public class HeadsetLayout1QuickAccess extends RelativeLayout implements
		CabinSeekBar.OnCabinSeekBarChangeLister, View.OnClickListener,
		CabinSwitch.OnSwitchClickListener, ActionAwareWidget, View.OnTouchListener {
	public final static int IMAGE_HEADER_ICON = 0;// helper index for icon

	/**
	 * Null until setControlMessageSender runs, and switch and slider actions are dropped while it
	 * is unset.
	 */
	protected ActionMessageSender actionMessageSender;

	private ImageButton icnHeader;// header icon
	private TextView mntType;// Head text

	private CabinSwitch mSwitchOnOff; // seekbar on/off switch
	private CabinSeekBar mSeekBar; // entertainment seekbar

	private ImageView mSpeakerIconLow, mSpeakerIconHigh;// entertainment seekbar
														// icons

	private WidgetInfo widgetInfo;

	private ResourceManager mResourceManager;

	private ColorSetting mColorSetting;

	public HeadsetLayout1QuickAccess(Context context) {
		super(context);
		init(null);
	}

	public HeadsetLayout1QuickAccess(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	public HeadsetLayout1QuickAccess(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	private void init(AttributeSet attrs) {
		init(attrs, -1);
	}

	private void init(AttributeSet attrs, int defStyle) {
		// Inflate the layout XML
		inflate(getContext(), R.layout.view_headset_layout1_quick, this);

		icnHeader = (ImageButton) findViewById(R.id.icn_ent_dst_speaker);

		mSwitchOnOff = (CabinSwitch) findViewById(R.id.switch_fwdspeakers);
		mSwitchOnOff.setThresholdInMillis(400);
		// Switch clicks arrive in onClick(CabinSwitch), not in onClick(View).
		mSwitchOnOff.setCabinSwitchClickListener(this);
		mntType = (TextView) findViewById(R.id.txt_fwdspeakers);
		mSeekBar = (CabinSeekBar) findViewById(R.id.seekbar_fwdspeakers);
		mSeekBar.setMax(100);
		mSeekBar.setThresholdInMillis(400);
		mSeekBar.setKeyProgressIncrement(1);
		mSeekBar.setThresholdInMillis(400);
		mSeekBar.setCabinSeekBarChangeLister(this);
		// Only the seek bar registers this touch listener, so onTouch runs for slider touches.
		mSeekBar.setOnTouchListener(this);
		mSpeakerIconLow = (ImageView) findViewById(R.id.speaker_icon_low);
		mSpeakerIconHigh = (ImageView) findViewById(R.id.speaker_icon_high);
		CabinRemote.getApp();
		mResourceManager = CabinRemote.getResourceManager();
	}

	/**
	 * Only IMAGE_HEADER_ICON maps to a view, so any other index leaves the layout unchanged.
	 */
	public void setImageBitMap(int index, Bitmap bitmap) {
		ImageButton v = null;
		switch (index) {
		case IMAGE_HEADER_ICON:
			v = icnHeader;
			break;
		default:
			break;
		}
		if (v != null) {
			v.setImageBitmap(bitmap);
		}
	}

	/**
	 * Replaces the label set by attachWidgetInfo, passing the text through Localization first.
	 */
	public void setText(String unlocalizedText) {
		mntType.setText(Localization.localize(unlocalizedText));
	}

	@Override
	public void setControlMessageSender(ActionMessageSender sender) {
		this.actionMessageSender = sender;
	}

	private void sendAction(Integer controlId, String data,
			ButtonStatus buttonStatus) {
		// Actions carry widgetInfo as it stands, so before attachWidgetInfo they go out with null.
		if (actionMessageSender != null) {
			actionMessageSender.onReceive(widgetInfo, controlId, data,
					buttonStatus);
		}
	}

	// when a control message is received. Snap the slider to the position.
	@Override
	public void onControlMessageReceived(ReceivedStatusEvent event) {
		if ("35".equals(event.response
				.getWidgetTypeId())
				&& widgetInfo.getInstanceIdInt() == event.response
						.getInstanceIdInt()) {
			if (event.response.getControlIdInt() == 46) {
				// Only the exact string "true" checks the switch, so "TRUE", "1" or a null value
				// all leave it unchecked.
				if ("true".equals(event.response.getValue())) {
					mSwitchOnOff.setChecked(true);
				} else {
					mSwitchOnOff.setChecked(false);
				}
			} else if (event.response.getControlIdInt() == 90) {
				// A value that fails to parse leaves the slider where it is. Parsing
				// reads a dot as the decimal mark and stops at the first non-number, e.g. "65 dB"
				// gives 65.
				Number num = null;
				try {
					num = NumberFormat.getNumberInstance(Locale.US).parse(
							event.response.getValue());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// num stays null after a failed parse, so the slider keeps its position.
				if (num != null) {
					mSeekBar.setProgress(num.intValue());
				}
				// The progress color is reapplied even when parsing failed.
				UITool.setSeekbarProgressColor(mSeekBar, mColorSetting);
			}
		}
	}

	@Override
	public void attachWidgetInfo(WidgetInfo widgetInfo) {
		this.widgetInfo = widgetInfo;
		Bitmap image = mResourceManager.getImageBitmap(widgetInfo.getImg(),
				ImageKind.ICON);
		icnHeader.setImageBitmap(image);
		mntType.setText(Localization.localize(widgetInfo.getLabel()));
		mResourceManager.setImageBitmap(mSpeakerIconLow, "ent_dst_spr_volumeLow", ImageKind.ICON, -1);
		mResourceManager.setImageBitmap(mSpeakerIconHigh, "ent_dst_spr_volumeHigh", ImageKind.ICON, -1);

		// In demo mode the slider starts at 50, but only if setColorSetting already ran, since its
		// color is needed to paint the progress.
		if (CabinRemote.getApp().getAppStatus().isInDemo()) {
		if ( mColorSetting != null) {
			mSeekBar.setProgress(50);
			UITool.setSeekbarProgressColor(mSeekBar, mColorSetting);
			}
		}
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
		// The color setting's foreground is not used for the label.
		mntType.setTextColor(Color.WHITE);
		mSeekBar.getProgressDrawable().setColorFilter(color.getBgColorWithAlpha(), PorterDuff.Mode.SRC_IN);
		// The switch track is transparent while unchecked.
		mSwitchOnOff.setTrackUnCheckedColor(Color.TRANSPARENT);
	}

	@Override
	public void onStartTrackingTouch(CabinSeekBar seekBar) {
	}

	@Override
	public void onProgressChanged(CabinSeekBar seekBar, int progress,
			boolean fromUser) {
		// Each change is sent whatever fromUser says, e.g. dragging to 37 sends "37" as control
		// 90.
		sendAction(90,
				String.valueOf(progress), ButtonStatus.NONE);
	}

	@Override
	public void onStopTrackingTouch(CabinSeekBar seekBar) {
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mSeekBar.getParent().requestDisallowInterceptTouchEvent(true);
		// Asks both parents not to intercept, so neither the slider's nor the switch's container
		// takes the gesture. Returning false keeps normal handling.
		mSwitchOnOff.getParent().requestDisallowInterceptTouchEvent(true);
		return false;
	}

	@Override
	public void onClick(CabinSwitch s) {
		// The switch's state at the time of the click decides the value sent.
		if (s.isChecked()) {
			sendAction(46, "true", ButtonStatus.NONE);
		} else {
			sendAction(46, "false", ButtonStatus.NONE);
		}

	}

	@Override
	public View getWidgetView() {
		return this;
	}

}
