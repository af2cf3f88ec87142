/*
 * Shared base for map-mode widget layouts: a RelativeLayout that holds the wiring a map node
 * widget needs (widget info, message senders, layout ref, mapping key, color setting and pop-over)
 * and presents itself as the widget view. Setters only store values, and subclasses read them in
 * their own init, so the container must call attachWidgetInfo, setLayoutRef, setColorSetting and,
 * where used, setMessageSender before init. Status messages and preference changes are accepted
 * and ignored here, and requiresFullMonty reports false.
 */
package com.galtebex.venue.cabinremote.ui.widget.mapmode;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.GenericPanelType;
import com.galtebex.venue.cabinremote.data.beans.config.WidgetViewType;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;
import com.galtebex.venue.cabinremote.ui.flightdata.MapNodeWidgetBase;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.PopOverView;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;

public abstract class MapLayoutBase extends RelativeLayout implements MapNodeWidgetBase,
        SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Panel node built by a subclass's init; it is null until then, so getButton returns null
     * before init.
     */
    protected GenericPanelNode mButton;
    protected WidgetInfo widgetInfo = null;
    protected ActionMessageSender actionMessageSender;
    protected Fragment messageSender;
    protected WidgetViewType view;
    protected GenericPanelType panel;
    protected String layoutRef;
    protected String zone;
    private String layoutMappingKey;
    /**
     * Stays null until setColorSetting is called; subclasses pass it straight to the node view
     * during init.
     */
    protected ColorSetting colorSetting = null;
    protected PopOverView popOverView = null;

    public MapLayoutBase(Context context) {
        super(context);
    }

    public MapLayoutBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapLayoutBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Empty hook that subclasses call first before building their own node, so anything added here
     * runs before the node exists.
     */
    @Override
    public void init(TargetDeviceKind targetDeviceKind) {
    }

    @Override
    public void setControlMessageSender(ActionMessageSender actionMessageSender) {
        this.actionMessageSender = actionMessageSender;
    }

    @Override
    public void setMessageSender(Fragment messageSender) {
        this.messageSender = messageSender;
    }

    public Fragment getMessageSender() {
        return messageSender;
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

    public GenericPanelNode getButton() {
        return mButton;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public void setView(WidgetViewType view) {
        this.view = view;
    }

    public void setPanel(GenericPanelType panel) {
        this.panel = panel;
    }

    public void setLayoutRef(String ref) {
        layoutRef = ref;
    }

    public String getLayoutRef() {
        return layoutRef;
    }

    @Override
    public String getLayoutMappingKey() {
        return this.layoutMappingKey;
    }

    @Override
    public void setLayoutMappingKey(String key) {
        this.layoutMappingKey = key;
    }

    public PopOverView getPopOverView() {
        return popOverView;
    }

    public void setPopOverView(PopOverView popOverView) {
        this.popOverView = popOverView;
    }

    @Override
    public View getWidgetView() {
        return this;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent statusEvent) {
    }

    @Override
    public boolean requiresFullMonty() {
        return false;
    }

}
