/*
 * A popover list: it inflates a fixed-size ListView and, once widget info is attached, fills it
 * through a PopoverAdapter that also handles item clicks. Status messages only make the adapter
 * redraw its rows. Call order matters here. setColorSetting and setControlMessageSender must come
 * before attachWidgetInfo, because the adapter is built with the sender held at that moment and
 * the divider color reads mColorSetting. attachWidgetInfo must come before any status message,
 * since that path uses mAdapter.
 */
package com.galtebex.venue.cabinremote.ui.widget.lights;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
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

public class LightLayout5 extends LinearLayout implements ActionAwareWidget {
    private PopoverAdapter mAdapter;
    private ActionMessageSender mActionMessageSender;

    private WidgetInfo mWidgetInfo;

    private ListView mListView;
    private ColorSetting mColorSetting;

    public LightLayout5(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public LightLayout5(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LightLayout5(Context context) {
        super(context);
        init();
    }

    private void init() {
        final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(R.layout.list_view_popover, this, true);
        mListView = (ListView) findViewById(R.id.list_popover);
        android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) mListView
                .getLayoutParams();
        // Writes the lights width and height into the list's existing layout params object, so the
        // new size applies on the next layout pass.
        params.width = CabinRemote.getApp().getResources().getDimensionPixelSize(R.dimen.lights_width);
        params.height = CabinRemote.getApp().getResources().getDimensionPixelSize(R.dimen.lights_height);
    }


    @Override
    public void setControlMessageSender(ActionMessageSender sender) {
        mActionMessageSender = sender;
    }

    @Override
    public void onControlMessageReceived(final ReceivedStatusEvent receivedStatusEvent) {
        StatusResponse response = receivedStatusEvent.response;
        // The response itself is not read here; the adapter is only asked to redraw its rows.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        mWidgetInfo = widgetInfo;
        // The adapter receives the sender held at this moment, so a sender set later does not
        // reach it.
        mAdapter = new PopoverAdapter(getContext(), mActionMessageSender, getWidgetInfo());
        mAdapter.setColorSetting(mColorSetting);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mAdapter);
        // Dividers are one pixel tall and use the menu active color.
        mListView.setDivider(new ColorDrawable(mColorSetting.getMenuActiveColor()));
        mListView.setDividerHeight(1);
        requestLayout();

    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return mWidgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting color, ViewLocation location) {
        mColorSetting = color;
        // A null color setting is stored but leaves the list background unchanged.
        if (mColorSetting != null) {
            mListView.setBackgroundColor(mColorSetting.getMenuBgColor());
        }
    }


    @Override
    protected void onMeasure(int widthMsureSpec, int heightMeasureSpec) {
        // Once an adapter is attached, the full spec sizes are recorded as the measured size.
        // super.onMeasure then measures the children and sets the final measured size.
        int widthSize = MeasureSpec.getSize(widthMsureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (mAdapter != null) {
            setMeasuredDimension(widthSize, heightSize);
        }
        super.onMeasure(widthMsureSpec, heightMeasureSpec);
    }

    @Override
    public View getWidgetView() {
        return this;
    }

}
