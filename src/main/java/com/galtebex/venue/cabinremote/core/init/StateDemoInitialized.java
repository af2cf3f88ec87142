/*
 * Handles command events once demo data is loaded. On demo completion it applies stored settings
 * and resumes the GUI, and each Wi-Fi connection starts a Step1 probe. When that probe reports a
 * successful result, it leaves demo mode: it clears preferences, shuts the app down, shows the
 * Wi-Fi lost screen and asks for a fresh init half a second later. RESTART_CLEAN resets to the
 * uninitialized state. The Step1 reference is the only state kept between events.
 */
package com.galtebex.venue.cabinremote.core.init;

import android.os.Handler;

import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.AppService;
import com.galtebex.venue.cabinremote.core.AppSettings;
import com.galtebex.venue.cabinremote.core.AppStatus;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.CommandEvent;
import com.galtebex.venue.cabinremote.core.event.ConnectionLostMessage;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.data.config.manager.ConfigManager;

public class StateDemoInitialized implements State
{
    /**
     * Created on the thread that builds this state; it uses that thread's Looper for the delayed
     * INIT_AGAIN post.
     */
    final Handler handler = new Handler();
    AppService appService;
    /**
     * Latest probe; it is replaced on each WIFI_CONNECTED and interrupted on Wi-Fi loss or a clean
     * restart.
     */
    private Step1 step1;
    private final CabinRemote mApp;

    public StateDemoInitialized(AppService as)
    {
        this.appService = as;
        this.mApp = CabinRemote.getApp();
    }

    private static final String TAG = "CabinRemote";

    private final CabinRemote App = CabinRemote.getApp();
    /**
     * Settings and config manager are fetched once, when the state is constructed.
     */
    private final AppSettings mAppSettings = App.getAppSettings();
    private final ConfigManager mConfigMgr = App.getConfigManager();

    @Override
    public void onEvent(CommandEvent event)
    {
        // Read before the switch, so the SSID shown later is the one known when the event arrived.
        AppService.WifiState wifiState = appService.getWifiState();

        switch (event.cmd)
        {
            case INIT_DEMO_DONE:
                // Settings are updated only when the config manager initializes; the GUI resumes
                // and the status changes either way.
                if (mConfigMgr.init())
                {
                    mAppSettings.update(mConfigMgr.getDataMapInfo("AppSettings"));
                }
                EventBus.postCommand(this, CommandEvent.Command.RESUME_APP_GUI);
                mApp.setAppStatus(AppStatus.DEMO_INITIALIZED);
                break;
            case WIFI_CONNECTED:
                Log.debug(TAG, "StateDemoInitialized WIFI_CONNECTED");
                // Subsequent event CONNECTION_ANNOUNCEMENT_WITH_SSID will be generated if successful.
                interruptThread(step1);
                step1 = new Step1(null, false, CommandEvent.Command.CONNECTION_ANNOUNCEMENT_WITH_SSID);
                step1.start();
                break;
            case WIFI_UNAVAILABLE:
                Log.debug(TAG, "StateDemoInitialized WIFI_UNAVAILABLE");
                interruptThread(step1);
                break;
            case CONNECTION_ANNOUNCEMENT_WITH_SSID:
                Log.debug(TAG, "StateDemoInitialized CONNECTION_ANNOUNCEMENT_WITH_SSID");
                // The event args must be an AbstractInitStep.Result; a result in error is ignored
                // and demo mode continues.
                AbstractInitStep.Result result = (AbstractInitStep.Result) event.args;
                if (!result.isInError)
                {
                    // Status and service state switch to uninitialized before preferences are
                    // cleared and the app shuts down.
                    mApp.setAppStatus(AppStatus.UNINITIALIZED);
                    appService.setState(appService.getStateUninitialized());
                    // Clear cache, then quit the app and re-run it
                    ConnectionLostMessage connectionLostMessage = new ConnectionLostMessage();
                    connectionLostMessage.message = CabinRemote.getStringRes(R.string.detected_new_wireless) + wifiState.getSSID();
                    connectionLostMessage.needRest = false;
                    connectionLostMessage.extraMesssage = CabinRemote.getStringRes(R.string.preparing_new_network);
                    mApp.clearPrefs(false);
                    mApp.shutdown();

                    EventBus.post(new CommandEvent(CommandEvent.Command.SHOW_WIFI_LOST_SCREEN,connectionLostMessage));

                    // INIT_AGAIN is posted 500 ms later on the handler's thread, after
                    // SHOW_WIFI_LOST_SCREEN has been posted.
                    handler.postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            EventBus.postCommand(this, CommandEvent.Command.INIT_AGAIN);
                        }
                    }, 500);
                }
                break;
            case RESTART_CLEAN:
                // Stops the probe, clears all preferences, frees graphics and returns to the
                // uninitialized state, then forwards the same event to the service; the comm
                // manager is cleaned up last.
                interruptThread(step1);
                mApp.clearPrefs(true);
                mApp.shutdown();
                CabinRemote.getResourceManager().clearGraphicsCache();
                mApp.setAppStatus(AppStatus.UNINITIALIZED);
                appService.setState(appService.getStateUninitialized());
                appService.onCommandEvent(event);
                mApp.getCabinProxy().getCommManager().cleanup();
                break;
        }
    }

    /**
     * Null-safe; a finished thread is left alone, and a running one is only signaled, not joined.
     */
    private void interruptThread(Thread thread)
    {
        if (thread != null)
        {
            if (Thread.State.TERMINATED != thread.getState())
            {
                thread.interrupt();
            }
        }
    }
}
