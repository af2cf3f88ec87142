/*
 * Builds a speaker panel where mute is a switch and volume is changed by press-and-hold plus and
 * minus buttons, while the volume bar only displays the level. The host supplies an
 * ActionMessageSender, a ColorSetting and a WidgetInfo. User actions leave through sendAction:
 * control 40 for the switch, and 126 or 127 for the buttons as pressed and released pairs. Status
 * events for widget type "7" and this instance come back through onControlMessageReceived:
 * controls 40 and 41 set the switch and control 90 sets the bar. The switch is inverted relative
 * to mute, so checked means sound on.
 */
package com.galtebex.venue.cabinremote.ui.widget.speaker;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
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
import com.galtebex.venue.cabinremote.ui.CabinSwitch;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.core.UITool;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsListener;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsState;
import com.galtebex.venue.cabinremote.util.Localization;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class SpeakerLayout6 extends RelativeLayout implements CabinSeekBar.OnCabinSeekBarChangeLister,
    ActionAwareWidget, CabinSwitch.OnSwitchClickListener, OnTouchEventsListener {

  public static final int IMAGE_HEADER_ICON = 0;
  private CabinSwitch switchVolumeMuteOnOf;
  private TextView muteTextView;
  private TextView volumeTextView;
  private ImageView mMinusButton;
  private ImageView mPlusButton;
  private CabinSeekBar volumeSeekBar;
  private WidgetInfo widgetInfo;
  private ImageView icnVolumeLow;
  private ImageView icnVolumeHigh;
  private ResourceManager mResourceManager;
  private ColorSetting mColorSetting;
  private OnTouchEventsState touchEvent;
  /**
   * Last volume recorded by onVolumeChange; init starts it at 1.
   */
  private int currentVolume;

  protected ActionMessageSender actionMessageSender;

  public SpeakerLayout6(Context context) {
    super(context);
    init(null);
  }

  public SpeakerLayout6(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(attrs, 0);
  }

  public SpeakerLayout6(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(attrs, defStyle);
  }

  private void init(AttributeSet attrs) {
    init(attrs, -1);
  }

  private void init(AttributeSet attrs, int defStyle) {
    inflate(getContext(), R.layout.view_speakerlayout6, this);

    mResourceManager = CabinRemote.getApp().getResourceManager();

    // Text View for label
    muteTextView = (TextView) findViewById(R.id.speaker_mute_txt);
    volumeTextView = (TextView) findViewById(R.id.speaker_volume_txt);

    // Icons for volume
    icnVolumeLow = (ImageView) findViewById(R.id.speaker_volume_low_icn);
    icnVolumeHigh = (ImageView) findViewById(R.id.speaker_volume_high_icn);

    // Seekbar for volume setting
    volumeSeekBar = (CabinSeekBar) findViewById(R.id.speaker_volume_seekbar);
    volumeSeekBar.setTag(90);
    volumeSeekBar.setMax(100);
    volumeSeekBar.setThresholdInMillis(400);
    volumeSeekBar.setKeyProgressIncrement(1);
    volumeSeekBar.setCabinSeekBarChangeLister(this);

    // The bar is disabled and onProgressChanged sends nothing, so the user cannot drag it and it
    // only mirrors status 90, or the demo volume in demo mode.
    volumeSeekBar.setEnabled(false);

    // Switch for mute on / off
    switchVolumeMuteOnOf = (CabinSwitch) findViewById(R.id.speaker_mute_switch);
    switchVolumeMuteOnOf.setThresholdInMillis(400);
    switchVolumeMuteOnOf.setCabinSwitchClickListener(this);

    currentVolume = 1;

    // For handling volume Plus / minus button touch events
    mPlusButton = (ImageView) findViewById(R.id.btn_volume_plus);
    // Each button's tag is its control id, and onTouchPressed and onTouchReleased switch on that
    // tag to choose the message, so the tags must stay Integers.
    mPlusButton.setTag(126);
    mMinusButton = (ImageView) findViewById(R.id.btn_volume_minus);
    mMinusButton.setTag(127);

    // The touch helper gets this object as its listener and is then attached to both buttons, so
    // their press, move, release and cancel callbacks arrive here.
    touchEvent = OnTouchEventsState.getTouchEventsTemplate();
    touchEvent.setTouchListener(this);

    touchEvent.setOnTouchEventsListener(mPlusButton);
    touchEvent.setOnTouchEventsListener(mMinusButton);
  }

  /**
   * @param progress
   *          volume in percent; upward changes are capped at 100
   */
  private void onVolumeChange(int progress) {
    // Only an increase is capped. Starting from 50, a progress of 150 stores 100 and 70 stores 70.
    // A decrease is stored as given, so from 50 a progress of 30 stores 30.
    if (currentVolume < progress) // scroll up
    {
      if (progress > 100) {
        currentVolume = 100;
      } else {
        currentVolume = progress;
      }
    } else {
      currentVolume = progress;
    }
  }

  @Override
  public void setControlMessageSender(ActionMessageSender msgSender) {
    this.actionMessageSender = msgSender;
  }

  @Override
  public void onControlMessageReceived(ReceivedStatusEvent event) {
    // widgetInfo must be attached before any status arrives. Controls 40 and 41 are inverted into
    // the switch: "true" (muted) unchecks it, and any other value checks it. Control 90 moves the
    // display-only bar.
    if ("7".equals(event.response.getWidgetTypeId()) && widgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt()) {
      switch (event.response.getControlIdInt()) {
        case 40:
        case 41:
          if ("true".equals(event.response.getValue())) {
            switchVolumeMuteOnOf.setChecked(false);
          } else {
            switchVolumeMuteOnOf.setChecked(true);
          }
          break;
        case 90:
          Integer volume = getIntResponse(event.response.getValue());
          if (volume != null) {
            volumeSeekBar.setProgress(volume);
          }
          // The progress color is refreshed even when the value could not be parsed; it needs
          // mColorSetting to have been set.
          UITool.setSeekbarProgressColor(volumeSeekBar, mColorSetting);
          break;
      }
    }
  }

  /**
   * Parsing uses a fixed locale with "." as the decimal separator. An unparsable value is logged
   * and returns null, and a fraction is truncated, so "42.7" gives 42.
   */
  private Integer getIntResponse(String value) {
    Number number = null;
    try {
      number = NumberFormat.getNumberInstance(Locale.US).parse(value);
    } catch (ParseException e) {
      e.printStackTrace();
    }
    // A failed parse leaves number null, so the caller gets null and keeps the bar where it is.
    return number == null ? null : number.intValue();
  }

  @Override
  public void attachWidgetInfo(WidgetInfo widgetInfo) {
    this.widgetInfo = widgetInfo;
    // set text

    ControlInfo ciMute = this.widgetInfo.getControlInfo(40);
    if (ciMute != null) {
      muteTextView.setText(Localization.localize(ciMute.getLabel()));
    }
    ControlInfo ciVol = this.widgetInfo.getControlInfo(90);
    if (ciVol != null) {
      volumeTextView.setText(Localization.localize(ciVol.getLabel()));
    }

    // The demo volume of 50 is applied only when setColorSetting ran first, because the progress
    // color needs a color setting. It is recorded in currentVolume and shown on the bar.
    if (CabinRemote.getApp().getAppStatus().isInDemo() && mColorSetting != null) {
      onVolumeChange(50);
      volumeSeekBar.setProgress(50);
      UITool.setSeekbarProgressColor(volumeSeekBar, mColorSetting);
    }
  }

  @Override
  public WidgetInfo getWidgetInfo() {
    return widgetInfo;
  }

  @Override
  public void setColorSetting(ColorSetting colorSetting, ViewLocation loc) {

    this.mColorSetting = colorSetting;

    // colorSetting must not be null, since its colors are read without a check. The tf color goes
    // to the text, the fg color to the icons, the checked switch track and both buttons, and the
    // bg color with alpha to the bar.
    final int fgColor = mColorSetting.getFgColor();
    int bgColor = mColorSetting.getBgColorWithAlpha();
    int tfColor = mColorSetting.getTfColor();

    // label text view and volume text view color
    muteTextView.setTextColor(tfColor);
    volumeTextView.setTextColor(tfColor);

    // set volume icons to correct color
    mResourceManager.setImageBitmap(icnVolumeLow, "ent_dst_spr_volumeLow", ImageKind.ICON, fgColor);
    mResourceManager.setImageBitmap(icnVolumeHigh, "ent_dst_spr_volumeHigh", ImageKind.ICON, fgColor);

    // set switch button color for on/off
    switchVolumeMuteOnOf.setTrackCheckedColor(fgColor);

    // The unchecked track, which means muted, uses the menu background color.
    switchVolumeMuteOnOf.setTrackUnCheckedColor(mColorSetting.getMenuBgColor());

    // Set Seekbar Color
    volumeSeekBar.getProgressDrawable().setColorFilter(bgColor, PorterDuff.Mode.SRC_IN);

    // Hide the seek bar thumb
    volumeSeekBar.getSeekBarThumb().mutate().setAlpha(0);

    // Set fgcolor to the Plus / Minus button background
    mMinusButton.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
    // SRC_ATOP tints both the button backgrounds and their icons with the fg color.
    mPlusButton.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);

    // Set fgcolor to the Plus / Minus button Icon
    mMinusButton.getDrawable().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
    mPlusButton.getDrawable().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
  }

  @Override
  public void onStartTrackingTouch(CabinSeekBar sb) {

  }

  @Override
  public void onStopTrackingTouch(CabinSeekBar sb) {

  }

  @Override
  public void onProgressChanged(CabinSeekBar sb, int value, boolean precise) {
  }

  /**
   * Nothing is sent until setControlMessageSender has supplied a sender.
   */
  public void sendAction(Integer controlId, String value, ButtonStatus buttonStatus) {
    if (actionMessageSender != null) {
      actionMessageSender.onReceive(widgetInfo, controlId, value, buttonStatus);
    }
  }

  @Override
  public void onClick(CabinSwitch swiButton) {
    // Checked means sound on, so the switch sends mute "false" when checked and "true" when
    // unchecked, always on control 40.
    if (swiButton.isChecked()) {
      sendAction(40, "false", ButtonStatus.NONE);
    } else {
      sendAction(40, "true", ButtonStatus.NONE);
    }
  }

  @Override
  public void onTouchCancel(View view, ButtonStatus status) {
    // A cancelled touch is reported as a release, so every pressed message for 126 or 127 is
    // followed by a matching released one.
    onTouchReleased(view, ButtonStatus.RELEASED);
  }

  @Override
  public void onTouchMove(View view, ButtonStatus status) {

  }

  @Override
  public void onTouchPressed(View view, ButtonStatus status) {
    // The tag is the control id; for a view with any other tag, nothing is sent.
    switch ((Integer) view.getTag()) {
      case 126:

        // Plus button
        sendAction(126, "pressed", ButtonStatus.PRESSED);

        break;
      case 127:

        // Minus button
        sendAction(127, "pressed", ButtonStatus.PRESSED);

        break;
      default:
        break;
    }
  }

  @Override
  public void onTouchReleased(View view, ButtonStatus status) {
    // Mirrors onTouchPressed with "released" and ButtonStatus.RELEASED, keyed on the same tags.
    switch ((Integer) view.getTag()) {
      case 126:
        // Plus button
        sendAction(126, "released", ButtonStatus.RELEASED);
        break;
      case 127:
        // Minus button
        sendAction(127, "released", ButtonStatus.RELEASED);
        break;
      default:
        break;
    }
  }

  @Override
  public View getWidgetView() {
    return this;
  }

}
