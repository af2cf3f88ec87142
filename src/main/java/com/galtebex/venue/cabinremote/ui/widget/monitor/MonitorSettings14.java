package com.galtebex.venue.cabinremote.ui.widget.monitor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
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
import java.util.List;
import java.util.Locale;

/**
 * MonitorSettings widget. It contains a backlight
 * switch and a seekbar for backlight intensity.
 *
 */
public class MonitorSettings14 extends RelativeLayout
      implements View.OnClickListener, CabinSeekBar.OnCabinSeekBarChangeLister, ActionAwareWidget, CabinSwitch.OnSwitchClickListener
{

   public static final int IMAGE_HEADER_ICON = 0;

   protected ActionMessageSender actionMessageSender;
   protected ColorSetting mColorSetting;

   private CabinSwitch bckSwitch;

   /**
    * Widget icon.
    */
   private ImageButton icnHeader;

   private ImageView icnBright, icnDim, icnBack;
   private TextView headerText;
   // The DataMapInfo has the list of available aspect ratios
   private List<DataMapType.ItemList.Item> aspectItemList;
   // Index of current ratio
   private int mSelectedIndex = 0;
   // Current ratio key
   private String keyAsp;
   private CabinSeekBar skbar;
   /**
    * Set only by attachWidgetInfo. sendAction and onControlMessageReceived read it, so it must be
    * attached before status messages or taps.
    */
   private WidgetInfo widgetInfo;
   private TextView mBacklightTxt;

   /**
    * Constructor.
    *
    * @param context
    *           app context
    */
   public MonitorSettings14(Context context)
   {
      super(context);
      init(null);
   }

   /**
    * Constructor.
    *
    * @param context
    *           app context
    * @param attrs
    *           view attributes
    */
   public MonitorSettings14(Context context, AttributeSet attrs)
   {
      super(context, attrs);
      init(attrs);
   }

   /**
    * Constructor.
    *
    * @param context
    *           app context
    * @param attrs
    *           view attributes
    * @param defStyle
    *           theme
    */
   public MonitorSettings14(Context context, AttributeSet attrs, int defStyle)
   {
      super(context, attrs, defStyle);
      init(attrs, defStyle);
   }

   /**
    * Initialize elements
    *
    * @param attrs
    *           view attributes
    */
   private void init(AttributeSet attrs)
   {
      init(attrs, -1);
   }

   /**
    * Initialize elements
    *
    * @param attrs
    *           view attributes
    * @param defStyle
    *           apply style
    */
   protected void init(AttributeSet attrs, int defStyle)
   {

      // Load and add the inflate view
      inflate(getContext(), R.layout.view_monitor_setup14, this);
      mBacklightTxt = (TextView) findViewById(R.id.txt_backlight);

      headerText = (TextView) findViewById(com.galtebex.venue.cabinremote.cabinremote30.R.id.icn_txt_header);
      icnHeader = (ImageButton) findViewById(com.galtebex.venue.cabinremote.cabinremote30.R.id.icn_ent_dst_monitor);

      icnBright = (ImageView) findViewById(R.id.icn_ent_dst_mnt_bck_bright);
      icnDim = (ImageView) findViewById(R.id.icn_ent_dst_mnt_bck_dim);
      icnBack = (ImageView) findViewById(R.id.icn_ent_dst_mnt_bck_onOff);

      // Get Backlight Switch
      bckSwitch = (CabinSwitch) findViewById(R.id.switch_backlight);
      // Set Click listeners
      bckSwitch.setTag(R.id.TAG_MNT_BACKLIGHT);
      bckSwitch.setThresholdInMillis(400L);
      bckSwitch.setCabinSwitchClickListener(this);

      // Get Back Light SeekBar
      skbar = (CabinSeekBar) findViewById(R.id.seekbar_brightness);
      skbar.setThresholdInMillis(400L);
      // Unlike the tag, onProgressChanged ignores this value and always sends 115.
      skbar.setTag(115);
      skbar.setCabinSeekBarChangeLister(this);

   }

   /**
    * Forward the command message to ControlMessageSender.
    *
    * @param controlId
    *           the control ID of the control
    * @param value
    *           the value to be sent
    */
   public void sendAction(Integer controlId, String value, ButtonStatus buttonStatus)
   {

      if (actionMessageSender != null)
      {
         actionMessageSender.onReceive(widgetInfo, controlId, value, buttonStatus);
      }

   }

   /**
    * Attach the message sender
    *
    * @param actionMessageSender
    *           component that will send commands to the root
    */
   @Override
   public void setControlMessageSender(ActionMessageSender actionMessageSender)
   {
      this.actionMessageSender = actionMessageSender;
   }

   /**
    * Receive the seekbar progress value and send it as the backlight
    * intensity.
    *
    * @param seekBar
    * @param progress
    * @param fromUser
    *           whether the user touch on the seekBar
    */
   @Override
   public void onProgressChanged(CabinSeekBar seekBar, int progress, boolean fromUser)
   {
      // Sends control 115 for whichever bar reports. fromUser is not checked, so every reported
      // change is sent.
      sendAction(115, String.valueOf(progress), ButtonStatus.NONE);
   }

   @Override
   public void onStartTrackingTouch(CabinSeekBar seekBar)
   {

   }

   @Override
   public void onStopTrackingTouch(CabinSeekBar seekBar)
   {

   }

   /**
    * Request the next aspect ratio in the list.
    *
    * @param v
    *           the clicked view
    */
   @Override
   public void onClick(View v)
   {
      // mSelectedIndex is not changed here and updates only from the 113 status. Index -1 or the
      // last index wraps to 0, and an empty list makes get(0) throw.
      int nextIndex = findNextIndex(mSelectedIndex);
      sendAction(113, aspectItemList.get(nextIndex).getKey(),
            ButtonStatus.NONE);

   }

   /**
    * Set the header icon bitmap
    *
    * @param index
    *           the index of the image
    * @param imageSwitchBM
    *           the bitmap to set
    */
   public void setImageBitMap(int index, Bitmap imageSwitchBM)
   {
      ImageButton imageSwitch;
      // Only IMAGE_HEADER_ICON maps to a view, and other indexes are ignored.
      switch (index)
      {
         case IMAGE_HEADER_ICON:
            imageSwitch = this.icnHeader;
            break;
         default:
            imageSwitch = null;
            break;
      }
      if (imageSwitch != null)
      {
         imageSwitch.setImageBitmap(imageSwitchBM);
      }
   }

   /**
    * Set text
    *
    * @param headerString
    *           the text to be set
    */
   public void setText(String headerString)
   {
      headerText.setText(Localization.localize(headerString));
   }

   /**
    * Update the controls from a status message addressed to this widget.
    *
    * @param event
    *           the received status event
    */
   @Override
   public void onControlMessageReceived(ReceivedStatusEvent event)
   {
      // Only widget type "4" with this widget's instance id is handled. Control ids other than
      // 113, 115 and 40 are ignored.
      if ("4".equals(event.response.getWidgetTypeId())
            && widgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt())
      {

         switch (event.response.getControlIdInt())
         {

            case 113:

               keyAsp = event.response.getValue();
               // This is -1 when the key is not in the list, and the next tap then sends the first
               // item.
               mSelectedIndex = findItemIndex(keyAsp);
               if (mSelectedIndex != -1)
               {
                  aspectItemList.get(mSelectedIndex).getValue();
               }
               break;
            case 115:

               Number value = 0;
               try
               {
                  // On ParseException value stays 0, so the bar goes to 0. parse reads only a
                  // leading number in the US format, as the cabin sends it, and intValue
                  // truncates: "42.7" gives 42.
                  value = NumberFormat.getNumberInstance(Locale.US).parse(event.response.getValue());
               }
               catch (ParseException e)
               {
                  e.printStackTrace();
               }
               skbar.setProgress(value.intValue());
               UITool.setSeekbarProgressColor(skbar, mColorSetting);

               break;
            case 40:
               updateUI(event.response.getValue());
               break;
         }

      }
      //TODO what to update for status of widget?

   }

   /**
    * @param value
    *           (True/False)
    */
   private void updateUI(String value)
   {
      // The brightness bar follows the switch and is enabled only while the backlight is reported
      // on. Any value other than "true", ignoring case, unchecks the switch and disables the bar.
      if (value.equalsIgnoreCase("true"))
      {
         bckSwitch.setChecked(true);
         skbar.setEnabled(true);
      }
      else
      {
         bckSwitch.setChecked(false);
         skbar.setEnabled(false);

      }
   }

   /**
    * Find index from the item list by the keyAsp. Part of circular query.
    *
    * @param newKey
    *           keyAsp
    * @return index in the List
    */
   private int findItemIndex(String newKey)
   {
      for (int i = 0; i < aspectItemList.size(); i++)
      {
         if (aspectItemList.get(i).getKey().equals(newKey))
         {
            return i;
         }
      }
      return -1;
   }

   /**
    * Find next index in the DataMapInfo List
    *
    * @param currentIndex
    * @return new index
    */
   private int findNextIndex(int currentIndex)
   {
      // Wraps after the last item. With 3 items, 2 gives 0, and -1 gives 0 as well.
      if (currentIndex < aspectItemList.size() - 1)
      {
         return currentIndex + 1;
      }
      else
      {
         return 0;
      }
   }

   @Override
   public void attachWidgetInfo(WidgetInfo widgetInfo)
   {
      this.widgetInfo = widgetInfo;
      // setColorSetting must run before this, since mColorSetting is read here without a null
      // check.
      int fgColor = mColorSetting.getFgColor();
      int tfColor = mColorSetting.getTfColor();

      // Setting ICONS
      CabinRemote.getApp().getResourceManager()
            .setImageBitmap(icnBright, "ent_dst_mnt_bck_bright", ImageKind.ICON, fgColor);
      CabinRemote.getApp().getResourceManager().setImageBitmap(icnDim, "ent_dst_mnt_bck_dim", ImageKind.ICON, fgColor);
      CabinRemote.getApp().getResourceManager().setImageBitmap(icnBack, "ent_dst_mnt_bck_onOff", ImageKind.ICON,
            fgColor);

      // Setting Items for Aspect Ratio...
      aspectItemList = this.widgetInfo.getControlInfo(113).getDataMapInfo().getItemList();

      //Setting label for "Backlight"
      ControlInfo backlightInfo = this.widgetInfo.getControlInfo(40);
      if (backlightInfo != null)
      {
         mBacklightTxt.setText(Localization.localize(backlightInfo.getLabel()));
         mBacklightTxt.setTextColor(tfColor);
      }
      this.widgetInfo.getControlInfo(113);

      // The bar is preset only in demo mode. Otherwise it keeps its value until a control 115
      // status arrives.
      if (CabinRemote.getApp().getAppStatus().isInDemo() && mColorSetting != null)
      {
         skbar.setProgress(50);
         UITool.setSeekbarProgressColor(skbar, mColorSetting);
      }
   }

   @Override
   public WidgetInfo getWidgetInfo()
   {
      return widgetInfo;
   }

   @Override
   public void setColorSetting(ColorSetting colorSetting, ViewLocation viewLocation)
   {
      int fgColor;

      this.mColorSetting = colorSetting;
      fgColor = mColorSetting.getFgColor();
      bckSwitch.setTrackCheckedColor(fgColor);

      bckSwitch.setTrackUnCheckedColor(mColorSetting.getMenuBgColor());

      // Setting Back for SeekBar
      skbar.getProgressDrawable().setColorFilter(mColorSetting.getBgColorWithAlpha(), PorterDuff.Mode.SRC_IN);
   }

   @Override
   public View getWidgetView()
   {
      return this;
   }

   @Override
   public void onClick(CabinSwitch cabinSwitch)
   {

      // Get and Set current status
      if (cabinSwitch.isChecked())
      {
         // The state after the tap is sent as is, since this method does not check whether the
         // switch is enabled.
         sendAction(40, "true", ButtonStatus.NONE);
      }
      else
      {
         sendAction(40, "false", ButtonStatus.NONE);
      }

   }
}

// END OF CLASS
