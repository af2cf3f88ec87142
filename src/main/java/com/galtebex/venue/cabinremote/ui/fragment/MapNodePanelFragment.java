/*
 * Builds the map panel: each configured widget view becomes a widget from ActionViewFactory, keyed
 * by layout reference, POPUP location and widget type name, and is then configured and initialised
 * for the device kind. Modes layouts add a mode-button node to the host container plus a separate
 * destination ribbon widget. Launch-button layouts always build their node but attach it only when
 * the feature is purchased or the app is in demo mode. Widgets kept in lstWidgets receive every
 * status event through onReceivedStatus. The selected map mode is held statically and is shared by
 * all instances.
 */
package com.galtebex.venue.cabinremote.ui.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.core.init.AirshowDiscoveryListener;
import com.galtebex.venue.cabinremote.data.beans.config.MapNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.MapPanelType;
import com.galtebex.venue.cabinremote.data.beans.config.MapWidgetViewType;
import com.galtebex.venue.cabinremote.data.config.definition.IdValue;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.config.manager.ConfigManager;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;
import com.galtebex.venue.cabinremote.ui.flightdata.MapNodeWidgetBase;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionViewFactory;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.ui.widget.mapmode.MapLaunchButtonLayout;
import com.galtebex.venue.cabinremote.ui.widget.mapmode.MapLayoutBase;
import com.galtebex.venue.cabinremote.ui.widget.mapmode.MapModeButtonLayout;
import com.galtebex.venue.cabinremote.ui.widget.mapmode.MapModeDataItem;
import com.galtebex.venue.cabinremote.ui.widget.mapmode.MapModesDestLayout1;
import com.galtebex.venue.cabinremote.ui.widget.mapmode.MapModesLayout1;
import com.galtebex.venue.cabinremote.util.Localization;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class MapNodePanelFragment extends MapNodePanelFragmentBase {

	private View nodeView = null;
	private MapModeButtonLayout mModeButton = null;
	private MapModesLayout1 mLayout = null;

	/**
	 * Static, so one value is shared by every instance and persists after a fragment is destroyed.
	 */
	private static MapModeDataItem mMapMode = null;

	/**
	 * Only title and context go into the arguments bundle. mapNode, mapPanel, layoutId and
	 * containerId are plain fields, kept in the saved state, from which the base class restores
	 * them when the framework recreates the fragment.
	 */
	public static MapNodePanelFragment newInstance(MapNodeType mapNode,
			MapPanelType mapPanel, String title, String context,
			int layoutId, int containerId) {
		MapNodePanelFragment fragment = new MapNodePanelFragment();

		/* Supply context input argument as an argument */
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("context", context);
		fragment.setArguments(args);
		fragment.mapNode = mapNode;
		fragment.mapPanel = mapPanel;
		fragment.layoutId = layoutId;
		fragment.containerId = containerId;
		return fragment;
	}

	public static void setMapMode(final MapModeDataItem mapMode)
	{
		mMapMode = mapMode;
	}
	public static MapModeDataItem getMapMode()
	{
		return mMapMode;
	}

	public MapModeButtonLayout getMapModeButton() {

		return mModeButton;
	}

	@Override
	protected void generateWidgetViews() {
		// A local variable that hides any inherited field of the same name, fetched fresh from the
		// application.
		ConfigManager mConfigManager = CabinRemote.getApp().getConfigManager();

		// The popup handlers are recreated on every call, replacing any earlier ones.
		popUpDismissHandler = new PopUpDismissHandler();
		popUpVisibleHandler = new PopUpVisibleHandler();
		sourcePopUpDismissHandler = new SourcePopUpDismissHandler();
		sourcePopUpVisibleHandler = new SourcePopUpVisibleHandler();
		/*
		 * This list is used when controlmessage is generated. So always send
		 * this list to control messages receiver
		 */
		lstWidgets = new ArrayList<MapNodeWidgetBase>();
		// Read once and passed to every widget's init.
		TargetDeviceKind deviceType = mConfigManager.getAppSettings().getTargetDeviceKind();
		for (MapWidgetViewType widgetView : mapPanel.getView()) {
			WidgetInfo widget = mConfigManager.getWidgetManager().getWidgetInfo(
					widgetView.getWidgetRef());
			final String pan = widgetView.getLayoutRef();
			final String widgetId = widget.getTypeInfo().getName();
			final String layoutMappingKey = IdValue.toLayoutMappingKey(pan,
					ViewLocation.POPUP, widgetId);
			// Both this cast and the MapLayoutBase cast below throw ClassCastException if the
			// factory returns another type for this key.
			MapNodeWidgetBase wid = (MapNodeWidgetBase) ActionViewFactory
					.newInstance(getBaseActivity(), layoutMappingKey);

			if (wid != null) {
				// TODO Should this really be ViewLocation.POPUP?
				wid.setColorSetting(mColorSetting, ViewLocation.POPUP);
				wid.attachWidgetInfo(widget);
				wid.setControlMessageSender(this);
				wid.setMessageSender(this);				
				((MapLayoutBase)wid).setLayoutRef(pan);
				wid.setSources(widgetView.getSource());
				wid.init(deviceType);
				// Such widgets are configured but skipped: they get no node, no parent and no
				// place in lstWidgets, so no status events reach them.
				if(wid.requiresFullMonty())
				{
					continue;
				}
				
				// This parent is the HOST Layout
				ViewGroup parent = (ViewGroup) mRootView.findViewById(containerId);
				if (parent != null) {
					if(wid instanceof MapModesLayout1)
					{
						mLayout = (MapModesLayout1)wid;
						mLayout.setColorSetting(mColorSetting, ViewLocation.POPUP);
						
						// Built with the application context rather than the activity.
						mModeButton = new MapModeButtonLayout(CabinRemote.getApp().getApplicationContext());
						mModeButton.setColorSetting(mColorSetting, ViewLocation.POPUP);
						mModeButton.attachWidgetInfo(widget);
						mModeButton.setControlMessageSender(this);
						mModeButton.setMessageSender(this);
						mModeButton.setLayoutRef(pan);
						mModeButton.init(deviceType);
				
						Log.debug("MapNodePanelFragment", "Airshow Purchased = " + CabinRemote.getAirshowPurchaseState().toString());
						
						// nodeView is overwritten for each widget and ends up holding the last
						// node created.
						nodeView = mModeButton.createMapNode(mInflater);
						nodeView.setOnTouchListener(mModeButton.getButton().getNodeView());
						mModeButton.getButton().getNodeView().setColorSettings(this.mColorSetting);
						parent.addView(nodeView);
						
						mLayout.setLayoutRef(pan);
						// Only the button node goes into the parent; the modes layout itself is
						// kept just in lstWidgets and linked to the button.
						lstWidgets.add(wid);
						mLayout.setButton(mModeButton.getButton());
						wid.setLayoutMappingKey(layoutMappingKey);
						
						// The ribbon is built, configured and listed for status events, but not
						// added to any view here.
						MapNodeWidgetBase mapRibbon = new MapModesDestLayout1(CabinRemote.getApp().getApplicationContext());
						mapRibbon.setColorSetting(mColorSetting, ViewLocation.POPUP);
						mapRibbon.attachWidgetInfo(widget);
						mapRibbon.setControlMessageSender(this);
						mapRibbon.setMessageSender(this);
						((MapModesDestLayout1)mapRibbon).setLayoutInflater(mInflater);
						((MapLayoutBase)mapRibbon).setLayoutRef(pan);
						((MapModesDestLayout1)mapRibbon).setSources(widgetView.getSource());
						mapRibbon.init(deviceType);
						((MapModesDestLayout1)mapRibbon).setLayoutRef(pan);
						// A fixed key, not one derived from the configuration.
						mapRibbon.setLayoutMappingKey("1.POPUP.MAPMODES_DEST");
						lstWidgets.add(mapRibbon);
					}
					else if(wid instanceof MapLaunchButtonLayout)
					{
						MapLaunchButtonLayout buttonLayout = (MapLaunchButtonLayout)wid;
						nodeView = createMapNode(buttonLayout.getButton());
						nodeView.setOnTouchListener(buttonLayout.getButton().getNodeView());
						wid.setLayoutMappingKey(layoutMappingKey);
						// The node is built either way, but is attached and listed only when the
						// feature is purchased or the app is in demo mode; its colours are set in
						// both cases.
						if(CabinRemote.getAirshowPurchaseState() == AirshowDiscoveryListener.PurchaseState.PURCHASED ||
								CabinRemote.getApp().getAppStatus().isInDemo()){
							parent.addView(nodeView);
							buttonLayout.setLayoutRef(pan);
							lstWidgets.add(wid);
						}						
						buttonLayout.getButton().getNodeView().setColorSettings(this.mColorSetting);						
						
					}
				}
			}
		}

	}
	
	private View createMapNode(GenericPanelNode node) {
		/* setup source = map button */
		View view = mInflater.inflate(R.layout.button_map_layout, null);
		String icon = null;
		
		// Use the disabled icon when the node is disabled
		if (node.isDisable()) {
			// A disabled node uses its image id plus "_disabled", so an id "X" loads "X_disabled",
			// and the view itself is disabled.
			icon = node.getImgId() + "_disabled";
			view.setEnabled(false);
		} else {
			icon = node.getImgId();
			view.setEnabled(true);
		}

		ImageView iconImageView = (ImageView) view.findViewById(R.id.iv_grid_item);	
		mResourceManager.setImageBitmap(iconImageView, icon, ImageKind.BUTTON,
						mColorSetting.getFgColor());

		TextView textView = (TextView) view.findViewById(R.id.tv_grid_item);
		String mapNodeText = node.getText();
		// The localized label is split at its first space. For example, "Moving Map" becomes
		// "Moving<br>Map".
		String mapNodeParts[] = Localization.localize(mapNodeText).split(" ", 2);
		if (mapNodeParts.length > 1) {
			// For Multi-line Map Label:
			textView.setText(Html.fromHtml(mapNodeParts[0] + "<br>"
					+ mapNodeParts[1]));
		} else {
			// A label without a space is localized again and shown on one line.
			textView.setText(Localization.localize(node.getText()));
		}
		// The text colour comes from the node view's own colour settings, not from mColorSetting.
		textView.setTextColor(node.getNodeView().getColorSettings().getFgColor());

		return view;
	}

	@Override
	@Subscribe
	public void onReceivedStatus(ReceivedStatusEvent e) {
		// Forwards each event to every listed widget, including the destination ribbon, and to no
		// widget outside lstWidgets.
		for (ActionAwareWidget widget : lstWidgets) {
			widget.onControlMessageReceived(e);
		}
	}

}
