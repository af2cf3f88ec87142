/*
 * Builds a remote-control panel from a d-pad, a play/pause image and a menu text, and turns
 * presses on them into keycode messages for an ActionMessageSender. Each control carries its
 * keycode as its view tag: setUpView tags the pad pieces and the two buttons, and every sending
 * path reads the tag back. Pad presses arrive through the press-and-release, long-press and
 * continuous-press callbacks and go through sendAction, while the two buttons are handled in
 * onTouch. setColorSetting has to run before attachWidgetInfo, since setUpView reads the
 * foreground color, and nothing is sent while no sender is set.
 */
package com.galtebex.venue.cabinremote.ui.widget.amsu;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.ui.widget.component.ControlImageView;
import com.galtebex.venue.cabinremote.ui.widget.component.Dpad;
import com.galtebex.venue.cabinremote.ui.widget.component.PressAndHoldListener;
import com.galtebex.venue.cabinremote.ui.widget.component.PressAndReleaseListener;
import com.galtebex.venue.cabinremote.util.Localization;

public class AmsuLayout3 extends LinearLayout implements ActionAwareWidget,
		View.OnClickListener, PressAndHoldListener, PressAndReleaseListener,
		ControlImageView.ContinuesPressListener, View.OnTouchListener{

	public static final int VIEW_MENU = 1;
	public static final int VIEW_PLAY_PAUSE = 0;

	/**
	 * Receives every outgoing keycode. It is null until setControlMessageSender is called, and
	 * each send path checks it.
	 */
	private ActionMessageSender controlMessageSender;
	private WidgetInfo widgetInfo;
	private Dpad controlDpad;
	private static final String IMG_SUFFIX_UP = "_nTop";
	private static final String IMG_SUFFIX_DOWN = "_nBottom";
	private static final String IMG_SUFFIX_LEFT = "_nLeft";
	private static final String IMG_SUFFIX_RIGHT = "_nRight";
	private static final String IMG_SUFFIX_ENTER = "_nCenter";
	private static final String IMG_SUFFIX_PLAY_PAUSE = "_playPause";
	private static final String IMG_SUFFIX_IDEL = "_nIdle";
	
	private ImageView mPlayPauseBtn;
	private TextView mMenuTxtView;

	private ColorSetting mColorSetting;

	private ResourceManager mResourceManager;
	

	public AmsuLayout3(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	public AmsuLayout3(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public AmsuLayout3(Context context) {
		super(context);
		init(null);
	}

	private void init(AttributeSet attrs) {
		init(attrs, -1);
	}

	/**
	 * Inflates the layout into this view and wires the listeners. Tags and images are set later in
	 * setUpView, once widget info is attached.
	 */
	private void init(AttributeSet attrs, int i) {
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		layoutInflater.inflate(R.layout.view_amsu_layout3, this, true);
		mResourceManager = CabinRemote.getApp().getResourceManager();
		controlDpad = (Dpad) findViewById(R.id.pad_amsu_control);
		controlDpad.forceColorFill();
		controlDpad.requestFocus();
		mPlayPauseBtn = (ImageView) findViewById(R.id.btn_play_pause);
		// The play/pause image uses onTouch rather than a click listener, so it reports separate
		// press and release messages.
		mPlayPauseBtn.setOnTouchListener(this);
		
		// The d-pad gets this object as its click listener, but onClick forwards only views tagged
		// 1 or 26.
		controlDpad.setOnClickListener(this);
		
		controlDpad.setPressAndHoldListener(this);
		controlDpad.setPressAndReleaseListener(this);
	}

	@Override
	public void onClick(View v) {
		Integer keycode = (Integer) v.getTag();
		// only the play/pause (1) and menu (26) keys are sent on click
		if ((1 == keycode || 26 == keycode)
				&& (null != controlMessageSender)) {
			// Click messages are always sent as PRESSED, with no matching release.
			controlMessageSender.onReceive(widgetInfo, keycode, "",
					ButtonStatus.PRESSED);
		}
	}

	private void setUpView() {
		// The type image name is used only to name the play/pause bitmap; the pad images come from
		// a fixed prefix.
		String img = widgetInfo.getTypeInfo().getImg();

		// pad images always come from the boxee source set
		String padBottomImg = "ent_src_boxee" + IMG_SUFFIX_DOWN;
		ImageView padBottom = controlDpad
				.findPadControlByKey(1);
		ImageView padTop = controlDpad
				.findPadControlByKey(0);
		ImageView padRight = controlDpad
				.findPadControlByKey(3);
		ImageView padLeft = controlDpad
				.findPadControlByKey(2);
		ImageView padEnter = controlDpad
				.findPadControlByKey(4);
		ImageView idelPadBg = controlDpad
				.getIdleBackground();
		// Pad pieces are looked up by a position key but tagged with different keycodes; for
		// example, the piece found by key 1 is tagged 21. sendAction sends the tag, not the lookup
		// key.
		padBottom.setTag(new Integer(21));
		padTop.setTag(new Integer(20));
		padRight.setTag(new Integer(23));
		padLeft.setTag(new Integer(22));
		padEnter.setTag(new Integer(24)); 

		mResourceManager.setImageBitmap(padBottom, padBottomImg, ImageKind.PAD);
		String padTopImg = "ent_src_boxee" + IMG_SUFFIX_UP;
		mResourceManager.setImageBitmap(padTop, padTopImg, ImageKind.PAD);
		String padRightImg = "ent_src_boxee" + IMG_SUFFIX_RIGHT;
		mResourceManager.setImageBitmap(padRight, padRightImg, ImageKind.PAD);
		String padLeftImg = "ent_src_boxee" + IMG_SUFFIX_LEFT;
		mResourceManager.setImageBitmap(padLeft, padLeftImg, ImageKind.PAD);
		String padCenter = "ent_src_boxee" + IMG_SUFFIX_ENTER;
		mResourceManager.setImageBitmap(padEnter, padCenter, ImageKind.PAD);
		String padIdelBg = "ent_src_boxee" + IMG_SUFFIX_IDEL;
		mResourceManager.setImageBitmap(idelPadBg, padIdelBg, ImageKind.PAD);

		
		//Setting up play/pause button
		mPlayPauseBtn.setTag(1);
		
		// Needs setColorSetting to have run first, or mColorSetting is null here.
		int fgColor = mColorSetting.getFgColor();
		// SRC_IN tints the image with the foreground color while keeping its shape.
		PorterDuff.Mode srcIn = PorterDuff.Mode.SRC_IN;
		String playPauseImg = img + IMG_SUFFIX_PLAY_PAUSE;
		mResourceManager.setImageBitmap(mPlayPauseBtn, playPauseImg,
				ImageKind.BUTTON, fgColor, srcIn);

		//Setting up menu button
		ControlInfo menuControlInfo = widgetInfo.getControlInfo(26);
		mMenuTxtView = (TextView) findViewById(R.id.btn_menu_txt);
		mMenuTxtView.setOnTouchListener(this);
		mMenuTxtView.setTag(26);

		
		// Without a control entry for 26, the menu text keeps whatever text and color it had, but
		// it is still tagged and still sends keycode 26.
		if (null != menuControlInfo) {
			mMenuTxtView.setText(Localization.localize(menuControlInfo.getLabel()));
			mMenuTxtView.setTextColor(fgColor);
		}
		//Changing the View Text on dpad
		ControlInfo controlInfo = widgetInfo.getControlInfo(24);
		if (controlInfo != null) {
			// The enter label is passed to the d-pad as is, without going through Localization.
			controlDpad.setEnterText(controlInfo.getLabel());
		}
	}

	@Override
	public void setControlMessageSender(ActionMessageSender sender) {
		controlMessageSender = sender;
	}

	@Override
	public void attachWidgetInfo(WidgetInfo widgetInfo) {
		this.widgetInfo = widgetInfo;
		setUpView();
	}

	@Override
	public WidgetInfo getWidgetInfo() {
		return widgetInfo;
	}

	@Override
	public void setColorSetting(ColorSetting colorSetting, ViewLocation location) {
		this.mColorSetting = colorSetting;
		controlDpad.setColorSetting(colorSetting);
	}

	/**
	 * Incoming status events do not change this panel.
	 */
	@Override
	public void onControlMessageReceived(ReceivedStatusEvent event) {
		
	}

	public void sendAction(ButtonStatus buttonStatus, ImageView imageView) {
		// The keycode comes from the view's tag, so a pad piece sends the code that setUpView gave
		// it.
		Integer keycode = (Integer) imageView.getTag();
		if (null != controlMessageSender) {
			controlMessageSender.onReceive(widgetInfo, keycode, "",
					buttonStatus);
		}
	}

	@Override
	public void onPressAndRelease(ButtonStatus buttonStatus,
			ImageView imageView) {
		sendAction(buttonStatus, imageView);
	}

	@Override
	public void onRelease(ButtonStatus buttonStatus, ImageView imageView) {
	}

	@Override
	public void onLongPress(ButtonStatus buttonStatus, ImageView imageView) {
		sendAction(buttonStatus, imageView);
	}

	@Override
	public void onContinuesPress(ControlImageView imageView) {
		// Each repeat of a continuous press is sent as another PRESSED message.
		sendAction(ButtonStatus.PRESSED, imageView);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Integer keycode = (Integer) v.getTag();
		final ButtonStatus buttonStatus;

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Dimming to alpha 0.2 gives press feedback, and UP or CANCEL restores full opacity.
			v.setAlpha(0.2f);
			buttonStatus = ButtonStatus.PRESSED;
		} else if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			v.setAlpha(1.0f);
			buttonStatus = ButtonStatus.RELEASED;
		} else
			return true;

		// play/pause (1) and menu (26)
		if ((1 == keycode || 26 == keycode)
				&& (null != controlMessageSender)) {
			// Moves and other actions return before this point without sending, so each gesture
			// yields one PRESSED and one RELEASED message.
			controlMessageSender.onReceive(widgetInfo, keycode, "",
					buttonStatus);
		}
		// Returning true for every action keeps the whole gesture with this listener.
		return true;
	}

	@Override
	public View getWidgetView() {
		return this;
	}

}
