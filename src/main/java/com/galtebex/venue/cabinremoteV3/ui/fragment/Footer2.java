package com.galtebex.venue.cabinremoteV3.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremoteV3.ui.adapter.Footer2Adapter;

/**
 * Second footer panel of the lights screen: a grid of preset images (Footer2Adapter). Its
 * listener interface is the one PresetsView, which took its place, requires of the host.
 */
public class Footer2 extends Fragment {

    int[] imageId = {R.drawable.presets_moon1, R.drawable.presets_moon2,
            R.drawable.presets_spark, R.drawable.presets_media1,
            R.drawable.presets_media2};
    GridView gridView;

    public Footer2() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_footer2, container, false);
        gridView = (GridView) v.findViewById(R.id.grid);
        gridView.setAdapter(new Footer2Adapter(getActivity(), imageId));
        return v;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment or PresetsView.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
