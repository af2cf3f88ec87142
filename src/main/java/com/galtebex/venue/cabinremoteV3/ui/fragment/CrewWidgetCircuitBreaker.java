/*
 * Shows the status of each circuit breaker in a list. onCreateView collects the widgets of the
 * "Circuit Breakers" panel under "System Management". onStart registers each of them with the
 * cabin proxy and subscribes to the event bus. Each ReceivedStatusEvent rebuilds the full list of
 * rows and sets a new adapter on the ListView. onDestroy unregisters the widgets and the bus
 * subscription, and clears the static instance that getInstance returns.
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
import com.galtebex.venue.cabinremote.data.beans.config.WidgetViewType;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.data.GenericScreenList;
import com.galtebex.venue.cabinremoteV3.ui.adapter.CrewCardCircuitBreakerAdapter;
import com.galtebex.venue.cabinremoteV3.util.CircuitBreakerAdapterItem;
import com.galtebex.venue.cabinremoteV3.util.Utils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class CrewWidgetCircuitBreaker extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = CrewWidgetCircuitBreaker.class.getName();

    private OnFragmentInteractionListener mListener;
    /**
     * Replaced by a new instance on every status event.
     */
    private CrewCardCircuitBreakerAdapter adapter;
    private LinearLayout mainLL;

    // Data map item keys
    private final String YES = "true";
    private final String NO = "false";
    private final String UNKNOWN = "unknown";
    /**
     * Null until onCreateView fills it, and onStart and onDestroy skip proxy registration while it
     * is null. Its order, which follows the panel, sets the order of the rows in the status list.
     */
    private List<WidgetInfo> mWidgetInfoList = null;
    private ListView listView;
    private List<Boolean> systemStatusList = new ArrayList<>();
    /**
     * Rebuilt from scratch on each status event and handed to a new adapter.
     */
    List<CircuitBreakerAdapterItem> landSystemStatusItems;

    public CrewWidgetCircuitBreaker() {
        // Required empty public constructor
    }

    /**
     * Set to the most recently created instance in onCreate and reset when that instance is
     * destroyed. getInstance returns null until the first onCreate and after that destroy.
     */
    private static CrewWidgetCircuitBreaker crewMaintenance;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CrewWidgetCircuitBreaker.
     */
    public static CrewWidgetCircuitBreaker newInstance(String param1, String param2) {
        CrewWidgetCircuitBreaker fragment = new CrewWidgetCircuitBreaker();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        crewMaintenance = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        systemStatusList = new ArrayList<>();
        View rootView = inflater.inflate(R.layout.fragment_crew_widget_circuit_breaker, container, false);

        // The widgets of the "Circuit Breakers" panel, as CrewCircuitBreakerFragment lists them.
        List<WidgetViewType> views = Utils.getViewsFromPanel("Circuit Breakers", "Circuit Breakers", "System Management");
        GenericScreenList screens = CabinDesk.getInst().getGenericNodesList();

        mWidgetInfoList = new ArrayList<>();

        ArrayList<String> wList = new ArrayList<>();
        // Each widget view is resolved to its WidgetInfo; the label goes to wList and the info to
        // mWidgetInfoList, in panel order.
        for (WidgetViewType sview : views) {
            WidgetInfo widget = CabinRemote.getApp().
                    getConfigManager()
                    .getWidgetManager()
                    .getWidgetInfo(sview.getWidgetRef());
            String lbl = widget.getLabel();
            wList.add(lbl);
            mWidgetInfoList.add(widget);
        }//for

        createListForAdapter();
        // The list gets no adapter until the first status event arrives.
        listView = rootView.findViewById(R.id.connection_status_list);

        EventBus.register(this);

        return rootView;
    }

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
    public void onDestroy() {
        // Each widget's proxy registration is undone before the bus subscription is dropped.
        if (mWidgetInfoList != null) {
            for (WidgetInfo widgetInfo : mWidgetInfoList) {
                CabinRemote.getApp().getCabinProxy().unregister(widgetInfo);
            }//for
        }//if

        EventBus.unregister(this);

        // Clears the static reference only if a newer instance has not already taken it.
        if (crewMaintenance == this) {
            crewMaintenance = null;
        }

        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onCreateView has built the widget list; each widget is then registered with
        // the cabin proxy.
        if (mWidgetInfoList != null) {
            EventBus.register(this);

            for (WidgetInfo widgetInfo : mWidgetInfoList) {
                CabinRemote.getApp().getCabinProxy().register(widgetInfo);
            }//for
        }//if
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * The Otto bus calls this for every status message, whichever widget the message is for.
     */
    @Subscribe
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        //  this method gets called when we receive a status message
        if (mWidgetInfoList.size() <= 0) {
            return;
        }

        // Only a message with widget type id "36" and an instance id matching a listed widget
        // (ignoring case) can set a status. Every other widget gets the image name
        // "bdg_sts_unknown".
        String widgetTypeId = event.response.getWidgetTypeId();
        landSystemStatusItems = new ArrayList<>();
        for (int i = 0; i < mWidgetInfoList.size(); i++) {
            WidgetInfo w = mWidgetInfoList.get(i);
            String status = "bdg_sts_unknown";
            if ("36".equals(widgetTypeId) && event.response.getInstanceId().compareToIgnoreCase(w.getInstanceId()) == 0) {
                int cId = event.response.getControlIdInt();
                switch (cId) {
                    // For the matching widget, only control id 4 adds a row, with the image name
                    // that updateUI returns.
                    case 4:
                        status = updateUI(event.response, cId, w);
                        CircuitBreakerAdapterItem item = new CircuitBreakerAdapterItem(w.getLabel(), status);
                        landSystemStatusItems.add(item);
                        break;
                }//sw

            } else {
                CircuitBreakerAdapterItem item = new CircuitBreakerAdapterItem(w.getLabel(), status);
                landSystemStatusItems.add(item);
            }
        }//for

        // The rows are rebuilt for every event, not patched. For example, a status for one breaker
        // followed by an unrelated event shows that breaker as unknown again.
        redrawStatusAdapter(landSystemStatusItems);
    }

    private void redrawStatusAdapter(List<CircuitBreakerAdapterItem> landSystemStatusItems) {
        // A fresh adapter is built on each call instead of updating the previous one.
        adapter = new CrewCardCircuitBreakerAdapter(getContext(), R.layout.land_circuit_breaker_list_items, landSystemStatusItems);
        listView.setAdapter(adapter);
    }

    /**
     * Looks up the message value in the control's data map. If the item's key is "true", "false"
     * or "unknown" (any case), it returns that item's image name. Otherwise, including when the
     * value has no item, it returns null.
     */
    private String updateUI(StatusResponse response, int controlId, WidgetInfo w) {
        String newStatus = null;
        DataMapType.ItemList.Item item = w.getControlInfo(controlId).getDataMapInfo().getItem(response.getValue());
        if (item != null) {

            if (YES.equalsIgnoreCase(item.getKey())) {
                newStatus = item.getImg();
            } else if (NO.equalsIgnoreCase(item.getKey())) {
                newStatus = item.getImg();
            } else if (UNKNOWN.equalsIgnoreCase(item.getKey())) {
                newStatus = item.getImg();
            }
        }
        return newStatus;
    }

    public static CrewWidgetCircuitBreaker getInstance() {
        return crewMaintenance;
    }

    private void createListForAdapter() {
    }

}
