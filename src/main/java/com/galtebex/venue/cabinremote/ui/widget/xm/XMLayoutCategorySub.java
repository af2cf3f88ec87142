/*
 * Shows the XM radio channels grouped by category in an expandable list, using the category
 * adapter held statically by XMLayout3 instead of an adapter of its own. Tapping a channel moves
 * XMLayout3's channel position, sends action 50 with the channel number through the sender if one
 * is set, and collapses the group. Incoming status events are ignored, so the list changes only
 * when the shared adapter's data does.
 */
package com.galtebex.venue.cabinremote.ui.widget.xm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.xmconfig.XMRadioConfiguration;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;

public class XMLayoutCategorySub extends RelativeLayout implements ActionAwareWidget,
      ExpandableListView.OnChildClickListener {

   public static final int CATEGORIES = -2;
   protected WidgetInfo mWidgetInfo;
   protected ActionMessageSender mActionMessageSender;
   protected ColorSetting mColorSetting;
   protected ResourceManager mResourceManager;

   private ExpandableListView mXMRadioCategoriesExpandableListView;


   public XMLayoutCategorySub(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      init(attrs, defStyle);
   }

   public XMLayoutCategorySub(Context context, AttributeSet attrs) {
      super(context, attrs);
      init(attrs);
   }

   public XMLayoutCategorySub(Context context) {
      super(context);
      init(null);
   }

   private void init(AttributeSet attrs) {
      init(attrs, -1);
   }

   private void init(AttributeSet attrs, int defStyle) {
      inflate(getContext(), R.layout.view_xm_layout3_sub_category, this);


      mXMRadioCategoriesExpandableListView = (ExpandableListView) findViewById(R.id.xmRadio_Categories_expandable_listview);
      // Group clicks go to the shared adapter and child clicks to onChildClick; because the
      // adapter is static on XMLayout3, every view showing it sees the same data.
      mXMRadioCategoriesExpandableListView.setOnGroupClickListener(XMLayout3.getmXMRadioCategoriesAdapter());
      mXMRadioCategoriesExpandableListView.setOnChildClickListener(this);
      mXMRadioCategoriesExpandableListView.setAdapter(XMLayout3.getmXMRadioCategoriesAdapter());


      // Refreshes the list so it shows whatever channels were already loaded into the shared
      // adapter.
      XMLayout3.getmXMRadioCategoriesAdapter().notifyDataSetChanged();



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

      XMLayout3.getmXMRadioCategoriesAdapter().setColorSetting(mColorSetting);
   }

   @Override
   public View getWidgetView() {
      return this;
   }


   @Override
   public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
         int childPosition, long id) {

      XMRadioConfiguration.Channel mxmRadioChannel = XMLayout3
            .getmXMRadioCategoriesAdapter().getChild(groupPosition, childPosition);
      XMLayout3.setChannelPosition(Integer.toString(mxmRadioChannel.getNumber().intValue()));
      if (mActionMessageSender != null) {
         mActionMessageSender.onReceive(mWidgetInfo, 50,
                     Integer.toString(mxmRadioChannel.getNumber().intValue()), ButtonStatus.PRESSED);
      }

      parent.collapseGroup(groupPosition);
      return false;
   }


}
