/*
 * Shows circuit breaker entries in a list that is inflated into this linear layout, styled from a
 * ColorSetting and refreshed by status events. The layout is inflated in an instance initializer,
 * so the list exists before any setter runs. Callers should call setControlMessageSender and
 * setColorSetting before attachWidgetInfo, because attachWidgetInfo passes the sender to a new
 * CircuitBreakerAdapter and reads colors from the stored setting. Incoming status responses for
 * this widget instance are parsed from JSON into list items and given to that adapter.
 */
package com.galtebex.venue.cabinremote.ui.widget.circuitbreaker;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.adapter.CircuitBreakerAdapter;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Renders circuit breaker layout 1 as a list.
 */
public class CircuitBreakerLayout1 extends LinearLayout implements ActionAwareWidget {

    /* initialization */
    {
        // Instance initializers run after the superclass constructor and before each constructor
        // body, so all three constructors share this inflation step.
        init();
    }

    /* Attributes */
    private ListView mListView;

    private CircuitBreakerAdapter mAdapter;

    /**
     * The adapter receives this sender only when attachWidgetInfo creates it, so setting a new
     * sender later does not reach an existing adapter.
     */
    private ActionMessageSender mActionMessageSender;
    private WidgetInfo mWidgetInfo;
    private ColorSetting mColorSetting;


    public CircuitBreakerLayout1(Context context) {
        super(context);
    }

    public CircuitBreakerLayout1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircuitBreakerLayout1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Inflates the list layout and sizes the list on tablets and phablets.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.list_view_popover, CircuitBreakerLayout1.this, true);
        mListView = (ListView) findViewById(R.id.list_popover);

        // Only tablet and phablet targets get a fixed list size from dimension resources; other
        // targets keep the size from the inflated layout.
        if (CabinRemote.getApp().getAppSettings().getTargetDeviceKind() == TargetDeviceKind.TABLET ||
                (CabinRemote.getApp().getAppSettings().getTargetDeviceKind() == TargetDeviceKind.PHABLET)) {
            // The params object is changed in place, without setLayoutParams, during construction,
            // which is before the first layout pass reads it.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mListView.getLayoutParams();
            layoutParams.width = CabinRemote.getApp().getResources().getDimensionPixelSize(R.dimen.cabincolors_width);
            layoutParams.height = CabinRemote.getApp().getResources().getDimensionPixelSize(R.dimen.cabincolors_height);
        }

    }

    @Override
    public void setControlMessageSender(ActionMessageSender actionMessageSender) {
        this.mActionMessageSender = actionMessageSender;
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent receivedStatusEvent) {
        final StatusResponse statusResponse;
        String parsedWidgetType;
        Gson gson;
        Type collection;
        statusResponse = receivedStatusEvent.response;
        gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // CircuitBreakerListItem objects rather than generic maps.
        collection = new TypeToken<Collection<CircuitBreakerListItem>>() {
        }.getType();
        parsedWidgetType = "116";

        // A response is used only when its widget type id equals the literal above and its
        // instance id matches the attached WidgetInfo; mWidgetInfo and mAdapter must already be
        // set by attachWidgetInfo, or this throws.
        if (parsedWidgetType.equals(statusResponse.getWidgetTypeId()) &&
                mWidgetInfo.getInstanceIdInt() == statusResponse.getInstanceIdInt()) {
            if (statusResponse.getControlIdInt() == 2) {
                // Only control id 2 carries the list. Its value's string form is parsed as a JSON
                // array, and Gson creates an ArrayList for a Collection type, which this
                // assignment relies on.
                ArrayList<CircuitBreakerListItem>  status =
                        gson.fromJson(statusResponse.getValue().toString(),
                                collection);
                mAdapter.setListItem(status);
                requestLayout();
            }
        }

    }

    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        this.mWidgetInfo = widgetInfo;
        mAdapter = new CircuitBreakerAdapter(getContext(), mActionMessageSender, getWidgetInfo());
        mAdapter.setColorSetting(mColorSetting);
        mListView.setAdapter(mAdapter);
        // The selector is tinted with the menu active color, so mColorSetting must be non-null
        // here, although setColorSetting accepts null.
        mListView.getSelector().setColorFilter(mColorSetting.getMenuActiveColor(), PorterDuff.Mode.SRC_ATOP);
        mListView.setOnItemClickListener(mAdapter);
        mListView.setDivider(new ColorDrawable(mColorSetting.getFgColor()));
        // The divider height is given in pixels, so dividers are one pixel thick in the foreground
        // color at any density.
        mListView.setDividerHeight(1);
    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return mWidgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation vl) {
        this.mColorSetting = colorSetting;
        // A null setting leaves the list background unchanged.
        if (mColorSetting != null){
            mListView.setBackgroundColor(colorSetting.getMenuBgColor());
        }

    }

    @Override
    public View getWidgetView() {
        return this;
    }
}
