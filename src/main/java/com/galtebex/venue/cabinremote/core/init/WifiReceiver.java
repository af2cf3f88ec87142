package com.galtebex.venue.cabinremote.core.init;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.core.event.CommandEvent;
import com.galtebex.venue.cabinremote.core.event.EventBus;

/**
 * Turns network changes into WIFI_CONNECTED and WIFI_UNAVAILABLE commands for the init state
 * machine. Only a change is posted: the first broadcast (the sticky one delivered on
 * registration) only records the current state.
 */
public class WifiReceiver extends BroadcastReceiver {

    private static final String TAG = WifiReceiver.class.getSimpleName();

    private Boolean mLastConnected = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = (cm == null) ? null : cm.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;

        if (mLastConnected != null && mLastConnected != connected) {
            Log.info(TAG, "Wifi " + (connected ? "connected" : "unavailable"));
            EventBus.postCommand(this, connected
                    ? CommandEvent.Command.WIFI_CONNECTED
                    : CommandEvent.Command.WIFI_UNAVAILABLE);
        }
        mLastConnected = connected;
    }
}
