/*
 * Runs as a started Android service that drives app initialization as a state machine. onCreate
 * builds one instance of each State, each holding this service, and starts in the uninitialized
 * state. On Android O and later it also registers a WifiReceiver for connectivity broadcasts. Each
 * start command posts START_INIT on the event bus. Command events from the bus go to whichever
 * State is current, and setState swaps that state. WifiState answers Wi-Fi questions, such as
 * SSID, band and connection, from system services.
 */
package com.galtebex.venue.cabinremote.core;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.galtebex.venue.cabinremote.core.event.CommandEvent;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.init.State;
import com.galtebex.venue.cabinremote.core.init.StateDemoInitialized;
import com.galtebex.venue.cabinremote.core.init.StateDemoUninitialized;
import com.galtebex.venue.cabinremote.core.init.StateInitialized;
import com.galtebex.venue.cabinremote.core.init.StateInitializing;
import com.galtebex.venue.cabinremote.core.init.StateUninitialized;
import com.galtebex.venue.cabinremote.core.init.WifiReceiver;
import com.squareup.otto.Subscribe;

public class AppService extends Service {
    State appState;
    State uninitialized;
    State initialized;
    State stateInitializing;
    State stateDemoUninitialized;
    State stateDemoInitialized;
    /**
     * Guards the one-time setup in onCreate, so the states and the receiver are not created twice
     * for this instance.
     */
    boolean stateInitialized =  false;

    BroadcastReceiver wifiBroadcastListener;


    private WifiState wifiState;
    public State getStateUninitialized() {
        return uninitialized;
    }

    public State getStateInitialized() {
        return initialized;
    }

    public State getStateDemoUninitialized() {
        return stateDemoUninitialized;
    }

    public State getStateDemoInitialized() {
        return stateDemoInitialized;
    }

    public State getStateInitializing() {
        return stateInitializing;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration happens here, before onStartCommand posts the first command, so the service
        // is already subscribed when START_INIT is posted.
        EventBus.register(this);

        if (!stateInitialized) {
            // The receiver is registered only on O and later; onDestroy applies the same version
            // check, so it unregisters only a receiver that this code registered.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                wifiBroadcastListener = new WifiReceiver();
                IntentFilter ifi = new IntentFilter();
                ifi.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                ifi.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                registerReceiver(wifiBroadcastListener, ifi);  //The app registers the receiver.
            }
            wifiState = new WifiState(getApplicationContext());
            uninitialized = new StateUninitialized(this);
            initialized = new StateInitialized(this);
            stateInitializing = new StateInitializing(this);
            stateDemoUninitialized = new StateDemoUninitialized(this);
            stateDemoInitialized = new StateDemoInitialized(this);
            // The starting state; onCommandEvent relies on appState being set here before any
            // command arrives.
            appState = uninitialized;
            stateInitialized = true;
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start, including a restart of the sticky service, posts START_INIT; START_STICKY
        // asks the system to recreate the service after it is killed.
        EventBus.postCommand(this, CommandEvent.Command.START_INIT);
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service works only in started mode.
        return null;
    }

    /**
     * Replaces the state that receives the next command event; neither the old nor the new state
     * is notified.
     */
    public void setState(State state) {
        appState = state;
    }

    @Subscribe
    public void onCommandEvent(CommandEvent event) {
        // All handling is delegated to the current state, so the same command can act differently
        // depending on which state is set.
        appState.onEvent(event);
    }

    public WifiState getWifiState() {
        return wifiState;
    }

    @Override
    public void onDestroy() {
        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.O) {
            unregisterReceiver(wifiBroadcastListener);
        }
        EventBus.unregister(this);
        super.onDestroy();
    }


    public static class WifiState {
        private final Context context;

        public WifiState(Context context) {
            this.context = context;
        }

        public String getSSID() {

            // Connection info is read only while the UI is in the foreground; otherwise the call
            // is logged and an empty SSID is returned.
            if(CabinRemote.getApp().getUiState()==UIState.FOREGROUND) {
                Log.d("SSID FG", "getSSID: Is in fg");
                WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiMgr.getConnectionInfo();

                return wifiInfo.getSSID();
            }
            else {
                Log.d("CON_INF_IN_BG", "Connexion info called in bg: AppService.java - 144");
                return "";
            }
        }

        public String getWifiFreq() {
            if (CabinRemote.getApp().getUiState()==UIState.FOREGROUND) {
                WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiMgr.getConnectionInfo();

                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    int frequency = wifiInfo.getFrequency();
                    // The frequency is in MHz, and anything at or above 2500 counts as 5GHz, so
                    // 2437 gives "2.4GHz" and 5180 gives "5GHz".
                    return frequency >= 2500 ? "5GHz" : "2.4GHz";
                } else {
                    // Below Lollipop the frequency is not read, and the band is reported as
                    // 2.4GHz.
                    return "2.4GHz";
                }
            }
            else {
                Log.d("CON_INF_IN_BG", "Connexion info called in bg: AppService.java - 162");
                return "";
            }
        }

        public boolean isWifiConnected() {
            ConnectivityManager connectManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // From API 23 this checks whether the active network uses the wifi transport. With no
            // active network the capabilities are null and the result is
            // false.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network nw = connectManager.getActiveNetwork();

                NetworkCapabilities actNw =
                        connectManager.getNetworkCapabilities(nw);

                if (actNw == null) {
                    return false;
                } else {
                    return actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                }
            } else {
                // Before API 23 the result comes from the Wi-Fi network's own info, so it reflects
                // the Wi-Fi connection even when another network is the active one.
                NetworkInfo networkInfo =
                        connectManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                return networkInfo.isConnected();
            }
        }
    }
}
