/*
 * Fills a vertical layout with quick-access widgets built from the active GUI plan's
 * configuration, each preceded by a divider. Every built widget sends its controls back through
 * onReceive to the cabin proxy. While the layout is attached, its widgets are registered with the
 * proxy and every status event from the event bus is passed to each of them. initWithColorSettings
 * must run before the view is attached, since registration walks mWidgets at attach time.
 */
package com.galtebex.venue.cabinremote.ui.widget.qab;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.cabin.CabinProxy;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.GenericPanelType;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2;
import com.galtebex.venue.cabinremote.data.beans.config.WidgetViewType;
import com.galtebex.venue.cabinremote.data.config.definition.IdValue;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.config.manager.WidgetManager;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ActionViewFactory;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Content of the quick-access pop over that the footer's quick-access button opens: the widgets of
 * the first panel of the active GUI plan's quick-access node, in their quick-access form. Their
 * controls go to the cabin proxy, and status reaches them while the view is attached.
 */
public class QABLayout extends LinearLayout implements ActionMessageSender {

    /**
     * Taken once at construction and used for registering, unregistering and control.
     */
    private final CabinProxy mCabinProxy;
    /**
     * Only the widgets that were actually built; registration and status fan-out both walk this
     * list.
     */
    private final List<ActionAwareWidget> mWidgets = new ArrayList<>();

    public QABLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        mCabinProxy = CabinRemote.getApp().getCabinProxy();
    }

    /**
     * Builds the quick-access widgets with the given colours. Each widget follows a horizontal
     * divider, as in the quick-access drawer.
     */
    public void initWithColorSettings(ColorSetting colorSetting) {
        // Clearing both views and widgets lets a repeated call rebuild from scratch instead of
        // appending.
        removeAllViews();
        mWidgets.clear();
        Remoteconfiguration2.GuiPlanList.GuiPlan guiPlan = CabinRemote.getApp().getActiveGuiPlan();
        // A missing plan, extra node or quick-access node leaves the layout empty.
        if (guiPlan == null || guiPlan.getExtraNode() == null
                || guiPlan.getExtraNode().getQuickAccessNode() == null) {
            return;
        }
        List<GenericPanelType> panels = guiPlan.getExtraNode().getQuickAccessNode().getPanel();
        // Only the first panel of the quick-access node is used; an empty panel list or a panel
        // without views leaves the layout empty.
        if (panels == null || panels.isEmpty() || panels.get(0).getView() == null) {
            return;
        }
        WidgetManager widgetManager = CabinRemote.getApp().getConfigManager().getWidgetManager();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (WidgetViewType viewType : panels.get(0).getView()) {
            WidgetInfo widgetInfo = widgetManager.getWidgetInfo(viewType.getWidgetRef());
            // A view whose widget reference resolves to no widget info is skipped.
            if (widgetInfo == null) {
                continue;
            }
            // The key combines the view's layout reference, the quick-access location and the
            // widget type name, so the same widget can get a different layout here than elsewhere.
            String layoutKey = IdValue.toLayoutMappingKey(viewType.getLayoutRef(), ViewLocation.QUICK_ACCESS,
                    widgetInfo.getTypeInfo().getName());
            // The cast requires this layout's context to be an Activity; a null result means no
            // widget for that key, and neither a divider nor a view is added.
            ActionAwareWidget widget = ActionViewFactory.newInstance((Activity) getContext(), layoutKey);
            if (widget != null) {
                widget.setColorSetting(colorSetting, ViewLocation.QUICK_ACCESS);
                widget.attachWidgetInfo(widgetInfo);
                // Makes this layout the sender, so the widget's actions arrive in onReceive.
                widget.setControlMessageSender(this);
                mWidgets.add(widget);
                // The divider goes in before each widget, so the first child is always a divider.
                addView(inflater.inflate(R.layout.horizontal_line, this, false));
                addView(widget.getWidgetView());
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering the bus and each widget info only while attached keeps status flowing just
        // to a visible layout.
        EventBus.register(this);
        for (ActionAwareWidget widget : mWidgets) {
            mCabinProxy.register(widget.getWidgetInfo());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Undoes the attach registrations for the same widget list, before the superclass detach.
        EventBus.unregister(this);
        for (ActionAwareWidget widget : mWidgets) {
            mCabinProxy.unregister(widget.getWidgetInfo());
        }
        super.onDetachedFromWindow();
    }

    @Subscribe
    public void onReceivedStatus(ReceivedStatusEvent event) {
        // Each event is forwarded to every widget without filtering here.
        for (ActionAwareWidget widget : mWidgets) {
            widget.onControlMessageReceived(event);
        }
    }

    @Override
    public void onReceive(WidgetInfo source, Integer controlId, String name, ButtonStatus value) {
        // The ButtonStatus is turned into its value before it goes to the proxy; the source,
        // control id and name are passed as received.
        mCabinProxy.control(source, controlId, name, value.getValue());
    }
}
