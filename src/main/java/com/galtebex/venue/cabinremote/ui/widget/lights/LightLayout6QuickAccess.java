/*
 * Drives a quick-access light tile with a header icon, header text and an on/off switch.
 * attachWidgetInfo fills the header with the widget's image, fetched as an icon bitmap through the
 * app's resource manager, and with its localized label; setImageBitMap and setText can replace
 * them later. Switch clicks send control 40 with "true" or "false" and mark the preset badge.
 * Status events for widget type "6", this instance and control 40 or 41 set the switch. widgetInfo
 * must be attached before status events arrive, as the instance check dereferences it.
 */
package com.galtebex.venue.cabinremote.ui.widget.lights;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.CabinSwitch;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.fragment.PresetSourceFragment;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.util.Localization;

public class LightLayout6QuickAccess extends RelativeLayout
    implements ActionAwareWidget, View.OnClickListener, CabinSwitch.OnSwitchClickListener {

  /**
   * The position index that setImageBitMap acts on; it is the only value that changes anything.
   */
  public static final int IMAGE_HEADER_ICON = 0;
  private ActionMessageSender mActionMessageSender;
  private ImageButton mHeaderIcon;
  private TextView mHeaderTxtView;
  private CabinSwitch mSwitchOnOff;
  private ColorSetting mColorSetting;
  private WidgetInfo widgetInfo;
  protected int progressValue;

  public LightLayout6QuickAccess(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(attrs, defStyle);
  }

  public LightLayout6QuickAccess(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(attrs);
  }

  public LightLayout6QuickAccess(Context context) {
    super(context);
    init(null);
  }

  private void init(AttributeSet attrs) {
    init(attrs, -1);
  }

  private void init(AttributeSet attrs, int defStyle) {
    inflate(getContext(), R.layout.view_lights_layout6_quick, this);
    mHeaderIcon = (ImageButton) findViewById(R.id.lgt_readingMaster);
    mHeaderTxtView = (TextView) findViewById(R.id.txt_tmp_header);
    mSwitchOnOff = (CabinSwitch) findViewById(R.id.switch_lgt);
    mSwitchOnOff.setThresholdInMillis(400);
    mSwitchOnOff.setCabinSwitchClickListener(this);
  }

  /**
   * Any pos other than IMAGE_HEADER_ICON is ignored, as is a call made when the icon view is
   * missing.
   */
  public void setImageBitMap(int pos, Bitmap bitmap) {
    if (pos == IMAGE_HEADER_ICON && mHeaderIcon != null) {
      mHeaderIcon.setImageBitmap(bitmap);
    }
  }
  /**
   * The text passes through Localization before display, the same way attachWidgetInfo sets the
   * label.
   */
  public void setText(String text) {
    mHeaderTxtView.setText(Localization.localize(text));
  }

  // --------------------------------------------- Events sending-------------------------------------------------------------
  private void sendAction(Integer controlId, String value, ButtonStatus buttonStatus) {
    // With no sender, the click still marks the badge.
    if (mActionMessageSender != null) {
      mActionMessageSender.onReceive(widgetInfo, controlId, value, buttonStatus);
    }
    showChangedBadge();
  }

  private void showChangedBadge(){
    PresetSourceFragment presetSourceFragment=PresetSourceFragment.getInst();
    if(presetSourceFragment!=null){
      presetSourceFragment.setBadge();
    }
  }
  // --------------------------------------------- Events sending END-------------------------------------------------------------

  @Override
  public void onClick(View view) {

  }

  @Override
  public void setControlMessageSender(ActionMessageSender sender) {
    this.mActionMessageSender = sender;
  }

  @Override
  public void onControlMessageReceived(ReceivedStatusEvent event) {

    if( "6".equals( event.response.getWidgetTypeId() ) && widgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt()) {

      switch (event.response.getControlIdInt()) {
        case 40:
        case 41:
          // Controls 40 and 41 share one rule: exactly "true" checks the switch, and any other
          // value or null unchecks it.
          if( "true".equals(event.response.getValue())) {
            mSwitchOnOff.setChecked(true);
          }else{
            mSwitchOnOff.setChecked(false);
          }
          break;
      }
    }
  }

  @Override
  public void attachWidgetInfo(WidgetInfo widgetInfo) {
    this.widgetInfo = widgetInfo;

    // Load the header icon from the resource manager
    CabinRemote.getApp();
    // Looks up the widget's image as an ICON bitmap from the resource manager and shows it as the
    // header icon.
    Bitmap backgroundBp = CabinRemote.getResourceManager().getImageBitmap(widgetInfo.getImg(), ImageKind.ICON);
    mHeaderIcon.setImageBitmap(backgroundBp);

    mHeaderTxtView.setText(Localization.localize(widgetInfo.getLabel()));

    this.widgetInfo.getControlInfo(40);
    this.widgetInfo.getControlInfo(41);
  }


  @Override
  public WidgetInfo getWidgetInfo() {

    return widgetInfo;
  }

  @Override
  public void setColorSetting(ColorSetting colorSetting, ViewLocation location) {
    this.mColorSetting = colorSetting;
    if( this.mColorSetting != null ) {

      // Only the header text color and the unchecked track change; the checked track keeps its
      // existing color, and none of the setting's own colors are used.
      mHeaderTxtView.setTextColor(Color.WHITE);
      mSwitchOnOff.setTrackUnCheckedColor(Color.TRANSPARENT); // OFF rails
    }
  }
  @Override
  public void onClick(CabinSwitch view) {

    // Sends the switch's new state on every click; no enabled flag blocks it.
    if( view.isChecked() ) {
      sendAction(40, "true", ButtonStatus.NONE);
    }else{
      sendAction(40, "false", ButtonStatus.NONE);
    }
  }

  @Override
  public View getWidgetView() {
    return this;
  }

}
