/*
 * Shows the choices of control 97 as a popover list, with PopoverAdapter building the rows and
 * handling item clicks, and marks the current choice from status messages. The list starts at the
 * lights_height dimension. Whenever the measured height is not fixed and an adapter exists,
 * onMeasure resizes the list to the summed height of its rows. setColorSetting and
 * setControlMessageSender should run before attachWidgetInfo, because that method hands the sender
 * and colours to the new adapter and reads the divider colour without a null check.
 */
package com.galtebex.venue.cabinremote.ui.widget.lights;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.adapter.PopoverAdapter;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;

public class LightLayout41Popup extends LinearLayout implements ActionAwareWidget {

    private WidgetInfo mWidgetInfo;
    private ActionMessageSender mActionMessageSender;
    private PopoverAdapter mAdapter;
    private ListView mListView;
    private ColorSetting mColorSetting;

    public LightLayout41Popup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public LightLayout41Popup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LightLayout41Popup(Context context) {
        super(context);
        init();
    }

    private void init() {

        // Instantiate ListView component with popover adapter
        LayoutInflater.from(getContext()).inflate(R.layout.list_view_popover, this, true);
        mListView = (ListView) findViewById(R.id.list_popover);

        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mListView.getLayoutParams();
        param.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The list gets full width and a fixed height from the lights_height dimension, until
        // onMeasure replaces the height.
        param.height = CabinRemote.getApp().getResources().getDimensionPixelSize(R.dimen.lights_height);
        mListView.setLayoutParams(param);
    }


    @Override
    public void setControlMessageSender(ActionMessageSender sender) {
        mActionMessageSender = sender;
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        StatusResponse response = event.response;

        if("6".equals(response.getWidgetTypeId())) {
            if (mWidgetInfo.getInstanceIdInt() == response.getInstanceIdInt()) {
                switch (response.getControlIdInt()) {
                    case 97:
                        // The status value is passed to the adapter as its current item, and the
                        // refresh redraws the rows to show it.
                        mAdapter.setCurrentColorId(response.getValue());
                        mAdapter.notifyDataSetChanged();
                    default:
                }
            }
        }
    }

    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        mWidgetInfo = widgetInfo;

        mWidgetInfo.getControlInfo(97).getDataMapInfo().getItemList();

    // create adapter

        mAdapter = new PopoverAdapter(getContext(), mActionMessageSender, getWidgetInfo(), 41);
        mAdapter.setColorSetting(mColorSetting);

    // show content in the ListView
        mListView.setAdapter(mAdapter);
        // The adapter also serves as the click listener, so a row click is handled there.
        mListView.setOnItemClickListener(mAdapter);
        mListView.setDivider(new ColorDrawable(mColorSetting.getMenuActiveColor()));
        mListView.setDividerHeight(1);

    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return mWidgetInfo;
    }

    @Override
    public View getWidgetView() {
        return this;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation viewLocation) {
        mColorSetting = colorSetting;
        if(mColorSetting != null) {
            mListView.setBackgroundColor(mColorSetting.getMenuBgColor());
        }
    }

    /**
     * Measures each row with no constraint, since measure(0, 0) is UNSPECIFIED in both directions,
     * and adds one divider between each pair of rows. For example, three 48 px rows with 1 px
     * dividers give 144 + 2 = 146, and an empty adapter gives 0.
     */
    private int getListViewHeightExactly(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        int totalHeight = 0;

        for (int i = 0; i < adapter.getCount(); i++) {
            ViewGroup.LayoutParams params;
            View itemView = adapter.getView(i, null, listView);
            params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            itemView.setLayoutParams(params);
            itemView.measure(0, 0);
            totalHeight += itemView.getMeasuredHeight();
        }

        // add divider height

        return totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // With an EXACTLY height, the parent's size is kept. Otherwise, once an adapter exists,
        // the list height is set to fit all rows and the layout is measured again with those
        // params.
        if(heightMode != MeasureSpec.EXACTLY) {

            if (mListView.getAdapter() != null) {
                height = getListViewHeightExactly(mListView);
                mListView.getLayoutParams().height = height;
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }

        // Before attachWidgetInfo there is no adapter and the size from super.onMeasure stands.
        // After it, the width is the spec size and the height is either the spec size or the
        // fitted list height.
        if (mAdapter!=null) {
            setMeasuredDimension(width, height);
        }

    }
}
