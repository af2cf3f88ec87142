/*
 * Builds the quick-access widget list from the first panel of the active GUI plan's quick-access
 * node, creating one ActionAwareWidget for each configured view whose widget reference resolves
 * and whose layout mapping key yields a view from the factory. Control actions from those widgets
 * come back through onReceive and go to the cabin proxy. Status and visibility events from the
 * event bus are passed to every widget. attachedToWindows and detachFromWindows register and
 * unregister the collected widget infos with the proxy, and visibility changes enable, disable and
 * dim each widget's view tree before the list is refreshed.
 */
package com.galtebex.venue.cabinremote.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.cabin.WidgetVisibilityStatus;
import com.galtebex.venue.cabinremote.core.cabin.status.WidgetVisibililtyStatusEvent;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.GenericPanelType;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2;
import com.galtebex.venue.cabinremote.data.beans.config.WidgetViewType;
import com.galtebex.venue.cabinremote.data.config.definition.IdValue;
import com.galtebex.venue.cabinremote.data.config.definition.WidgetVisibility;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.config.manager.WidgetManager;
import com.galtebex.venue.cabinremote.ui.CabinSwitch;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ActionViewFactory;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/*
 * Adapter to QUICK ACCESS menu item
 */
public class QuickAccessAdapter extends BaseAdapterImpl implements ActionMessageSender {
    private WidgetManager widgetManager = CabinRemote.getApp().getConfigManager().getWidgetManager();
    /**
     * Holds the WidgetInfo of each widget that was created, appended in the same order as
     * actionAwareWidgets, and is the list used for proxy registration on attach and detach.
     */
    private List<WidgetInfo> mWidgetInfoList;
    /**
     * One entry per row; getCount and getView index straight into this list.
     */
    private ArrayList<ActionAwareWidget> actionAwareWidgets;
    private GenericPanelType quickAccessPanel;
    private Remoteconfiguration2.GuiPlanList.GuiPlan.ExtraNode.QuickAccessNode quickAccessNode;
    private ColorSetting mColorSetting = ColorSetting.newIntance();
    private Context mContext;

    public QuickAccessAdapter(Context context) {
        this.mContext = context;
        EventBus.register(this);
        // init builds widgets with mContext, so the context must be stored before it runs.
        init();
    }

    private void init() {
        quickAccessNode = CabinRemote.getApp().getActiveGuiPlan().getExtraNode().getQuickAccessNode();
        List<GenericPanelType> panels = quickAccessNode.getPanel();
        mWidgetInfoList = new ArrayList<>();
        actionAwareWidgets = new ArrayList<>();
        // quickAccessPanel stays null when the node lists no panels, leaving both lists empty and
        // getCount at zero.
        if (panels != null && panels.size() > 0) {
            // only the first quick access panel is used
            quickAccessPanel = panels.get(0);
        }

        if (quickAccessPanel != null) {
            List<WidgetViewType> widgetViewTypes = quickAccessPanel.getView();
            // A missing view list is treated as empty, so the panel contributes no rows.
            if (widgetViewTypes == null) {
                widgetViewTypes = new ArrayList<WidgetViewType>();
            }
            actionAwareWidgets = new ArrayList<>(widgetViewTypes.size());
            if (widgetViewTypes.size() > 0) {
                for (WidgetViewType widgetViewType : widgetViewTypes) {
                   // A view whose widget reference has no WidgetInfo, or whose mapping key gives
                   // no widget from the factory, is skipped, so the row count can be smaller than
                   // the number of configured views.
                   final WidgetInfo widgetInfo = widgetManager.getWidgetInfo(widgetViewType.getWidgetRef());
                    final String layoutRef = widgetViewType.getLayoutRef();
                    if (widgetInfo != null) {
                        String name = widgetInfo.getTypeInfo().getName();
                        String layoutMappingKey = IdValue.toLayoutMappingKey(layoutRef,
                                ViewLocation.QUICK_ACCESS, name);
                        ActionAwareWidget actionAwareWidget = ActionViewFactory.newInstance(mContext, layoutMappingKey);
                        if (actionAwareWidget != null) {
                            // Each widget is given its info, colours and this adapter as sender
                            // before it is added; the widget and its info are appended together to
                            // keep both lists aligned.
                            actionAwareWidget.attachWidgetInfo(widgetInfo);
                            actionAwareWidget.setColorSetting(mColorSetting, ViewLocation.QUICK_ACCESS);
                            actionAwareWidget.setControlMessageSender(this);
                            actionAwareWidgets.add(actionAwareWidget);
                            mWidgetInfoList.add(widgetInfo);
                        }
                    }
                }
            }
            // Applies the current visibility state once while building, so rows start in the right
            // enabled state before any change event arrives.
            WidgetVisibilityStatus widgetVisibilityStatus = mCabinProxy.getWidgetVisibilityStatus();
            processVisiblity(widgetVisibilityStatus);
        }
    }

    @Override
    public int getCount() {
        return actionAwareWidgets.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is ignored: each position returns its own pre-built widget view.
        ActionAwareWidget actionAwareWidget = actionAwareWidgets.get(position);
        return actionAwareWidget.getWidgetView();
    }

    @Override
    public void onReceive(WidgetInfo widgetInfo, Integer controlId, String value, ButtonStatus buttonStatus) {
        // Forwards a widget's control action to the proxy, passing the button status as its raw
        // value.
        mCabinProxy.control(widgetInfo, controlId, value, buttonStatus.getValue());
    }

    /**
     * Unregisters the info each widget reports, but leaves the event bus subscription in place,
     * unlike detachFromWindows.
     */
    public void unRegisterWidget() {
        for (ActionAwareWidget awareWidget : actionAwareWidgets) {
            WidgetInfo info = awareWidget.getWidgetInfo();
            mCabinProxy.unregister(info);
        }
    }

    @Subscribe
    public void onVisibilityChange(WidgetVisibililtyStatusEvent event) {
        WidgetVisibilityStatus status = event.visibility;
        processVisiblity(status);
    }

    public void processVisiblity(WidgetVisibilityStatus status) {
        for (ActionAwareWidget widget : actionAwareWidgets) {
            WidgetInfo widgetInfo = widget.getWidgetInfo();
            View widgetView = widget.getWidgetView();
            // Only DISABLED and NORMAL change a widget; any other value leaves it as it was. Each
            // root view is cast to ViewGroup, so every widget's root view must be one.
            final WidgetVisibility widgetVisibility = status.getVisibility(widgetInfo);
            if (WidgetVisibility.DISABLED == widgetVisibility) {
                enableControls(false, (ViewGroup) widgetView, widgetView);
            } else if (WidgetVisibility.NORMAL == widgetVisibility) {
                enableControls(true, (ViewGroup) widgetView, widgetView);
            }
        }
        // Refreshes the list so the new enabled and dimmed states are redrawn.
        notifyDataSetChanged();
    }

    @Subscribe
    public void onReceivedStatus(ReceivedStatusEvent event) {
        // Every widget receives every status event, with no filtering here.
        for (ActionAwareWidget actionAwareWidget : actionAwareWidgets) {
            actionAwareWidget.onControlMessageReceived(event);
        }
    }

    /**
     * Subscribes to the bus, then registers each collected widget info with the cabin proxy.
     */
    public void attachedToWindows() {
        EventBus.register(this);
        for (WidgetInfo widgetInfo : mWidgetInfoList) {
            mCabinProxy.register(widgetInfo);
        }
    }

    /**
     * Reverses attachedToWindows: the infos are unregistered first, then the adapter leaves the
     * bus.
     */
    public void detachFromWindows() {
        for (WidgetInfo widgetInfo : mWidgetInfoList) {
            mCabinProxy.unregister(widgetInfo);
        }
        EventBus.unregister(this);
    }

    /**
     * Walks the tree recursively. Groups are only enabled or disabled. Each leaf is also set to
     * alpha 1 or 0.4. A CabinSwitch leaf gets the root view as its click listener when enabled and
     * none when disabled, so the root must implement CabinSwitch.OnSwitchClickListener. For
     * example, a disabled widget whose layout holds a CabinSwitch ends with that switch disabled,
     * at alpha 0.4 and with no listener.
     */
    private void enableControls(boolean enabled, ViewGroup vg, View view) {
        vg.setEnabled(enabled);
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            if (child instanceof ViewGroup)
                enableControls(enabled, (ViewGroup) child, view);
            else {
                if (child instanceof CabinSwitch) {
                    if (enabled)
                        ((CabinSwitch) child).setCabinSwitchClickListener((CabinSwitch.OnSwitchClickListener) view);
                    else ((CabinSwitch) child).setCabinSwitchClickListener(null);
                }

                if (enabled) {
                    child.setAlpha(1);
                } else {
                    child.setAlpha(0.4f);
                }
                child.setEnabled(enabled);
            }
        }
    }
}
