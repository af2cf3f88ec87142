/*
 * Builds the quick-access drawer panel from the first panel of the active GUI plan's quick-access
 * node and keeps its widgets in step with the cabin. onCreate resolves the node and panel.
 * onCreateView then creates an ActionAwareWidget for each panel entry through ActionViewFactory,
 * registers each one with the cabin proxy and subscribes the fragment to the event bus. Bus events
 * fan status messages out to every widget and apply visibility states, and widget actions come
 * back through onReceive to the proxy. onDestroyView undoes the bus and proxy registrations.
 * onAttach must run before onCreateView, which passes the stored activity to the factory.
 */
package com.galtebex.venue.cabinremote.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.cabin.CabinProxy;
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
import com.galtebex.venue.cabinremote.data.config.manager.ConfigManager;
import com.galtebex.venue.cabinremote.data.config.manager.WidgetManager;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.CabinSwitch;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ActionViewFactory;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.util.Localization;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class QuickAccessFragement extends Fragment implements ActionMessageSender {

    private GenericPanelType quickAccessPanel;
    private Remoteconfiguration2.GuiPlanList.GuiPlan.ExtraNode.QuickAccessNode quickAccessNode;
    private ColorSetting mColorSetting;
    /**
     * Filled in onCreateView in panel order, holding only the widgets the factory could create; it
     * stays null when the panel has no views, and visibility and status handling then do nothing.
     */
    private List<ActionAwareWidget> actionAwareWidgets;
    private DrawerLayout mDrawerLayout;
    private Activity mActivity;
    private RelativeLayout mRootView;
    private ImageView toggleImageView;
    private CabinProxy mCabinProxy;
    private ConfigManager mConfigManager;
    private WidgetManager widgetManager;
    private ResourceManager mResourceManager;
    /**
     * Drag handle: a press swaps in the flat icon, a release restores the caret and closes the
     * right-hand drawer, and a cancel restores the caret without closing it. Returning true on
     * ACTION_DOWN is what lets the view receive the later UP, MOVE and CANCEL events of the same
     * gesture.
     */
    private final View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(final View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    mResourceManager.setImageBitmap(toggleImageView, "handle_flat", ImageKind.ICON);
                    return true;
                }
                case MotionEvent.ACTION_UP: {
                    mResourceManager.setImageBitmap(toggleImageView, "handle_caret", ImageKind.ICON);
                    // Without setDrawerLayout, a release only restores the icon.
                    if (mDrawerLayout != null) {
                        mDrawerLayout.closeDrawer(Gravity.RIGHT);
                    }
                    return true;
                }
                case MotionEvent.ACTION_MOVE: {
                    return true;
                }
                case MotionEvent.ACTION_CANCEL: {
                    mResourceManager.setImageBitmap(toggleImageView, "handle_caret", ImageKind.ICON);
                    return true;
                }
                default:
                    return false;
            }
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CabinRemote app = CabinRemote.getApp();
        widgetManager = app.getConfigManager().getWidgetManager();
        
        mCabinProxy = app.getCabinProxy();
        CabinRemote.getApp();
        mResourceManager = CabinRemote.getResourceManager();
        mConfigManager = CabinRemote.getApp().getConfigManager();
        Remoteconfiguration2.GuiPlanList.GuiPlan guiPlan = app.getActiveGuiPlan();
        // A fresh ColorSetting with no values set here; its colours feed the title, the divider
        // line and every widget.
        mColorSetting = ColorSetting.newIntance();

        // A plan without an extra node, or without a quick-access node, leaves both the node and
        // the panel null, and the view then shows only the header, the handle and the divider.
        if (guiPlan.getExtraNode() != null) {
            quickAccessNode = guiPlan.getExtraNode().getQuickAccessNode();
        }

        if (quickAccessNode != null) {
            List<GenericPanelType> panels = quickAccessNode.getPanel();
            if (panels != null && panels.size() > 0) {
                // Only the first panel is used; any further panels are ignored.
                quickAccessPanel = panels.get(0);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = (RelativeLayout) inflater.inflate(R.layout.fragement_quick_access, container, false);
        mRootView.setBackgroundColor(mConfigManager.getAppSettings().getSlidePanelBg());
        TextView title = (TextView) mRootView.findViewById(R.id.txt_quick_access_header);
        LinearLayout widgetList = (LinearLayout) mRootView.findViewById(R.id.quick_widget_list);
        RelativeLayout toggle = (RelativeLayout) mRootView.findViewById(R.id.quick_access_toggle);
        toggle.setOnTouchListener(onTouchListener);
        toggleImageView = (ImageView) mRootView.findViewById(R.id.iv_toggle);
        mResourceManager.setImageBitmap(toggleImageView, "handle_caret", ImageKind.ICON);
        // The header text comes from the node label and is then replaced by the panel label
        // whenever a panel exists.
        if(quickAccessNode != null)
        {
            title.setText(Localization.localize(quickAccessNode.getLabel()));
        }

        title.setBackgroundColor(mColorSetting.getTfColor());
        title.setTextColor(mColorSetting.getTbColor());
        mRootView.findViewById(R.id.vertical_line).setBackgroundColor(mColorSetting.getMenuDisabledColor());

        // Registered before the widgets are created; onDestroyView unregisters it, so the
        // subscription lasts as long as the view.
        EventBus.register(this);

        if(quickAccessPanel != null)
        {
            title.setText(Localization.localize(quickAccessPanel.getLabel()));
            List<WidgetViewType> widgets = quickAccessPanel.getView();
            if(widgets != null && widgets.size() > 0)
            {
                actionAwareWidgets = new ArrayList<>(widgets.size());
                for(WidgetViewType viewType: widgets)
                {
                    WidgetInfo widgetInfo = widgetManager.getWidgetInfo(viewType.getWidgetRef());
                    String viewLayoutRef = viewType.getLayoutRef();
                    // An entry whose widget ref resolves to no WidgetInfo, or whose layout key
                    // gives a null widget from the factory, is skipped without adding a separator.
                    if(widgetInfo != null)
                    {
                        String typeName = widgetInfo.getTypeInfo().getName();

                        // The layout key is built from the view's layout ref, the QUICK_ACCESS
                        // location and the widget type name.
                        String layoutKey = IdValue.toLayoutMappingKey(viewLayoutRef, ViewLocation.QUICK_ACCESS, typeName);
                        ActionAwareWidget actionAwareWidget = ActionViewFactory.newInstance(mActivity, layoutKey);
                        if(actionAwareWidget != null)
                        {
                            actionAwareWidget.setColorSetting(mColorSetting, ViewLocation.QUICK_ACCESS);
                            actionAwareWidget.attachWidgetInfo(widgetInfo);
                            // This fragment receives the widget's control actions in onReceive.
                            actionAwareWidget.setControlMessageSender(this);
                            actionAwareWidgets.add(actionAwareWidget);
                            // onDestroyView later unregisters the same WidgetInfo through each
                            // widget in actionAwareWidgets.
                            mCabinProxy.register(widgetInfo);
                            // A horizontal line is added before each widget, so the list starts
                            // with a separator and has one separator per widget.
                            widgetList.addView(inflater.inflate(R.layout.horizontal_line, container, false));
                            widgetList.addView(actionAwareWidget.getWidgetView());
                        }

                    }
                }
            }
        }
        // Applies the current visibility to the new widgets right away instead of waiting for the
        // next visibility event.
        processVisiblity(mCabinProxy.getWidgetVisibilityStatus());

        return mRootView;
    }

    /**
     * Walks the tree recursively: each group is enabled or disabled but keeps its alpha, and each
     * leaf is set to alpha 1.0 when enabled or 0.4 when disabled. A CabinSwitch leaf gets
     * parentView as its click listener when enabled and no listener when disabled, so parentView
     * must implement CabinSwitch.OnSwitchClickListener whenever a tree containing a switch is
     * enabled.
     */
    private void enableControls(boolean enable, ViewGroup vg, View parentView) {
        vg.setEnabled(enable);
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            if (child instanceof ViewGroup) {
                enableControls(enable, (ViewGroup) child, parentView);
            } else {
                if (child instanceof CabinSwitch) {
                    if (enable) {
                        ((CabinSwitch) child).setCabinSwitchClickListener((CabinSwitch.OnSwitchClickListener) parentView);
                    } else {
                        ((CabinSwitch) child).setCabinSwitchClickListener(null);
                    }
                }
                if (enable) {
                    child.setAlpha(1.0f);
                } else {
                    child.setAlpha(0.4f);
                }
                child.setEnabled(enable);
            }

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters from the bus and then releases each widget's proxy registration; the widget
        // list itself is kept until a later onCreateView that finds panel views replaces it.
        EventBus.unregister(this);

        if (actionAwareWidgets != null) {
            for (ActionAwareWidget actionAwareWidget : actionAwareWidgets) {
                mCabinProxy.unregister(actionAwareWidget.getWidgetInfo());
            }
        }

    }

    @Subscribe
    public void onVisibilityChange(WidgetVisibililtyStatusEvent event) {
        processVisiblity(event.visibility);
    }

    /**
     * For each widget, DISABLED shows it dimmed and disabled, NORMAL shows it fully enabled,
     * HIDDEN removes it from the layout without touching its enabled state, and any other value
     * leaves the view as it is. Each widget view must be a ViewGroup for the cast to succeed.
     */
    private void processVisiblity(final WidgetVisibilityStatus visibility) {
        if (actionAwareWidgets != null) {
            for (ActionAwareWidget actionAwareWidget : actionAwareWidgets) {
                final View widgetView = actionAwareWidget.getWidgetView();
                final WidgetVisibility widgetVisibility = visibility.getVisibility(actionAwareWidget.getWidgetInfo());
                if (WidgetVisibility.DISABLED == widgetVisibility) {
                    ViewGroup vg = (ViewGroup) widgetView;
                    vg.setVisibility(View.VISIBLE);

                    enableControls(false, vg, widgetView);
                } else if (WidgetVisibility.NORMAL == widgetVisibility) {
                    ViewGroup vg = (ViewGroup) widgetView;
                    vg.setVisibility(View.VISIBLE);
                    enableControls(true, vg, widgetView);
                } else if (WidgetVisibility.HIDDEN == widgetVisibility) {
                    ViewGroup vg = (ViewGroup) widgetView;
                    vg.setVisibility(View.GONE);
                }
            }
        }
    }

    @Subscribe
    public void onReceivedStatus(ReceivedStatusEvent event) {
        // No filtering happens here; every status event goes to every widget in the list.
        if (actionAwareWidgets != null) {
            for (ActionAwareWidget actionAwareWidget : actionAwareWidgets) {
                actionAwareWidget.onControlMessageReceived(event);
            }
        }

    }

    /**
     * Forwards a widget action to the proxy, passing the numeric value of the status.
     */
    @Override
    public void onReceive(WidgetInfo widgetInfo, Integer controlId, String value, ButtonStatus status) {
        // status must be non-null.
        mCabinProxy.control(widgetInfo, controlId, value, status.getValue());
    }

    /**
     * Needed for a release on the handle to close the drawer; the touch listener reads the field
     * on each touch, so it can be set before or after the view is created.
     */
    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.mDrawerLayout = drawerLayout;
    }

}
