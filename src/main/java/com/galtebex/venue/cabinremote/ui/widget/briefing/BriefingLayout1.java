/*
 * Shows a list of briefings received in status messages, marks the current one and reports taps
 * back as control messages. Status events for widget type "50" that match this widget's instance
 * id are routed by control id: id 1 carries a JSON array of briefings, which is parsed into the
 * adapter and attached to the list, and id 2 carries the briefing id the adapter should mark. A
 * tap sends control id 2 with the tapped briefing's id through the sender. attachWidgetInfo must
 * run before any status event, because the match reads the widget's instance id.
 */
package com.galtebex.venue.cabinremote.ui.widget.briefing;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.comm.message.data.BriefingData;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.util.JsonTool;

import java.util.List;

/**
 * A layout widget listing the available briefings and marking the current one
 *
 * <p>
 * Tag:  "50" / "Briefing"
 *
 */

public class BriefingLayout1 extends RelativeLayout implements ActionAwareWidget,AdapterView.OnItemClickListener
{

    /**
     * Null until setControlMessageSender runs; taps that arrive before then send nothing.
     */
    private ActionMessageSender mControlMessageSender;
    /**
     * Null until attachWidgetInfo runs, and onControlMessageReceived dereferences it without a
     * check.
     */
    private WidgetInfo widgetInfo;
    private ListView mBriefingList;
    /**
     * Created in init but attached to the list only when a title list arrives, so the list stays
     * empty until the first control id 1 message.
     */
    private BriefingTitleAdapter mBriefingTitleListAdapter;
    private ColorSetting mColorSetting;

    public BriefingLayout1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    public BriefingLayout1(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public BriefingLayout1(Context context) {
        super(context);
        init(null);
    }

    private void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    private void init(AttributeSet attrs, int defStyle) {

        // Inflate from xml
        final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // attachToRoot is true, so the inflated views become children of this layout and
        // findViewById on this layout can reach the list.
        layoutInflater.inflate(R.layout.list_view_popover, this, true);

        // View lookups
        mBriefingList = (ListView) findViewById(R.id.list_popover);

        // On tablets and phablets the list gets a fixed size from dimension resources; every other
        // device kind keeps the size given in the layout file.
        if (CabinRemote.getApp().getAppSettings().getTargetDeviceKind() == TargetDeviceKind.TABLET ||
                CabinRemote.getApp().getAppSettings().getTargetDeviceKind() == TargetDeviceKind.PHABLET)
        {
            // LayoutParams here is RelativeLayout's nested type, so the cast holds only while the
            // list's parent in the inflated layout is a RelativeLayout.
            LayoutParams params = (LayoutParams) mBriefingList.getLayoutParams();
            params.width = CabinRemote.getApp().getResources().getDimensionPixelSize(R.dimen.monitormap_width);
            params.height = CabinRemote.getApp().getResources().getDimensionPixelSize(R.dimen.cabincolors_height);
            // The params are set back on the list so that the new size is applied on the next
            // layout pass.
            mBriefingList.setLayoutParams(params);
        }

        mBriefingList.setDividerHeight(1);
        mBriefingList.setOnItemClickListener(this);

        mBriefingTitleListAdapter = new BriefingTitleAdapter(getContext());
    }

    @Override
    public void setControlMessageSender(ActionMessageSender controlMessageSender)
    {
        mControlMessageSender = controlMessageSender;
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event)
    {

        // Example: a response with widget type "50" and instance 3 is handled when this widget's
        // instance id is 3; type "19", or any other instance, is ignored. Control ids other than 1
        // and 2 fall through the switch and do nothing.
        boolean rightTag = ("50".equals(event.response.getWidgetTypeId()) && widgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt());
        if (rightTag) {
            switch (event.response.getControlIdInt())
            {
                case 1:
                    getBriefingTitleListData(event.response.getValue());
                    break;
                case 2:
                    // The adapter compares this id to each row's id ignoring case;
                    // notifyDataSetChanged rebinds the rows so the marker moves to the matching
                    // row.
                    mBriefingTitleListAdapter.setBriefingID(event.response.getValue());
                    mBriefingTitleListAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    public void attachWidgetInfo(WidgetInfo widget) {
        widgetInfo = widget;
    }

    @Override
    public WidgetInfo getWidgetInfo() { return widgetInfo ;}

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation viewLocation)
    {
        mColorSetting = colorSetting;
        mBriefingList.setBackgroundColor(mColorSetting.getMenuBgColor());
        mBriefingList.setDivider(new ColorDrawable(mColorSetting.getMenuActiveColor()));
        mBriefingTitleListAdapter.setColorSetting(colorSetting);
    }

    private void getBriefingTitleListData(String briefingTitles) {

        // The anonymous TypeToken subclass keeps the element type, so Gson builds BriefingData
        // objects instead of generic maps.
        List<BriefingData> briefingTitleList = JsonTool.newGson().fromJson(briefingTitles, new TypeToken<List<BriefingData>>(){}.getType());
        mBriefingTitleListAdapter.setBriefingTitle(briefingTitleList);
        // The adapter is set again on every title update, so the list rebuilds its rows from the
        // new data.
        mBriefingList.setAdapter(mBriefingTitleListAdapter);
        mBriefingList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if(mControlMessageSender != null){
            // Example: tapping the third row sends control id 2 with that row's briefing id as the
            // value, the same control id the device uses to report the current briefing.
            mControlMessageSender.onReceive(widgetInfo,2,getBriefingId(position),ButtonStatus.NONE);
        }
    }

    private String getBriefingId(int position)
    {
        // INVALID_POSITION yields an empty string instead of indexing the adapter.
        if (position == ListView.INVALID_POSITION)
        {
            return "";
        }
        else
        {
            return mBriefingTitleListAdapter.getItem(position).mBriefingId;
        }
    }

    @Override
    public View getWidgetView() {
        return this;
    }
}
