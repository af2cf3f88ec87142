/*
 * Shows a speaker control panel with three seek bars for volume, treble and bass, each running 0
 * to 100, and a mute/unmute radio pair. User input goes through onProgressChanged and onClick to
 * sendAction, which passes a control id and a string value to the attached ActionMessageSender.
 * Status events go the other way through onControlMessageReceived, which updates the matching bar
 * or the mute buttons. Control ids are 90 for volume, 74 for treble, 77 for bass, 46 for mute and
 * 47 for unmute. setColorSetting must run before attachWidgetInfo, a mute click or a mute status,
 * because those read mColorSetting without a null check, and attachWidgetInfo must run before
 * status events arrive.
 */
package com.galtebex.venue.cabinremote.ui.widget.speaker;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.CabinSeekBar;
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

public class SpeakerLayout9 extends RelativeLayout implements View.OnClickListener,
		CabinSeekBar.OnCabinSeekBarChangeLister, ActionAwareWidget {
	/**
	 * While this is null, sendAction drops every message without reporting it.
	 */
	protected ActionMessageSender actionMessageSender;
	public final static int IMAGE_HEADER_ICON = 0;

	private RadioButton mMuteBtn;
	private RadioButton mUnmuteBtn;

	private CabinSeekBar mVolumeSeekBar;
	private CabinSeekBar mTrebleSeekBar;
	private CabinSeekBar mBassSeekBar;

	private TextView mVolumeTextView;
	private TextView mTrebleTextView;
	private TextView mBassTextView;

	private ImageView mVolumeLowIcn;
	private ImageView mVolumeHighIcn;

	private ImageView mTrebleDownIcn;
	private ImageView mTrebleHighIcn;

	private ImageView mBassDownIcn;
	private ImageView mBassHighIcn;

	private ColorSetting mColorSetting;
	private WidgetInfo mWidgetInfo;
	private ResourceManager mResourceManager;

	/**
	 * These are updated by the onXxxChange helpers on every bar change, but in the shown code only
	 * the demo branch of attachWidgetInfo reads them back.
	 */
	private int mCurrentVolume; // 0-100
	private int mCurrentTreble; // 0-100
	private int mCurrentBass; // 0-100

	public SpeakerLayout9(Context context) {
		super(context);
		// Routes null attributes through the one-argument init, so the layout is inflated the same
		// way as from XML.
		init(null);
	}

	public SpeakerLayout9(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	public SpeakerLayout9(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	/**
	 * Initialize layout from XML.
	 */
	private void init(AttributeSet attrs) {
		init(attrs, -1);
	}

	private void init(AttributeSet attrs, int defStyle) {
		// Inflation must come first, because every findViewById below looks up a child of the
		// inflated layout.
		inflate(getContext(), R.layout.view_speakerlayout9, this);
		mResourceManager = CabinRemote.getApp().getResourceManager();

		mVolumeTextView = (TextView) this.findViewById(R.id.speaker_volume_txt);
		mTrebleTextView = (TextView) this.findViewById(R.id.speaker_treble_txt);
		mBassTextView = (TextView) this.findViewById(R.id.speaker_bass_txt);

		mVolumeLowIcn = (ImageView) findViewById(R.id.speaker_volume_low_icn);
		mVolumeHighIcn = (ImageView) findViewById(R.id.speaker_volume_high_icn);
		mTrebleDownIcn = (ImageView) findViewById(R.id.speaker_treble_down_icn);
		mTrebleHighIcn = (ImageView) findViewById(R.id.speaker_treble_up_icn);
		mBassDownIcn = (ImageView) findViewById(R.id.speaker_bass_down_icn);
		mBassHighIcn = (ImageView) findViewById(R.id.speaker_bass_up_icn);

		mVolumeSeekBar = (CabinSeekBar) findViewById(R.id.speaker_volume_seekbar);
		// The tag holds the same control id that sendAction and the status switch use for this
		// bar. The maximum of 100 matches the 0 to 100 level range.
		mVolumeSeekBar.setTag(90);
		mVolumeSeekBar.setMax(100);
		mVolumeSeekBar.setThresholdInMillis(400L);
		mVolumeSeekBar.setKeyProgressIncrement(1);
		mVolumeSeekBar.setCabinSeekBarChangeLister(this);

		mTrebleSeekBar = (CabinSeekBar) findViewById(R.id.speaker_treble_seekbar);
		mTrebleSeekBar.setTag(74);
		mTrebleSeekBar.setMax(100);
		mTrebleSeekBar.setThresholdInMillis(400L);
		mTrebleSeekBar.setKeyProgressIncrement(1);
		mTrebleSeekBar.setCabinSeekBarChangeLister(this);

		mBassSeekBar = (CabinSeekBar) findViewById(R.id.speaker_bass_seekbar);
		mBassSeekBar.setTag(77);
		mBassSeekBar.setMax(100);
		mBassSeekBar.setThresholdInMillis(400L);
		mBassSeekBar.setKeyProgressIncrement(1);
		mBassSeekBar.setCabinSeekBarChangeLister(this);

		mMuteBtn = (RadioButton) findViewById(R.id.speakers_mute);
		mUnmuteBtn = (RadioButton) findViewById(R.id.speakers_Unmute);

		mMuteBtn.setOnClickListener(this);
		mUnmuteBtn.setOnClickListener(this);
		// The tags mirror the control ids, but onClick reads the checked state, not these tags,
		// and sends id 46 for both buttons.
		mMuteBtn.setTag(46);
		mUnmuteBtn.setTag(47);
		
		mCurrentVolume = 1;
		mCurrentTreble = 1;
		mCurrentBass = 1;		
	}

	/**
	 * Clamps only rising values: with a stored 40, an input of 130 is stored as 100. Any value not
	 * above the stored one is kept as given.
	 */
	private void onVolumeChange(int volume) {
		if (mCurrentVolume < volume) {
			mCurrentVolume = volume > 100 ? 100 : volume;
		} else {
			mCurrentVolume = volume;
		}

	}

	private void onTrebleChange(int treble) {
		if (mCurrentTreble < treble) {
			mCurrentTreble = treble > 100 ? 100 : treble;
		} else {
			mCurrentTreble = treble;
		}

	}

	private void onBassChange(int bass) {
		if (mCurrentBass < bass) {
			mCurrentBass = bass > 100 ? 100 : bass;
		} else {
			mCurrentBass = bass;
		}

	}

	public void setControlMessageSender(ActionMessageSender sender) {
		this.actionMessageSender = sender;
	}

	/**
	 * Events are handled only when the widget type is "7" and the instance id matches the attached
	 * WidgetInfo. Other events, and unknown control ids, are ignored.
	 */
	public void onControlMessageReceived(ReceivedStatusEvent event) {

		if ("7".equals(event.response.getWidgetTypeId())
				&& mWidgetInfo.getInstanceIdInt() == event.response
						.getInstanceIdInt()) {
			switch (event.response.getControlIdInt()) {
			case 90:
				// The reported value is parsed with getIntResponse, so "63.8" sets progress 63 and
				// an unparsable value sets 0.
				mVolumeSeekBar.setProgress(getIntResponse(event.response
						.getValue()));
				UITool.setSeekbarProgressColor(mVolumeSeekBar, mColorSetting);
				break;
			case 74:
				mTrebleSeekBar.setProgress(getIntResponse(event.response
						.getValue()));
				UITool.setSeekbarProgressColor(mTrebleSeekBar, mColorSetting);
				break;
			case 77:
				mBassSeekBar.setProgress(getIntResponse(event.response
						.getValue()));
				UITool.setSeekbarProgressColor(mBassSeekBar, mColorSetting);
				break;
			case 46:
			case 47:
				// Both ids carry the mute state in the value. Only the exact string "true" counts
				// as muted, so "TRUE" or any other text selects unmute.
				boolean mute = "true".equals(event.response.getValue());
				mMuteBtn.setChecked(mute);
				mUnmuteBtn.setChecked(!mute);
				showMuteState();
				break;

			}
		}
	}

	/**
	 * Parses with "." as the decimal separator, whatever the device locale, and keeps the integer
	 * part, e.g. "42.7" gives 42. If parsing fails, 0 is returned.
	 */
	private int getIntResponse(String response) {
		NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
		Number number = 0;
		try {
			number = format.parse(response);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// intValue drops the fraction toward zero, so "-3.9" gives -3.
		return number.intValue();
	}

	/**
	 * Stores the widget info, tints the six bar icons with the foreground color and sets the
	 * labels. In demo mode it also moves all three bars to 50.
	 */
	public void attachWidgetInfo(WidgetInfo widgetInfo) {
		this.mWidgetInfo = widgetInfo;
		// mColorSetting is read here without a check, so setColorSetting has to be called earlier.
		int soColor = this.mColorSetting.getFgColor();
		int tfColor = this.mColorSetting.getTfColor();

		mResourceManager.setImageBitmap(mVolumeLowIcn,
				"ent_dst_spr_volumeLow", ImageKind.ICON, soColor);

		mResourceManager.setImageBitmap(mVolumeHighIcn,
				"ent_dst_spr_volumeHigh", ImageKind.ICON, soColor);

		mResourceManager.setImageBitmap(mTrebleDownIcn,
				"ent_dst_spr_trebleDown", ImageKind.ICON, soColor);

		mResourceManager.setImageBitmap(mTrebleHighIcn, "ent_dst_spr_trebleUp",
				ImageKind.ICON, soColor);

		mResourceManager.setImageBitmap(mBassDownIcn, "ent_dst_spr_bassDown",
				ImageKind.ICON, soColor);

		mResourceManager.setImageBitmap(mBassHighIcn, "ent_dst_spr_bassUp",
				ImageKind.ICON, soColor);

		// An unchecked button gets the plain look. A checked one keeps the look that showMuteState
		// gave it.
		if (!mMuteBtn.isChecked()) {
			mMuteBtn.setTextColor(mColorSetting.getFgColor());
			mMuteBtn.setBackgroundResource(0);
		}
		
		if (!mUnmuteBtn.isChecked()) {
			mUnmuteBtn.setTextColor(mColorSetting.getFgColor());
			mUnmuteBtn.setBackgroundResource(0);
		}
		
		// Labels are replaced only when the configuration defines that control. Otherwise the text
		// from the inflated layout stays.
		ControlInfo muteInfo = mWidgetInfo.getControlInfo(46);
		if (muteInfo != null) {
			mMuteBtn.setText(Localization.localize(muteInfo
					.getLabel()));
		}

		ControlInfo unmuteInfo = mWidgetInfo
				.getControlInfo(47);
		if (unmuteInfo != null) {
			mUnmuteBtn.setText(Localization.localize(unmuteInfo
					.getLabel()));
		}

		// Only the three bar captions take the tf color. The mute buttons use the foreground
		// color.
		ControlInfo volumeInfo = mWidgetInfo.getControlInfo(90);
		if (volumeInfo != null) {
			mVolumeTextView.setText(Localization.localize(volumeInfo
					.getLabel()));
			mVolumeTextView.setTextColor(tfColor);
		}

		ControlInfo trebleInfo = mWidgetInfo.getControlInfo(74);
		
		if (trebleInfo != null) {
			mTrebleTextView.setText(Localization.localize(trebleInfo
					.getLabel()));
			mTrebleTextView.setTextColor(tfColor);
		}

		ControlInfo bassInfo = mWidgetInfo.getControlInfo(77);
		if (bassInfo != null) {
			mBassTextView.setText(Localization.localize(bassInfo
					.getLabel()));
			mBassTextView.setTextColor(tfColor);
		}

		// In demo mode the stored levels and the seek bars are set to 50.
		if (CabinRemote.getApp().getAppStatus().isInDemo()
				&& mColorSetting != null) {
			// From the initial level of 1, each call stores 50, because 50 is higher but not above
			// 100.
			onVolumeChange(50);
			onBassChange(50);
			onTrebleChange(50);
			mVolumeSeekBar.setProgress(mCurrentVolume);
			mBassSeekBar.setProgress(mCurrentBass);
			mTrebleSeekBar.setProgress(mCurrentTreble);
			UITool.setSeekbarProgressColor(mVolumeSeekBar, mColorSetting);
			UITool.setSeekbarProgressColor(mBassSeekBar, mColorSetting);
			UITool.setSeekbarProgressColor(mTrebleSeekBar, mColorSetting);
		}

	}

	public WidgetInfo getWidgetInfo() {
		return mWidgetInfo;
	}

	public void setColorSetting(ColorSetting colorSetting, ViewLocation location) {
		mColorSetting = colorSetting;
		// SRC_IN keeps the shape of each progress drawable and fills it with this color, including
		// its alpha.
		int bgColor = mColorSetting.getBgColorWithAlpha();

		mVolumeSeekBar.getProgressDrawable().setColorFilter(bgColor,
				PorterDuff.Mode.SRC_IN);
		mTrebleSeekBar.getProgressDrawable().setColorFilter(bgColor,
				PorterDuff.Mode.SRC_IN);
		mBassSeekBar.getProgressDrawable().setColorFilter(bgColor,
				PorterDuff.Mode.SRC_IN);
	}

	public void onProgressChanged(CabinSeekBar seekBar, int progress,
			boolean fromUser) {
		// Bars are told apart by view id, not by tag. Each change is stored and sent at once, with
		// the progress as a decimal string: bass at 35 sends control 77 with "35".
		switch (seekBar.getId()) {
		case R.id.speaker_bass_seekbar:
			onBassChange(progress);
			sendAction(77, String.valueOf(progress), ButtonStatus.NONE);
			break;
		case R.id.speaker_treble_seekbar:
			onTrebleChange(progress);
			sendAction(74, String.valueOf(progress), ButtonStatus.NONE);
			break;
		case R.id.speaker_volume_seekbar:
			onVolumeChange(progress);
			sendAction(90, String.valueOf(progress), ButtonStatus.NONE);
			break;
		default:
			break;
		}
	}

	public void onStartTrackingTouch(CabinSeekBar seekBar) {
	}

	public void onStopTrackingTouch(CabinSeekBar seekBar) {
	}
	
	public void onClick(View v) {
		// The look is updated before the message is sent. Mute sends control 46 with "true" and
		// unmute sends the same id with "false". If neither button is checked, nothing is sent.
		showMuteState();
		if (mMuteBtn.isChecked()) {
			sendAction(46, "true",
					ButtonStatus.NONE);
		} else if (mUnmuteBtn.isChecked()) {
			sendAction(46, "false",
					ButtonStatus.NONE);
		}
	}

	/**
	 * Highlights the checked one of the mute and unmute buttons and gives the other the plain look.
	 */
	private void showMuteState() {
		// If neither button is checked, both keep their current look.
		if (mMuteBtn.isChecked()) {
			mMuteBtn.setTextColor(mColorSetting.getTbColor());
			mMuteBtn.setBackgroundResource(R.drawable.lgt_on_checked);
			mMuteBtn.getBackground().setColorFilter(
					mColorSetting.getFgColor(),PorterDuff.Mode.SRC_IN);
			mUnmuteBtn.setTextColor(mColorSetting.getFgColor());
			mUnmuteBtn.setBackgroundResource(0);
		} else if (mUnmuteBtn.isChecked()) {
			mUnmuteBtn.setTextColor(mColorSetting.getTbColor());
			mUnmuteBtn.setBackgroundResource(R.drawable.lgt_off_checked);
			mUnmuteBtn.getBackground().setColorFilter(
					mColorSetting.getFgColor(),
					PorterDuff.Mode.SRC_IN);
			mMuteBtn.setTextColor(mColorSetting.getFgColor());
			mMuteBtn.setBackgroundResource(0);
		}
	}
	
	/**
	 * mWidgetInfo is passed as it is, so a message sent before attachWidgetInfo carries null.
	 */
	public void sendAction(Integer controlId, String value, ButtonStatus buttonStatus) {
		if (actionMessageSender != null) {
			actionMessageSender.onReceive(mWidgetInfo, controlId, value, buttonStatus);
		}
	}

	@Override
	public View getWidgetView() {
		// The layout is itself the view that the container places.
		return this;
	}
}
