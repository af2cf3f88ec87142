/*
 * Handles command events once app initialization is done, as one state object that AppService
 * sends events to and swaps out through setState. It resumes the GUI only after both the reader
 * and the writer channel have reported ready. On a Wi-Fi change, a lost connection or a connection
 * announcement, it either waits and retries on the same network, or tears down communication,
 * clears prefs and returns to the uninitialized state before a delayed INIT_AGAIN or START_INIT.
 * One Handler runs all delayed work, and the pending retry and the Step1 thread are cancelled
 * before the teardown paths.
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

public class StateInitialized implements State {

    private static final String TAG = "CabinRemote";

    /**
     * Holds the most recent Step1 thread started by ConnAnnouncementMessage; it is null until the
     * first retry fires and is replaced by each later one, so only the latest can be interrupted.
     */
    private Step1 step1;
    /**
     * A Handler built with no Looper binds to the constructing thread's looper, so every posted
     * Runnable here runs on that thread; building it on a thread without a looper throws.
     */
    private final Handler mHandler = new Handler();
    private final AppService appService;
    private final CabinRemote mApp;
    private final AppSettings mAppSettings;

    /**
     * These flags are set by the matching *_INITIALIZED command and never reset in this class, so
     * once both are true every later COMM_REESTABLISHED resumes the GUI again.
     */
    private boolean readerConnected;
    private boolean writerConnected;
    /**
     * One shared instance is kept so that removeCallbacks can cancel a pending retry; a new
     * Runnable per post could not be removed this way.
     */
    private ConnAnnouncementMessage mConnAnnouncementMessage;

    public StateInitialized(AppService appService) {
        this.appService = appService;
        mApp = CabinRemote.getApp();
        mAppSettings = mApp.getAppSettings();
        mConnAnnouncementMessage = new ConnAnnouncementMessage();
    }

    @Override
    public void onEvent(CommandEvent event) {

        // The stored "SSID" pref joins SSID and frequency with a space, so the same SSID on
        // another frequency compares as a different network in WIFI_CONNECTED.
        AppService.WifiState wifiState = appService.getWifiState();

        System.out.println("Received StateInitialized : "+event.cmd);
        switch (event.cmd) {

            case INIT_DONE:
                EventBus.postCommand(this, Command.RESUME_APP_GUI);
                // Records the current network as the known one that a later WIFI_CONNECTED
                // compares against.
                mApp.putPrefString("SSID", wifiState.getSSID()+" "+wifiState.getWifiFreq());
                break;

            case COMM_READER_INITIALIZED:
                readerConnected = true;
                // Each half posts COMM_REESTABLISHED, so whichever of reader or writer reports
                // second passes the both-connected check below.
                EventBus.postCommand(this, Command.COMM_REESTABLISHED);
                break;

            case COMM_WRITER_INITIALIZED:
                writerConnected = true;
                EventBus.postCommand(this, Command.COMM_REESTABLISHED);
                break;

            case COMM_REESTABLISHED:
                Log.debug(TAG, "StateInitialized COMM_REESTABLISHED");
                if (readerConnected && writerConnected) {
                    CabinRemote.getApp().putPrefString("SSID", wifiState.getSSID()+" "+wifiState.getWifiFreq());
                    EventBus.postCommand(this, Command.RESUME_APP_GUI);
                }
                break;

            case WIFI_UNAVAILABLE:
                // The announcement thread and any pending retry are stopped first, so no retry
                // starts on a network that is gone.
                interruptThread(step1);
                mHandler.removeCallbacks(mConnAnnouncementMessage);
                // postAtFrontOfQueue runs the cleanup and lost-screen message ahead of other work
                // already queued on this Handler.
                mHandler.postAtFrontOfQueue(new Runnable() {
                    @Override
                    public void run() {
                        mApp.getCabinProxy().getCommManager().cleanup();
                        ConnectionLostMessage connectionLostMessage = new ConnectionLostMessage();
                        connectionLostMessage.message = CabinRemote.getStringRes(R.string.wireless_not_available_message);
                        connectionLostMessage.needRest = false;
                        connectionLostMessage.needRunDemo = true;
                        EventBus.post(new CommandEvent(Command.SHOW_WIFI_LOST_SCREEN, connectionLostMessage));
                    }
                });
                break;
            // Braces scope the local connectionLostMessage and newSSID names to this case.
            case WIFI_CONNECTED: {
                Log.debug(TAG, "StateInitialized WIFI_CONNECTED");
                interruptThread(step1);
                mHandler.removeCallbacks(mConnAnnouncementMessage);
                String oldSSID = CabinRemote.getApp().getPrefString("SSID");
                String newSSID = wifiState.getSSID() + " " + wifiState.getWifiFreq();
                // For example, stored "Cabin 5180" and current "Cabin 5180" takes the retry
                // branch; "Cabin 2412" takes the reset branch.
                if (newSSID != null && newSSID.equals(oldSSID)) {
                    Log.debug(TAG, "StateInitialized WIFI_CONNECTED newSSID.equals(oldSSID)");
                    ConnectionLostMessage connectionLostMessage = new ConnectionLostMessage();
                    connectionLostMessage.message = CabinRemote.getStringRes(R.string.attempt_reconnect_message) + newSSID + "...";
                    connectionLostMessage.needRest = false;
                    EventBus.post(new CommandEvent(Command.SHOW_WIFI_LOST_SCREEN, connectionLostMessage));
                    // After one second ConnAnnouncementMessage starts Step1, whose result returns
                    // to this class as CONNECTION_ANNOUNCEMENT_WITH_SSID.
                    mHandler.postDelayed(mConnAnnouncementMessage, 1000);
                } else {
                    Log.debug(TAG, "4 StateInitialized WIFI_CONNECTED NOT newSSID.equals(oldSSID)");
                    ConnectionLostMessage connectionLostMessage = new ConnectionLostMessage();
                    connectionLostMessage.message = CabinRemote.getStringRes(R.string.detected_new_wireless) + newSSID;
                    connectionLostMessage.needRest = false;
                    connectionLostMessage.extraMesssage = CabinRemote.getStringRes(R.string.preparing_new_network);
                    EventBus.post(new CommandEvent(Command.SHOW_WIFI_LOST_SCREEN, connectionLostMessage));
                    // Status and state are switched before cleanup and shutdown, so events posted
                    // from here on go to the uninitialized state.
                    mApp.setAppStatus(AppStatus.UNINITIALIZED);
                    appService.setState(appService.getStateUninitialized());
                    mApp.getCabinProxy().getCommManager().cleanup();
                    mApp.clearPrefs(true);
                    mApp.shutdown();
                    // Inside the anonymous Runnable, this is the Runnable, not this state, so it
                    // is what gets passed as the event source.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The GUI is resumed only if the app is in the foreground, but
                            // INIT_AGAIN is posted either way.
                            if (CabinRemote.getApp().getUiState() == UIState.FOREGROUND) {
                                EventBus.postCommand(this, Command.RESUME_APP_GUI);
                            }
                            EventBus.postCommand(this, Command.INIT_AGAIN);
                        }
                    }, 1000);
                }
            }
            break;

            case CONNECTION_ANNOUNCEMENT_WITH_SSID:
                Log.debug(TAG, "StateInitialized CONNECTION_ANNOUNCEMENT_WITH_SSID");
                // The event must carry a Result, and on success its data must be a
                // ConnAnnouncement; anything else throws ClassCastException.
                AbstractInitStep.Result result =
                        (AbstractInitStep.Result) event.args;
                if (!result.isInError) {
                    ConnAnnouncement data = (ConnAnnouncement) result.data;
                    String newSSID = wifiState.getSSID();
                    // For example, with loaded version "3" an announced "3" only restarts init
                    // after one second with nothing cleared; a loaded CONF_VER_UNKNOWN takes the
                    // middle branch; an announced "4" takes the last branch and waits two seconds.
                    if (data.getConfVer().equals(mAppSettings.getConfVerLoaded())) {
                        Log.debug(TAG, "StateInitialized CONNECTION_ANNOUNCEMENT_WITH_SSID ConfVer equals " + data.getConfVer());
                        mApp.setAppStatus(AppStatus.UNINITIALIZED);
                        appService.setState(appService.getStateUninitialized());
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.postCommand(this, Command.START_INIT);
                            }
                        }, 1000);
                    } else if (AppSettings.CONF_VER_UNKNOWN.equals(mAppSettings.getConfVerLoaded())) {
                        Log.debug(TAG, "StateInitialized CONF_VER_UNKNOWN");

                        // Unlike the last branch, prefs are cleared with false here.
                        mApp.getCabinProxy().getCommManager().cleanup();
                        mApp.clearPrefs(false);
                        mApp.shutdown();
                        CabinRemote.getResourceManager().clearGraphicsCache();

                        ConnectionLostMessage connectionLostMessage = new ConnectionLostMessage();
                        connectionLostMessage.message = CabinRemote.getStringRes(R.string.detected_new_wireless) + newSSID;
                        connectionLostMessage.needRest = false;
                        connectionLostMessage.extraMesssage = CabinRemote.getStringRes(R.string.preparing_new_network);
                        EventBus.post(new CommandEvent(Command.SHOW_WIFI_LOST_SCREEN, connectionLostMessage));

                        mApp.setAppStatus(AppStatus.UNINITIALIZED);
                        appService.setState(appService.getStateUninitialized());

                        // The front-of-queue Runnable only schedules the delayed one, so the
                        // one-second wait starts when it runs, not when it is posted.
                        mHandler.postAtFrontOfQueue(new Runnable() {
                            @Override
                            public void run() {
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (CabinRemote.getApp().getUiState() == UIState.FOREGROUND) {
                                            EventBus.postCommand(this, Command.RESUME_APP_GUI);
                                        }
                                        EventBus.postCommand(this, Command.INIT_AGAIN);
                                    }
                                }, 1000);
                            }
                        });

                    } else {
                        Log.debug(TAG, "2 StateInitialized CONNECTION_ANNOUNCEMENT_WITH_SSID ConfVer NOT equals " + data.getConfVer());
                        ConnectionLostMessage connectionLostMessage = new ConnectionLostMessage();
                        connectionLostMessage.message = CabinRemote.getStringRes(R.string.detected_new_lcp) + data.getConfVer() + "...";
                        connectionLostMessage.needRest = false;
                        connectionLostMessage.extraMesssage = CabinRemote.getStringRes(R.string.prepare_restart);
                        EventBus.post(new CommandEvent(Command.SHOW_WIFI_LOST_SCREEN, connectionLostMessage));
                        mApp.getCabinProxy().getCommManager().cleanup();
                        mApp.clearPrefs(true);
                        mApp.shutdown();
                        CabinRemote.getResourceManager().clearGraphicsCache();

                        mApp.setAppStatus(AppStatus.UNINITIALIZED);
                        appService.setState(appService.getStateUninitialized());
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (CabinRemote.getApp().getUiState() == UIState.FOREGROUND) {
                                    EventBus.postCommand(this, Command.RESUME_APP_GUI);
                                }
                                EventBus.postCommand(this, Command.INIT_AGAIN);
                            }
                        }, 2000);
                    }
                } else {
                    // Only a socket timeout is reported; any other error code ends here with no
                    // message and no new retry.
                    if (result.errorCode == AbstractInitStep.ErrorCode.SOCKET_TIMEOUT_EXCEPTION) {
                        String msg = CabinRemote.getResourceManager().getString("init_err_failed");
                        EventBus.post(new AppInitProgressEvent(0, true, msg));

                        ConnectionLostMessage connectionLostMessage = new ConnectionLostMessage();
                        connectionLostMessage.message = CabinRemote.getStringRes(R.string.communication_error_venue_message);
                        // needRunDemo is set and needRest left unset on this timeout screen.
                        connectionLostMessage.needRunDemo = true;
                        EventBus.post(new CommandEvent(Command.SHOW_WIFI_LOST_SCREEN, connectionLostMessage));
                    }
                }
                break;
            case HANDLE_CONNECTION_LOST:
                // Communication is cleaned up on every lost connection, but a retry is scheduled
                // only when Wi-Fi itself is down.
                Log.debug(TAG, "3,6,9 StateInitialized HANDLE_CONNECTION_LOST");
                interruptThread(step1);
                mHandler.removeCallbacks(mConnAnnouncementMessage);
                mApp.getCabinProxy().getCommManager().cleanup();

                if (!wifiState.isWifiConnected()) {
                    ConnectionLostMessage connectionLostMessage = new ConnectionLostMessage();
                    connectionLostMessage.message = CabinRemote.getStringRes(R.string.attempt_reconnect_message) + wifiState.getSSID() + "...";
                    connectionLostMessage.needRest = false;
                    EventBus.post(new CommandEvent(Command.SHOW_WIFI_LOST_SCREEN, connectionLostMessage));
                    // This retry loops through ConnAnnouncementMessage and Step1 back into
                    // CONNECTION_ANNOUNCEMENT_WITH_SSID.
                    mHandler.postDelayed(mConnAnnouncementMessage, 1000);
                }
                break;
            case START_DEMO:
                interruptThread(step1);
                mHandler.removeCallbacks(mConnAnnouncementMessage);
                mApp.getCabinProxy().getCommManager().cleanup();
                mApp.clearPrefs(false);
                mApp.shutdown();
                CabinRemote.getResourceManager().clearGraphicsCache();
                // After the state switch the same START_DEMO event is passed to appService again,
                // then the GUI and splash are requested.
                appService.setState(appService.getStateDemoUninitialized());
                appService.onCommandEvent(event);
                EventBus.postCommand(this, Command.RESUME_APP_GUI);
                EventBus.postCommand(this, Command.SHOW_SPLASH);

                break;
            // Unlike the other teardowns, cleanup runs after the state switch, and no
            // RESUME_APP_GUI is posted.
            case RESTART_CLEAN:
                interruptThread(step1);
                mHandler.removeCallbacks(mConnAnnouncementMessage);
                mApp.clearPrefs(true);
                mApp.shutdown();
                CabinRemote.getResourceManager().clearGraphicsCache();
                mApp.setAppStatus(AppStatus.UNINITIALIZED);
                appService.setState(appService.getStateUninitialized());
                mApp.getCabinProxy().getCommManager().cleanup();
                // The RESTART_CLEAN event is passed to appService again after the state switch.
                appService.onCommandEvent(event);
                EventBus.postCommand(this, Command.SHOW_SPLASH);
                break;
            default:
                break;
        }
    }

    /**
     * Null covers the case where no retry has run yet; interrupt only sets the thread's flag, so
     * Step1 stops only where it checks for interruption.
     */
    private void interruptThread(Thread thread) {
        if (thread != null && Thread.State.TERMINATED != thread.getState()) {
            thread.interrupt();
        }
    }

    private class ConnAnnouncementMessage implements Runnable {

        @Override
        public void run() {
            // A Thread cannot be started twice, so each retry builds a new Step1, tagged to report
            // back as CONNECTION_ANNOUNCEMENT_WITH_SSID.
            step1 = new Step1(null, false, Command.CONNECTION_ANNOUNCEMENT_WITH_SSID);
            step1.start();
        }
    }
}
