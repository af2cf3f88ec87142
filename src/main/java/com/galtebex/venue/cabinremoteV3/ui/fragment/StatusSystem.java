/*
 * Shows one status row per LRU widget that the configuration places under the "LRU Bit Status"
 * screen and panel of the "System Management" node list, with each row's badge following live
 * status messages. onCreateView collects those widgets, resolves each to a WidgetInfo, and builds
 * one row per label, so mWidgetInfoList, systemLRUList and landSystemStatusItems stay aligned by
 * index. onStart registers the widgets with the cabin proxy and onDestroy unregisters them.
 * Between onCreateView and onDestroy, matching bus events update one row's image and rebuild the
 * list. The close button leaves the page, with extra card handling on large screens.
 */
package com.galtebex.venue.cabinremoteV3.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.beans.config.GenericNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.GenericPanelType;
import com.galtebex.venue.cabinremote.data.beans.config.GenericScreenType;
import com.galtebex.venue.cabinremote.data.beans.config.WidgetViewType;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.DataMapInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.data.GenericScreenList;
import com.galtebex.venue.cabinremote.ui.datatypes.AbstractNode;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericScreenBase;
import com.galtebex.venue.cabinremote.ui.datatypes.NodeKey;
import com.galtebex.venue.cabinremoteV3.ui.MainActivity;
import com.galtebex.venue.cabinremoteV3.ui.adapter.CrewCardAdapter;
import com.galtebex.venue.cabinremoteV3.ui.adapter.LandSystemStatusAdapter;
import com.galtebex.venue.cabinremoteV3.util.LandSystemStatusItem;
import com.galtebex.venue.cabinremoteV3.util.LandSystemStatusSubItem;
import com.galtebex.venue.cabinremoteV3.util.PortSystemStatusItem;
import com.galtebex.venue.cabinremoteV3.util.Utils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fragment showing the LRU bit status list.
 * Use the {@link StatusSystem#newInstance} factory method to
 * create an instance of this fragment.
 */
public class StatusSystem extends Fragment implements AdapterView.OnItemClickListener,View.OnClickListener{
	// key of the generic node in the saved state
	private static final String KEY_GENERIC_NODE = "GenericNode";

	/**
	 * Scratch group shared by the portrait builders; a new item is assigned to it before it is
	 * stored in groups.
	 */
	PortSystemStatusItem group;
	/**
	 * Portrait groups keyed by widget position; append with a key that is already present replaces
	 * that entry.
	 */
	SparseArray<PortSystemStatusItem> groups = new SparseArray<PortSystemStatusItem>();
	private OnFragmentInteractionListener mListener;
	ExpandableListView listView;
	protected AbstractNode mNode;
	List<WidgetViewType> widgetViewsOnZone;
	private static final String TAG = StatusSystem.class.getCanonicalName();
	/**
	 * Widget labels in the same order as mWidgetInfoList, so label i and WidgetInfo i describe the
	 * same widget.
	 */
	private List<String> systemLRUList = new ArrayList<>();
	private List<String> supportedLayoutsList;
	private ResourceManager mResourceManager;
	private List<WidgetInfo> mWidgetInfoList = new ArrayList<>();
	/**
	 * After getWidgetInfoFunctionality this holds only the last WidgetInfo it resolved, which is
	 * the one widgetInfoItemList reads.
	 */
	private WidgetInfo mWidgetInfo;
	protected GenericNodeType mGenericNode = null;
	private List<DataMapType.ItemList.Item> itemList;
	/**
	 * Landscape rows, index-aligned with mWidgetInfoList; createDataFromResponseLand updates a row
	 * by that shared index.
	 */
	List<LandSystemStatusItem> landSystemStatusItems;
	List<LandSystemStatusSubItem> landSystemStatusSubItem;
	/**
	 * Layout refs a widget view must carry to be collected; views with any other layout ref are
	 * skipped.
	 */
	private static final String[] SUPPORTED_LAYOUTS = new String[]{
			"1",
			"10",
	};

	protected String badgeName;

	private View view;
	TextView LRUheader,LRUSubheader;
	ImageButton closeButton;

	public StatusSystem() {
	}

	/**
	 * Both parameters are ignored, because the fragment reads its widgets from the configuration
	 * rather than from arguments.
	 */
	public static StatusSystem newInstance(String param1, String param2) {
		return new StatusSystem();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments();
		// mGenericNode is restored only when the saved state holds the key; otherwise it keeps its
		// null default.
		if (savedInstanceState !=null && savedInstanceState.containsKey(KEY_GENERIC_NODE)) {
			mGenericNode = (GenericNodeType) savedInstanceState.get(KEY_GENERIC_NODE);
		}
	}

	ListView land_listView1,land_listView2;
	int orientation;
	 /**
	  * Fixed child captions that the portrait builders add under the three labels they match; any
	  * other label gets a group with no children.
	  */
	 String[] lruSubListSeat6 = {"Drivers", "PIC Comm", "Eathernet Ping Status", "Eathernet Link"};
	 String[] lruSubListHDAV60001 = {"Drivers13","PIC Comm13", "Eathernet Ping Status13"};
	 String[] lruSubListSeat1 = {"Drivers1","PIC Comm1", "Eathernet Ping Status1"};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_status_system, container, false);

		// This must be set before getWidgetInfoFunctionality, which filters widget views against
		// it.
		supportedLayoutsList = Arrays.asList(SUPPORTED_LAYOUTS);
		orientation = this.getResources().getConfiguration().orientation;

		CabinRemote.getApp();
		mResourceManager = CabinRemote.getResourceManager();
		// getInit must run first because the views it binds are used below, and
		// getWidgetInfoFunctionality must run before widgetInfoItemList, which reads the
		// mWidgetInfo it sets.
		getInit();
		getWidgetInfoFunctionality();
		widgetInfoItemList();
		extraForPresets = CabinDesk.getInst().getGenericNodesList();
		LandSystemStatusAdapter landAdapter = null;
		landSystemStatusItems = new ArrayList<>();
			for (int i = 0; i < systemLRUList.size(); i++) {
				// Every row starts with the "sts_red" image and keeps it until a status event for
				// its widget supplies another image.
				LandSystemStatusItem landSystemStatusItem = new LandSystemStatusItem(systemLRUList.get(i), "sts_red");
				landSystemStatusItems.add(landSystemStatusItem);
			}

			landAdapter = new LandSystemStatusAdapter(getContext(), R.layout.land_status_list_item,landSystemStatusItems);
			LRUheader.setVisibility(View.VISIBLE);
			LRUheader.setText("LRU List");
			land_listView1.setAdapter(landAdapter);
		// Registration happens after landSystemStatusItems is built, so an event handler never
		// sees the row list before it exists.
		EventBus.register(this);
		return view;
	}

	/**
	 * Binds the close button and both list views and makes this fragment their click handler;
	 * onCreateView calls it right after inflation, while view is set.
	 */
	private void getInit() {
		closeButton = (ImageButton)view.findViewById(R.id.close_btn);
		closeButton.setOnClickListener(this);

		land_listView1 = (ListView) view.findViewById(R.id.landlistView1);
		land_listView2 = (ListView) view.findViewById(R.id.landlistView2);
		LRUheader=(TextView)view.findViewById(R.id.LRUheader);
		LRUSubheader=(TextView)view.findViewById(R.id.LRUSubheader);
		land_listView1.setOnItemClickListener(this);

}

	/**
	 * Builds one portrait group per label with the given badge image. For example, with labels
	 * "TC6000.Seat_01" and "X", group 0 gets three children with the available badge and group 1
	 * gets none.
	 */
	public void createDataForPortrait(String imageName) {
		for (int j = 0; j < systemLRUList.size(); j++) {
			group = new PortSystemStatusItem(systemLRUList.get(j), imageName);
			if(systemLRUList.get(j).equalsIgnoreCase("TC6000.Seat_04")){
				for (int i = 0; i < lruSubListSeat6.length; i++) {
					group.childrenText.add(lruSubListSeat6[i]);
					group.childrenImage.add(CabinRemote.getResourceManager().getImageBitmap("bdg_sts_unknown", ImageKind.NONE));
				}

			}else if(systemLRUList.get(j).equalsIgnoreCase("TC6000.Seat_01")){
				for (int i = 0; i < lruSubListSeat1.length; i++) {
					group.childrenImage.add(CabinRemote.getResourceManager().getImageBitmap("bdg_sts_available", ImageKind.NONE));
					group.childrenText.add(lruSubListSeat1[i]);
				}
			}else if(systemLRUList.get(j).equalsIgnoreCase("Galley HTSE.Galley")){
				for (int i = 0; i < lruSubListHDAV60001.length; i++) {
					group.childrenImage.add(CabinRemote.getResourceManager().getImageBitmap("bdg_sts_unavailable", ImageKind.NONE));
					group.childrenText.add(lruSubListHDAV60001[i]);
				}
			}
			groups.append(j, group);
		}
	}

	public void onButtonPressed(Uri uri) {
		if (mListener != null) {
			mListener.onFragmentInteraction(uri);
		}
	}
	/**
	 * Status events for other widget types are ignored, and only the landscape rows are refreshed
	 * here.
	 */
	@Subscribe
	public void onControlMessageReceived(final ReceivedStatusEvent event) {
		// "36" is the LRU status panel widget type
		if ("36".equals(event.response.getWidgetTypeId())) {
			createDataFromResponseLand(event);
			}
	}

	/**
	 * Builds portrait groups from a status event. Widgets whose instance id does not match get the
	 * unknown badge, and a matching widget with control id 4 gets the image chosen by updateUI.
	 */
	private void createDataFromResponse(final ReceivedStatusEvent event){
		String imageName= "";
		for (int i = 0; i < mWidgetInfoList.size(); i++) {
			WidgetInfo mInfo = mWidgetInfoList.get(i);
				if (mInfo.getInstanceIdInt() == event.response.getInstanceIdInt()) {
					int controlIdInt = event.response.getControlIdInt();
					//Code for update Led colors on run time
					if (controlIdInt == 4) {
						imageName = updateUI(event.response, controlIdInt, mInfo);
						 group = new PortSystemStatusItem(mInfo.getLabel(), imageName);

					}
				}else{
					group = new  PortSystemStatusItem(mInfo.getLabel(),"bdg_sts_unknown");
				}

			if(mInfo.getLabel().equalsIgnoreCase("TC6000.Seat_04")){
				for (int j = 0; j < lruSubListSeat6.length; j++) {
					group.childrenText.add(lruSubListSeat6[j]);
					group.childrenImage.add(CabinRemote.getResourceManager().getImageBitmap("bdg_sts_unknown", ImageKind.NONE));
				}

			}else if(mInfo.getLabel().equalsIgnoreCase("TC6000.Seat_01")){
				for (int j = 0; j < lruSubListSeat1.length; j++) {
					group.childrenImage.add(CabinRemote.getResourceManager().getImageBitmap("bdg_sts_available", ImageKind.NONE));
					group.childrenText.add(lruSubListSeat1[j]);
				}
			}else if(mInfo.getLabel().equalsIgnoreCase("Galley HTSE.Galley")){
				for (int j = 0; j < lruSubListHDAV60001.length; j++) {
					group.childrenImage.add(CabinRemote.getResourceManager().getImageBitmap("bdg_sts_unavailable", ImageKind.NONE));
					group.childrenText.add(lruSubListHDAV60001[j]);
				}
			}

			groups.append(i, group);
		}

	}

	/**
	 * Scans for the first widget whose instance id matches the response. For example, if widget 2
	 * matches and the control id is 4, row 2 takes the image of the data map item for the value.
	 * Any other control id leaves the rows unchanged.
	 */
	private void createDataFromResponseLand(final ReceivedStatusEvent event){
		for (int i = 0; i < mWidgetInfoList.size(); i++) {
			WidgetInfo mInfo = mWidgetInfoList.get(i);
			if (mInfo.getInstanceIdInt() == event.response.getInstanceIdInt()) {
				int controlIdInt = event.response.getControlIdInt();
				//Code for update Led colors on run time
				if (controlIdInt == 4) {
					DataMapType.ItemList.Item dataMapItem = Utils.getDataMapItem(event, mInfo);
					if (dataMapItem != null) {
						String imageKey = dataMapItem.getImg();
						// This relies on landSystemStatusItems having the same order as
						// mWidgetInfoList, which holds because both are built from the same loop
						// order.
						landSystemStatusItems.get(i).setImageName(imageKey);
					}
				}
				// The scan stops at the first match, so a second widget with the same instance id
				// is never updated.
				break;
			}
		}
		// The list is redrawn even when no widget matched, which leaves the rows as they were.
		redrawParentAdapterForLand(landSystemStatusItems);
	}

	/**
	 * A new adapter is set on every call instead of notifying the existing one, so the list view
	 * rebinds all rows.
	 */
	private void redrawParentAdapterForLand(List<LandSystemStatusItem> landSystemStatusItemList){
		LandSystemStatusAdapter landAdapter = new LandSystemStatusAdapter(getContext(), R.layout.land_status_list_item,landSystemStatusItemList);
		LRUheader.setVisibility(View.VISIBLE);
		LRUheader.setText("LRU List");
		land_listView1.setAdapter(landAdapter);
	}

	/**
	 * Maps the response value through control controlIdInt's data map. The item's image is
	 * returned only when its key is true, false or unknown, in any case. For example, key "TRUE"
	 * returns its image, while key "partial" or no item returns null.
	 */
	private String updateUI(StatusResponse response, int controlIdInt, WidgetInfo widgetInfo){
		  String value = response.getValue();
        DataMapType.ItemList.Item statusMapItem = widgetInfo.getControlInfo(controlIdInt).getDataMapInfo().getItem(value);
		String imageIdToUse = null;
        if (statusMapItem != null) {
            final String key = statusMapItem.getKey();
            if ("true".equalsIgnoreCase(key)) {
				imageIdToUse = statusMapItem.getImg();
            } else if ("false".equalsIgnoreCase(key)) {
				imageIdToUse = statusMapItem.getImg();
            } else if ("unknown".equalsIgnoreCase(key)) {
				imageIdToUse = statusMapItem.getImg();
            }
        }
		return imageIdToUse;
    }
	/**
	 * Caches the data map items of control 4 for mWidgetInfo. It does nothing when no widget was
	 * resolved, and itemList stays unchanged when either the control or its data map is missing.
	 */
	private void widgetInfoItemList() {
		if (mWidgetInfo == null) {
			return;
		}
		final ControlInfo controlInfo = mWidgetInfo.getControlInfo(4);
		if (controlInfo != null) {
			final DataMapInfo dataMapInfo = controlInfo.getDataMapInfo();
			if( dataMapInfo != null ){
				 itemList = dataMapInfo.getItemList();
			}

		}

	}


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// A host activity that does not implement the listener fails here at attach time, so
		// onButtonPressed never needs to cast.
		if (context instanceof OnFragmentInteractionListener) {
			mListener = (OnFragmentInteractionListener) context;
		} else {
			throw new RuntimeException(context.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}
	/**
	 * Casts mNode, so callers must only use this when the node is a GenericPanelNode.
	 */
	protected GenericPanelNode getNode(){return (GenericPanelNode)mNode ;}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so that onButtonPressed does nothing once the fragment is detached.
		mListener = null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}




	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated
	 * to the activity and potentially other fragments contained in that
	 * activity.
	 */
	public interface OnFragmentInteractionListener {
		public void onFragmentInteraction(Uri uri);
	}

	private GenericScreenList extraForPresets;
	/**
	 * Walks every node under "System Management", keeps screens and panels labelled "LRU Bit
	 * Status", and collects their widget views. It then resolves each view's widget ref through
	 * the widget manager and rebuilds mWidgetInfoList and systemLRUList in the same order.
	 */
	public void getWidgetInfoFunctionality() {

		widgetViewsOnZone = new ArrayList<>();
		GenericScreenList extra = CabinDesk.getInst().getGenericNodesList();

		// With no keys at all the search is skipped, leaving widgetViewsOnZone empty and both
		// lists cleared below.
		int size = extra.keys().size();
		if (size > 0) {
			if(extra.keys().contains("System Management")){
				for (NodeKey key : extra.get("System Management").get())
				{
					final GenericScreenType screen = ((GenericScreenBase) key).getGenericScreen();
					// A compareToIgnoreCase result of 0 means the labels are equal apart from
					// case.
					if (screen.getLabel().compareToIgnoreCase("LRU Bit Status") ==0) {
						// all panels in that screen
						for (GenericPanelType panel : screen.getPanel()) {
							if (panel.getLabel().compareToIgnoreCase("LRU Bit Status")==0) {
								// all widgets in that panel
								for (WidgetViewType wView : panel.getView()) {

									// Check if this widget is already present or not! If yes then don't add!
									if (!widgetViewsOnZone.contains(wView)) {
										// A view joins the list only if it is not already present
										// and its layout ref is one of SUPPORTED_LAYOUTS, so a
										// widget shared by two panels appears once.
										if (supportedLayoutsList.contains(wView.getLayoutRef()) )
											widgetViewsOnZone.add(wView);
									}
								}

							}
						}
					}
				}
			}


			Log.i(TAG, "widgetViewsOnZone last::" + widgetViewsOnZone);
		}

		// Both lists are cleared together so that a repeated call cannot leave them misaligned or
		// holding duplicates.
		mWidgetInfoList.clear();
		systemLRUList.clear();
		int count = widgetViewsOnZone.size();
		for (int i = 0; i < count; i++) {
			String refId = widgetViewsOnZone.get(i).getWidgetRef();
			// Each pass overwrites mWidgetInfo, so after the loop it holds the last widget, or its
			// previous value when there were no widgets.
			mWidgetInfo = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(refId);
			mWidgetInfoList.add(mWidgetInfo);
			systemLRUList.add(mWidgetInfo.getLabel());
		}
	}

	/**
	 * Eight entries that all reference the same unknown-status drawable.
	 */
	public static final Integer[] images = { R.drawable.bdg_sts_unknown,
			R.drawable.bdg_sts_unknown, R.drawable.bdg_sts_unknown,
			R.drawable.bdg_sts_unknown, R.drawable.bdg_sts_unknown,
			R.drawable.bdg_sts_unknown, R.drawable.bdg_sts_unknown,
			R.drawable.bdg_sts_unknown };

	@Override
	public void onDestroy() {
		// Undoes the registrations made in onStart before the event bus registration from
		// onCreateView is removed.
		if( mWidgetInfoList != null ){
			for( int i = 0; i < mWidgetInfoList.size(); i++ ){
				// Unregister the widgets from the cabin proxy
				CabinRemote.getApp().getCabinProxy().unregister(mWidgetInfoList.get(i));
			}
		}
		EventBus.unregister(this);
		super.onDestroy();
	}

	/* Called at the start of the visible lifetime. */
	@Override
	public void onStart(){
		super.onStart();
		// onStart can run several times over the fragment's life, and each run registers every
		// widget in mWidgetInfoList again.
		if( mWidgetInfoList != null ){
			for( int i = 0; i < mWidgetInfoList.size(); i++ ){
				// Register the widgets with the cabin proxy
				CabinRemote.getApp().getCabinProxy().register(mWidgetInfoList.get(i));
			}
		}
	}
	/**
	 * These hold the same strings that updateUI compares against as literals.
	 */
	private final String YES = "true";
	private final String NO = "false";
	private final String UNKNOWN = "unknown";

	@Override
	public void onClick(View v) {
		// Only the close button is handled; clicks on any other view are ignored.
		if (v.getId() == R.id.close_btn) {
			closePage();
		}
	}

	@SuppressLint("NewApi")
	private void closePage(){

		// On large screens the crew card is deselected and the bottom fragment is shown again.
		// This assumes the top landscape fragment is a CrewFragment, because the cast fails
		// otherwise.
		if(isTablet()){
			CrewFragment crewFragment = (CrewFragment) TabletLandscapeFragment.getTopFragment();
			CrewCardAdapter crewCardAdapter = crewFragment.getAdapter();
			crewCardAdapter.deselectCardItem();
			crewCardAdapter.setBottomFragmentVisibility(View.VISIBLE);
		}

		// When the crew tab is active on a tablet, the activity swaps back to the maintenance full
		// screen; in every other case this fragment is popped from the back stack.
		if (MainActivity.getIsCrewTabActive() && isTablet()) {
			((MainActivity)getActivity()).returnToMaintenanceFullScreen();

		}else{
			// popBackStackImmediate performs the pop synchronously, so the page is gone by the
			// time closePage returns.
			getActivity().getSupportFragmentManager().popBackStackImmediate();
		}
	}

	@RequiresApi(api = Build.VERSION_CODES.KITKAT)
	public boolean isTablet() {
		return (getActivity().getApplicationContext().getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

}
