/*
 * Drives two zone indicators for the lavatory lights. onCreateView gathers the widgets of the
 * "Lavatory Lights" panel, collects the distinct zone names they list, sets both indicators to the
 * idle image and records every light as off. Status events of widget type "6" update one light's
 * on/off state. updateIndicator then shows the selected image on each indicator whose zone has at
 * least one lit widget, with the first collected zone driving the first indicator and the second
 * zone the second. onStart registers the widgets with the cabin proxy, and onDestroy unregisters
 * them and the bus subscription.
 */
package com.galtebex.venue.cabinremoteV3.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.WidgetViewType;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremoteV3.util.Utils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class CrewWidgetLavatoryLights extends Fragment {
    /**
     * Filled in onCreateView; each index lines up with the same index in lightStates, and both
     * onControlMessageReceived and updateIndicator depend on that.
     */
    private List<WidgetInfo> mWidgetInfos = null;
    /**
     * Entries 0 and 1 belong to the first and second entries of zonesAvailable.
     */
    private List<ImageView> indicators = null;
    private List<Boolean> lightStates = new ArrayList<>();
    private boolean isActive = false;
    private ImageView indicator_1;
    private ImageView indicator_2;

    /**
     * Distinct zone names in the order first seen. For example, widgets with zones "A,B" and "B"
     * give [A, B].
     */
    private List<String> zonesAvailable = new ArrayList<>();

    private OnFragmentInteractionListener mListener;

    public CrewWidgetLavatoryLights() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_crew_widget_lavatory_lights, container, false);
        // Reset each time the view is created, so it stays aligned with the new widget list.
        lightStates = new ArrayList<>();

        List<WidgetViewType> views = Utils.getViewsFromPanel("Lavatory Lights","Lights", "Cabin Controls");

        //get all the widgetinfos
        mWidgetInfos = new ArrayList<>(); //initialize widget list
        zonesAvailable = new ArrayList<>();
        for (WidgetViewType sview : views) {
            WidgetInfo wi = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(sview.getWidgetRef());
            mWidgetInfos.add(wi);
            //discover the zones this widget belongs to and add them to the list if not yet present
            if (wi.getZones().compareToIgnoreCase("") != 0) {
                // An empty zone string adds no zones. Names are not trimmed and duplicates are
                // checked with case, so "A, B" yields "A" and " B".
                String[] zones = wi.getZones().split(",");
                for (String zone : zones) {
                    if (!zonesAvailable.contains(zone)) zonesAvailable.add(zone);
                }//for
            }//if
        }//for

        //Find ids in view to attach indicators to
        indicators = new ArrayList<>();
        indicator_1 = rootView.findViewById(R.id.indicator_1);
        // Both indicators stay idle until a status message reports a light as on.
        CabinRemote.getResourceManager().setImageBitmap(indicator_1, "galley_sts_lights_idle", ImageKind.NONE);
        indicator_2 = rootView.findViewById(R.id.indicator_2);
        CabinRemote.getResourceManager().setImageBitmap(indicator_2, "galley_sts_lights_idle", ImageKind.NONE);
        indicators.add(indicator_1);
        indicators.add(indicator_2);

        // Every light counts as off until its first status message.
        for (int i = 0; i < mWidgetInfos.size(); i++) {
            lightStates.add(false);
        }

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
    public void onStart() {
        super.onStart();
        // Runs after onCreateView has built the widget list; each widget is then registered with
        // the cabin proxy.
        if (mWidgetInfos != null) {
            EventBus.register(this);

            for (WidgetInfo widgetInfo : mWidgetInfos) {
                CabinRemote.getApp().getCabinProxy().register(widgetInfo);
            }//for
        }//if
    }

    @Override
    public void onDestroy() {

        if (mWidgetInfos != null) {
            for (WidgetInfo widgetInfo : mWidgetInfos) {
                CabinRemote.getApp().getCabinProxy().unregister(widgetInfo);
            }//for
        }//if

        EventBus.unregister(this);

        super.onDestroy();
    }

    @Subscribe
    public void onControlMessageReceived(final ReceivedStatusEvent status) {
        if (mWidgetInfos.size() <= 0) {
            return;
        }

        String widgetTypeId = status.response.getWidgetTypeId();
        for (int i = 0; i < mWidgetInfos.size(); i++) {
            WidgetInfo w = mWidgetInfos.get(i);

            // A message counts only if its widget type id is "6" and its instance id matches the
            // widget, ignoring case; control ids 40 and 41 both carry the on/off value.
            if ("6".equals(widgetTypeId) && status.response.getInstanceId().compareToIgnoreCase(w.getInstanceId()) == 0) {


                int cId = status.response.getControlIdInt();
                switch (cId) {
                    case 40:
                    case 41:
                        //update the light status
                        boolean lState = (status.response.getValue().compareToIgnoreCase("true") == 0);
                        lightStates.set(i, lState);
                        // The indicators are recomputed from all stored states, not only from the
                        // light that changed.
                        updateIndicator();
                        break;

                }//sw
            }//if
        }//for

    }


    private void updateIndicator() {
        boolean zone1 = false;
        boolean zone2 = false;

        //discover which indicator should be turned on
        for (int i = 0; i < lightStates.size(); i++) {
            Boolean b = lightStates.get(i);
            if (b) { //light is on
                // Example: with zonesAvailable [A, B], a lit widget with zones "B" sets zone2, and
                // one with "A,B" sets both zones.
                if (mWidgetInfos.get(i).getZones().compareToIgnoreCase("") != 0) {
                    String[] lZones = mWidgetInfos.get(i).getZones().split(",");
                    for (String zTag : lZones) {
                        // Once a tag matches the first zone, continue skips the comparison with
                        // the second zone.
                        if (zonesAvailable.get(0).compareToIgnoreCase(zTag) == 0) {
                            zone1 = true;
                            continue;
                        }
                        if (zonesAvailable.get(1).compareToIgnoreCase(zTag) == 0) {
                            zone2 = true;
                            continue;
                        }
                    }//for
                }//if
            }//if
        }//for

        // Indicator 1 follows the second zone and indicator 0 the first; a zone with no lit widget
        // gets the idle image.
        if (zone2) {
            activateIndicator(1);
        } else {
            deactivateIndicator(1);
        }
        if (zone1) {
            activateIndicator(0);
        } else {
            deactivateIndicator(0);
        }
    }


    /**
     * Shows the selected image on indicator idx, which is 0 or 1.
     */
    private void activateIndicator(int idx) {
        CabinRemote.getResourceManager().setImageBitmap(indicators.get(idx), "galley_sts_lights_selected", ImageKind.NONE);
    }


    private void deactivateIndicator(int idx) {
        CabinRemote.getResourceManager().setImageBitmap(indicators.get(idx), "galley_sts_lights_idle", ImageKind.NONE);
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
}
