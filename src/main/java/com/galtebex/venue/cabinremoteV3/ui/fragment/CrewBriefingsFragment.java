/*
 * Full-screen briefing page that hosts the first widget found for a fixed panel lookup.
 * onCreateView inflates the page, wires the close button, and asks Utils for the panel's widget
 * views. When there is at least one, it adds a FrameLayout with id 10 and places the widget's
 * fragment there through the child fragment manager, passing the widget reference as an argument.
 * closePage clears the card selection on large screens, then either returns to the crew full
 * screen or pops the back stack.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.data.beans.config.WidgetViewType;
import com.galtebex.venue.cabinremoteV3.ui.MainActivity;
import com.galtebex.venue.cabinremoteV3.ui.adapter.CrewCardAdapter;
import com.galtebex.venue.cabinremoteV3.util.Utils;

import java.util.List;

public class CrewBriefingsFragment extends Fragment {

    int orientation;
    private OnFragmentInteractionListener mListener;

    public CrewBriefingsFragment() {
        // Required empty public constructor
    }

    public static CrewBriefingsFragment newInstance() {
        CrewBriefingsFragment fragment = new CrewBriefingsFragment();

        return fragment;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_crew_briefings, container, false);

        ImageButton button = view.findViewById(R.id.close_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });

        // The widget container is added into this view group.
        ViewGroup gridLayout = view.findViewById(R.id.crew_briefings_linearlayout);

        // Get all widgets
        List<WidgetViewType> views = Utils.getViewsFromPanel("Briefing From Galley", "Briefings", "System Management");
        // Only the first view is used; with an empty list the page shows just its own layout and
        // the close button.
        if (views.size() > 0) {
            FrameLayout widgetLayout = new FrameLayout(gridLayout.getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, 0);
            widgetLayout.setLayoutParams(params);
            // The id 10 must match the container id passed to replace below, or the transaction
            // has no view to place the fragment in.
            widgetLayout.setId(10);
            gridLayout.addView(widgetLayout);

            WidgetViewType viewType = views.get(0);

            // A null fragment leaves the empty FrameLayout in place.
            Fragment widgetFragment = Utils.getWidgetFragment(viewType);
            if (widgetFragment != null) {
                // The child manager owns the widget fragment, so it goes away with this page.
                FragmentManager fragmentManager = getChildFragmentManager();
                Bundle args = new Bundle();
                // Widget fragments such as CrewAUX_EXLayout7 read this key in onCreate to look up
                // their WidgetInfo.
                args.putString("WIDGET_REFERENCE_KEY", viewType.getWidgetRef());

                widgetFragment.setArguments(args);
                fragmentManager.beginTransaction().replace(10, widgetFragment).commit();
            }
        }

        return view;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void closePage() {
        // The cast assumes the top fragment is a CrewFragment; any other type throws
        // ClassCastException here.
        if (isTablet()) {
            CrewFragment panelFragment = (CrewFragment) TabletLandscapeFragment.getTopFragment();
            CrewCardAdapter adapter = panelFragment.getAdapter();
            adapter.deselectCardItem();
            adapter.setBottomFragmentVisibility(View.VISIBLE);
        }

        // On a tablet with the crew tab active, the activity restores the crew screen; in every
        // other case the back stack is popped synchronously.
        if (MainActivity.getIsCrewTabActive() && isTablet()) {
            ((MainActivity) getActivity()).returnToCrewFullScreen();
        } else {
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public boolean isTablet() {
        // Masks screenLayout down to its size bits; LARGE (3) and XLARGE (4) both count as a
        // tablet, while NORMAL (2) does not.
        int screenSize = getActivity().getApplicationContext().getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the listener fails fast with a
        // RuntimeException.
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

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
