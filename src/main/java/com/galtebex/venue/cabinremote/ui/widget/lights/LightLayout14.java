/*
 * Shows the selectable light colours in a fixed-width ListView driven by a PopoverAdapter, which
 * also handles item clicks. The adapter is given the message sender and widget info when
 * attachWidgetInfo runs. A status for widget type "6", this instance and control 97 marks the
 * current colour in the adapter and redraws the rows. setColorSetting and setControlMessageSender
 * must run before attachWidgetInfo, because the adapter is built there and the divider reads
 * mColorSetting.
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

/**
 * A popover list view showing the selectable light colors.
 */
public class LightLayout14 extends LinearLayout implements ActionAwareWidget {
    private ActionMessageSender mActionMessageSender;
    private WidgetInfo mWidgetInfo;
    private PopoverAdapter mAdapter;
    private ColorSetting mColorSetting;
    private ListView mListView;

    public LightLayout14(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public LightLayout14(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LightLayout14(Context context) {
        super(context);
        init();
    }

    /**
     * Width and height come from the lights_width and lights_height dimensions; the cast assumes
     * the ListView sits inside a LinearLayout in the inflated layout.
     */
    private void init() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.list_view_popover, this, true);
        mListView = (ListView) findViewById(R.id.list_popover);
        LayoutParams lp = (LayoutParams) mListView.getLayoutParams();
        CabinRemote app = CabinRemote.getApp();
        lp.width = app.getResources().getDimensionPixelSize(R.dimen.lights_width);
        lp.height = app.getResources().getDimensionPixelSize(R.dimen.lights_height);
        mListView.setLayoutParams(lp);
    }

    @Override
    public void setControlMessageSender(ActionMessageSender observer) {
        mActionMessageSender = observer;
    }

    /**
     * Needs attachWidgetInfo to have run, since mWidgetInfo and mAdapter are used with no null
     * check.
     */
    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        StatusResponse statusResponse = event.response;

        if ("6".equals(statusResponse.getWidgetTypeId())
                && mWidgetInfo.getInstanceIdInt() == statusResponse.getInstanceIdInt()) {
            switch (statusResponse.getControlIdInt()) {
                case 97:
                    mAdapter.setCurrentColorId(statusResponse.getValue());
                    mAdapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        mWidgetInfo = widgetInfo;

        // The adapter keeps the sender set at this moment; a later setControlMessageSender does
        // not reach it.
        mAdapter = new PopoverAdapter(getContext(), mActionMessageSender, getWidgetInfo());
        mAdapter.setColorSetting(mColorSetting);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mAdapter);
        mListView.setDivider(new ColorDrawable(mColorSetting.getMenuActiveColor()));
        // This 1-pixel divider is counted between rows in getListViewHeightExactly.
        mListView.setDividerHeight(1);
    }

    @Override
    public View getWidgetView() {
        return this;
    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return mWidgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation row) {
        mColorSetting = colorSetting;
        if (mColorSetting != null) {
            mListView.setBackgroundColor(mColorSetting.getMenuBgColor());
        }
    }

    /**
     * Measures each row with no size limit and adds the dividers between rows; four 60-pixel rows
     * with 1-pixel dividers give 240 + 3 = 243. The list must have an adapter.
     */
    private int getListViewHeightExactly(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        int itemCount = adapter.getCount();
        int totalHeight = 0;
        for (int i = 0; i < itemCount; ++i) {
            View item = adapter.getView(i, null, listView);
            item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        int totalDividersHeight = listView.getDividerHeight() * Math.max(0, itemCount - 1);
        totalHeight += totalDividersHeight;
        return totalHeight;
    }

    /**
     * When the parent does not fix the height and the list has an adapter, the height becomes the
     * total row height. For example, an AT_MOST limit of 500 with 243 pixels of rows measures to
     * 243, and a total above the limit is not clipped. Until mAdapter exists, the measurement from
     * super is kept.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mListView.getAdapter() != null) {
            height = getListViewHeightExactly(mListView);
        }
        if (mAdapter != null) {
            setMeasuredDimension(width, height);
        }
    }
}
