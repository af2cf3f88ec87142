/*
 * Circuit breaker page with two views: a grid of breaker panel widgets and a detail list for one
 * selected panel. When a child widget calls actionFromCircuitBreakerWidget, that widget becomes
 * selectedWidgetInfo. The fragment then subscribes to the EventBus and the cabin proxy and swaps
 * the main view for the detail view. Status events for widget type 116 on control 2 carry a JSON
 * list that Gson turns into CircuitBreakerListItem entries for the grid. Tapping an entry sends
 * its id on control 1. selectedWidgetInfo is non-null exactly while those subscriptions are held.
 */
package com.galtebex.venue.cabinremoteV3.ui.fragment;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.WidgetViewType;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.widget.circuitbreaker.CircuitBreakerListItem;
import com.galtebex.venue.cabinremoteV3.ui.MainActivity;
import com.galtebex.venue.cabinremoteV3.ui.adapter.CPDStatusAdapter;
import com.galtebex.venue.cabinremoteV3.ui.adapter.CrewCardAdapter;
import com.galtebex.venue.cabinremoteV3.util.Utils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CrewCircuitBreakerFragment extends Fragment implements AdapterView.OnItemClickListener {

    int orientation;
    /**
     * Non-null only while a panel's detail view is active and the bus and proxy registrations are
     * held; onDestroy relies on this to know what to undo.
     */
    WidgetInfo selectedWidgetInfo = null;
    GridView cpdGrid;
    TextView cpdTitle;
    ScrollView main;
    ScrollView cpd;
    /**
     * Positions in this list must match the grid adapter's positions, because onItemClick indexes
     * it directly.
     */
    ArrayList<CircuitBreakerListItem> circuitBreakerListStatus;

    public CrewCircuitBreakerFragment() {
        // Required empty public constructor
    }

    public static CrewCircuitBreakerFragment newInstance() {
        CrewCircuitBreakerFragment fragment = new CrewCircuitBreakerFragment();

        return fragment;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_circuit_breaker, container, false);

        ImageButton cancelBtn = view.findViewById(R.id.close_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });

        ViewGroup gridLayout = view.findViewById(R.id.fragment_crew_connectivity_gridLayout);
        main = view.findViewById(R.id.circuit_main_view);
        cpd = view.findViewById(R.id.circuit_cpd_view);
        cpdGrid = view.findViewById(R.id.circuit_cpd_grid);
        cpdTitle = view.findViewById(R.id.circuit_cpd_title);
        // Starts empty and is replaced wholesale by each parsed status message.
        circuitBreakerListStatus = new ArrayList<CircuitBreakerListItem>();


        List<WidgetViewType> views = Utils.getViewsFromPanel("Circuit Breakers", "Circuit Breakers", "System Management");

        // If the view is rebuilt while a panel is selected, this drops that panel's subscriptions
        // so the new view starts at the widget list with nothing registered.
        if (selectedWidgetInfo != null) {
            CabinRemote.getApp().getCabinProxy().unregister(selectedWidgetInfo);
            EventBus.unregister(this);
        }
        selectedWidgetInfo = null;
        // Add WIDGET
        MainActivity mainActivity = (MainActivity) getActivity();
        // Cells are 140 by 90 dp. This fragment is passed along, and its widgets reach it through
        // actionFromCircuitBreakerWidget, as the log message there shows.
        Utils.addWidgetsToViewGroup(views, gridLayout, mainActivity.dpToPx(140), mainActivity.dpToPx(90), this);

        return view;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void closePage() {
        if (isTablet()) {
            CrewFragment panelFragment = (CrewFragment) TabletLandscapeFragment.getTopFragment();
            CrewCardAdapter adapter = panelFragment.getAdapter();
            adapter.deselectCardItem();
            adapter.setBottomFragmentVisibility(View.VISIBLE);
        }

        // Unlike the other crew pages, this one returns to the maintenance full screen on tablets.
        if (MainActivity.getIsCrewTabActive() && isTablet()) {
            ((MainActivity) getActivity()).returnToMaintenanceFullScreen();
        } else {
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // If the grid were built from a different list than this one, the position could point at
        // the wrong item or go out of range.
        CircuitBreakerListItem itemSelected = circuitBreakerListStatus.get(position);

        if (selectedWidgetInfo != null) {

            // The chosen breaker's id is sent as the value on control 1 with an empty status
            // string, and nothing is sent when no panel is selected.
            CabinRemote.getApp().getCabinProxy().control(selectedWidgetInfo, 1, itemSelected.getId(), "");
        }
    }

    @Override
    public void onDestroy() {
        if (selectedWidgetInfo != null) {
            CabinRemote.getApp().getCabinProxy().unregister(selectedWidgetInfo);
            EventBus.unregister(this);
        }
        super.onDestroy();
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public boolean isTablet() {
        int screenSize = getActivity().getApplicationContext().getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }


    /**
     * Each call subscribes to the bus and registers the widget with the proxy before switching
     * views, so replies for this panel start arriving.
     */
    public void actionFromCircuitBreakerWidget(WidgetInfo info) {
        Log.debug(getTag(), "NGSH Widget " + info.getWidgetInstanceKey() + " called it's parent.");
        selectedWidgetInfo = info;
        EventBus.register(this);
        CabinRemote.getApp().getCabinProxy().register(selectedWidgetInfo);

        if (main != null) {
            main.setVisibility(View.GONE);
        }

        if (cpd != null) {
            cpd.setVisibility(View.VISIBLE);
        }

        if (cpdTitle != null) {
            // A panel labelled "Aft" gets the title "Aft Circuit Breakers".
            cpdTitle.setText(selectedWidgetInfo.getLabel() + " Circuit Breakers");
        }

    }

    //OTTO
    @Subscribe
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        if (selectedWidgetInfo == null) {
            return;
        }

        // Accepts only type 116 whose instance key matches the selected panel, compared without
        // regard to case.
        if (event.response.getWidgetTypeIdInt() == 116 &&
                event.response.getWidgetInstanceKey().compareToIgnoreCase(selectedWidgetInfo.getWidgetInstanceKey()) == 0) {
            // Control 2 with an empty value is skipped, so the last shown list stays on screen.
            if (event.response.getControlIdInt() == 2 && event.response.getValue().compareToIgnoreCase("") != 0) {
                circuitBreakerListStatus = getCircuitBreakerListFromJson(event.response.getValue());
                // A new adapter is built for each message, and the click listener is set again so
                // taps use the refreshed list.
                CPDStatusAdapter adapter = new CPDStatusAdapter(getContext(), circuitBreakerListStatus, selectedWidgetInfo);
                cpdGrid.invalidate();
                cpdGrid.setAdapter(adapter);

                cpdGrid.setOnItemClickListener(this);
            }
        }
    }

    /**
     * Gson builds an ArrayList for a Collection type, which lets the result be returned as
     * ArrayList. Malformed JSON throws JsonSyntaxException out of the event handler.
     */
    public ArrayList<CircuitBreakerListItem> getCircuitBreakerListFromJson(String jsonMessage) {
        Gson gson = new Gson();
        return gson.fromJson(jsonMessage, new TypeToken<Collection<CircuitBreakerListItem>>() {
        }.getType());
    }


    /**
     * No onAttach checks for this interface here, so the host does not have to implement it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
