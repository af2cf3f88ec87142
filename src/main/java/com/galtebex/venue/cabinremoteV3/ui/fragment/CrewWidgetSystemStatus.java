/*
 * Shows one status row taken from the "LRU Bit Status" screen under the "System Management" node,
 * and changes the row's image as status events arrive. onCreateView collects widget views,
 * resolves each to a WidgetInfo, builds one adapter item per WidgetInfo with the starting image
 * "sts_red", and binds the items to the ListView. Entry i of mWidgetInfoList and row i of
 * landSystemStatusItems always describe the same widget, and onControlMessageReceived relies on
 * that to pick the row to change. onStart registers every widget with the cabin proxy, onDestroy
 * unregisters them, and a static field points to the most recently created instance.
 */
package com.galtebex.venue.cabinremoteV3.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.beans.config.GenericPanelType;
import com.galtebex.venue.cabinremote.data.beans.config.GenericScreenType;
import com.galtebex.venue.cabinremote.data.beans.config.WidgetViewType;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.data.GenericScreenList;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericScreenBase;
import com.galtebex.venue.cabinremote.ui.datatypes.NodeKey;
import com.galtebex.venue.cabinremoteV3.ui.adapter.CrewCardSystemStatusAdapter;
import com.galtebex.venue.cabinremoteV3.util.SystemStatusAdapterItem;
import com.galtebex.venue.cabinremoteV3.util.Utils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The host Context must implement OnFragmentInteractionListener, or onAttach throws.
 */
public class CrewWidgetSystemStatus extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = CrewWidgetSystemStatus.class.getCanonicalName();
    private OnFragmentInteractionListener mListener;
    /**
     * These are compared, ignoring case, against data-map item keys in updateUI.
     */
    private final String YES = "true", NO = "false", UNKNOWN = "unknown";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private LinearLayout mainLL;
    private List<WidgetInfo> mWidgetInfoList = null;
    private List<Boolean> systemStatusList = new ArrayList<>();
    private static CrewWidgetSystemStatus crewMaintenance;
    /**
     * Caps how many widget views the screen search collects; with 1, only the first view of the
     * first matching panel is kept.
     */
    private static final int SHOW_LIMIT = 1;
    private ListView listView;
    private CrewCardSystemStatusAdapter adapter;
    /**
     * Rows in the same order as mWidgetInfoList, so row i shows entry i; createListForAdapter
     * replaces this list on each onCreateView.
     */
    List<SystemStatusAdapterItem> landSystemStatusItems;

    /**
     * Both strings go into the argument bundle under ARG_PARAM1 and ARG_PARAM2; nothing in this
     * class reads them back.
     */
    public static CrewWidgetSystemStatus newInstance(String param1, String param2) {
        CrewWidgetSystemStatus fragment = new CrewWidgetSystemStatus();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public CrewWidgetSystemStatus() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores the most recently created instance for getInstance(). That method returns null
        // until some instance has run onCreate, and again once that instance is destroyed.
        crewMaintenance = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        systemStatusList = new ArrayList<>();
        View view = inflater.inflate(R.layout.fragment_crew_widget_system_status, container, false);
        List<WidgetViewType> screenWidget = new ArrayList<>();
        //find the right screen
        GenericScreenList genericList = CabinDesk.getInst().getGenericNodesList();
        mWidgetInfoList = new ArrayList<>();
        // Searches only when the node list is non-empty and has a "System Management" key;
        // otherwise screenWidget stays empty and the list shows no rows.
        if (genericList.size() > 0 && genericList.keys().contains("System Management")) {
            // The label lets the innermost loop leave all three loops at once when SHOW_LIMIT
            // views are collected, so no later panel or screen is scanned.
            screenSearch:
            for (NodeKey nodeKey : genericList.get("System Management").get()) {
                // Each node under "System Management" must be a GenericScreenBase, or this cast
                // throws ClassCastException.
                GenericScreenBase screenBase = (GenericScreenBase) nodeKey;
                GenericScreenType genericScreen = screenBase.getGenericScreen();
                // Matches the label ignoring case, so "lru bit status" also qualifies.
                if (genericScreen.getLabel().compareToIgnoreCase("LRU Bit Status") == 0) {
                    for (GenericPanelType genericPanel : genericScreen.getPanel()) {
                        for (WidgetViewType widgetViewType : genericPanel.getView()) {
                            screenWidget.add(widgetViewType);
                            //limit the show number
                            if (screenWidget.size() ==
                                    SHOW_LIMIT) break screenSearch;
                        }
                    }
                }
            }
        }
        List<String> widgetTitleList = new ArrayList<>();
        // Resolves each collected view through the widget manager by its widget reference;
        // mWidgetInfoList keeps the order of screenWidget.
        for (WidgetViewType widgetViewType : screenWidget) {
            WidgetInfo widgetInfo = CabinRemote.getApp().getConfigManager().
                    getWidgetManager().getWidgetInfo(widgetViewType.getWidgetRef());
            widgetTitleList.add(widgetInfo.getLabel());
            mWidgetInfoList.add(widgetInfo);
        }
        // Must run after mWidgetInfoList is filled, because it makes one adapter item per entry.
        createListForAdapter();

        listView = (ListView)view.findViewById(R.id.connection_status_list);
        mainLL = (LinearLayout)view.findViewById(R.id.main_ll);

        adapter = new CrewCardSystemStatusAdapter(getContext(),R.layout.land_status_list_item, landSystemStatusItems);
        listView.setAdapter(adapter);
        // Subscribes this fragment so the @Subscribe method below receives ReceivedStatusEvent
        // posts.
        EventBus.register(this);
        return view;
    }

    /**
     * Builds one item per WidgetInfo, in the same order, with the widget's label, the starting
     * image name "sts_red" and its widget instance key.
     */
    private void createListForAdapter() {
        landSystemStatusItems = new ArrayList(); //this list will be used by  adapter class
        for (int i = 0; i < mWidgetInfoList.size() ; i++) {
            SystemStatusAdapterItem tempItem = new SystemStatusAdapterItem(mWidgetInfoList.get(i).getLabel(), "sts_red");
            tempItem.setWidgetKey(mWidgetInfoList.get(i).getWidgetInstanceKey());
            landSystemStatusItems.add(tempItem);
        }
    }

    /**
     * Forwards the uri to the host only while attached; after onDetach clears mListener it does
     * nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroy(){
        // mWidgetInfoList is null until onCreateView runs, hence the check; each widget registered
        // in onStart is unregistered here.
        if (mWidgetInfoList != null) {
            for (WidgetInfo info : mWidgetInfoList) {
                CabinRemote.getApp().getCabinProxy().unregister(info);
            }
        }
        EventBus.unregister(this);
        // Clears the static reference only while it still points at this instance, so destroying
        // an older instance keeps a newer one reachable.
        if (crewMaintenance == this) {
            crewMaintenance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Skipped before the first onCreateView, while the list is still null; each registration
        // here is balanced by one in onDestroy.
        if (mWidgetInfoList != null) {
            EventBus.register(this);
            for (WidgetInfo info : mWidgetInfoList) {
                CabinRemote.getApp().getCabinProxy().register(info);
            }
        }
    }

    @Subscribe
    public void onControlMessageReceived(ReceivedStatusEvent event) {

        // With no widgets nothing can match, so the adapter is not rebuilt.
        if (mWidgetInfoList.size() <= 0) {
            return;
        }

        final String widgetType = event.response.getWidgetTypeId();

        int i = 0;
        for (; i < mWidgetInfoList.size(); i++) {
            final WidgetInfo model = mWidgetInfoList.get(i);
            // Acts only on widget type id "36" with an instance id equal to the widget's, ignoring
            // case; the index i of the match picks the row.
            if ("36".equals(widgetType) && (event.response.getInstanceId().compareToIgnoreCase(model.getInstanceId()) == 0)) {
                int controlId = event.response.getControlIdInt();
                // Only control id 4 changes the row: the data-map item for the event is looked up
                // and its image name copied into row i, and a null item leaves the row as it was.
                switch (controlId) {
                    case 4:
                        DataMapType.ItemList.Item itemTemp = Utils.getDataMapItem(event,model);
                        if (itemTemp == null) {
                            break;
                        }
                        landSystemStatusItems.get(i).setImageName(itemTemp.getImg());
                        break;
                }
                // Stops at the first matching widget, so a later entry with the same instance id
                // is never updated.
                break;
            }
        }
        // Runs for every event that passes the empty check, including one that matched no widget.
        redrawStatusAdapter(landSystemStatusItems);
    }

    /**
     * Makes a fresh adapter over the given rows and sets it on the ListView, so every row is drawn
     * again from its item data.
     */
    private void redrawStatusAdapter(List<SystemStatusAdapterItem> arrayList)
    {
        adapter = new CrewCardSystemStatusAdapter(getContext(),R.layout.land_status_list_item, arrayList);
        listView.setAdapter(adapter);
    }

    /**
     * Looks up the data-map item for the response value under the given control id; returns its
     * image only when the item key is "true", "false" or "unknown" in any case, and null for other
     * keys or a missing item. For example, a key of "TRUE" returns that item's image.
     */
    private String updateUI(StatusResponse response, int controlId, WidgetInfo widgetInfo) {   //return img name here - null - none...
        DataMapType.ItemList.Item item = widgetInfo.getControlInfo(controlId).getDataMapInfo().getItem(response.getValue());
        if (item == null) {
            return null;
        }

        String returnsImgName = null;
        if (YES.equalsIgnoreCase(item.getKey())) {
            returnsImgName = item.getImg();
        } else if (NO.equalsIgnoreCase(item.getKey())) {
            returnsImgName = item.getImg();
        } else if (UNKNOWN.equalsIgnoreCase(item.getKey())) {
            returnsImgName = item.getImg();
        }
        return returnsImgName;
    }

    @Override
    public void onClick(View v) {

        v.getId();

    }
    public static CrewWidgetSystemStatus getInstance(){
        return crewMaintenance;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Callback the host Context must implement; onAttach enforces it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
