package com.galtebex.venue.cabinremoteV3.ui.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Media pane of the monitor screen for the "MEDIA1" option. MonitorFragment replaces it in the same
 * transaction by the pane of the selected source's type, so it shows nothing of its own.
 */
public class Media2 extends Fragment {

    public Media2() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(getContext());
    }
}
