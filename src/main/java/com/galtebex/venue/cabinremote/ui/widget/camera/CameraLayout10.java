/*
 * Builds a camera control widget from an inflated layout that holds a Dpad and two radio buttons,
 * auto-focus and inhibit, and turns their touches into action messages. init wires the touch and
 * pad listeners. attachWidgetInfo then supplies the config, so setUpView can tag pad images with
 * control ids, load their bitmaps and set the button labels. setColorSetting is expected before
 * attachWidgetInfo, because setUpView reads mColorSetting for unchecked buttons. Pad callbacks
 * send the control id stored in the touched image's tag. Auto-focus sends its press state on press
 * and on release, inhibit toggles a true/false value, and status events for control 344 restore
 * inhibit's look.
 */
package com.galtebex.venue.cabinremote.ui.widget.camera;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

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
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsListener;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsState;
import com.galtebex.venue.cabinremote.ui.widget.component.PressAndHoldListener;
import com.galtebex.venue.cabinremote.ui.widget.component.PressAndReleaseListener;
import com.galtebex.venue.cabinremote.util.Localization;

import java.util.Locale;

public class CameraLayout10 extends LinearLayout implements ActionAwareWidget, View.OnClickListener,OnTouchEventsListener,
        PressAndHoldListener, PressAndReleaseListener,ControlImageView.ContinuesPressListener{
    private RadioButton autoFocus;
    private RadioButton inhibit;
    private ActionMessageSender mActionMessageSender;
    private ColorSetting mColorSetting;
    private Dpad mControlDPad;
    private ResourceManager mResourceManager;
    private WidgetInfo mWidgetInfo;
    private OnTouchEventsState mOnTouchEventsState;

    /**
     * Suffixes appended to the widget's base image name to pick each pad bitmap; for example, a
     * base name "cam" with IMG_SUFFIX_UP loads "cam_uTop".
     */
    private static final String IMG_SUFFIX_DOWN= "_uBottom";
    private static final String IMG_SUFFIX_UP= "_uTop";
    private static final String IMG_SUFFIX_LEFT= "_uLeft";
    private static final String IMG_SUFFIX_RIGHT= "_uRight";
    private static final String IMG_SUFFIX_IDEL= "_nIdle";

    public CameraLayout10(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs,defStyle);
    }

    public CameraLayout10(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CameraLayout10(Context context) {
        super(context);
        init(null);
    }

    /**
     * Passes defStyle -1, but the two-argument init reads neither of its arguments.
     */
    private void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    @SuppressWarnings("unused")
    private void init(AttributeSet attrs, int defStyle) {
        // Inflates with attachToRoot true, so the findViewById lookups below resolve against the
        // inflated children of this view.
        LayoutInflater.from(getContext()).inflate(R.layout.view_camera_layout10, this, true);
        mResourceManager = CabinRemote.getApp().getResourceManager();

        // Registers this widget as the touch listener and hands both radio buttons to the
        // touch-state object; the onTouch* methods below then switch on the ids of those two
        // buttons.
        mOnTouchEventsState = OnTouchEventsState.getTouchEventsTemplate();
        mOnTouchEventsState.setTouchListener(this);

        autoFocus = (RadioButton) findViewById(R.id.auto_focus);
        mOnTouchEventsState.setOnTouchEventsListener(autoFocus);
        inhibit = (RadioButton) findViewById(R.id.btn_camera_inhibit);
        mOnTouchEventsState.setOnTouchEventsListener(inhibit);

        // The pad id comes from a different R class than the other ids here. Click, press-and-hold
        // and press-and-release callbacks from the pad all return to this widget.
        mControlDPad = (Dpad) findViewById(com.galtebex.venue.cabinremote.cabinremote30.R.id.camera_pad_control);
        mControlDPad.forceColorFill();
        mControlDPad.requestFocus();
        mControlDPad.setOnClickListener(this);
        mControlDPad.setPressAndHoldListener(this);
        mControlDPad.setPressAndReleaseListener(this);
    }

    /**
     * Needs mWidgetInfo to be set, so it runs from attachWidgetInfo rather than from init.
     */
    private void setUpView(){
        String image = mWidgetInfo.getTypeInfo().getImg();

        // Pad keys 0 to 3 are up, down, left and right. Each image's tag becomes the control id
        // that sendAction(ButtonStatus, ImageView) sends, so a touch on the bottom image sends
        // 235.
        ImageView bImg = mControlDPad.findPadControlByKey(1);
        ImageView uImg = mControlDPad.findPadControlByKey(0);
        ImageView rImg = mControlDPad.findPadControlByKey(3);
        ImageView lImg = mControlDPad.findPadControlByKey(2);
        ImageView idel = mControlDPad.getIdleBackground();

        bImg.setTag(235);
        uImg.setTag(125);
        rImg.setTag(236);
        lImg.setTag(128);

        mResourceManager.setImageBitmap(bImg, image + IMG_SUFFIX_DOWN, ImageKind.PAD);
        mResourceManager.setImageBitmap(uImg, image + IMG_SUFFIX_UP, ImageKind.PAD);
        mResourceManager.setImageBitmap(rImg, image + IMG_SUFFIX_RIGHT, ImageKind.PAD);
        mResourceManager.setImageBitmap(lImg, image + IMG_SUFFIX_LEFT, ImageKind.PAD);
        mResourceManager.setImageBitmap(idel, image + IMG_SUFFIX_IDEL, ImageKind.PAD);

        // Labels come from the config's control entries; a missing entry keeps the text the layout
        // gave the button.
        ControlInfo autoControlInfo = mWidgetInfo.getControlInfo(345);
        ControlInfo inhitControlInfo = mWidgetInfo.getControlInfo(344);
        if(autoControlInfo != null){
            autoFocus.setText(Localization.localize(autoControlInfo.getLabel()));
        }
        if(inhitControlInfo != null){
            inhibit.setText(Localization.localize(inhitControlInfo.getLabel()));
        }

        // Only unchecked buttons get the idle look here; a checked button keeps the style that the
        // touch or status handlers set.
        if(!autoFocus.isChecked()) {
            autoFocus.setTextColor(mColorSetting.getFgColor());
            autoFocus.setBackgroundResource(R.color.transparent);
        }

        if(!inhibit.isChecked()) {
            inhibit.setTextColor(mColorSetting.getFgColor());
            inhibit.setBackgroundResource(R.color.transparent);
        }
    }

	@Override
	public void setControlMessageSender(ActionMessageSender actionMessageSender) {
		mActionMessageSender = actionMessageSender;
	}

	@Override
	public void onControlMessageReceived(ReceivedStatusEvent event) {
		// Acts only on events for widget type "15" whose instance id matches this widget, so
		// status for other widgets is ignored.
		if ("15".equals(event.response.getWidgetTypeId())
				&& (mWidgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt())){
			
			// Only inhibit's control id is mirrored. Any value other than exactly "true",
			// including null, shows the unchecked style.
			if(event.response.getControlIdInt() == 344){
				String value = event.response.getValue();
				if("true".equals(value)){
					// Tints the selector drawable with the foreground colour and switches to white
					// text, giving the checked look.
					inhibit.setBackgroundResource(R.drawable.lgt_selector_on);
					inhibit.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
					inhibit.setTextColor(getResources().getColor(R.color.White));
					inhibit.setChecked(true);
				} else {
					inhibit.setBackgroundColor(R.color.transparent);
					inhibit.setTextColor(mColorSetting.getFgColor());
					inhibit.setBackgroundResource(R.color.transparent);
					inhibit.setChecked(false);
				}
			}
		}
	}

    @Override
    public void onClick(View view) {

    }

	/**
	 * Auto-focus sends its press state under control 345 on every press. Inhibit toggles: it sends
	 * "true" when it was unchecked and "false" otherwise, then flips its own checked state at once
	 * without waiting for a status event.
	 */
	@Override
	public void onTouchPressed(View v, ButtonStatus buttonStatus) {
		switch (v.getId()) {
		case R.id.auto_focus:
            // The value is the status's string form in lower case; Locale.ENGLISH keeps the device
            // locale from changing the casing.
            sendAction(345, String.valueOf(buttonStatus).toLowerCase(Locale.ENGLISH), ButtonStatus.NONE);

            autoFocus.setBackgroundResource(R.drawable.lgt_off_checked);
            autoFocus.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
            autoFocus.setTextColor(getResources().getColor(R.color.White));
			break;
		case R.id.btn_camera_inhibit:
			if (!inhibit.isChecked()) {
				sendAction(344, String.valueOf(true).toLowerCase(Locale.ENGLISH), ButtonStatus.NONE);
				inhibit.setBackgroundResource(R.drawable.lgt_off_checked);
			    inhibit.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
                inhibit.setTextColor(getResources().getColor(R.color.White));
			    inhibit.setChecked(true);
            } else {
				sendAction(344, String.valueOf(false).toLowerCase(Locale.ENGLISH), ButtonStatus.NONE);

				inhibit.setBackgroundColor(R.color.transparent);
                inhibit.setTextColor(mColorSetting.getFgColor());
				inhibit.setBackgroundResource(R.color.transparent);
				inhibit.setChecked(false);
			}
			break;
		}
        // Runs for every view after the switch, but it only acts on a RELEASED status from
        // auto-focus.
        updatePopOverUI(v,buttonStatus);
	}

	@Override
	public void onTouchReleased(View v, ButtonStatus buttonStatus) {
        updatePopOverUI(v,buttonStatus);

	}

	@Override
	public void onTouchCancel(View v, ButtonStatus buttonStatus) {
        // A cancelled touch counts as a release, so auto-focus still sends its release and drops
        // its pressed look.
        updatePopOverUI(v,ButtonStatus.RELEASED);
	}

	@Override
	public void onTouchMove(View v, ButtonStatus buttonStatus) {

	}

    /**
     * On a RELEASED status from auto-focus, sends control 345 with the lowercased status and
     * restores the idle look; any other view or status does nothing.
     */
    private void updatePopOverUI(View v, ButtonStatus buttonStatus){
        if(v.getId()==R.id.auto_focus){
            if(buttonStatus==ButtonStatus.RELEASED){
                sendAction(345, String.valueOf(buttonStatus).toLowerCase(Locale.ENGLISH), ButtonStatus.NONE);

                autoFocus.setBackgroundColor(R.color.transparent);
                autoFocus.setTextColor(mColorSetting.getFgColor());
                autoFocus.setBackgroundResource(R.color.transparent);
            }
        }
    }


    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        mWidgetInfo = widgetInfo;
        setUpView();
    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return mWidgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation viewLoc) {
        mColorSetting = colorSetting;
        mControlDPad.setColorSetting(colorSetting);
    }

    @Override
    public View getWidgetView() {
        return this;
    }

    /**
     * Pad callbacks use this path: the control id is the image's tag set in setUpView, and the
     * value is empty.
     */
    public void sendAction(ButtonStatus buttonStatus, ImageView imageView) {
    	Integer controlID=(Integer)imageView.getTag();
    	if (mActionMessageSender != null) {
    		
			mActionMessageSender.onReceive(mWidgetInfo, controlID,"",buttonStatus) ;
 		}
    }
    /**
     * Does nothing when no sender has been set yet.
     */
    private void sendAction(Integer controlID, String controlValue, ButtonStatus buttonStatus) {
		if (mActionMessageSender != null) {
			mActionMessageSender.onReceive(mWidgetInfo, controlID,controlValue,buttonStatus);

		}
	}

    @Override
    public void onPressAndRelease(ButtonStatus buttonStatus, ImageView imageView) {
        sendAction(buttonStatus, imageView) ;
    }

    @Override
    public void onLongPress(ButtonStatus buttonStatusView, ImageView imageView) {
        sendAction(buttonStatusView, imageView) ;
    }

    @Override
    public void onRelease(ButtonStatus buttonStatus, ImageView imageView) {
    }

	/**
	 * Each continuous-press callback sends a PRESSED action for the image's tag.
	 */
	@Override
	public void onContinuesPress(ControlImageView imageView) {
        sendAction(ButtonStatus.PRESSED,imageView);
	}
}
