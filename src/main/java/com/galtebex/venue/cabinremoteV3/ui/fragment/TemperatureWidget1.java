package com.galtebex.venue.cabinremoteV3.ui.fragment;

import com.galtebex.venue.cabinremoteV3.ui.widget.TemperatureSeekbar;

/**
 * Temperature widget (type 9) for layout "0" on the climate screen: the same slider as layout
 * "4", sending control 43 and following the widget's status.
 */
public class TemperatureWidget1 extends TemperatureSeekbar {

    public TemperatureWidget1() {
        // Required empty public constructor
    }
}
