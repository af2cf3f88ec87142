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
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.data.beans.config.WidgetViewType;
import com.galtebex.venue.cabinremoteV3.ui.MainActivity;
import com.galtebex.venue.cabinremoteV3.ui.adapter.CrewCardAdapter;
import com.galtebex.venue.cabinremoteV3.ui.widget.baseWidgetFragment;
import com.galtebex.venue.cabinremoteV3.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link CrewLightsMainFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CrewLightsMainFragment extends Fragment implements
        View.OnClickListener  {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    ViewGroup lightsLayout;
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    private List<WidgetViewType> lightWidgets;

    public CrewLightsMainFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CrewLightsMainFragment.
     */
    public static CrewLightsMainFragment newInstance(String param1, String param2) {
        CrewLightsMainFragment fragment = new CrewLightsMainFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_crew_lights_main, container, false);

        // Initialize the Exit button and set its click listener
        ImageButton exitCross = (ImageButton) rootView.findViewById(R.id.fragment_crew_lights_exit_cross);
        exitCross.setOnClickListener(this);

        lightsLayout = (ViewGroup) rootView.findViewById(R.id.fragment_crew_lights_gridLayout);

        lightWidgets = new ArrayList<>();
        // The widgets come from the "Galley Lights" panel and are placed in panel order.
        lightWidgets = Utils.getViewsFromPanel("Galley Lights", "Lights", "Cabin Controls");

        MainActivity activity = (MainActivity) getActivity();
        // Configuration.ORIENTATION_PORTRAIT is 1. Both branches currently use the same 224x90 dp
        // frame with 20 px side margins and a 10 px bottom margin.
        int orientation = getResources().getConfiguration().orientation;
        for (int i = 0; i < lightWidgets.size(); i++) {
            WidgetViewType widget = lightWidgets.get(i);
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
            // Frame ids are 10, 11, 12, …, one per widget. They must not clash with other view ids
            // in this fragment's layout, because replace() looks the container up by id.
            int frameId = i + 10;
            frame.setId(frameId);

            // The frame is added before the transaction is committed, so its id can be found when
            // the replace runs.
            lightsLayout.addView(frame);

            // Widget fragments go into this fragment's child fragment manager, so this fragment
            // owns them, not the activity.
            FragmentManager fm = getChildFragmentManager();

            String ref = widget.getWidgetRef();
            Bundle widgetArgs = new Bundle();
            widgetArgs.putString("WIDGET_REFERENCE_KEY", ref);

            Fragment fragment = Utils.getWidgetFragment(widget);
            // A cast of null stays null, so the checks below also skip a null fragment.
            baseWidgetFragment base_fragment = (baseWidgetFragment) fragment;
            // Two widget kinds are flagged as crew lights widgets: AUX_EX with layout "5" and
            // LIGHT with layout "28". Layout refs are matched ignoring case.
            if (base_fragment != null && base_fragment.WIDGET_TYPE.equalsIgnoreCase("AUX_EX") && widget.getLayoutRef().equalsIgnoreCase("5")) {
                widgetArgs.putBoolean("IS_CREW_LIGHTS_WIDGET_REFERENCE_KEY", true);
            }
            if (base_fragment != null && base_fragment.WIDGET_TYPE.equalsIgnoreCase("LIGHT") && widget.getLayoutRef().equalsIgnoreCase("28")) {
                widgetArgs.putBoolean("IS_CREW_LIGHTS_WIDGET_REFERENCE_KEY", true);
            }
            if (fragment != null) {
                fragment.setArguments(widgetArgs);
                fm.beginTransaction().replace(frameId, fragment).commit();
            }
        }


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
            throw new RuntimeException(context.toString()+ " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View view) {
        int id = view.getId();
        MainActivity mainActivity = (MainActivity) getActivity();
        // Tablet or phone is decided by the activity, and that choice picks the exit path below.
        boolean isTablet = mainActivity.isTablet();
        switch (id) {
            case R.id.fragment_crew_lights_exit_cross:
                // this cross takes us back to the crew tab
                // on phone, always take it back to the home pane
                if (isTablet) {
                    // in tablet view, restores card selection
                    CrewCardAdapter adapter = ((CrewFragment) TabletLandscapeFragment.
                            getTopFragment()).getAdapter();
                    adapter.deselectCardItem();
                    adapter.setBottomFragmentVisibility(View.VISIBLE);
                }
                // return either to the crew tab fullscreen or back to the home pane
                if (MainActivity.getIsCrewTabActive() && isTablet) {
                    // return to the crew tab full screen
                    mainActivity.returnToCrewFullScreen();
                } else {
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                }
                break;
            default:
                break;

        }

    }



    /**
     * Restores the fullscreen crew tab view and removes the bottom fragment.
     */
    private void returnToCrewFullScreen() {

        // Instantiate a fragment
        Bundle args = new Bundle();
        args.putBoolean("isFullScreen", true);
        args.putBoolean("isTablet", true);

        Fragment newFragment = new CrewFragment();
        newFragment.setArguments(args);

        // Display the fragment
        FragmentManager fragmentManager = ((AppCompatActivity) getContext()).getSupportFragmentManager();
        // commitNow finishes the replacement before the bottom fragment is removed, so the crew
        // view is in place first.
        fragmentManager.beginTransaction().replace(R.id.frame1, newFragment, "CREW_FRAGMENT_TAG").commitNow();
        TabletLandscapeFragment.removeBottomFragment();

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
