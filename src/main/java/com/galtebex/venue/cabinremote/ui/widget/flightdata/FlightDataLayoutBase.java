/*
 * Holds what a map node panel hands to each flight-data widget before it is shown: the widget
 * info, colour setting, senders, device kind, sources and layout mapping key. The setters are
 * plain assignments with no checks. The panel must therefore call attachWidgetInfo and
 * setColorSetting before init, and a subclass init override calls super.init before it builds
 * views from widgetInfo and colorSetting.
 */
package com.galtebex.venue.cabinremote.ui.widget.flightdata;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.MapWidgetViewType;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.flightdata.MapNodeWidgetBase;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared state of the flight-data widgets that a map node panel lays side by side. Setters only
 * store values; subclasses build their views in init and show status in onControlMessageReceived.
 */
public abstract class FlightDataLayoutBase extends LinearLayout implements MapNodeWidgetBase {

    /**
     * Null until attachWidgetInfo runs; FlightDataLayout1 tests for this before it matches status.
     */
    protected WidgetInfo widgetInfo = null;
    protected ActionMessageSender actionMessageSender;
    /**
     * Stored only: this class itself never reads this field or actionMessageSender.
     */
    protected Fragment messageSender;
    protected ColorSetting colorSetting = null;
    protected TargetDeviceKind targetDeviceKind;
    /**
     * Starts as an empty list, so getSources returns no null before setSources is called.
     * setSources keeps the caller's list object, and a null argument makes getSources return null.
     */
    private List<MapWidgetViewType.Source> sources = new ArrayList<MapWidgetViewType.Source>();
    /**
     * Null until setLayoutMappingKey is called.
     */
    private String layoutMappingKey;

    public FlightDataLayoutBase(Context context) {
        super(context);
    }

    public FlightDataLayoutBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlightDataLayoutBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs after the colour setting and the widget info are attached.
     */
    @Override
    public void init(TargetDeviceKind targetDeviceKind) {
        // Subclasses that override init call this first, so targetDeviceKind is set before their
        // views are built.
        this.targetDeviceKind = targetDeviceKind;
    }

    @Override
    public void setControlMessageSender(ActionMessageSender actionMessageSender) {
        this.actionMessageSender = actionMessageSender;
    }

    @Override
    public void setMessageSender(Fragment messageSender) {
        this.messageSender = messageSender;
    }

    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        this.widgetInfo = widgetInfo;
    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return widgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation viewLocation) {
        this.colorSetting = colorSetting;
    }

    @Override
    public void setSources(List<MapWidgetViewType.Source> sources) {
        this.sources = sources;
    }

    @Override
    public List<MapWidgetViewType.Source> getSources() {
        return sources;
    }

    @Override
    public String getLayoutMappingKey() {
        return layoutMappingKey;
    }

    @Override
    public void setLayoutMappingKey(String layoutMappingKey) {
        this.layoutMappingKey = layoutMappingKey;
    }

    @Override
    public boolean requiresFullMonty() {
        // Fixed at false unless a subclass overrides it.
        return false;
    }

    @Override
    public View getWidgetView() {
        return this;
    }

    /**
     * Status events are ignored by default.
     */
    @Override
    public void onControlMessageReceived(ReceivedStatusEvent statusEvent) {
    }
}
