/*
 * A Blu-ray remote panel built as a custom LinearLayout, with transport buttons, pop-menu and menu
 * labels, a d-pad and a now-playing title. Each tappable view carries an Integer tag that is sent
 * as the control id through controlMessageSender, together with the widget info, an empty value
 * and a press or release status. setColorSetting must run before attachWidgetInfo, because
 * attachWidgetInfo builds the images and reads the foreground colour. attachWidgetInfo also
 * subscribes to the event bus, and onDetachedFromWindow unsubscribes. Status events for this
 * widget instance update the now-playing title.
 */
package com.galtebex.venue.cabinremote.ui.widget.bluray;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.ui.widget.component.ControlImageView;
import com.galtebex.venue.cabinremote.ui.widget.component.Dpad;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsListener;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsState;
import com.galtebex.venue.cabinremote.ui.widget.component.PressAndReleaseListener;
import com.galtebex.venue.cabinremote.util.Localization;
import com.squareup.otto.Subscribe;

@SuppressLint("ClickableViewAccessibility")
public class BlurayLayout2 extends LinearLayout 
		implements ActionAwareWidget,OnTouchEventsListener,PressAndReleaseListener {

	public static final int VIEW_PLAY_PAUSE = 0;
	public static final int VIEW_MENU = 1;

	/**
	 * Suffixes appended to the widget type's image name to pick each d-pad part's image; with a
	 * base name of "pad", the down part loads "pad_nBottom".
	 */
	private static final String IMG_SUFFIX_DOWN = "_nBottom";
	private static final String IMG_SUFFIX_UP = "_nTop";
	private static final String IMG_SUFFIX_RIGHT = "_nRight";
	private static final String IMG_SUFFIX_LEFT = "_nLeft";
	private static final String IMG_SUFFIX_ENTER = "_nCenter";
	private static final String IMG_SUFFIX_IDEL = "_nIdle";

	/**
	 * Fixed image names for the transport buttons, tinted with the foreground colour in
	 * setMenuBitMap.
	 */
	private static final String IMG_NAME_PLAY_SKIP_BACK = "ent_play_prev";
	private static final String IMG_NAME_PLAY_REWD = "ent_play_rewd";
	private static final String IMG_NAME_PLAY_PAUSE = "ent_play_playpause";
	private static final String IMG_NAME_PLAY_FFWD = "ent_play_ffwd";
	private static final String IMG_NAME_SKIP_FWD = "ent_play_next";
	private static final String IMG_NAME_PLAY_STOP = "ent_play_stop";

	private ColorSetting mColorSetting;
	private ActionMessageSender controlMessageSender;
	
	private Dpad controlDpad;
	private WidgetInfo widgetInfo;

	private ImageView btnSkipBack;
	private ControlImageView btnRewd;
	private ImageView btnPlayPause;
	private ControlImageView btnFfwd;
	private ImageView btnSkipFwd;
	private ImageView btnStop;
	
	private ImageView mDownImageView;
	private ImageView mUpImageView;
	private ImageView mRightImageView;
	private ImageView mLeftImageView;
	private ImageView mEnterImageView;
	private ImageView mIdelImageView;
	
	private ResourceManager mResourceManager;
	
	private ControlInfo popMenuControlInfo;
	private OnTouchEventsState mOnTouchEventsState;
	private TextView nowPlayingText;
	protected TextView popMenuText;
	private TextView menuText;
	private ControlInfo menuControlInfo;
	private ControlInfo enterControlInfo;
	
	public BlurayLayout2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init( attrs, defStyle );
	}

	/**
	 * Delegates to init(attrs), which passes -1 as the style.
	 */
	public BlurayLayout2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init( attrs );
	}

	public BlurayLayout2(Context context) {
		super(context);
		init( null );
	}

	public void init(AttributeSet attrs) {
		init( attrs, -1 );
	}

	public void init(AttributeSet attrs, int defStyle) {
		// Inflating with attachToRoot true makes the layout's children part of this view, so the
		// findViewById calls below resolve.
		LayoutInflater.from(getContext()).inflate(R.layout.view_bluray_layout3, this, true);
		CabinRemote.getApp();
		mResourceManager = CabinRemote.getResourceManager();

		controlDpad = (Dpad) findViewById(R.id.bluray_pad_control);
		// The d-pad reports its key presses to onPressAndRelease, which forwards them through
		// sendAction.
		controlDpad.forceColorFill();
		controlDpad.setPressAndReleaseListener( this );
		controlDpad.requestFocus();
		
		btnSkipBack = (ImageView) findViewById(R.id.bluray_btn_skip_back);
		btnRewd = (ControlImageView) findViewById(R.id.bluray_btn_rewd);
		btnPlayPause = (ImageView) findViewById(R.id.bluray_btn_play_pause);
		btnFfwd = (ControlImageView) findViewById(R.id.bluray_btn_ffwd);
		btnSkipFwd = (ImageView) findViewById(R.id.bluray_btn_skip_fwd);
		btnStop = (ImageView) findViewById(R.id.bluray_btn_stop);
		nowPlayingText=(TextView) findViewById(R.id.now_playing_title_name);
		popMenuText=(TextView)findViewById(R.id.bluray_btn_pop_menu_txt);
		
		popMenuText=(TextView) findViewById(R.id.bluray_btn_pop_menu_txt);
		// Every view registered here reports its touch phases to this widget's onTouchPressed,
		// onTouchReleased, onTouchCancel and onTouchMove.
		mOnTouchEventsState=OnTouchEventsState.getTouchEventsTemplate();
		mOnTouchEventsState.setTouchListener(this);
		mOnTouchEventsState.setOnTouchEventsListener(btnSkipBack);
		mOnTouchEventsState.setOnTouchEventsListener(btnPlayPause);
		mOnTouchEventsState.setOnTouchEventsListener(btnFfwd);
		mOnTouchEventsState.setOnTouchEventsListener(btnRewd);
		mOnTouchEventsState.setOnTouchEventsListener(btnSkipFwd);
		mOnTouchEventsState.setOnTouchEventsListener(popMenuText);
		mOnTouchEventsState.setOnTouchEventsListener(btnStop);
		
		// each tag is the control id sent with the view's action
		btnSkipBack.setTag(7);
		btnRewd.setTag(5);
		btnPlayPause.setTag(1);
		btnFfwd.setTag(4);
		btnSkipFwd.setTag(6);
		btnStop.setTag(2);
		popMenuText.setTag(27);
		
		// pad keys: 0 up, 1 down, 2 left, 3 right, 4 enter
		this.mDownImageView = controlDpad.findPadControlByKey(1);
		this.mUpImageView = controlDpad.findPadControlByKey(0);
		this.mRightImageView = controlDpad.findPadControlByKey(3);
		this.mLeftImageView = controlDpad.findPadControlByKey(2);
		this.mEnterImageView = controlDpad.findPadControlByKey(4);
		
		// D-pad ids 20 to 24 follow the key order up, down, left, right, enter, so the down key
		// (key 1) sends 21.
		this.mDownImageView.setTag(21);
		this.mUpImageView.setTag(20);
		this.mRightImageView.setTag(23);
		this.mLeftImageView.setTag(22);
		this.mEnterImageView.setTag(24);
		
		// The idle background gets no tag; it only receives the idle image in setUpView.
		this.mIdelImageView = controlDpad.getIdleBackground();
	}
	
	/**
	 * Needs widgetInfo and mColorSetting already set; attachWidgetInfo calls it after storing
	 * widgetInfo.
	 */
	private void setUpView(){
		String imgName = widgetInfo.getTypeInfo().getImg();
		mResourceManager.setImageBitmap(this.mDownImageView, imgName + IMG_SUFFIX_DOWN, ImageKind.PAD);
		mResourceManager.setImageBitmap(this.mUpImageView, imgName + IMG_SUFFIX_UP, ImageKind.PAD);
		mResourceManager.setImageBitmap(this.mRightImageView, imgName + IMG_SUFFIX_RIGHT, ImageKind.PAD);
		mResourceManager.setImageBitmap(this.mLeftImageView, imgName + IMG_SUFFIX_LEFT, ImageKind.PAD);
		mResourceManager.setImageBitmap(this.mEnterImageView, imgName + IMG_SUFFIX_ENTER, ImageKind.PAD);
		mResourceManager.setImageBitmap(this.mIdelImageView, imgName + IMG_SUFFIX_IDEL, ImageKind.PAD);
		
		setMenuBitMap();
	}

	/**
	 * SRC_IN keeps each icon's shape from its alpha and fills it with the foreground colour, so
	 * all the buttons share one tint.
	 */
	private void setMenuBitMap(){
		int nColor = mColorSetting.getFgColor();
		
		mResourceManager.setImageBitmap(btnSkipBack, IMG_NAME_PLAY_SKIP_BACK, ImageKind.BUTTON,
				nColor, PorterDuff.Mode.SRC_IN);
		mResourceManager.setImageBitmap(btnRewd, IMG_NAME_PLAY_REWD, ImageKind.BUTTON,
				nColor, PorterDuff.Mode.SRC_IN);
		mResourceManager.setImageBitmap(btnPlayPause, IMG_NAME_PLAY_PAUSE, ImageKind.BUTTON,
				nColor, PorterDuff.Mode.SRC_IN);
		mResourceManager.setImageBitmap(btnFfwd, IMG_NAME_PLAY_FFWD, ImageKind.BUTTON,
				nColor, PorterDuff.Mode.SRC_IN);
		mResourceManager.setImageBitmap(btnSkipFwd, IMG_NAME_SKIP_FWD, ImageKind.BUTTON,
				nColor, PorterDuff.Mode.SRC_IN);
		mResourceManager.setImageBitmap(btnStop, IMG_NAME_PLAY_STOP, ImageKind.BUTTON,
				nColor, PorterDuff.Mode.SRC_IN);
		// If the configuration has no control 27, the pop-menu text keeps whatever the layout gave
		// it.
		popMenuControlInfo = widgetInfo.getControlInfo(27);
		if (popMenuControlInfo != null) {
			popMenuText.setText(Localization.localize(popMenuControlInfo.getLabel()));
			popMenuText.setTextColor(nColor);
		}
		menuControlInfo = widgetInfo.getControlInfo(233);
		// The menu label is looked up, registered for touches and tagged 233 here rather than in
		// init, so it only sends actions once attachWidgetInfo has run.
		menuText = (TextView) findViewById(R.id.bluray_btn_menu_txt);
		mOnTouchEventsState.setOnTouchEventsListener(menuText);
		menuText.setTag(233);
		if (menuControlInfo != null) {
			menuText.setText(Localization.localize(menuControlInfo.getLabel()));
			menuText.setTextColor(nColor);
		}
		
		nowPlayingText.setTextColor(nColor);
		
		// Control 24 is the d-pad enter key; its configured label is drawn on the pad.
		enterControlInfo = widgetInfo.getControlInfo(24);
		if(enterControlInfo != null){
			controlDpad.setEnterText(enterControlInfo.getLabel());
		}
		
	}
	
	@Override
	public void setControlMessageSender(ActionMessageSender sender) {
		this.controlMessageSender = sender;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Pairs with the registration in attachWidgetInfo, so status events stop once the view
		// leaves the window.
		EventBus.unregister(this);
	}

	/**
	 * Otto delivers this only while the widget is registered, that is between attachWidgetInfo and
	 * detachment.
	 */
	@Subscribe
	public void onStatusMessageArrived(ReceivedStatusEvent event) {
		StatusResponse response = event.response;
		// widget type 11 is this Blu-ray widget; control 326 carries the now playing title
		if (response.getWidgetTypeIdInt() == 11
				&& widgetInfo.getWidgetInstanceKey().equalsIgnoreCase(response.getWidgetInstanceKey())) {
			switch (response.getControlIdInt()) {
				case 326:
					// setText is skipped when the shown text already equals the received value.
					if(getNowPlayingText()!=null&&!getNowPlayingText().getText().toString().equals(response.getValue()))
						getNowPlayingText().setText(Localization.localize(response.getValue()));
					break;
			}
		}
	}

	@Override
	public void attachWidgetInfo(WidgetInfo widgetInfo) {
		this.widgetInfo = widgetInfo;
		// Registering before setUpView means status events can arrive while the images are still
		// being set.
		EventBus.register(this);
		CabinRemote.getApp().getCabinProxy().register(this.widgetInfo);
		setUpView();
	}

	@Override
	public WidgetInfo getWidgetInfo() {
		return widgetInfo;
	}

	@Override
	public void setColorSetting(ColorSetting setting, ViewLocation location) {
		this.mColorSetting = setting;
		// The d-pad takes the setting at once; the other views only get the colour later, in
		// setMenuBitMap.
		controlDpad.setColorSetting(setting);
	}

	/**
	 * The tag is cast to Integer, so a view with no tag sends a null id; without a sender the
	 * action is dropped.
	 */
	public void sendAction( ButtonStatus keyFlag, ImageView iv ) {
		Integer tag = (Integer) iv.getTag();
		if ( controlMessageSender != null ) {
			controlMessageSender.onReceive( widgetInfo, tag, "", keyFlag );
		}
	}

	/**
	 * Status updates arrive through onStatusMessageArrived instead, so this callback does nothing.
	 */
	@Override
	public void onControlMessageReceived(ReceivedStatusEvent event) {
	}

	@Override
	public void onPressAndRelease(ButtonStatus pressType, ImageView iv) {
		sendAction( pressType, iv );
	}

	
	public TextView getNowPlayingText() {
		return nowPlayingText;
	}

	public void setNowPlayingText(TextView nowPlayingText) {
		this.nowPlayingText = nowPlayingText;
	}

	@Override
	public View getWidgetView() {
		return this;
	}

	/**
	 * Dims the view to 20% opacity while held; the message always carries PRESSED, whatever
	 * pressType holds.
	 */
	@Override
	public void onTouchPressed(View view, ButtonStatus pressType) {
		view.setAlpha(0.2f);
			Integer tag = (Integer) view.getTag();
			if ( controlMessageSender != null ) {
				controlMessageSender.onReceive( widgetInfo, tag, "", ButtonStatus.PRESSED );
			}
	}

	@Override
	public void onTouchReleased(View view, ButtonStatus pressType) {
		// Restores full opacity and always sends RELEASED with the view's tag.
		view.setAlpha(1f);
		Integer tag = (Integer) view.getTag();
		if ( controlMessageSender != null ) {
			controlMessageSender.onReceive( widgetInfo, tag, "", ButtonStatus.RELEASED );
		}
	}

	@Override
	public void onTouchCancel(View view, ButtonStatus pressType) {
		// Cancel ends the press as a release does.
		onTouchReleased(view, pressType);
	}

	@Override
	public void onTouchMove(View view, ButtonStatus pressType) {
		view.setAlpha(1f);
		
	}
}
