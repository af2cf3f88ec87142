/*
 * Shows a list of connections with a status image beside each and keeps the images current from
 * cabin status events. Connection names come from the "availableConnections" argument, and each
 * status starts as "sts_red". Both lists are static, so every instance shares them and they
 * outlive a single fragment. The caller passes widget views and widget infos through the setters;
 * onStart registers the infos with the cabin proxy and onDestroy unregisters them. Each matching
 * widget type "36" event writes an image name into the status slot at the view's index, so the
 * order of the views must match the order of the connections.
 */
package com.galtebex.venue.cabinremoteV3.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.beans.config.WidgetViewType;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremoteV3.ui.adapter.ConnectivityListAdapter;
import com.galtebex.venue.cabinremoteV3.util.Utils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class CrewCardList extends Fragment {

    /**
     * Static; it is set in onCreate only when arguments exist, and otherwise it keeps the value a
     * previous instance set.
     */
    private static ArrayList<String> connectionList;
    /**
     * Static, with one entry per connection; createLists fills it once, and later code only
     * replaces entries in place.
     */
    private static ArrayList<String> statusList;
    private OnFragmentInteractionListener mListener;
    private ListView listView;
    private ConnectivityListAdapter adapter;
    private List<WidgetViewType> widgetViewList;
    private ArrayList<WidgetInfo> widgetInfoList;

    public static CrewCardList newInstance() {
        CrewCardList fragment = new CrewCardList();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            connectionList = getArguments().getStringArrayList("availableConnections");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_crew_connectivity_connection_list, container, false);
        // Must run before the adapter is built, because the adapter reads statusList; it needs
        // connectionList to be set already.
        createLists();
        listView = (ListView) view.findViewById(R.id.connection_status_list);
        // Rows have no click handler.
        listView.setOnItemClickListener(null);
        adapter = new ConnectivityListAdapter(getContext(), connectionList, statusList);
        listView.setAdapter(adapter);



        // Registration happens after the list view and adapter exist, since
        // onControlMessageReceived replaces the adapter on that list view.
        EventBus.register(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // setWidgetInfoList must be called before onStart, or nothing is registered; null entries
        // are skipped.
        if (widgetInfoList != null && widgetInfoList.size() > 0) {
            for (WidgetInfo selectedWidgetInfo : widgetInfoList) {
                if (selectedWidgetInfo != null) {
                    CabinRemote.getApp().getCabinProxy().register(selectedWidgetInfo);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the same infos that onStart registered, skipping nulls in the same way.
        if (widgetInfoList != null && widgetInfoList.size() > 0) {
            for (WidgetInfo selectedWidgetInfo : widgetInfoList) {
                if (selectedWidgetInfo != null) {
                    CabinRemote.getApp().getCabinProxy().unregister(selectedWidgetInfo);
                }
            }
        }
        EventBus.unregister(this);
        super.onDestroy();
    }

    public void onButtonPressed(Uri uri) {
        // Forwards only when the host implemented the listener, as checked in onAttach.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener is accepted, and mListener then stays null.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    public void refreshList(int position, String status) {
        // position must lie between 0 and size-1 of statusList, or set throws
        // IndexOutOfBoundsException; the adapter is then rebuilt to show the change.
        statusList.set(position, status);
        adapter = new ConnectivityListAdapter(getContext(), connectionList, statusList);
        listView.setAdapter(adapter);
    }

    private void createLists() {
        // Because statusList is static, this early return keeps the statuses of an earlier
        // instance.
        if (statusList != null) {
            return;
        }
        statusList = new ArrayList<>();
        // For three connections the list becomes sts_red, sts_red, sts_red.
        for (int i = 0; i < connectionList.size(); i++) {
            statusList.add(i, "sts_red");
        }
    }

    public List<WidgetViewType> getWidgetViewList() {
        return widgetViewList;
    }

    public void setWidgetViewList(List<WidgetViewType> widgetViewList) {
        this.widgetViewList = widgetViewList;
    }

    public void setWidgetInfoList(ArrayList<WidgetInfo> infolist) {
        widgetInfoList = infolist;
    }

    @Subscribe
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        // Until widget views are set, events do nothing, and the list is not even redrawn.
        if (widgetViewList == null || widgetViewList.size() == 0) {
            return;
        }

        for (int index = 0; index < widgetViewList.size(); index++) {
            // Each view's widget info is looked up again for every event instead of being taken
            // from widgetInfoList.
            WidgetInfo selectedWidgetInfo = CabinRemote.getApp().getConfigManager().getWidgetManager()
                    .getWidgetInfo(widgetViewList.get(index).getWidgetRef());
            // The numeric instance id must match, so only the view whose widget sent the event is
            // updated.
            if (selectedWidgetInfo != null && "36".equals(event.response.getWidgetTypeId()) && (selectedWidgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt())) {
                int controlId = event.response.getControlIdInt();
                // The layout ref is parsed as an integer; a value that is not numeric throws
                // NumberFormatException.
                int layout = Integer.parseInt(widgetViewList.get(index).getLayoutRef());
                // Layouts 1 and 7 take their status from control 4 only, and layout 15 from
                // controls 4, 5 and 7; other layouts and controls leave the status unchanged. For
                // example, control 5 for a layout 15 view at index 2 writes the image name of the
                // data map item into statusList at index 2.
                switch (layout) {
                    case 1:
                    case 7:
                        if (controlId == 4) {
                            DataMapType.ItemList.Item selectedItem = Utils.getDataMapItem(event, selectedWidgetInfo);
                            statusList.set(index, selectedItem.getImg());
                        }
                        break;
                    case 15:
                        if (controlId == 4 || controlId == 7 || controlId == 5) {
                            DataMapType.ItemList.Item selectedItem = Utils.getDataMapItem(event, selectedWidgetInfo);
                            statusList.set(index, selectedItem.getImg());
                        }
                        break;

                }
            }

        }
        // The adapter is rebuilt after every event that passes the early check, even when no
        // status changed.
        adapter = new ConnectivityListAdapter(getContext(), connectionList, statusList);
        listView.setAdapter(adapter);
    }
}
