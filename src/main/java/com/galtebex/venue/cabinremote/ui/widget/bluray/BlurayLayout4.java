/*
 * Inflates a control panel with a direction pad, six transport buttons, a menu label and two
 * three-way radio groups. It turns user input into control messages and reflects device status
 * back into the views. Every input view carries an integer tag that ends up as the control id in
 * ActionMessageSender.onReceive, together with a value string and a ButtonStatus, whether the
 * input arrives as a click, touch, press-and-release or continuous press. Status arrives from the
 * event bus in onStatusMessageArrived, which keeps only events for widget type 11 and this
 * instance's key, then updates the now-playing text, the checked radio buttons or the groups'
 * enabled state. The host must call setColorSetting before attachWidgetInfo, because setUpView
 * reads the foreground colour, and should set the sender before attaching so the initial 332
 * status request is sent.
 */
package com.galtebex.venue.cabinremote.ui.widget.bluray;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.core.UITool;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.ui.widget.component.ControlImageView;
import com.galtebex.venue.cabinremote.ui.widget.component.Dpad;
import com.galtebex.venue.cabinremote.ui.widget.component.PressAndReleaseListener;
import com.galtebex.venue.cabinremote.util.Localization;
import com.squareup.otto.Subscribe;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance acts as every listener it registers, so each handler works out the control from the
 * source view's tag rather than from which listener fired.
 */
public class BlurayLayout4 extends LinearLayout implements ActionAwareWidget, View.OnClickListener, PressAndReleaseListener,
		ControlImageView.ContinuesPressListener, View.OnTouchListener {

	public static final int VIEW_PLAY_PAUSE = 0;
	public static final int VIEW_MENU = 1;

	/**
	 * Suffixes appended to the widget type's image name to pick each dpad image; with an image
	 * name x, the up arrow loads x_nTop.
	 */
	private static final String IMG_SUFFIX_DOWN = "_nBottom";
	private static final String IMG_SUFFIX_UP = "_nTop";
	private static final String IMG_SUFFIX_RIGHT = "_nRight";
	private static final String IMG_SUFFIX_LEFT = "_nLeft";
	private static final String IMG_SUFFIX_ENTER = "_nCenter";
	private static final String IMG_SUFFIX_IDEL = "_nIdle";

	/**
	 * Fixed image names for the transport buttons, tinted with the foreground colour when loaded
	 * in setMenuBitMap.
	 */
	private static final String IMG_NAME_PLAY_STOP = "ent_play_stop";
	private static final String IMG_NAME_SKIP_FWD = "ent_play_next";
	private static final String IMG_NAME_PLAY_PAUSE = "ent_play_playpause";
	private static final String IMG_NAME_PLAY_REWD = "ent_play_rewd";
	private static final String IMG_NAME_PLAY_FFWD = "ent_play_ffwd";
	private static final String IMG_NAME_PLAY_SKIP_BACK = "ent_play_prev";

	/**
	 * Values expected once the prefix up to the first '.' is stripped from a status result; the
	 * equals checks are case-sensitive, so "a" matches no region.
	 */
	private static final String REGION_B = "B";
	private static final String REGION_C = "C";
	private static final String REGION_A = "A";
	private static final String ON = "on";
	private static final String OFF = "off";
	private static final String AUTO = "auto";
	private static final String AVAILABLE = "available";

	/**
	 * Keys of the JSON status payload, shaped as {"response":[{"param":[...],"results":"..."}]}; a
	 * results value of "!200" is skipped and leaves the radio buttons unchanged.
	 */
	private static final String JSON_PARAM_KEY = "param";
	private static final String JSON_PARAM_VALUE_REGION = "bdregion";
	private static final String JSON_PARAM_VALUE_DRC = "drc";
	private static final String JSON_RESPONSE_KEY = "response";
	private static final String JSON_RESULTS_KEY = "results";
	private static final String JSON_RESULTS_VALUE_NOT_200 = "!200";

	private Dpad controlDpad;
	private ImageView btnSkipBack;
	private ControlImageView btnRewd;
	private ImageView btnPlayPause;
	private ControlImageView btnFfwd;
	private ImageView btnSkipFwd;
	private ImageView btnStop;
	
	private TextView menuText;
	private TextView nowPlayingText;
	private TextView mDrcText;
	private TextView mRegionText;
	private RadioButton mRadioDrcAuto;
	private RadioButton mRadioDrcOn;
	private RadioButton mRadioDrcOff;
	private RadioGroup mRadioDrcChoice;
	private RadioButton mRadioRegionA;
	private RadioButton mRadioRegionB;
	private RadioButton mRadioRegionC;
	private RadioGroup mRadioRegionChoice;

	/**
	 * Dpad parts fetched by key in init; the idle image only receives a bitmap and carries no tag.
	 */
	private ImageView mDownImageView;
	private ImageView mUpImageView;
	private ImageView mRightImageView;
	private ImageView mLeftImageView;
	private ImageView mEnterImageView;
	private ImageView mIdelImageView;

	/**
	 * Set by setColorSetting and null until then; setMenuBitMap and the radio styling methods read
	 * it, so it must be set before attachWidgetInfo runs.
	 */
	private ColorSetting mColorSetting;
	/**
	 * Null until setControlMessageSender; every send checks for null, so input before that is
	 * dropped without error.
	 */
	private ActionMessageSender controlMessageSender;
	private WidgetInfo widgetInfo;
	private ResourceManager mResourceManager;
	/**
	 * Fetched from the widget config in setMenuBitMap; either may be null when the config lacks
	 * control 233 or 24, which leaves that label unset.
	 */
	private ControlInfo menuControlInfo;
	private ControlInfo enterControlInfo;

	/**
	 * Last DRC and region results with their prefix stripped, so "x.on" is stored as "on"; these
	 * decide which radio button is checked.
	 */
	private String mDrcValue;
	private String mRegionValue;

	/**
	 * The one- and two-argument constructors pass -1 as defStyleAttr; every constructor ends in
	 * the same init.
	 */
	public BlurayLayout4(Context context) {
		super(context);
		init(null);
	}

	public BlurayLayout4(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public BlurayLayout4(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs, defStyleAttr);
	}

	private void init(AttributeSet attrs) {
		init(attrs, -1);
	}

	private void init(AttributeSet attrs, int defStyleAttr) {
		// attachToRoot is true so the inflated views become children of this LinearLayout and the
		// findViewById calls below can reach them.
		LayoutInflater.from(getContext()).inflate(R.layout.view_bluray_layout4,this, true);
		mResourceManager = CabinRemote.getApp().getResourceManager();

		controlDpad = (Dpad) findViewById(R.id.bluray_pad_control);
		controlDpad.forceColorFill();
		// The dpad reports press and release through onPressAndRelease, which sends the touched
		// part's tag with the status the dpad reports.
		controlDpad.setPressAndReleaseListener(this);
		controlDpad.requestFocus();
		btnSkipBack = (ImageView) findViewById(R.id.bluray_btn_skip_back);
		btnRewd = (ControlImageView) findViewById(R.id.bluray_btn_rewd);
		btnPlayPause = (ImageView) findViewById(R.id.bluray_btn_play_pause);
		btnFfwd = (ControlImageView) findViewById(R.id.bluray_btn_ffwd);
		btnSkipFwd = (ImageView) findViewById(R.id.bluray_btn_skip_fwd);
		btnStop = (ImageView) findViewById(R.id.bluray_btn_stop);
		
		nowPlayingText = (TextView) findViewById(R.id.now_playing_title_name);
		mDrcText = (TextView) findViewById(R.id.bluray_txt_drc);
		mRegionText = (TextView) findViewById(R.id.bluray_txt_region);
		mRadioDrcAuto = (RadioButton) findViewById(R.id.drc_auto);
		// Radio buttons are tagged with resource ids, not control ids; onClick maps each to
		// control 330 (DRC) or 331 (region) and sends the button's visible text as the value.
		mRadioDrcAuto.setTag(R.id.TAG_BLURAY_DRC_AUTO);
		mRadioDrcAuto.setOnClickListener(this);
		mRadioDrcOn = (RadioButton) findViewById(R.id.drc_on);
		mRadioDrcOn.setTag(R.id.TAG_BLURAY_DRC_ON);
		mRadioDrcOn.setOnClickListener(this);
		mRadioDrcOff = (RadioButton) findViewById(R.id.drc_off);
		mRadioDrcOff.setTag(R.id.TAG_BLURAY_DRC_OFF);
		mRadioDrcOff.setOnClickListener(this);
		mRadioDrcChoice = (RadioGroup) findViewById(R.id.drc_choice);
		// The groups carry the control ids themselves (330 here, 331 for the region group), so a
		// click on a group goes to onClick's default branch and sends its id with an empty value.
		mRadioDrcChoice.setTag(330);
		mRadioDrcChoice.setOnClickListener(this);
		mRadioRegionA = (RadioButton) findViewById(R.id.region_a);
		mRadioRegionA.setTag(R.id.TAG_BLURAY_REGION_A);
		mRadioRegionA.setOnClickListener(this);
		mRadioRegionB = (RadioButton) findViewById(R.id.region_b);
		mRadioRegionB.setTag(R.id.TAG_BLURAY_REGION_B);
		mRadioRegionB.setOnClickListener(this);
		mRadioRegionC = (RadioButton) findViewById(R.id.region_c);
		mRadioRegionC.setTag(R.id.TAG_BLURAY_REGION_C);
		mRadioRegionC.setOnClickListener(this);
		mRadioRegionChoice = (RadioGroup) findViewById(R.id.region_choice);
		mRadioRegionChoice.setTag(331);
		mRadioRegionChoice.setOnClickListener(this);

		btnSkipBack.setOnClickListener(this);
		// Play/pause gets a touch listener instead of a click listener so it can send separate
		// PRESSED and RELEASED messages.
		btnPlayPause.setOnTouchListener(this);
		// Rewind and fast-forward send PRESSED once per click and again on each continuous-press
		// callback.
		btnFfwd.setOnClickListener(this);
		btnFfwd.setContinuesPressListener(this);
		btnRewd.setOnClickListener(this);
		btnRewd.setContinuesPressListener(this);
		btnSkipFwd.setOnClickListener(this);
		btnStop.setOnClickListener(this);

		// These tags are the control ids sent for each button; sendAction and onClick cast them to
		// Integer, so any tag set here must stay an int.
		btnSkipBack.setTag(7);
		btnRewd.setTag(5);
		btnPlayPause.setTag(1);
		btnFfwd.setTag(4);
		btnSkipFwd.setTag(6);
		btnStop.setTag(2);
		
		// Pad keys map as 0 up, 1 down, 2 left, 3 right and 4 enter, and get control ids 20 to 24
		// in that same order.
		mDownImageView = controlDpad.findPadControlByKey(1);
		mUpImageView = controlDpad.findPadControlByKey(0);
		mRightImageView = controlDpad.findPadControlByKey(3);
		mLeftImageView = controlDpad.findPadControlByKey(2);
		mEnterImageView = controlDpad.findPadControlByKey(4);
		mDownImageView.setTag(21);
		mUpImageView.setTag(20);
		mRightImageView.setTag(23);
		mLeftImageView.setTag(22);
		mEnterImageView.setTag(24);

		mIdelImageView = controlDpad.getIdleBackground();
	}

	@Override
	public void onClick(View v) {
		// Every view wired to this listener must carry an Integer tag, since a null tag makes the
		// switch throw when it unboxes.
		Integer tag = (Integer) v.getTag();
		switch (tag) {
		// The six radio cases differ only in control id and in whose text is sent; the text comes
		// from the string resources set in setUpView, so changing those strings changes the value
		// sent.
		case R.id.TAG_BLURAY_DRC_AUTO:
			if (controlMessageSender != null) {
				controlMessageSender.onReceive(widgetInfo, 330, mRadioDrcAuto.getText()
						.toString(), ButtonStatus.PRESSED);
			}
			break;
		case R.id.TAG_BLURAY_DRC_OFF:
			if (controlMessageSender != null) {
				controlMessageSender.onReceive(widgetInfo, 330, mRadioDrcOff.getText()
						.toString(), ButtonStatus.PRESSED);
			}
			break;
		case R.id.TAG_BLURAY_DRC_ON:
			if (controlMessageSender != null) {
				controlMessageSender.onReceive(widgetInfo, 330, mRadioDrcOn.getText().toString(),
						ButtonStatus.PRESSED);
			}
			break;
		case R.id.TAG_BLURAY_REGION_A:
			if (controlMessageSender != null) {
				controlMessageSender.onReceive(widgetInfo, 331,
						mRadioRegionA.getText().toString(), ButtonStatus.PRESSED);
			}
			break;
		case R.id.TAG_BLURAY_REGION_B:
			if (controlMessageSender != null) {
				controlMessageSender.onReceive(widgetInfo, 331,
						mRadioRegionB.getText().toString(), ButtonStatus.PRESSED);
			}
			break;
		case R.id.TAG_BLURAY_REGION_C:
			if (controlMessageSender != null) {
				controlMessageSender.onReceive(widgetInfo, 331,
						mRadioRegionC.getText().toString(), ButtonStatus.PRESSED);
			}
			break;
		// Transport buttons, the menu label and both radio groups end up here and send their tag
		// with an empty value.
		default:
			if (controlMessageSender != null) {
				controlMessageSender.onReceive(widgetInfo, tag, "", ButtonStatus.PRESSED);
			}
			break;
		}
	}

	private void setUpView() {
		// Image names are built from the widget type's image, so an image name x gives x_nBottom
		// for the down arrow; all six dpad images load as the PAD kind.
		String img = widgetInfo.getTypeInfo().getImg();
		mResourceManager.setImageBitmap(mDownImageView, img + IMG_SUFFIX_DOWN, ImageKind.PAD);
		mResourceManager.setImageBitmap(mUpImageView, img + IMG_SUFFIX_UP, ImageKind.PAD);
		mResourceManager.setImageBitmap(mRightImageView, img + IMG_SUFFIX_RIGHT, ImageKind.PAD);
		mResourceManager.setImageBitmap(mLeftImageView, img + IMG_SUFFIX_LEFT, ImageKind.PAD);
		mResourceManager.setImageBitmap(mEnterImageView, img + IMG_SUFFIX_ENTER, ImageKind.PAD);
		mResourceManager.setImageBitmap(mIdelImageView, img + IMG_SUFFIX_IDEL, ImageKind.PAD);

		// Group headings come from controls 330 and 331 in the widget config and keep their layout
		// text when those controls are absent.
		ControlInfo drcControlInfo = widgetInfo.getControlInfo(330);
		if (drcControlInfo != null) {
			mDrcText.setText(Localization.localize(drcControlInfo.getLabel()));
		}
		ControlInfo regionControlInfo = widgetInfo.getControlInfo(331);
		if (regionControlInfo != null) {
			mRegionText.setText(Localization.localize(regionControlInfo.getLabel()));
		}

		// Radio labels come from app string resources rather than the config, and these are the
		// texts onClick sends.
		mRadioDrcAuto.setText(R.string.drc_auto);
		mRadioDrcOn.setText(R.string.drc_on);
		mRadioDrcOff.setText(R.string.drc_off);
		mRadioRegionA.setText(R.string.region_A);
		mRadioRegionB.setText(R.string.region_B);
		mRadioRegionC.setText(R.string.region_C);
		UITool.setAlphaSelector(mRadioDrcAuto);
		UITool.setAlphaSelector(mRadioDrcOn);
		UITool.setAlphaSelector(mRadioDrcOff);
		UITool.setAlphaSelector(mRadioRegionA);
		UITool.setAlphaSelector(mRadioRegionB);
		UITool.setAlphaSelector(mRadioRegionC);
		
		setMenuBitMap();
	}

	private void setMenuBitMap() {
		// Reads mColorSetting, so setColorSetting must already have run. SRC_IN keeps each icon's
		// shape and replaces its colour with the foreground colour.
		int iconColor = mColorSetting.getFgColor();
		mResourceManager.setImageBitmap(btnSkipBack, IMG_NAME_PLAY_SKIP_BACK, ImageKind.BUTTON, iconColor,
				PorterDuff.Mode.SRC_IN);
		mResourceManager.setImageBitmap(btnRewd, IMG_NAME_PLAY_REWD, ImageKind.BUTTON, iconColor, PorterDuff.Mode.SRC_IN);
		mResourceManager.setImageBitmap(btnPlayPause, IMG_NAME_PLAY_PAUSE, ImageKind.BUTTON, iconColor,
				PorterDuff.Mode.SRC_IN);
		mResourceManager.setImageBitmap(btnFfwd, IMG_NAME_PLAY_FFWD, ImageKind.BUTTON, iconColor, PorterDuff.Mode.SRC_IN);
		mResourceManager.setImageBitmap(btnSkipFwd, IMG_NAME_SKIP_FWD, ImageKind.BUTTON, iconColor,
				PorterDuff.Mode.SRC_IN);
		mResourceManager.setImageBitmap(btnStop, IMG_NAME_PLAY_STOP, ImageKind.BUTTON, iconColor, PorterDuff.Mode.SRC_IN);

		// Play/pause gets no alpha selector because onTouch dims it directly and consumes its
		// touches.
		UITool.setAlphaSelector(btnSkipBack);
		UITool.setAlphaSelector(btnRewd);
		UITool.setAlphaSelector(btnFfwd);
		UITool.setAlphaSelector(btnSkipFwd);
		UITool.setAlphaSelector(btnStop);
		
		menuControlInfo = widgetInfo.getControlInfo(233);
		// The menu label is wired here rather than in init, so it only sends control 233 once
		// widget info is attached; its text, colour and selector are applied only when the config
		// has that control.
		menuText = (TextView) findViewById(R.id.bluray_btn_menu_txt);
		menuText.setOnClickListener(this);
		menuText.setTag(233);
		if (menuControlInfo != null) {
			menuText.setText(Localization.localize(menuControlInfo.getLabel()));
			menuText.setTextColor(iconColor);
			UITool.setAlphaSelector(menuText);
		}

		nowPlayingText.setTextColor(iconColor);

		// The enter label is passed as stored in the config, without the Localization step the
		// other labels go through.
		enterControlInfo = widgetInfo.getControlInfo(24);
		if (enterControlInfo != null) {
			controlDpad.setEnterText(enterControlInfo.getLabel());
		}
	}

	@Override
	public void setControlMessageSender(ActionMessageSender sender) {
		this.controlMessageSender = sender;
	}

	/**
	 * The event bus calls this for every status event while the widget is registered; events for
	 * other widget types or other instances return without change.
	 */
	@Subscribe
	public void onStatusMessageArrived(ReceivedStatusEvent receivedEvent) {
		StatusResponse statusResponse = receivedEvent.response;

		if (statusResponse.getWidgetTypeIdInt() == 11) {

			// widgetInfo is stored before bus registration in attachWidgetInfo, so it is set
			// whenever this runs; the key comparison ignores case.
			if (!widgetInfo.getWidgetInstanceKey().equalsIgnoreCase(statusResponse.getWidgetInstanceKey())) {
				return;
			}

			int controlId = statusResponse.getControlIdInt();
			String drcValue = null;
			String regionValue = null;
			JSONObject responseObject = null;
			JSONArray responses = null;
			switch (controlId) {
			// Now-playing title: setText is called only when the text differs from what is shown.
			case 326:
				if (getNowPlayingText() != null
						&& !getNowPlayingText().getText().toString().equals(statusResponse.getValue())) {
					getNowPlayingText().setText(statusResponse.getValue());
				}
				break;
			case 330:
				// Each response whose param[1] is "drc" overwrites drcValue, so with several
				// matches the last one wins. A JSONException stops the scan but keeps any value
				// found before it.
				try {
					responseObject = new JSONObject(statusResponse.getValue());
					if (responseObject != null) {
						responses = responseObject.getJSONArray(JSON_RESPONSE_KEY);
						for (int i = 0; i < responses.length(); i++) {
							JSONObject response = responses.getJSONObject(i);
							JSONArray param = response.getJSONArray(JSON_PARAM_KEY);
							if (param.get(1).toString().equals(JSON_PARAM_VALUE_DRC)) {
								drcValue = response.getString(JSON_RESULTS_KEY);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Keeps the text after the first '.': "x.auto" gives "auto"; with no '.', indexOf
				// returns -1, the start is 0 and the whole string is kept.
				if (drcValue != null && !drcValue.equals(JSON_RESULTS_VALUE_NOT_200)) {
					mDrcValue = drcValue.substring(drcValue.indexOf('.') + 1);
					updateDrcValue();
				}
				break;
			case 331:
				// Same parsing as case 330, but matches param[1] against "bdregion".
				try {
					responseObject = new JSONObject(statusResponse.getValue());
					if (responseObject != null) {
						responses = responseObject.getJSONArray(JSON_RESPONSE_KEY);
						for (int i = 0; i < responses.length(); i++) {
							JSONObject response = responses.getJSONObject(i);
							JSONArray param = response.getJSONArray(JSON_PARAM_KEY);
							if (param.get(1).toString().equals(JSON_PARAM_VALUE_REGION)) {
								regionValue = response.getString(JSON_RESULTS_KEY);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (regionValue != null && !regionValue.equals(JSON_RESULTS_VALUE_NOT_200)) {
					mRegionValue = regionValue.substring(regionValue.indexOf('.') + 1);
					updateRegionValue();
				}
				break;
			// Combined read requested by attachWidgetInfo: here the parameter name is in param[0],
			// not param[1], and each response may set either value.
			case 332:
				try {
					responseObject = new JSONObject(statusResponse.getValue());
					if (responseObject != null) {
						responses = responseObject.getJSONArray(JSON_RESPONSE_KEY);
						for (int i = 0; i < responses.length(); i++) {
							JSONObject response = responses.getJSONObject(i);
							JSONArray param = response.getJSONArray(JSON_PARAM_KEY);
							if (param.get(0).toString().equals(JSON_PARAM_VALUE_REGION)) {
								regionValue = response.getString(JSON_RESULTS_KEY);
							} else if (param.get(0).toString().equals(JSON_PARAM_VALUE_DRC)) {
								drcValue = response.getString(JSON_RESULTS_KEY);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// DRC and region are applied independently, so a failed or missing result for one
				// does not block the other.
				if (drcValue != null && !drcValue.equals(JSON_RESULTS_VALUE_NOT_200)) {
					mDrcValue = drcValue.substring(drcValue.indexOf('.') + 1);
					updateDrcValue();
				}
				if (regionValue != null && !regionValue.equals(JSON_RESULTS_VALUE_NOT_200)) {
					mRegionValue = regionValue.substring(regionValue.indexOf('.') + 1);
					updateRegionValue();
				}
				break;
			case 231:
				// Only the exact value "available" disables both radio groups; any other value
				// enables them again.
				if (statusResponse.getValue().equals(AVAILABLE)) {
					setEnabled(false, mRadioDrcChoice);
					setEnabled(false, mRadioRegionChoice);
				} else {
					setEnabled(true, mRadioDrcChoice);
					setEnabled(true, mRadioRegionChoice);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Checks exactly one DRC button for a recognised value; an unrecognised value leaves the check
	 * states as they were but still restyles the buttons.
	 */
	private void updateDrcValue() {
		if (mDrcValue.equals(AUTO)) {
			mRadioDrcAuto.setChecked(true);
			mRadioDrcOn.setChecked(false);
			mRadioDrcOff.setChecked(false);
		} else if (mDrcValue.equals(ON)) {
			mRadioDrcAuto.setChecked(false);
			mRadioDrcOn.setChecked(true);
			mRadioDrcOff.setChecked(false);
		} else if (mDrcValue.equals(OFF)) {
			mRadioDrcAuto.setChecked(false);
			mRadioDrcOn.setChecked(false);
			mRadioDrcOff.setChecked(true);
		}
		onDrcChanged();
	}

	/**
	 * Region counterpart of updateDrcValue, matching "A", "B" and "C".
	 */
	private void updateRegionValue() {
		if (mRegionValue.equals(REGION_A)) {
			mRadioRegionA.setChecked(true);
			mRadioRegionB.setChecked(false);
			mRadioRegionC.setChecked(false);
		} else if (mRegionValue.equals(REGION_B)) {
			mRadioRegionA.setChecked(false);
			mRadioRegionB.setChecked(true);
			mRadioRegionC.setChecked(false);
		} else if (mRegionValue.equals(REGION_C)) {
			mRadioRegionA.setChecked(false);
			mRadioRegionB.setChecked(false);
			mRadioRegionC.setChecked(true);
		}
		onRegionChanged();
	}

	/**
	 * The checked button gets a solid background and the others transparent ones, using left,
	 * center and right shapes for auto, on and off. When no button is checked, no styling is
	 * applied.
	 */
	private void onDrcChanged() {
		if (mRadioDrcAuto.isChecked()) {
			setCheckedStyle(mRadioDrcAuto, R.drawable.bluray_left_solid, mColorSetting.getFgColor());
			setUnCheckStyle(mRadioDrcOn, R.drawable.bluray_center_transparent, mColorSetting.getFgColor());
			setUnCheckStyle(mRadioDrcOff, R.drawable.bluray_right_transparent, mColorSetting.getFgColor());
		} else if (mRadioDrcOn.isChecked()) {
			setCheckedStyle(mRadioDrcOn, R.drawable.bluray_center_solid, mColorSetting.getFgColor());
			setUnCheckStyle(mRadioDrcAuto, R.drawable.bluray_left_transparent, mColorSetting.getFgColor());
			setUnCheckStyle(mRadioDrcOff, R.drawable.bluray_right_transparent, mColorSetting.getFgColor());
		} else if (mRadioDrcOff.isChecked()) {
			setCheckedStyle(mRadioDrcOff, R.drawable.bluray_right_solid, mColorSetting.getFgColor());
			setUnCheckStyle(mRadioDrcAuto, R.drawable.bluray_left_transparent, mColorSetting.getFgColor());
			setUnCheckStyle(mRadioDrcOn, R.drawable.bluray_center_transparent, mColorSetting.getFgColor());
		}
	}

	/**
	 * Region counterpart of onDrcChanged, with A, B and C on the left, center and right shapes.
	 */
	private void onRegionChanged() {
		if (mRadioRegionA.isChecked()) {
			setCheckedStyle(mRadioRegionA, R.drawable.bluray_left_solid, mColorSetting.getFgColor());
			setUnCheckStyle(mRadioRegionB, R.drawable.bluray_center_transparent, mColorSetting.getFgColor());
			setUnCheckStyle(mRadioRegionC, R.drawable.bluray_right_transparent, mColorSetting.getFgColor());
		} else if (mRadioRegionB.isChecked()) {
			setCheckedStyle(mRadioRegionB, R.drawable.bluray_center_solid, mColorSetting.getFgColor());
			setUnCheckStyle(mRadioRegionA, R.drawable.bluray_left_transparent, mColorSetting.getFgColor());
			setUnCheckStyle(mRadioRegionC, R.drawable.bluray_right_transparent, mColorSetting.getFgColor());
		} else if (mRadioRegionC.isChecked()) {
			setCheckedStyle(mRadioRegionC, R.drawable.bluray_right_solid, mColorSetting.getFgColor());
			setUnCheckStyle(mRadioRegionA, R.drawable.bluray_left_transparent, mColorSetting.getFgColor());
			setUnCheckStyle(mRadioRegionB, R.drawable.bluray_center_transparent, mColorSetting.getFgColor());
		}
	}

	@Override
	public void attachWidgetInfo(WidgetInfo info) {
		this.widgetInfo = info;
		EventBus.register(this);
		CabinRemote.getApp().getCabinProxy().register(this.widgetInfo);
		setUpView();
		if (controlMessageSender != null) {
			// ask for the current DRC and region values
			controlMessageSender.onReceive(widgetInfo, 332, "true", ButtonStatus.NONE);
		}
	}

	/**
	 * Does nothing; status updates reach this widget through onStatusMessageArrived instead.
	 */
	@Override
	public void onControlMessageReceived(ReceivedStatusEvent statusResponse) {
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventBus.unregister(this);
	}

	@Override
	public WidgetInfo getWidgetInfo() {
		return widgetInfo;
	}

	@Override
	public void setColorSetting(ColorSetting colorSetting, ViewLocation location) {
		mColorSetting = colorSetting;
		controlDpad.setColorSetting(mColorSetting);
		mDrcText.setTextColor(mColorSetting.getFgColor());
		mRegionText.setTextColor(mColorSetting.getFgColor());
		onDrcChanged();
		onRegionChanged();
	}

	/**
	 * Checked text uses the setting's tb colour rather than the color argument; the background is
	 * tinted with color using SRC_ATOP, so the drawable keeps its shape and transparency.
	 */
	private void setCheckedStyle(RadioButton button, int id, int color) {
		button.setTextColor(mColorSetting.getTbColor());
		button.setBackgroundResource(id);
		button.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
	}

	/**
	 * Unchecked buttons use the same colour for their text and their background tint.
	 */
	private void setUnCheckStyle(RadioButton button, int id, int color) {
		button.setTextColor(color);
		button.setBackgroundResource(id);
		button.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
	}

	/**
	 * Called repeatedly while rewind or fast-forward is held, and each call sends another PRESSED
	 * message.
	 */
	@Override
	public void onContinuesPress(ControlImageView imageView) {
		sendAction(ButtonStatus.PRESSED, imageView);
	}

	/**
	 * Shared send path for the dpad, play/pause and continuous presses: the view's tag is the
	 * control id and the value is always empty.
	 */
	public void sendAction(ButtonStatus status, ImageView imageView) {
		Integer tag = (Integer) imageView.getTag();
		if (controlMessageSender != null) {
			controlMessageSender.onReceive(widgetInfo, tag, "", status);
		}
	}

	/**
	 * A disabled group is dimmed to 40% opacity. Its children are disabled one by one because
	 * disabling a ViewGroup does not disable its children.
	 */
	private void setEnabled(boolean enabled, RadioGroup group) {
		if (enabled) {
			group.setAlpha(1.0f);
		} else {
			group.setAlpha(0.4f);
		}
		group.setEnabled(enabled);
		for (int i = 0; i < group.getChildCount(); i++) {
			group.getChildAt(i).setEnabled(enabled);
		}
	}

	/**
	 * Dpad callback; the status it reports is forwarded unchanged.
	 */
	@Override
	public void onPressAndRelease(ButtonStatus status, ImageView imageView) {
		sendAction(status, imageView);
	}

	/**
	 * onStatusMessageArrived reads the title view through this getter, so a view passed to
	 * setNowPlayingText receives later titles.
	 */
	public TextView getNowPlayingText() {
		return nowPlayingText;
	}

	public void setNowPlayingText(TextView nowPlayingText) {
		this.nowPlayingText = nowPlayingText;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The event is always consumed, so no click is raised for this view. ACTION_DOWN dims the
		// view and sends PRESSED. ACTION_UP or ACTION_CANCEL restores it and sends RELEASED. Other actions are
		// ignored.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setAlpha(0.2f);
			sendAction(ButtonStatus.PRESSED, (ImageView) v);
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			v.setAlpha(1.0f);
			sendAction(ButtonStatus.RELEASED, (ImageView) v);
		}
		return true;
	}

	@Override
	public View getWidgetView() {
		return this;
	}
}
