package com.galtebex.venue.cabinremoteV3.ui.widget;

import android.os.Bundle;

import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremoteV3.ui.fragment.SettingBluetooth;

/**
 * Bluetooth panel of the settings screen: the Bluetooth settings panel bound to the cabin's
 * first Bluetooth widget (type 117). Without such a widget its pair button sends nothing.
 */
public class BluetoothSettingsFragment extends SettingBluetooth {

    private static final String BLUETOOTH_TYPE_ID = "117";

    public BluetoothSettingsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setmWidgetInfo(CabinRemote.getApp().getConfigManager().getWidgetManager()
                .getFirstWidget(BLUETOOTH_TYPE_ID));
    }
}
