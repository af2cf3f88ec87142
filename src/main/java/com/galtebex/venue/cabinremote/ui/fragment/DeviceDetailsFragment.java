package com.galtebex.venue.cabinremote.ui.fragment;

import android.os.Bundle;

import com.galtebex.venue.cabinremote.core.DeviceInfo;
import com.galtebex.venue.cabinremote.core.cabin.status.CabinStatusEvent;
import com.squareup.otto.Subscribe;

/**
 * The device details (OS version, model, display, ... from DeviceInfo), opened by a long press in
 * the settings: a settings detail list of DeviceInfo's rows. setSettingsNode must be called before
 * creation, as the colours come from it.
 */
public class DeviceDetailsFragment extends SettingsDetailFragment {

    public static DeviceDetailsFragment newInst(String label, String context) {
        DeviceDetailsFragment pane = new DeviceDetailsFragment();
        Bundle args = new Bundle();
        args.putString("title", label);
        args.putString("context", context);
        pane.setArguments(args);
        pane.setSettingDetailNodes(new DeviceInfo().getSettingDetailNodeList());
        return pane;
    }

    @Override
    @Subscribe
    public void onCabinStatusEvent(CabinStatusEvent ev) {
        super.onCabinStatusEvent(ev);
    }
}
