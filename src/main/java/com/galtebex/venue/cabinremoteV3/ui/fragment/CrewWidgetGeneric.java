package com.galtebex.venue.cabinremoteV3.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.data.beans.config.GenericPanelType;
import com.galtebex.venue.cabinremoteV3.util.Utils;

import java.util.List;

/**
 * Crew card of a "GenericCrewTile" screen under "System Management". The card image comes from
 * the screen (CrewFragment); the widget shows the label of the screen's first panel. The card
 * opens no detail page.
 */
public class CrewWidgetGeneric extends Fragment {

    public CrewWidgetGeneric() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_crew_widget_generic, container, false);
        TextView label = (TextView) rootView.findViewById(R.id.generic_tile_label);
        List<GenericPanelType> panels = Utils.getPanelsFromScreen("GenericCrewTile", "System Management");
        label.setText(panels.isEmpty() ? "" : panels.get(0).getLabel());
        return rootView;
    }
}
