/*
 * Shows a two-key camera zoom pad whose top and bottom keys send their control ids together with
 * the press status. init inflates the layout, hides the center key, the switch and its label, and
 * tags the two visible keys. attachWidgetInfo then loads their images. Incoming status is ignored
 * and nothing subscribes to an event bus, so the view keeps no state from replies.
 */
package com.galtebex.venue.cabinremote.ui.widget.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.AppSettings;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.CabinSwitch;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.ui.widget.component.CameraPad;
import com.galtebex.venue.cabinremote.ui.widget.component.PressAndReleaseListener;

@SuppressLint("NewApi")
public class CameraLayout4 extends LinearLayout implements ActionAwareWidget,
    View.OnClickListener, PressAndReleaseListener {
  private CameraPad mCameraPad;

  private CabinSwitch mSwitch;

  private TextView mTextSwitch;

  private ActionMessageSender mActionMessageSender;

  private ImageView mTopImageView, mDownImageView, mIdleBackground,
      mCenterImageView;

  private WidgetInfo mWidgetInfo;

  private ResourceManager mResourceManager;

  /**
   * Read once in init to decide colour fill by device kind.
   */
  private AppSettings mAppSettings;

  private ColorSetting mColorSetting;

  public CameraLayout4(Context context) {
    super(context);
    init(null);
  }

  public CameraLayout4(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(attrs);
  }

  public CameraLayout4(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(attrs, defStyle);
  }

  private void init(AttributeSet attrs) {
    init(attrs, -1);
  }

  private void init(AttributeSet attrs, int defStyle) {
    final LayoutInflater inflater = LayoutInflater.from(getContext());
    inflater.inflate(R.layout.view_camera_layout4, this, true);

    mResourceManager = CabinRemote.getApp().getResourceManager();
    mAppSettings = CabinRemote.getApp().getAppSettings();

    // The pad id comes from a different R class than the layout; the cast requires the inflated
    // view to be a CameraPad.
    mCameraPad = (CameraPad) findViewById(com.galtebex.venue.cabinremote.cabinremote30.R.id.camera_pad_control);
    mSwitch = (CabinSwitch) findViewById(R.id.switch_night_onoff);
    mTextSwitch = (TextView) findViewById(R.id.night_text);

    // Colour fill is forced only on phone targets; other device kinds keep the pad's default fill.
    if (TargetDeviceKind.PHONE == mAppSettings.getTargetDeviceKind())
      mCameraPad.forceColorFill();

    mCameraPad.setPressAndReleaseListener(this);
    mCameraPad.setOnClickListener(this);

    mTopImageView = mCameraPad.findPadControlByKey(0);
    mDownImageView = mCameraPad.findPadControlByKey(1);
    mIdleBackground = mCameraPad.getIdleBackground();
    mCenterImageView = mCameraPad.findPadControlByKey(2);
    // The center key, the switch and its label are hidden. The center gets no tag, so 125 and 235
    // are the only tags set here.
    mCenterImageView.setVisibility(INVISIBLE);
    mSwitch.setVisibility(INVISIBLE);
    mTextSwitch.setVisibility(INVISIBLE);
    /**
     * setTagValue one by one as to used in action
     */
    mTopImageView.setTag(Integer.valueOf(125));
    mDownImageView.setTag(Integer.valueOf(235));
  }

  @Override
  public void setControlMessageSender(ActionMessageSender actionMessageSender) {
    mActionMessageSender = actionMessageSender;
  }

  @Override
  public void attachWidgetInfo(WidgetInfo actionInfo) {
    mWidgetInfo = actionInfo;
    String imgPrefix = "cameraZoom";
    // Uses the "_n" image set, e.g. "cameraZoom_nTop", rather than the "_u" names of the three-key
    // layout. No center image is loaded.
    mResourceManager.setImageBitmap(mTopImageView, imgPrefix + "_nTop",
        ImageKind.PAD);
    mResourceManager.setImageBitmap(mDownImageView, imgPrefix
        + "_nBottom", ImageKind.PAD);
    mResourceManager.setImageBitmap(mIdleBackground, imgPrefix + "_nIdle",
        ImageKind.PAD);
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
    mCameraPad.setColorSetting(mColorSetting);
  }

  public void sendAction(ButtonStatus buttonStatus, ImageView view) {
    // The tag read here is the control id set in init. The value is always empty, and the press
    // status is passed on unchanged.
    Integer padKey = (Integer) view.getTag();
    // Presses that happen before a sender is set are dropped.
    if (mActionMessageSender != null) {
      mActionMessageSender
          .onReceive(mWidgetInfo, padKey, "", buttonStatus);
    }
  }

  @Override
  public void onClick(View v) {

  }

  @Override
  public void onPressAndRelease(ButtonStatus buttonStatus,
                                ImageView clickedImageView) {
    sendAction(buttonStatus, clickedImageView);
  }

  @Override
  public View getWidgetView() {
    return this;
  }

  @Override
  public void onControlMessageReceived(final ReceivedStatusEvent event) {
  }

}
