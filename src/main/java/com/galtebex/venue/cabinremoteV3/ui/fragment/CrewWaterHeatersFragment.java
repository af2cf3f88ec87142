/*
 * Builds a grid of water heater widgets. It finds the "Water" screen under "System Management" in
 * the desk's generic screen list and takes the view list of that screen's "Water Heaters" panel.
 * For each view it adds a FrameLayout cell to the grid and places a widget fragment into that cell
 * through the child fragment manager. The widget's type reference and layout reference choose the
 * fragment class, and any other combination leaves the cell empty. The isStandalone flag, read
 * from the arguments in onCreate, decides whether the exit button shows, how the grid is arranged
 * and how big each cell is; the exit handler then returns to the crew screen or pops the back
 * stack.
 */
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
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageButton;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.beans.config.GenericPanelType;
import com.galtebex.venue.cabinremote.data.beans.config.GenericScreenType;
import com.galtebex.venue.cabinremote.data.beans.config.WidgetViewType;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.data.GenericScreenList;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericScreenBase;
import com.galtebex.venue.cabinremote.ui.datatypes.NodeKey;
import com.galtebex.venue.cabinremoteV3.ui.MainActivity;
import com.galtebex.venue.cabinremoteV3.ui.adapter.CrewCardAdapter;
import com.galtebex.venue.cabinremoteV3.ui.widget.Aux_Ex.widgetAuxExLayout7;
import com.galtebex.venue.cabinremoteV3.ui.widget.Light.widgetLightLayout6;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * Use the {@link CrewWaterHeatersFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CrewWaterHeatersFragment extends Fragment implements View.OnClickListener {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Bundle key under which onCreateView passes each cell's widget reference to the widget
     * fragment it creates.
     */
    public static final String WIDGET_REFERENCE_KEY = "WIDGET_REFERENCE_KEY";
    /**
     * Argument key read in onCreate; newInstance does not put it in the bundle.
     */
    public static final String IS_STANDALONE = "IS_STANDALONE";

    private String mParam1;
    private String mParam2;

    /**
     * Starts as true, but onCreate overwrites it whenever arguments exist. getBoolean gives false
     * for a missing key, so an instance built by newInstance ends up not standalone.
     */
    private boolean isStandalone = true;


    private OnFragmentInteractionListener mListener;

    public CrewWaterHeatersFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CrewWaterHeatersFragment.
     */

    public static CrewWaterHeatersFragment newInstance(String param1, String param2) {
        // The parameters travel in a Bundle so the framework can recreate the fragment with the
        // same values through the empty constructor.
        CrewWaterHeatersFragment fragment = new CrewWaterHeatersFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the plain constructor; the fields
        // then keep their defaults, which leaves isStandalone true.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            this.isStandalone = getArguments().getBoolean(IS_STANDALONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_crew_water_heaters, container, false);

        // The click listener is set in both modes, even though the button is hidden when the
        // fragment is not standalone.
        ImageButton exitButton = rootView.findViewById(R.id.fragment_crew_water_exit_cross);
        exitButton.setOnClickListener(this);

        if (!isStandalone) {
            exitButton.setVisibility(View.GONE);
        }

        final GridLayout containerlt = rootView.findViewById(R.id.fragment_crew_water_gridLayout);
        // When not standalone, cells fill the grid row by row, three to a row, with room for up to
        // ten rows.
        if (!isStandalone) {
            containerlt.setOrientation(GridLayout.HORIZONTAL);
            containerlt.setColumnCount(3);
            containerlt.setRowCount(10);
        }

        // Starts empty, so a missing screen or panel leaves the grid with no cells.
        List<WidgetViewType> views = new ArrayList<>();
        GenericScreenList screens = CabinDesk.getInst().getGenericNodesList();
        // Labels are matched ignoring case; if more than one "Water Heaters" panel matches, the
        // last one found wins.
        if (screens.size() > 0 && screens.keys().contains("System Management")) {
            for (NodeKey k : screens.get("System Management").get()) {
                // Each node key under the screen is cast to GenericScreenBase; a key of any other
                // type throws ClassCastException.
                GenericScreenBase screen = (GenericScreenBase) k;
                GenericScreenType s = screen.getGenericScreen();
                if (s.getLabel().compareToIgnoreCase("Water") == 0) {

                    for (GenericPanelType panel : s.getPanel()) {
                        if (panel.getLabel().compareToIgnoreCase("Water Heaters") == 0)
                            views = panel.getView();
                    }
                }
            }
        }

        // Read once; together with isStandalone it picks one of four cell layouts.
        int orientatin = getResources().getConfiguration().orientation;

        int cnt = views.size();
        for (int i = 0; i < views.size(); i++) {
            WidgetViewType sview = views.get(i);
            FrameLayout dview = new FrameLayout(this.getContext());
            // In portrait, standalone cells wrap their width and fill the height, and embedded
            // cells are fixed 55dp squares. In landscape, standalone cells fill both ways, and
            // embedded cells are 75dp squares.
            if (orientatin == Configuration.ORIENTATION_PORTRAIT) {
                if (isStandalone) {
                    dview.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
                } else {
                    // The size is converted from dp but the margins are raw pixels. For example,
                    // at density 2.0 a 55dp side becomes 110px while the margins stay 10px.
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dpToPx(55), dpToPx(55));
                    lp.setMargins(10, 0, 10, 10);
                    dview.setLayoutParams(lp);
                }
            } else {
                if (isStandalone) {
                    dview.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                } else {
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dpToPx(75), dpToPx(75));
                    lp.setMargins(10, 0, 10, 10);
                    dview.setLayoutParams(lp);
                }
            }
            // container id that the widget fragment is placed into
            dview.setId(10 + i);
            // Cells get ids 10, 11, 12 and so on, and each id is the target of one replace
            // transaction below. These transactions go through this fragment's child fragment
            // manager, so the ids must not clash with other views in this fragment's layout.
            containerlt.addView(dview);
            FragmentManager fm = getChildFragmentManager();
            Fragment newView;

            // Within a widget type, the layout reference picks the fragment variant.
            String layoutref = sview.getLayoutRef();

            String reference = sview.getWidgetRef();
            Bundle bundle = new Bundle();
            bundle.putString(WIDGET_REFERENCE_KEY, reference);

            // Looked up from the app's widget manager; its type reference picks the fragment
            // family.
            WidgetInfo widget = CabinRemote.getApp().
                    getConfigManager()
                    .getWidgetManager()
                    .getWidgetInfo(sview.getWidgetRef());
            // AUX_EX widgets with layout "5" or "7" both use widgetAuxExLayout7; any other layout
            // leaves newView null and the cell empty.
            if (widget.getWidgetTypeRef().compareToIgnoreCase("AUX_EX") == 0) {

                switch (layoutref) {
                    case "5":
                    case "7":
                        newView = new widgetAuxExLayout7();
                        // This extra flag goes into the same bundle that carries the widget
                        // reference.
                        bundle.putBoolean("IS_WATER_SYSTEM_WIDGET_REFERENCE_KEY", true);
                        break;
                    default:
                        newView = null;
                        break;
                }
                if (newView != null) {
                    newView.setArguments(bundle);
                    // commit only schedules the transaction; the widget fragment is attached to
                    // cell 10 + i later, when the child fragment manager runs it.
                    fm.beginTransaction().replace(10 + i, newView).commit();
                }
            } else if (widget.getWidgetTypeRef().compareToIgnoreCase("LIGHT") == 0) {

                // LIGHT widgets are placed only for layout "6". A widget type other than AUX_EX or
                // LIGHT never gets a fragment, so its cell stays empty.
                switch (layoutref) {
                    case "6":
                        newView = new widgetLightLayout6();
                        bundle.putBoolean("IS_WATER_SYSTEM_WIDGET_REFERENCE_KEY", true);
                        break;
                    default:
                        newView = null;
                        break;
                }
                if (newView != null) {
                    newView.setArguments(bundle);
                    fm.beginTransaction().replace(10 + i, newView).commit();
                }
            }
        }
        return rootView;
    }

    /**
     * Converts density-independent pixels to whole pixels using the display density, truncating
     * the result. For example, 75dp at density 1.5 gives 112.5, which becomes 112.
     */
    private int dpToPx(float f) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                f,
                getResources().getDisplayMetrics()
        );
    }

    /**
     * Forwards to the host's listener; it does nothing between onDetach and the next onAttach.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener, or attaching fails with a RuntimeException.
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

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View v) {
        // The host activity is cast to MainActivity, and the cast throws if it is another
        // activity.
        MainActivity activity = (MainActivity) getActivity();
        boolean isTablet = activity.isTablet();
        switch (v.getId()) {
            case R.id.fragment_crew_water_exit_cross:
                // On tablets the top fragment is cast to CrewFragment. Its card selection is
                // cleared and its bottom fragment is shown again before this screen is left.
                if(isTablet) {
                    CrewCardAdapter adapter = ((CrewFragment) TabletLandscapeFragment.getTopFragment()).getAdapter();
                    adapter.deselectCardItem();
                    adapter.setBottomFragmentVisibility(View.VISIBLE);
                }

                // On a tablet with the crew tab active, it returns to the full crew screen; in
                // every other case it pops the activity's back stack immediately.
                if (MainActivity.getIsCrewTabActive() && isTablet) {
                    activity.returnToCrewFullScreen();
                } else {
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                }
                break;
        }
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
