package com.galtebex.venue.cabinremoteV3.ui.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.beans.config.WidgetViewType;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremoteV3.ui.MainActivity;
import com.galtebex.venue.cabinremoteV3.ui.adapter.CrewCardAdapter;
import com.galtebex.venue.cabinremoteV3.ui.widget.baseWidgetFragment;
import com.galtebex.venue.cabinremoteV3.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment containing the lavatory zone lights
 */
public class CrewLavatoryLightsFragment extends Fragment {

    private OnFragmentInteractionListener mListener;
    private View rootView;

    public CrewLavatoryLightsFragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments. All of the content comes from the "Lavatory Lights" panel when the view
     * is created.
     */
    public static CrewLavatoryLightsFragment newInstance() {
        return new CrewLavatoryLightsFragment();
    }

    /**
     * Builds one section of light widgets per zone, with at most two zones. If only one zone is
     * present, the second section, the divider and both zone labels are hidden.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_crew_lavatory_lights, container, false);

        // inits tool bar
        ImageButton closeBtn = (ImageButton) rootView.findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });

        // gets lights grid views
        ViewGroup lightsLayout1 = (ViewGroup) rootView.
                findViewById(R.id.fragment_crew_lavatoryLights_gridLayout1);
        ViewGroup lightsLayout2 = (ViewGroup) rootView.
                findViewById(R.id.fragment_crew_lavatoryLights_gridLayout2);

        // gets widgets from panel and sections for lights widgets in lavatory
        List<WidgetViewType> widgets = Utils.getViewsFromPanel("Lavatory Lights",
                "Lights", "Cabin Controls");
        // Zone 1 is named after the first widget, so the panel must return at least one widget.
        // get(0) throws on an empty list.
        String zone1Title = CabinRemote.getApp().getConfigManager().getWidgetManager().
                getWidgetInfo(widgets.get(0).getWidgetRef()).getZones();
        TextView zoneTitle1View = (TextView) rootView.
                findViewById(R.id.zone1_label);
        zoneTitle1View.setText(zone1Title);

        // Stays empty when every widget shares zone 1's name. In that case zone2Widgets comes back
        // empty and the single-zone layout is used.
        String zone2Title = "";
        // finds zone2 title
        for (WidgetViewType widget : widgets) {
            WidgetInfo info = CabinRemote.getApp().getConfigManager().getWidgetManager().
                    getWidgetInfo(widget.getWidgetRef());
            // The match ignores case. The last widget whose zone differs from zone 1 wins, so with
            // three or more zones only zone 1 and the last other zone are shown.
            if (info.getZones().compareToIgnoreCase(zone1Title) != 0) {
                zone2Title = info.getZones();
            }
        }

        TextView zoneTitle2View = (TextView) rootView.findViewById(R.id.zone2_label);
        zoneTitle2View.setText(zone2Title);

        List<WidgetViewType> zone1Widgets = filterWidgetsForZones(widgets, zone1Title);
        List<WidgetViewType> zone2Widgets = filterWidgetsForZones(widgets, zone2Title);

        //inits zone1
        initSection(lightsLayout1, zone1Widgets, 1);

        // Labels are only useful to tell two zones apart, so they are hidden along with the empty
        // second grid.
        if (zone2Widgets.size() == 0) {
            // hides zone 2, no amenity light widget for this zone lavatory
            // hides zone names if only one zone
            rootView.findViewById(R.id.divider).setVisibility(View.GONE);
            zoneTitle1View.setVisibility(View.GONE);
            zoneTitle2View.setVisibility(View.GONE);
            lightsLayout2.setVisibility(View.GONE);
        } else {
            // inits zone 2
            initSection(lightsLayout2, zone2Widgets, 2);
        }

        return rootView;
    }

    /**
     * gets a list of the zones widgets
     *
     * @param widgets
     * @param zoneName
     * @return
     */
    private List<WidgetViewType> filterWidgetsForZones(List<WidgetViewType> widgets, String zoneName) {
        // Keeps the panel order of the widgets. The zone name match ignores case, in the same way
        // as the zone 2 search above.
        List<WidgetViewType> filteredWidgets = new ArrayList<>();
        for (WidgetViewType widget : widgets) {
            WidgetInfo widgetInfo = CabinRemote.getApp().getConfigManager().getWidgetManager().
                    getWidgetInfo(widget.getWidgetRef());
            if (widgetInfo.getZones().compareToIgnoreCase(zoneName) == 0) {
                filteredWidgets.add(widget);
            }
        }
        return filteredWidgets;
    }

    /**
     * Inits each of the light widgets needed and sets them to the layout
     *
     * @param lightsLayout
     * @param widgets
     * @param zoneNum      - 1 or 2, convenient for assigning widget IDs
     */
    private void initSection(ViewGroup lightsLayout, List<WidgetViewType> widgets, int zoneNum) {
        // add widgets to section layouts
        MainActivity activity = (MainActivity) getActivity();
        // Configuration.ORIENTATION_PORTRAIT is 1. Both branches currently give every frame 224x90
        // dp with 20 px side margins and a 10 px bottom margin.
        int orientation = getResources().getConfiguration().orientation;
        for (int i = 0; i < widgets.size(); i++) {
            WidgetViewType widget = widgets.get(i);

            FrameLayout frame = new FrameLayout(getContext());
            FrameLayout.LayoutParams frameParams;

            // portrait, anything else landscape
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                frameParams = new FrameLayout.LayoutParams(activity.dpToPx(224),
                        activity.dpToPx(90));
                frameParams.setMargins(20, 0, 20, 10);
                frame.setLayoutParams(frameParams);
            } else {
                frameParams = new FrameLayout.LayoutParams(activity.dpToPx(224),
                        activity.dpToPx(90));
                frameParams.setMargins(20, 0, 20, 10);
                frame.setLayoutParams(frameParams);
            }

            // Zone 1 frames get ids 100, 101, … and zone 2 frames get 200, 201, …. The ids stay
            // distinct while each zone has fewer than 100 widgets.
            int frameId = zoneNum * 100 + i;
            frame.setId(frameId);

            // The frame must be in the layout before the transaction runs. replace() finds its
            // container by this id in this fragment's views.
            lightsLayout.addView(frame);

            // Uses the child fragment manager, so the widget fragments are owned by this fragment
            // and go away along with it.
            FragmentManager fm = getChildFragmentManager();

            String ref = widget.getWidgetRef();
            Bundle widgetArgs = new Bundle();
            widgetArgs.putString("WIDGET_REFERENCE_KEY", ref);

            Fragment fragment = Utils.getWidgetFragment(widget);
            if (fragment == null) continue;

            // The cast assumes every widget fragment extends baseWidgetFragment. An AUX_EX widget
            // with layout "5" is flagged so it renders as a crew lights widget.
            if (((baseWidgetFragment) fragment).WIDGET_TYPE.equalsIgnoreCase("AUX_EX") && widget.getLayoutRef().equalsIgnoreCase("5")) {
                widgetArgs.putBoolean("IS_CREW_LIGHTS_WIDGET_REFERENCE_KEY", true);
            }
            // A layout 28 light sends through the cabin proxy only as a crew lights widget, as on
            // the galley lights page; it has no message sender here.
            if (((baseWidgetFragment) fragment).WIDGET_TYPE.equalsIgnoreCase("LIGHT") && widget.getLayoutRef().equalsIgnoreCase("28")) {
                widgetArgs.putBoolean("IS_CREW_LIGHTS_WIDGET_REFERENCE_KEY", true);
            }
            fragment.setArguments(widgetArgs);
            fm.beginTransaction().replace(frameId, fragment).commit();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void closePage() {
        // Tablet means a large or xlarge screen. There, the crew card adapter's selection and its
        // bottom pane are reset before leaving.
        boolean isTablet = isTablet();
        // in tablet view, restores card selection
        if (isTablet) {
            // Assumes the top pane currently holds a CrewFragment, otherwise the cast fails.
            CrewCardAdapter adapter = ((CrewFragment) TabletLandscapeFragment.
                    getTopFragment()).getAdapter();
            adapter.deselectCardItem();
            adapter.setBottomFragmentVisibility(View.VISIBLE);
        }
        // return either to the crew tab fullscreen or back to the home pane
        if (MainActivity.getIsCrewTabActive() && isTablet) {
            // return to the crew tab full screen
            ((MainActivity) getActivity()).returnToCrewFullScreen();
        } else {
            // Pops synchronously, so this page is gone before the click handler returns.
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public boolean isTablet() {
        Context context = getActivity().getApplicationContext();
        // Masks out the size bits of screenLayout. SIZE_LARGE and SIZE_XLARGE both pass, and small
        // or normal screens count as phones.
        return ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, otherwise attaching fails immediately.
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

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p>
     * See the Android Training lesson <a href=
     * "http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
