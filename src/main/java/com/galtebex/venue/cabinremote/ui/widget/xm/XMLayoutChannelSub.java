/*
 * Shows the flat XM radio channel list, using the channel adapter held statically by XMLayout3
 * instead of an adapter of its own. Tapping a row derives the channel number from the row's name
 * and uses it twice: XMLayout3's channel position moves to it, and action 50 is sent with it when
 * a sender is set. Incoming status events are ignored, so the rows change only with the shared
 * adapter's data.
 */
package com.galtebex.venue.cabinremote.ui.widget.xm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;

public class XMLayoutChannelSub extends RelativeLayout implements ActionAwareWidget,
      AdapterView.OnItemClickListener {

   public static final int CATEGORIES = -2;
   protected WidgetInfo mWidgetInfo;
   protected ActionMessageSender mActionMessageSender;
   protected ColorSetting mColorSetting;
   protected ResourceManager mResourceManager;

   /**
    * The list view of this instance.
    */
   private ListView mXMRadioChannelListView;


   public XMLayoutChannelSub(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      init(attrs, defStyle);
   }

   public XMLayoutChannelSub(Context context, AttributeSet attrs) {
      super(context, attrs);
      init(attrs);
   }

   public XMLayoutChannelSub(Context context) {
      super(context);
      init(null);
   }

   private void init(AttributeSet attrs) {
      init(attrs, -1);
   }

   private void init(AttributeSet attrs, int defStyle) {
      inflate(getContext(), R.layout.view_xm_layout3_sub_channel, this);


      mXMRadioChannelListView = (ListView) findViewById(R.id.xmRadio_ChannelNum_listview);
      mXMRadioChannelListView.setOnItemClickListener(this);
      // The shared adapter is set directly with no footer or header, so a tapped position indexes
      // straight into it in onItemClick.
      mXMRadioChannelListView.setAdapter(XMLayout3.getmXMRadioChannelsAdapter());


      // Refreshes the list so channels already loaded into the shared adapter appear.
      XMLayout3.getmXMRadioChannelsAdapter().notifyDataSetChanged();



   }

   @Override
   public void setControlMessageSender(ActionMessageSender actionMessageSender) {
      this.mActionMessageSender = actionMessageSender;

   }

   @Override
   public void onControlMessageReceived(ReceivedStatusEvent receivedStatusEvent) {
   }

   @Override
   public void attachWidgetInfo(WidgetInfo widgetInfo) {
      this.mWidgetInfo = widgetInfo;


   }

   @Override
   public WidgetInfo getWidgetInfo() {
      return mWidgetInfo;
   }

   @Override
   public void setColorSetting(ColorSetting colorSetting, ViewLocation viewLocation) {
      this.mColorSetting = colorSetting;

      XMLayout3.getmXMRadioChannelsAdapter().setColorSettings(mColorSetting);
   }

   @Override
   public View getWidgetView() {
      return this;
   }


   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      String channelItem =
            XMLayout3.getmXMRadioChannelsAdapter().getItem(position).mChannelName;
      XMLayout3.setChannelPosition(XMRadioUtils.getChannelNumber(channelItem));
      if (mActionMessageSender != null) {
         mActionMessageSender.onReceive(mWidgetInfo, 50,
               XMRadioUtils.getChannelNumber(channelItem), ButtonStatus.PRESSED);
      }

   }


}
