/*
 * Shows a five-key camera pad and an on/off switch. Each key press sends that key's control id,
 * and the switch sends one of two ids. init inflates the layout and wires the pad and switch
 * listeners. attachWidgetInfo stores the widget info and only then tags the keys and loads their
 * images, whose names come from the widget type's image name. Key messages come from long press,
 * press-and-release and continuous press. The switch sends 129 for on and 130 for off, and status
 * for either id sets the switch from its value.
 */
package com.galtebex.venue.cabinremote.ui.widget.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.CabinSwitch;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.ui.widget.component.ControlImageView;
import com.galtebex.venue.cabinremote.ui.widget.component.Dpad;
import com.galtebex.venue.cabinremote.ui.widget.component.PressAndHoldListener;
import com.galtebex.venue.cabinremote.ui.widget.component.PressAndReleaseListener;

public class CameraLayout5 extends LinearLayout implements
    ActionAwareWidget, View.OnClickListener, PressAndHoldListener,
    PressAndReleaseListener, ControlImageView.ContinuesPressListener,
    CabinSwitch.OnSwitchClickListener {

  /**
   * Suffixes appended to the widget type's image name; the idle image uses "_mIdle" rather than a
   * "_u" name.
   */
  private static final String IMG_SUFFIX_ENTER = "_uCenter";

  private static final String IMG_SUFFIX_UP = "_uTop";

  private static final String IMG_SUFFIX_DOWN = "_uBottom";

  private static final String IMG_SUFFIX_LEFT = "_uLeft";

  private static final String IMG_SUFFIX_RIGHT = "_uRight";

  private static final String IMG_SUFFIX_IDEL = "_mIdle";

  private Dpad mControlDPad;

  private ActionMessageSender mActionMessageSender;

  private WidgetInfo mWidgetInfo;

  private CabinSwitch mSwitchOnOff;

  private ResourceManager mResourceManager;

  private ColorSetting mColorSetting;

  public CameraLayout5(Context context) {
    super(context);
    init(null);
  }

  public CameraLayout5(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(attrs);
  }

  public CameraLayout5(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(attrs, defStyle);
  }

  private void init(AttributeSet attrs) {
    init(attrs, -1);
  }

  private void init(AttributeSet attrs, int defStyle) {
    final LayoutInflater inflater = LayoutInflater.from(getContext());
    inflater.inflate(R.layout.view_camera_layout5, this, true);

    mResourceManager = CabinRemote.getApp().getResourceManager();

    mSwitchOnOff = (CabinSwitch) findViewById(R.id.switch_atf_onoff);
    mSwitchOnOff.setCabinSwitchClickListener(this);

    mControlDPad = (Dpad) findViewById(com.galtebex.venue.cabinremote.cabinremote30.R.id.camera_pad_control);
    mControlDPad.forceColorFill();
    mControlDPad.requestFocus();

    mControlDPad.setOnClickListener(this);
    // All three pad listener kinds point to this view, and both the hold and press-and-release
    // paths reach sendAction.
    mControlDPad.setPressAndHoldListener(this);
    mControlDPad.setPressAndReleaseListener(this);
  }

  @Override
  public void setControlMessageSender(ActionMessageSender actionMessageSender) {
    mActionMessageSender = actionMessageSender;
  }

  @Override
  public void onControlMessageReceived(final ReceivedStatusEvent event) {
    // The widget type is compared as the string "15" and the instance by its int id. This requires
    // attachWidgetInfo to have run first.
    if ("15".equals(event.response.getWidgetTypeId())
        && mWidgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt()) {
      final int controlId = event.response.getControlIdInt();
      // Both switch ids update the switch and only the value decides the state, so control 130
      // carrying "true" still turns it on.
      if (controlId == 129
          || controlId == 130) {
        // The comparison is case-sensitive: any value other than exactly "true", including "TRUE",
        // unchecks the switch.
        if ("true".equals(event.response.getValue())) {
          mSwitchOnOff.setChecked(true);
        } else {
          mSwitchOnOff.setChecked(false);
        }
      }
    }
  }

  /**
   * Tags and images are set here rather than in init because the image name comes from the
   * attached widget's type info.
   */
  private void setUpView() {
    String widgetName = mWidgetInfo.getTypeInfo().getImg();
    // Key 1 is paired with control 235 and the "_uBottom" image, and key 0 with 125 and "_uTop".
    // Keys 3, 2 and 4 get 236, 128 and 131 below.
    ImageView upPad = mControlDPad.findPadControlByKey(1);
    ImageView downPad = mControlDPad.findPadControlByKey(0);
    ImageView rightPad = mControlDPad
        .findPadControlByKey(3);
    ImageView leftPad = mControlDPad
        .findPadControlByKey(2);
    ImageView enterPad = mControlDPad
        .findPadControlByKey(4);

    ImageView idlePad = mControlDPad.getIdleBackground();

    /**
     * setTagValue one by one as to used in action
     */
    upPad.setTag(Integer.valueOf(235));
    downPad.setTag(Integer.valueOf(125));
    rightPad.setTag(Integer.valueOf(236));
    leftPad.setTag(Integer.valueOf(128));
    enterPad.setTag(Integer.valueOf(131));

    // Each name is the type image name plus a suffix, so a type image named N loads N_uBottom onto
    // key 1.
    mResourceManager.setImageBitmap(upPad, widgetName + IMG_SUFFIX_DOWN,
        ImageKind.PAD);
    mResourceManager.setImageBitmap(downPad, widgetName + IMG_SUFFIX_UP,
        ImageKind.PAD);
    mResourceManager.setImageBitmap(rightPad, widgetName + IMG_SUFFIX_RIGHT,
        ImageKind.PAD);
    mResourceManager.setImageBitmap(leftPad, widgetName + IMG_SUFFIX_LEFT,
        ImageKind.PAD);
    mResourceManager.setImageBitmap(enterPad, widgetName + IMG_SUFFIX_ENTER,
        ImageKind.PAD);
    mResourceManager.setImageBitmap(idlePad, widgetName + IMG_SUFFIX_IDEL,
        ImageKind.PAD);
  }

  @Override
  public void attachWidgetInfo(WidgetInfo actionInfo) {
    mWidgetInfo = actionInfo;
    setUpView();
  }

  /*
   * (non-Javadoc)
   *
   * @see com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget#
   * getWidgetInfo ()
   */
  @Override
  public WidgetInfo getWidgetInfo() {
    return mWidgetInfo;
  }

  @Override
  public void setColorSetting(ColorSetting colorSetting, final ViewLocation viewLocation) {
    mColorSetting = colorSetting;
    mControlDPad.setColorSetting(mColorSetting);
    // Expects a non-null colour setting. The checked track takes the foreground colour and the
    // unchecked track takes the menu background colour.
    mSwitchOnOff.setTrackCheckedColor(mColorSetting.getFgColor());
    mSwitchOnOff.setTrackUnCheckedColor(mColorSetting
        .getMenuBgColor());
  }

  @Override
  public void onClick(View v) {

  }

  @Override
  public void onPressAndRelease(ButtonStatus buttonStatus,
                                ImageView clickedImageView) {
    sendAction(buttonStatus, clickedImageView);
  }

  public void sendAction(ButtonStatus buttonStatus, ImageView view) {
    // The tag is the control id set in setUpView; the value sent is always empty.
    Integer padKey = (Integer) view.getTag();
    if (mActionMessageSender != null) {
      mActionMessageSender.onReceive(mWidgetInfo, padKey, "", buttonStatus);
    }

  }

  /**
   * Used by the switch, which sends an explicit id and value instead of a key tag.
   */
  private void sendAction(Integer controlId, String value, ButtonStatus buttonStatus)

  {
    if (mActionMessageSender != null) {
      mActionMessageSender.onReceive(mWidgetInfo, controlId, value, buttonStatus);
    }
  }

  @Override
  public void onRelease(ButtonStatus buttonStatus, ImageView clickedImageView) {

  }

  @Override
  public void onLongPress(ButtonStatus buttonStatus, ImageView clickedImageView) {
    sendAction(buttonStatus, clickedImageView);

  }

  @Override
  public void onClick(CabinSwitch kSwitch) {

    // Reads the state after the click: on sends 129 with "true", and off sends 130 with "false",
    // both with status NONE.
    if (kSwitch.isChecked()) {
      sendAction(Integer.valueOf(129),
          String.valueOf(Boolean.TRUE), ButtonStatus.NONE);
    } else {
      sendAction(Integer.valueOf(130),
          String.valueOf(Boolean.FALSE), ButtonStatus.NONE);
    }
  }

  @Override
  public void onContinuesPress(ControlImageView activeView) {
    // Each repeat is sent as PRESSED with the key's tag, the same message a press status from
    // onPressAndRelease produces.
    sendAction(ButtonStatus.PRESSED, activeView);

  }

  @Override
  public View getWidgetView() {
    return this;
  }

}
