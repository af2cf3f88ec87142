/*
 * Drives the app while it is not yet initialized by reacting to each CommandEvent according to the
 * current Wi-Fi state and whether the UI is in the foreground. Depending on the command, it moves
 * the AppService to the initializing or demo state, tears down prefs, service and graphics cache,
 * or posts screens and follow-up commands on the EventBus. A Handler schedules two Runnable
 * workers. The available worker posts INIT_AGAIN two seconds after a network is detected, and both
 * workers are cancelled before a new network or a demo start takes over.
 */
package com.galtebex.venue.cabinremote.core.init;

import android.os.Handler;

import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.AppService;
import com.galtebex.venue.cabinremote.core.AppSettings;
import com.galtebex.venue.cabinremote.core.AppStatus;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.UIState;
import com.galtebex.venue.cabinremote.core.event.AppInitProgressEvent;
import com.galtebex.venue.cabinremote.core.event.CommandEvent;
import com.galtebex.venue.cabinremote.core.event.CommandEvent.Command;
import com.galtebex.venue.cabinremote.core.event.ConnectionLostMessage;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.data.config.manager.ConfigManager;

import java.util.UUID;

public class StateUninitialized implements State {

    private final static String TAG = "CabinRemote";
    private final AppService appService;
    private final CabinRemote mApp;
    /**
     * Both are read from the CabinRemote singleton once, when this state is constructed, so
     * START_DEMO later updates that same settings object.
     */
    private final AppSettings mAppSettings = CabinRemote.getApp().getAppSettings();
    private final ConfigManager mConfigMgr = CabinRemote.getApp().getConfigManager();
    /**
     * Each worker is created once and reused, so removeCallbacks with the same instance can cancel
     * an earlier postDelayed.
     */
    private WifiLostWorker wifiLostWorker;
    private WifiAvailableWorker wifiAvailableWorker;
    /**
     * A fresh random id for each START_INIT, used only in the printed trace.
     */
    private UUID initID;
    /**
     * The no-arg Handler binds to the Looper of the constructing thread, so this state must be
     * built on a thread that has one, and workers run on that thread.
     */
    final Handler handler = new Handler();

    public StateUninitialized(AppService appService) {
        super();
        this.appService = appService;
        mApp = CabinRemote.getApp();
        wifiLostWorker = new WifiLostWorker(mApp);
        wifiAvailableWorker = new WifiAvailableWorker();
    }

    @Override
    public void onEvent(CommandEvent event) {
        // Wi-Fi state is read once per event and shared by every case below.
        final AppService.WifiState wifiState = appService.getWifiState();
        // Commands without a case are ignored in this state.
        switch (event.cmd) {
            case START_INIT:
                initID = UUID.randomUUID();
                Log.debug(TAG, "StateUninitialized START_INIT");
                System.out.println("Received StateUninitialized : "+event.cmd
                                    +" Session ID "+initID);
                // In the background START_INIT only prints a trace; nothing is scheduled or
                // retried here.
                if (CabinRemote.getApp().getUiState() == UIState.FOREGROUND) {
                    if (wifiState.isWifiConnected()) {
                        // Stored preferences belong to another network; drop them
                        final String prefSSID = CabinRemote.getApp().getPrefString("SSID");
                        // The network key joins SSID and frequency with a space: SSID "Cabin" at
                        // 2437 gives "Cabin 2437"; any difference from the stored "SSID" pref,
                        // including no stored value, clears prefs with true.
                        String thisSSID = wifiState.getSSID() + " " + wifiState.getWifiFreq();
                        if (!thisSSID.equals(prefSSID)) {
                            CabinRemote.getApp().clearPrefs(true);
                        }
                        // The service is switched first, so anything that consults its state while
                        // START_INITIALIZING is handled already sees the initializing state.
                        appService.setState(appService.getStateInitializing());
                        EventBus.postCommand(this, Command.START_INITIALIZING);
                    } else {
                        // With no Wi-Fi the GUI is resumed, progress is reported as failed at 0,
                        // and the lost screen is shown with the demo option set.
                        EventBus.postCommand(this, Command.RESUME_APP_GUI);
                    
                        EventBus.post(new AppInitProgressEvent(
                                0, true, mApp.getResourceManager().getString("init_err_failed")));

                        final ConnectionLostMessage lostMsg = new ConnectionLostMessage();
                        lostMsg.message = CabinRemote.getStringRes(R.string.wireless_not_available_message);
                        lostMsg.needRest = false;
                        lostMsg.needRunDemo = true;
                        EventBus.post(new CommandEvent(Command.SHOW_WIFI_LOST_SCREEN, lostMsg));
                    }
                } else {
                    System.out.println("App In Background do noting : "+event.cmd);
                }
                break;
            case INITIALIZING_STOPPED:
                // When initialization stops but Wi-Fi is still up, the app is marked uninitialized
                // and a retry is scheduled instead of showing the demo option.
                if (wifiState.isWifiConnected()) {
                    ConnectionLostMessage msg = new ConnectionLostMessage();
                    msg.message = CabinRemote.getStringRes(R.string.detected_new_wireless)
                            + wifiState.getSSID();
                    msg.needRest = false;
                    msg.extraMesssage = CabinRemote.getStringRes(R.string.preparing_new_network);
                    EventBus.post(new CommandEvent(Command.SHOW_WIFI_LOST_SCREEN, msg));
                    mApp.setAppStatus(AppStatus.UNINITIALIZED);
                    // After 2000 ms WifiAvailableWorker posts INIT_AGAIN; a later WIFI_CONNECTED
                    // or START_DEMO cancels this pending post.
                    handler.postDelayed(wifiAvailableWorker, 2000);
                } 
		else {
                    EventBus.post(new AppInitProgressEvent(
                            0, true, mApp.getResourceManager().getString("init_err_failed")));

                    ConnectionLostMessage lostMsg = new ConnectionLostMessage();
                    lostMsg.message = CabinRemote.getStringRes(R.string.wireless_not_available_message);
                    lostMsg.needRest = false;
                    lostMsg.needRunDemo = true;
                    EventBus.post(new CommandEvent(Command.SHOW_WIFI_LOST_SCREEN, lostMsg));
                }
                break;
            case INITIALIZING_ERROR:
                // Teardown runs in a fixed order: prefs cleared with false, app shut down, then
                // cached graphics dropped.
                mApp.clearPrefs(false);
                mApp.shutdown();
                mApp.getResourceManager().clearGraphicsCache();

                if (wifiState.isWifiConnected()) {
                    // With Wi-Fi present, the error's own args are passed through unchanged as the
                    // screen payload.
                    EventBus.post(new CommandEvent(Command.SHOW_WIFI_LOST_SCREEN, event.args));
                } else {
                    EventBus.post(new AppInitProgressEvent(
                            0, true, mApp.getResourceManager().getString("init_err_failed")));

                    ConnectionLostMessage lostMsg = new ConnectionLostMessage();
                    lostMsg.message = CabinRemote.getStringRes(R.string.wireless_not_available_message);
                    lostMsg.needRest = false;
                    lostMsg.needRunDemo = true;
                    EventBus.post(new CommandEvent(Command.SHOW_WIFI_LOST_SCREEN, lostMsg));
                }
                break;
            // Same teardown as an initialization error, but the system-load overlay is shown
            // instead of the lost screen.
            case SYSTEM_LOAD_IN_PROGRESS:
                mApp.clearPrefs(false);
                mApp.shutdown();
                mApp.getResourceManager().clearGraphicsCache();
                EventBus.post(new AppInitProgressEvent(
                        0, true, mApp.getResourceManager().getString("init_err_failed")));
                CabinRemote.getApp().showSystemLoadOverlay();
                break;
            case WIFI_CONNECTED:
                Log.debug(TAG, "StateUnInitialized WIFI_CONNECTED");

                System.out.println("Received StateUninitialized : "+event.cmd);
                
                // Pending posts of both workers are removed first, so repeated WIFI_CONNECTED
                // events leave at most one scheduled INIT_AGAIN from this state.
                handler.removeCallbacks(wifiLostWorker);
                handler.removeCallbacks(wifiAvailableWorker);
                final String prefSSID = CabinRemote.getApp().getPrefString("SSID");
                String thisSSID = wifiState.getSSID() + " "
                        + wifiState.getWifiFreq();
                if (!thisSSID.equals(prefSSID)) {
                    CabinRemote.getApp().clearPrefs(true);
                }
                final ConnectionLostMessage msg = new ConnectionLostMessage();
                msg.message = CabinRemote.getStringRes(R.string.detected_new_wireless)
                        + wifiState.getSSID();
                msg.needRest = false;
                msg.extraMesssage = CabinRemote.getStringRes(R.string.preparing_new_network);
                EventBus.post(new CommandEvent(Command.SHOW_WIFI_LOST_SCREEN, msg));
                mApp.setAppStatus(AppStatus.UNINITIALIZED);
                handler.postDelayed(wifiAvailableWorker, 2000);

                break;
            case START_DEMO:
                Log.debug("CabinRemote", "StateUnitialized START_DEMO");

                System.out.println("Received StateUninitialized : "+event.cmd);

                // Cancelling pending workers prevents a delayed INIT_AGAIN from firing after the
                // app has moved into demo mode.
                handler.removeCallbacks(wifiLostWorker);
                handler.removeCallbacks(wifiAvailableWorker);

		mApp.getCabinProxy().getCommManager().cleanup();
                mApp.clearPrefs(false);
                mApp.shutdown();
                mApp.getResourceManager().clearGraphicsCache();

                // The state is replaced before the event is handed back to the service, so
                // START_DEMO is handled again by the demo state rather than by this one.
                appService.setState(appService.getStateDemoUninitialized());
                // Settings are refreshed only when ConfigManager.init returns true; otherwise the
                // existing values stay.
                if (mConfigMgr.init()) {
                    mAppSettings.update(mConfigMgr.getDataMapInfo("AppSettings"));
                }
                appService.onCommandEvent(event);
                break;
            // A clean restart also cleans up the comm manager and clears prefs with true, unlike
            // the error paths, then asks for initialization again.
            case RESTART_CLEAN:
                System.out.println("Received StateUninitialized : "+event.cmd);
                mApp.getCabinProxy().getCommManager().cleanup();
                mApp.clearPrefs(true);
                mApp.shutdown();
                mApp.getResourceManager().clearGraphicsCache();
                EventBus.postCommand(this, Command.INIT_AGAIN);
                break;
            case RESET_APP:
                // The reset goes through the bus as RESTART_CLEAN instead of running the teardown
                // directly here.
                EventBus.postCommand(this, Command.RESTART_CLEAN);
                break;
        }

    }

    /**
     * Static so it holds only the app reference, not this state; when run it reports failure,
     * cleans up communications and offers demo mode.
     */
    private static class WifiLostWorker implements Runnable {

        private CabinRemote mApp;
        public WifiLostWorker(CabinRemote app) {
            mApp = app;
        }

        @Override
        public void run() {
            EventBus.post(new AppInitProgressEvent(
                    0, true, mApp.getResourceManager().getString("init_err_failed")));
            mApp.getCabinProxy().getCommManager().cleanup();
            final ConnectionLostMessage msg = new ConnectionLostMessage();
            msg.message = CabinRemote.getStringRes(R.string.wireless_not_available_message);
            msg.needRest = false;
            msg.needRunDemo = true;
            EventBus.post(new CommandEvent(Command.SHOW_WIFI_LOST_SCREEN, msg));
        }
    }

    private static class WifiAvailableWorker implements Runnable {

        public WifiAvailableWorker() {
        }

        @Override
        public void run() {
            // The worker posts itself as the sender of INIT_AGAIN.
            EventBus.postCommand(this, Command.INIT_AGAIN);
        }
    }

}
