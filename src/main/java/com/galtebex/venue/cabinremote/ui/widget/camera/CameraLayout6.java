/*
 * Shows a list popover of camera entries and hands row drawing and item clicks to a
 * TeradakCameraAdapter. init inflates the list and sizes it from fixed dimensions.
 * attachWidgetInfo builds the adapter from the current sender, widget info and colour setting, so
 * setControlMessageSender and setColorSetting must run before it. Status for control 487 is passed
 * to the adapter, and the list is redrawn.
 */
package com.galtebex.venue.cabinremote.ui.widget.camera;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.adapter.TeradakCameraAdapter;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;

public class CameraLayout6 extends LinearLayout implements
        ActionAwareWidget {

    private ActionMessageSender mActionMessageSender;

    private WidgetInfo mWidgetInfo;

    private ListView mListView;

    private ColorSetting mColorSetting;

    private TeradakCameraAdapter mAdapter;

    public CameraLayout6(Context context) {
        super(context);
        init();
    }

    public CameraLayout6(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CameraLayout6(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * All three constructors call this and ignore attrs and defStyle.
     */
    private void init() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.list_view_popover, this, true);
        mListView = (ListView) findViewById(R.id.list_popover);
        // The cast resolves to LinearLayout.LayoutParams, so the list's parent in the inflated
        // layout must supply that type.
        LayoutParams layoutParams = (LayoutParams) mListView
                .getLayoutParams();
        // Width and height reuse the monitormap_width and cabincolors_height dimensions, so
        // changing either resource resizes this list too.
        layoutParams.width = CabinRemote
                .getApp().getResources()
                .getDimensionPixelSize(R.dimen.monitormap_width);
        layoutParams.height = CabinRemote
                .getApp().getResources()
                .getDimensionPixelSize(R.dimen.cabincolors_height);
        mListView.setLayoutParams(layoutParams);
    }

    @Override
    public void setControlMessageSender(ActionMessageSender actionMessageSender) {
        mActionMessageSender = actionMessageSender;
    }

    @Override
    public void onControlMessageReceived(final ReceivedStatusEvent event) {
        // Requires attachWidgetInfo first, since both mWidgetInfo and mAdapter are set there. Only
        // type "15", this instance id and control 487 get through.
        if ("15".equals(event.response.getWidgetTypeId())
                && mWidgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt()
                && event.response.getControlIdInt() == 487) {
            // The adapter receives the raw status value, and notifyDataSetChanged makes the list
            // redraw its rows with it.
            mAdapter.setTeradakCamera(event.response.getValue());
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void attachWidgetInfo(WidgetInfo actionInfo) {
        mWidgetInfo = actionInfo;
        // A new adapter is built on each attach from the sender and widget info as they are now.
        // It is also set as the item click listener, so it handles row taps.
        mAdapter = new TeradakCameraAdapter(getContext(), mActionMessageSender, getWidgetInfo());
        mAdapter.setColorSetting(mColorSetting);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mAdapter);
        // Needs a colour setting already set; the dividers are one pixel in the menu active
        // colour.
        mListView.setDivider(new ColorDrawable(mColorSetting
                .getMenuActiveColor()));
        mListView.setDividerHeight(1);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget#
     * getWidgetInfo ()
     */
    @Override
    public WidgetInfo getWidgetInfo() {
        return mWidgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, final ViewLocation viewLocation) {
        mColorSetting = colorSetting;
        // A null setting is stored but leaves the background unchanged. Neither case reaches the
        // adapter, which got its colours at attach.
        if (mColorSetting != null) {
            mListView.setBackgroundColor(mColorSetting.getMenuBgColor());
        }

    }

    @Override
    public View getWidgetView() {
        return this;
    }

}
