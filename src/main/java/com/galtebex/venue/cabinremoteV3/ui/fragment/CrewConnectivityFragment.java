/*
 * Connectivity page that lays out every widget of a fixed panel lookup in a grid, using 220 by 220
 * dp cells. The close button runs closePage. That method clears the card selection on large
 * screens, then either returns to the crew full screen or pops the back stack.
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
import android.widget.ImageButton;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.data.beans.config.WidgetViewType;
import com.galtebex.venue.cabinremoteV3.ui.MainActivity;
import com.galtebex.venue.cabinremoteV3.ui.adapter.CrewCardAdapter;
import com.galtebex.venue.cabinremoteV3.util.Utils;

import java.util.List;

public class CrewConnectivityFragment extends Fragment {

    int orientation;

    public CrewConnectivityFragment() {
        // Required empty public constructor
    }

    public static CrewConnectivityFragment newInstance() {
        CrewConnectivityFragment fragment = new CrewConnectivityFragment();

        return fragment;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_connectivity, container, false);

        ImageButton cancelBtn = view.findViewById(R.id.close_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });

        ViewGroup gridLayout = view.findViewById(R.id.fragment_crew_connectivity_gridLayout);

        // All matching views are added here, unlike the briefing page, which uses only the first.
        List<WidgetViewType> views = Utils.getViewsFromPanel("Connectivity", "Connectivity", "System Management");

        // Add WIDGET
        MainActivity mainActivity = (MainActivity) getActivity();
        // The cast assumes the host is a MainActivity, which supplies the dp-to-pixel conversion.
        Utils.addWidgetsToViewGroup(views, gridLayout, mainActivity.dpToPx(220), mainActivity.dpToPx(220), this);

        return view;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void closePage() {
        if (isTablet()) {
            // The cast assumes the top fragment is a CrewFragment; any other type throws
            // ClassCastException.
            CrewFragment panelFragment = (CrewFragment) TabletLandscapeFragment.getTopFragment();
            CrewCardAdapter adapter = panelFragment.getAdapter();
            adapter.deselectCardItem();
            adapter.setBottomFragmentVisibility(View.VISIBLE);
        }

        // Both conditions must hold to return to the crew full screen; otherwise the back stack is
        // popped synchronously.
        if ( MainActivity.getIsCrewTabActive() && isTablet()) {
            ((MainActivity)getActivity()).returnToCrewFullScreen();
        } else {
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public boolean isTablet() {
        // Sizes LARGE and XLARGE count as a tablet; NORMAL and SMALL do not.
        int screenSize = getActivity().getApplicationContext().getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
