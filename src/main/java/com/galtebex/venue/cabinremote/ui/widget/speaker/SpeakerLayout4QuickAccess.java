/*
 * Builds a quick-access speaker panel from one layout: a header icon, a label, an on/off switch
 * and a 0 to 100 volume bar. The host supplies an ActionMessageSender, a WidgetInfo through
 * attachWidgetInfo and a ColorSetting. User changes leave through sendAction, as control 46 for
 * the switch and control 90 for the volume. Status events for widget type "7" with the same
 * instance id come back through onControlMessageReceived and update the switch and the bar. Both
 * controls stop their parents from intercepting their touch gestures.
 */
package com.galtebex.venue.cabinremote.ui.widget.speaker;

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

public class SpeakerLayout4QuickAccess extends RelativeLayout implements View.OnClickListener,
    CabinSeekBar.OnCabinSeekBarChangeLister, ActionAwareWidget, View.OnTouchListener, CabinSwitch.OnSwitchClickListener {

  /**
   * Image slot id accepted by setImageBitMap, and the only value that selects a view.
   */
  public static final int IMAGE_HEADER_ICON = 0;
  private ImageButton icnHeader;
  private CabinSwitch mSwitchOnOff;
  private TextView mntType;
  private ImageView mSpeakerIconLow;
  private ImageView mSpeakerIconHigh;
  private CabinSeekBar mSeekBar;
  private ResourceManager mResourceManager;
  private ColorSetting mColorSetting;
  private TextView muteText;

  protected ActionMessageSender actionMessageSender;
  private WidgetInfo widgetInfo;// base widget info

  public SpeakerLayout4QuickAccess(Context context) {
    super(context);
    init(null);
  }

  public SpeakerLayout4QuickAccess(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(attrs, 0);
  }

  public SpeakerLayout4QuickAccess(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(attrs, defStyle);
  }

  private void init(AttributeSet attrs) {
    init(attrs, -1);
  }

  /**
   * Inflates the layout into this view, then registers this object on the switch and the bar as
   * both their click or change listener and their touch listener. The bar runs from 0 to 100 in
   * steps of 1, and both controls get a 400 ms threshold. The resource manager comes from the app
   * singleton and is used later to load icons.
   */
  private void init(AttributeSet attrs, int defStyle) {
    inflate(getContext(), R.layout.view_speaker_layout4_quick, this);
    icnHeader = (ImageButton) findViewById(R.id.icn_ent_dst_speaker);

    // Set ON_OFF Switch
    mSwitchOnOff = (CabinSwitch) findViewById(R.id.switch_fwdspeakers);
    mSwitchOnOff.setThresholdInMillis(400);
    mSwitchOnOff.setCabinSwitchClickListener(this);
    mSwitchOnOff.setOnTouchListener(this);

    mntType = (TextView) findViewById(R.id.txt_fwdspeakers);
    muteText = (TextView) findViewById(R.id.txt_mute);

    mSeekBar = (CabinSeekBar) findViewById(R.id.seekbar_fwdspeakers);
    mSeekBar.setMax(100);
    mSeekBar.setThresholdInMillis(400);
    mSeekBar.setKeyProgressIncrement(1);
    mSeekBar.setThresholdInMillis(400);
    mSeekBar.setCabinSeekBarChangeLister(this);
    mSeekBar.setOnTouchListener(this);

    mSpeakerIconLow = (ImageView) findViewById(R.id.speaker_icon_low);
    mSpeakerIconHigh = (ImageView) findViewById(R.id.speaker_icon_high);

    mResourceManager = CabinRemote.getApp().getResourceManager();

  }

  /**
   * An unknown imgType leaves imgButton null, so the call does nothing instead of failing; for
   * example, 0 sets the header icon and 1 is ignored.
   */
  public void setImageBitMap(int imgType, Bitmap imgBitMap) {
    ImageButton imgButton = null;
    switch (imgType) {
      case IMAGE_HEADER_ICON:
        imgButton = icnHeader;
        break;
      default:
        break;
    }

    if (imgButton != null) {
      imgButton.setImageBitmap(imgBitMap);
    }
  }

  /**
   * The text is passed through Localization before display, just as attachWidgetInfo does with the
   * widget label.
   */
  public void setText(String txt) {
    mntType.setText(Localization.localize(txt));
  }

  @Override
  public void setControlMessageSender(ActionMessageSender actionMessageSender) {
    this.actionMessageSender = actionMessageSender;
  }

  /**
   * Each message is tagged with the attached widgetInfo; until setControlMessageSender has been
   * called, nothing is sent.
   */
  private void sendAction(Integer controlId, String value, ButtonStatus status) {
    if (actionMessageSender != null) {
      actionMessageSender.onReceive(widgetInfo, controlId, value, status);
    }
  }

  @Override
  public void onClick(View v) {
  }

  @Override
  public void onControlMessageReceived(ReceivedStatusEvent event) {
    // Only events for widget type "7" and this instance are handled, and widgetInfo must already
    // be attached because it is read here. Controls 46 and 47 both drive the switch: exactly
    // "true" checks it, and any other value, including "TRUE", unchecks it. Control 90 sets the
    // volume bar.
    if ("7".equals(event.response.getWidgetTypeId()) && widgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt()) {
      switch (event.response.getControlIdInt()) {
        case 46:
        case 47:
          if ("true".equals(event.response.getValue())) {
            mSwitchOnOff.setChecked(true);
          } else {
            mSwitchOnOff.setChecked(false);
          }
          break;
        case 90:
          Number number = null;
          try {
            // Parsing uses a fixed locale with "." as the decimal separator and stops at the first
            // character it cannot read. An unparsable value is logged and the bar stays where it
            // is. For example, "42.7" becomes 42.
            number = NumberFormat.getNumberInstance(Locale.US).parse(event.response.getValue());
          } catch (ParseException e) {
            e.printStackTrace();
          }
          if (number != null) {
            mSeekBar.setProgress(number.intValue());
          }
          // The progress color is refreshed even when parsing failed, using whatever mColorSetting
          // currently holds.
          UITool.setSeekbarProgressColor(mSeekBar, mColorSetting);
          break;
      }
    }
  }

  /**
   * Shows the header icon named by the widget info and its localized label, then loads both
   * speaker icons with a color argument of -1.
   */
  @Override
  public void attachWidgetInfo(WidgetInfo widgetInfo) {
    this.widgetInfo = widgetInfo;

    // Set the header Icon
    Bitmap iconbitmap = mResourceManager.getImageBitmap(widgetInfo.getImg(), ImageKind.ICON);
    icnHeader.setImageBitmap(iconbitmap);

    mntType.setText(Localization.localize(widgetInfo.getLabel()));

    // Set speaker icons
    mResourceManager.setImageBitmap(mSpeakerIconLow, "ent_dst_spr_volumeLow", ImageKind.ICON, -1);
    mResourceManager.setImageBitmap(mSpeakerIconHigh, "ent_dst_spr_volumeHigh", ImageKind.ICON, -1);
  }

  @Override
  public WidgetInfo getWidgetInfo() {
    return widgetInfo;
  }

  @Override
  public void setColorSetting(ColorSetting colorSetting, ViewLocation loc) {
    this.mColorSetting = colorSetting;

    // Set the Widget Texts color to white
    mntType.setTextColor(Color.WHITE);
    muteText.setTextColor(Color.WHITE);

    // Without a color setting, the bar keeps its drawable colors and the demo volume is not
    // applied.
    if (mColorSetting != null) {
      // Set Seekbar Color
      mSeekBar.getProgressDrawable().setColorFilter(mColorSetting.getBgColorWithAlpha(), PorterDuff.Mode.SRC_IN);

      // In demo mode the bar is preset to 40, so it shows a level even when no cabin status
      // arrives.
      if (CabinRemote.getApp().getAppStatus().isInDemo()) {
        mSeekBar.setProgress(40);
        UITool.setSeekbarProgressColor(mSeekBar, mColorSetting);
      }
    }
    // The transparent unchecked track is applied whether or not a color setting was given.
    mSwitchOnOff.setTrackUnCheckedColor(Color.TRANSPARENT);

  }

  @Override
  public void onStartTrackingTouch(CabinSeekBar seekBar) {

  }

  @Override
  public void onStopTrackingTouch(CabinSeekBar seekBar) {

  }

  @Override
  public void onProgressChanged(CabinSeekBar sb, int value, boolean fromUser) {
    // Every progress change is sent as control 90 with the value as decimal text, so 65 becomes
    // "65"; fromUser is not checked.
    sendAction(90, String.valueOf(value), ButtonStatus.NONE);

  }

  @Override
  @SuppressLint("ClickableViewAccessibility")
  public boolean onTouch(View touchedView, MotionEvent event) {
    // A touch on either control stops both parents from intercepting the rest of the gesture.
    // Returning false lets the touched view still handle the event itself.
    mSeekBar.getParent().requestDisallowInterceptTouchEvent(true);
    mSwitchOnOff.getParent().requestDisallowInterceptTouchEvent(true);
    return false;
  }

  @Override
  public void onClick(CabinSwitch swiButton) {
    // The switch always reports its new state as control 46, while incoming status may arrive as
    // 46 or 47.
    if (swiButton.isChecked()) {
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
