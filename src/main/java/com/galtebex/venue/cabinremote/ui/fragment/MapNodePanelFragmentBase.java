/*
 * Builds a floating panel that fills a container with one popup-styled widget for each view
 * configured on its map panel, and can later show any of those widgets inside a PopOverView.
 * onCreate restores the node, panel and ids after re-creation and derives colors from the node.
 * onCreateView inflates the layout once and calls generateWidgetViews, which fills lstWidgets.
 * onResume and onPause then register and unregister each widget's info with the cabin proxy.
 * showView and showSourceView move the widget whose layout mapping key matches a node into a new
 * popup, and the visible and dismiss handlers register or unregister that widget's info. Bus
 * status events go to every widget, and widget controls come back through onReceive to the proxy.
 */
package com.galtebex.venue.cabinremote.ui.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.cabin.CabinProxy;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.MapNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.MapPanelType;
import com.galtebex.venue.cabinremote.data.beans.config.MapWidgetViewType;
import com.galtebex.venue.cabinremote.data.config.definition.IdValue;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.config.manager.ConfigManager;
import com.galtebex.venue.cabinremote.ui.BaseFragmentImpl;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;
import com.galtebex.venue.cabinremote.ui.flightdata.MapNodeWidgetBase;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ActionViewFactory;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.PopOverView;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.ui.widget.flightdata.FlightDataLayoutBase;
import com.galtebex.venue.cabinremote.ui.widget.mapmode.MapLayoutBase;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

/**
 * Base MapNode panel fragment - used by Flight Data as base class for floating
 * action items panels
 *
 */
public class MapNodePanelFragmentBase extends BaseFragmentImpl implements ActionMessageSender
{
    public static final String TAG = "MapNodePanelFragmentBase";

    /**
     * Used only by onSaveInstanceState and onCreate to carry the four creation values across a
     * re-creation.
     */
    private static final String KEY_MAP_NODE = "mapNode";
    private static final String KEY_MAP_PANEL = "mapPanel";
    private static final String KEY_LAYOUT_ID = "layoutId";
    private static final String KEY_CONTAINER_ID = "containerId";

    /**
     * mapNode, mapPanel, layoutId and containerId are set by newInstance and are not saved in the
     * arguments Bundle. onSaveInstanceState keeps them, so an instance that the system re-creates
     * gets them back in onCreate; one built any other way has them null or -1.
     */
    protected MapNodeType mapNode = null;
    protected MapPanelType mapPanel = null;
    /**
     * Built by generateWidgetViews in config order and iterated by registerWidgets,
     * unregisterWidgets, onReceivedStatus and both popup lookups, so onCreateView must have run
     * before onResume.
     */
    protected ArrayList<MapNodeWidgetBase> lstWidgets = null;
    /**
     * Fetched in onCreate and used to register and unregister widget infos with the cabin as the
     * fragment resumes and pauses.
     */
    protected CabinProxy cabinProxy = null;
    /**
     * Kept across onCreateView calls so the layout and its widgets are built only once per
     * instance.
     */
    protected View mRootView = null;
    protected View mScreenView = null;
    /**
     * layoutId is the resource inflated as the root view; containerId is looked up inside that
     * root to hold the widgets.
     */
    protected int layoutId = -1;
    protected int containerId = -1;

    // for action item views
    protected PopUpVisibleHandler popUpVisibleHandler;
    protected PopUpDismissHandler popUpDismissHandler;
    /**
     * Popup from the latest showView; it is returned by getPopOverView and also dismissed when a
     * source popup closes.
     */
    public PopOverView popOverView;
    protected ActionAwareWidget actionAwareView;
    /**
     * Separate source-side handlers, popup and widget, so a source popup is tracked apart from the
     * action popup.
     */
    protected SourcePopUpVisibleHandler sourcePopUpVisibleHandler;
    protected SourcePopUpDismissHandler sourcePopUpDismissHandler;
    protected PopOverView sourcePopOverView;
    protected ActionAwareWidget sourceActionAwareView;

    @Override
    public PopOverView getPopOverView()
    {
        return popOverView;
    }

    public MapNodePanelFragmentBase()
    {
        super();
    }

    /**
     * Title and context travel in the arguments Bundle; the other four values are set straight on
     * the new instance.
     */
    public static MapNodePanelFragmentBase newInstance(MapNodeType mapNode,
            MapPanelType panel,
            String title,
            String context,
            int layoutId,
            int containerId)
    {
        MapNodePanelFragmentBase f = new MapNodePanelFragmentBase();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("context", context);
        f.setArguments(args);

        f.mapNode = mapNode;
        f.mapPanel = panel;
        f.layoutId = layoutId;
        f.containerId = containerId;

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        mInflater = inflater;

        // If we are returning from a configuration change:
        // "this fragment may have already been created and
        // it's view hierarchy saved. At this point the
        // view creation is skipped and just the result
        // from before is returned. It is done this way to
        // avoid re-creating the entire view hierarchy."
        if (mRootView == null)
        {
            // Reached only on the first call; layoutId must be a valid layout resource by now.
            mRootView = inflater.inflate(layoutId, container, false);
            mRootView.setBackgroundColor(mColorSetting.getMenuBgColor());
            
            // Must follow the inflate, because it looks up containerId inside mRootView.
            generateWidgetViews();
            
        }
        else
        {
            // If we already have the view loaded, check to see if it
            // has a parent and clear that parent
            if (mRootView.getParent() != null)
            {
                // A reused root view can still be attached to its earlier parent, and Android will
                // not add a view that already has one; removeAllViews clears every child of that
                // parent, not only this view.
                ViewGroup parent = (ViewGroup) mRootView.getParent();

                if (parent != null)
                {
                    parent.removeAllViews();
                }
            }
        }
        
        return mRootView;
    }
    
    protected void generateWidgetViews()
    {
        // The target device kind is handed to each widget's init.
        ConfigManager configManager = CabinRemote.getApp().getConfigManager();
        TargetDeviceKind target = configManager.getAppSettings().getTargetDeviceKind();

        // instantiate listeners
        popUpDismissHandler = new PopUpDismissHandler();
        popUpVisibleHandler = new PopUpVisibleHandler();
        sourcePopUpDismissHandler = new SourcePopUpDismissHandler();
        sourcePopUpVisibleHandler = new SourcePopUpVisibleHandler();

        // add widgets
        lstWidgets = new ArrayList<MapNodeWidgetBase>();
        
        ViewGroup container = (ViewGroup)mRootView.findViewById(containerId);
        // One params object for every widget: match parent both ways with weight 1, so widgets in
        // a LinearLayout container share its space equally.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 
                LinearLayout.LayoutParams.MATCH_PARENT, 
                1.0f);

        // Counts only widgets actually added, so each one goes in at the next free index and
        // config order is kept.
        int i = 0;
        for (MapWidgetViewType type : mapPanel.getView())
        {
            // Each view entry gives a widget info from its widget ref; the mapping key joins the
            // entry's layout ref, the POPUP location and the widget type name.
            WidgetInfo winfo = configManager.getWidgetManager().getWidgetInfo(type.getWidgetRef());
            
            String layoutRef = type.getLayoutRef();
            String widgetType = winfo.getTypeInfo().getName();
            
        	String mapping = IdValue.toLayoutMappingKey(layoutRef, ViewLocation.POPUP, widgetType);
	        // The factory's view for that key is cast to FlightDataLayoutBase; a null result skips
	        // the entry.
	        FlightDataLayoutBase base = (FlightDataLayoutBase)
	                ActionViewFactory.newInstance(getBaseActivity(), mapping);
	        
	        if (base != null)
            {
	            base.setLayoutParams(params);
	            base.setColorSetting(mColorSetting, ViewLocation.POPUP);
	            base.attachWidgetInfo(winfo);
	            base.init(target);
	            
	            // Without the container, a widget is built but neither shown nor kept in
	            // lstWidgets.
	            if (container != null)
	            {
	                container.addView(base, i);
	                lstWidgets.add(base);
	                i++;
	            }
            }
        }
    }

    public MapPanelType getMapPanel()
        {
            return mapPanel;
        }
    
    public MapNodeType getMapNode()
    {
        return mapNode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Saved state is present only when the system re-creates the fragment; otherwise the
        // values from newInstance stand.
        if (savedInstanceState != null)
        {
            mapNode = (MapNodeType) savedInstanceState.getSerializable(KEY_MAP_NODE);
            mapPanel = (MapPanelType) savedInstanceState.getSerializable(KEY_MAP_PANEL);
            layoutId = savedInstanceState.getInt(KEY_LAYOUT_ID);
            containerId = savedInstanceState.getInt(KEY_CONTAINER_ID);
        }

        cabinProxy = CabinRemote.getApp().getCabinProxy();
        
        // onCreateView and both visible handlers read mColorSetting, so these node colors must be
        // set here first.
        mColorSetting = ColorSetting.newIntance();
        mColorSetting.setBgColor(mapNode.getBgColor());
        mColorSetting.setFgColor(mapNode.getFgColor());
        mColorSetting.setMenuActiveColor(mapNode.getMenuActiveColor());
        mColorSetting.setMenuBgColor(mapNode.getMenuBgColor());
        mColorSetting.setTfColor(mapNode.getTfColor());
        mColorSetting.setTbColor(mapNode.getTbColor());
        mColorSetting.setMenuWarningColor(mapNode.getMenuWarningColor());
        mColorSetting.setMenuDisabledColor(mapNode.getMenuDisabledColor());
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // The node and panel go in as Serializable and come back through the casts in onCreate.
        super.onSaveInstanceState(outState);
        outState.putSerializable(KEY_MAP_NODE, mapNode);
        outState.putSerializable(KEY_MAP_PANEL, mapPanel);
        outState.putInt(KEY_LAYOUT_ID, layoutId);
        outState.putInt(KEY_CONTAINER_ID, containerId);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        
        // Paired with onPause, so each widget info is registered with the proxy only while the
        // fragment is resumed.
        registerWidgets();
    }
    
    public void registerWidgets()
    {
        for (ActionAwareWidget widgetListener : lstWidgets)
        {
            cabinProxy.register(widgetListener.getWidgetInfo());
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        
        unregisterWidgets();
    }
    
    public void unregisterWidgets()
    {
        for (ActionAwareWidget widgetListener : lstWidgets)
        {
            cabinProxy.unregister(widgetListener.getWidgetInfo());
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    protected void initPanel()
    {
        
    }
    
    @Override
    public void prepareView(View view)
    {

    }

    @Override
    public void onReceive(WidgetInfo widgetInfo,
            Integer controlId,
            String value, ButtonStatus status)
    {
        // A widget control is forwarded to the proxy, with the button status passed as its value.
        mCabinProxy.control(widgetInfo, controlId, value, status.getValue());
    }

    /**
     * Otto bus subscriber: every status event goes to all widgets in lstWidgets, which each handle
     * their own.
     */
    @Subscribe
    public void onReceivedStatus(ReceivedStatusEvent rse)
    {
        for (ActionAwareWidget widgetListener : lstWidgets)
        {
            widgetListener.onControlMessageReceived(rse);
        }
    }
    
    // class used to handle dismissing of Action button pop up window
    class PopUpDismissHandler implements PopupWindow.OnDismissListener
    {
        private WidgetInfo widgetInfo;

        public void setWidgetInfo(WidgetInfo widgetInfo)
        {
            this.widgetInfo = widgetInfo;
        }

        public PopUpDismissHandler()
        {
        }
        PopUpDismissHandler(WidgetInfo widgetInfo)
        {
            this.widgetInfo = widgetInfo;
        }

        /**
         * Unregisters the widget info set by the latest showView; does nothing if none has been
         * set yet.
         */
        @Override
        public void onDismiss()
        {
            if (widgetInfo != null)
            {
                mCabinProxy.unregister(widgetInfo);
            }
        }
    }

    // class used to set state of active view when pop up window display
    class PopUpVisibleHandler implements PopOverView.OnVisibleListener
    {
        private WidgetInfo widgetInfo;

        public void setWidgetInfo(WidgetInfo widgetInfo)
        {
            this.widgetInfo = widgetInfo;
        }

        PopUpVisibleHandler()
        {
        }

        PopUpVisibleHandler(WidgetInfo widgetInfo)
        {
            this.widgetInfo = widgetInfo;
        }

        /**
         * Runs once the popup shows: colors the widget with the menu background, registers its
         * info and makes this fragment its control sender; needs both the view and the info.
         */
        @Override
        public void onVisible()
        {
            if ((actionAwareView != null) && (widgetInfo != null))
            {
                actionAwareView.getWidgetView().setBackgroundColor(mColorSetting.getMenuBgColor());
                mCabinProxy.register(widgetInfo);
                actionAwareView.setControlMessageSender(MapNodePanelFragmentBase.this);
            }
        }
    }

    // class used to handle dismissing of Action button pop up window
    class SourcePopUpDismissHandler implements PopupWindow.OnDismissListener
    {
        private WidgetInfo widgetInfo;

        public void setWidgetInfo(WidgetInfo widgetInfo)
        {
            this.widgetInfo = widgetInfo;
        }

        public SourcePopUpDismissHandler()
        {
        }

        SourcePopUpDismissHandler(WidgetInfo widgetInfo)
        {
            this.widgetInfo = widgetInfo;
        }

        /**
         * Besides unregistering the source widget info, closes the current action popup too, so
         * dismissing a source popup leaves neither open.
         */
        @Override
        public void onDismiss()
        {
            if (widgetInfo != null)
            {
                mCabinProxy.unregister(widgetInfo);
            }
            
            // dismiss the popup
            if (popOverView != null)
            {
                popOverView.dismiss();
            }
        }
    }

    // class used to set state of active view when pop up window display
    class SourcePopUpVisibleHandler implements PopOverView.OnVisibleListener
    {
        private WidgetInfo widgetInfo;

        public void setWidgetInfo(WidgetInfo widgetInfo)
        {
            this.widgetInfo = widgetInfo;
        }

        SourcePopUpVisibleHandler()
        {
        }

        SourcePopUpVisibleHandler(WidgetInfo widgetInfo)
        {
            this.widgetInfo = widgetInfo;
        }

        /**
         * Same steps as the action-side handler, applied to the source widget and the info set by
         * showSourceView.
         */
        @Override
        public void onVisible()
        {
            if ((sourceActionAwareView != null) && (widgetInfo != null))
            {
            	sourceActionAwareView.getWidgetView().setBackgroundColor(mColorSetting.getMenuBgColor());
            	mCabinProxy.register(widgetInfo);
            	sourceActionAwareView.setControlMessageSender(MapNodePanelFragmentBase.this);
            }
        }
    }
    
    /**
     * Looks up the widget for the node's layout ref, widget type and POPUP location, moves its
     * view into a new popup and shows it. The bounds are a 100-by-100 box at clickView's x and y;
     * a view at (40, 200) gives Rect(40, 200, 140, 300).
     */
    public void showView(View clickView, GenericPanelNode node)
    {
        String layoutRef = node.getLayoutRef();
        String widgetType = node.getWidgetTypeName();
        
    	String mapping = IdValue.toLayoutMappingKey(layoutRef, ViewLocation.POPUP, widgetType);
    	
    	// A fresh popup each call; it shares the one dismiss handler, whose widget info is set
    	// below.
    	popOverView = new PopOverView(getBaseActivity(), mColorSetting, popUpDismissHandler);
    	
    	// get the appropriate action-aware widget
    	actionAwareView = null;
    	
    	// Takes the first widget whose key equals the mapping string (compareTo 0). With no match
    	// nothing is shown, though popOverView has already been replaced.
    	for (MapNodeWidgetBase base : lstWidgets)
    	{
    		if ((base != null) && (base.getLayoutMappingKey().compareTo(mapping) == 0))
    		{
    			actionAwareView = base;
    			break;
    		}
    	}
    	
    	if (actionAwareView != null)
    	{
        	actionAwareView.setControlMessageSender(this);
    		WidgetInfo widgetInfo = node.getWidgetInfo();

	        // The dismiss handler gets the same widget info that is attached and registered, so
	        // closing the popup unregisters exactly that one.
	        popUpDismissHandler.setWidgetInfo(node.getWidgetInfo());
	        
	        actionAwareView.setColorSetting(mColorSetting, ViewLocation.POPUP);
	        actionAwareView.attachWidgetInfo(widgetInfo);

	        // add the view to the pop up view
	        popOverView.setHeader(widgetInfo.getImg(), widgetInfo.getLabel());
            
            // The widget view still sits in the panel container or an earlier popup; it must leave
            // that parent before setView, so it is no longer shown in the panel.
            if (actionAwareView.getWidgetView().getParent() != null)
            {
            	ViewGroup parent = (ViewGroup) actionAwareView.getWidgetView().getParent();
                
                if (parent != null)
                {
                    parent.removeView(actionAwareView.getWidgetView());
                }
            }
            
            // MapLayoutBase widgets are given the popup itself.
            if (actionAwareView instanceof MapLayoutBase)
            {
                ((MapLayoutBase) actionAwareView).setPopOverView(popOverView);
            }
            
            popOverView.setView(actionAwareView.getWidgetView());

            // handle visible event - set the current visible widget
            popUpVisibleHandler.setWidgetInfo(widgetInfo);
            
            // The node keeps a reference to the popup being shown.
            if (node != null)
            {
                node.setPopoverView(popOverView);
            }
            
            // create the view bounds
            Rect r = new Rect((int) clickView.getX(), (int) clickView.getY(), (int) clickView
                    .getX() + 100, (int) clickView.getY() + 100);
            
            // show the pop up
            popOverView.showView(clickView, r, popUpVisibleHandler);
    	}
    }
    
    /**
     * Like showView, but for a source node. The caller supplies the bounds, the header shows a
     * resource label, and the popup is anchored to the node's icon background with FORCED
     * position. clickView must be a NodeBaseView, as it is cast before any check.
     */
    public void showSourceView(View clickView, Rect rect, SourceNode sNode)
    {
        NodeBaseView nodeBaseView = (NodeBaseView) clickView;

        if (sNode == null)
        {
            return;
        }

        String layoutRef = sNode.getLayoutRef();
        String widgetType = sNode.getWidgetTypeName();
        
    	// Built the same way as in showView, so source widgets must also exist among the POPUP
    	// widgets made by generateWidgetViews.
    	String mapping = IdValue.toLayoutMappingKey(layoutRef, ViewLocation.POPUP, widgetType);

        sourcePopOverView = new PopOverView(getBaseActivity(), mColorSetting,
                sourcePopUpDismissHandler);
        
    	// get the appropriate action-aware widget
    	sourceActionAwareView = null;
    	
    	// First key match wins. With none the method returns, leaving sourcePopOverView replaced
    	// but never shown.
    	for (MapNodeWidgetBase base : lstWidgets)
    	{
    		if ((base != null) && (base.getLayoutMappingKey().compareTo(mapping) == 0))
    		{
    			sourceActionAwareView = base;
    			break;
    		}
    	}

        if (sourceActionAwareView == null)
        {
            return;
        }

        sourceActionAwareView.setControlMessageSender(this);
        WidgetInfo widgetInfo = sNode.getWidgetInfo();

        // Same info as attached below, so the dismiss handler unregisters what the visible handler
        // registers.
        sourcePopUpDismissHandler.setWidgetInfo(sNode.getWidgetInfo());

        sourceActionAwareView.setColorSetting(mColorSetting, ViewLocation.POPUP);
        sourceActionAwareView.attachWidgetInfo(widgetInfo);

        // The header text comes from the localized resource key rather than the widget's own
        // label.
        String label = mResourceManager.getString("label_ent_select_outputs");

        // add the layout to the pop up view
        sourcePopOverView.setHeader(widgetInfo.getImg(), label);
        
        // Detaches the widget view from its current parent before it becomes the popup content.
        if (sourceActionAwareView.getWidgetView().getParent() != null)
        {
            ViewGroup parent = (ViewGroup) sourceActionAwareView.getWidgetView().getParent();

            if (parent != null)
            {
                parent.removeView(sourceActionAwareView.getWidgetView());
            }
        }

        // MapLayoutBase widgets are given the source popup.
        if (sourceActionAwareView instanceof MapLayoutBase)
        {
            ((MapLayoutBase) sourceActionAwareView).setPopOverView(sourcePopOverView);
        }

        sourcePopOverView.setView(sourceActionAwareView.getWidgetView());

        // handle visible event - set the current visible widget
        sourcePopUpVisibleHandler.setWidgetInfo(widgetInfo);
        
        if (sNode != null)
        {
            sNode.setPopoverView(sourcePopOverView);
        }
        
        // anchor the pop up to the node's icon
        sourcePopOverView.showView(nodeBaseView.getIconBackground(), rect, sourcePopUpVisibleHandler,
                PopOverView.PopOverPosition.FORCED, true);
    }
}
