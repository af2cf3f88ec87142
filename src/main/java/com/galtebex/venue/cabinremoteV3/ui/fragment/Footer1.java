package com.galtebex.venue.cabinremoteV3.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremoteV3.ui.adapter.Footer1Adapter;

/**
 * First footer panel of the lights screen: a grid of colour swatches (Footer1Adapter).
 * MainLightFragment opens it from footer icon 1.
 */
public class Footer1 extends Fragment {

    String[] gridColor = {"#FFFFFF", "#FFE4B5", "#FFA500", "#FF0000", "#FF00FF", "#8A2BE2",
            "#0000FF", "#00FFFF", "#00FF00"};
    GridView gridView;

    public Footer1() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_footer1, container, false);
        gridView = (GridView) v.findViewById(R.id.grid);
        gridView.setAdapter(new Footer1Adapter(getActivity(), gridColor));
        return v;
    }
}
