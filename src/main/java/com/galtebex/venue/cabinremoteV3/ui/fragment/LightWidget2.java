package com.galtebex.venue.cabinremoteV3.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * Light widget slot of MainLightFragment (its fragB3 field). MainLightFragment places layouts 1,
 * 2, 19, 20, 29, 30, 40, 47, 62 and 63 in LightWidget1, so this slot is never filled.
 */
public class LightWidget2 extends Fragment {

    public LightWidget2() {
        // Required empty public constructor
    }
}
