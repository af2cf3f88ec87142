/*
 * Runs the offline demo init on its own thread, with no init id or Result. It marks the app
 * DEMO_INITIALIZING and reports progress before loading the configuration through the
 * ConfigManager. If the load fails, it sets DEMO_UNINITIALIZED, posts a failed progress at step 0,
 * asks for the Wi-Fi-lost screen carrying the init error and returns. Otherwise it copies settings
 * and strings as step 3 does and readies the cabin proxy, reporting progress 5 and 6 around that.
 */
package com.galtebex.venue.cabinremote.core.init;

import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.AppSettings;
import com.galtebex.venue.cabinremote.core.AppStatus;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.AppInitProgressEvent;
import com.galtebex.venue.cabinremote.core.event.CommandEvent;
import com.galtebex.venue.cabinremote.core.event.ConnectionLostMessage;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.data.config.manager.ConfigManager;

/**
 * StepDemo Task - prepares the offline demo from the configuration bundled in the assets
 * (CabinRemote.CONFIG_FILE_NAME): loads it, takes the app settings and strings from it and readies
 * the cabin proxy without a connection. Posts INIT_DEMO_DONE, then the final progress.
 */
public class StepDemo extends AbstractInitStep {

    private static final String TAG = StepDemo.class.getSimpleName();

    private final CabinRemote mApp = CabinRemote.getApp();
    private final AppSettings mAppSettings = mApp.getAppSettings();
    private final ConfigManager mConfigMgr = mApp.getConfigManager();

    @Override
    public void run() {
        mApp.setAppStatus(AppStatus.DEMO_INITIALIZING);
        // Progress numbers skip 2 and 4: the sequence is 1, 3, 5, 6, 7.
        postProgress(1, R.string.preparing_offline_demo);
        postProgress(3, R.string.demo_validate);

        if (!mConfigMgr.init()) {
            Log.error(TAG, "Invalid demo configuration " + CabinRemote.CONFIG_FILE_NAME);
            mApp.setAppStatus(AppStatus.DEMO_UNINITIALIZED);
            // This text comes from the ResourceManager by key, and that string map has not yet
            // been updated from the demo configuration; the other texts are Android string
            // resources.
            EventBus.post(new AppInitProgressEvent(0, true,
                    CabinRemote.getResourceManager().getString("init_err_failed")));
            // The error is shown on the Wi-Fi-lost screen without a progress bar.
            ConnectionLostMessage msg = new ConnectionLostMessage();
            msg.message = CabinRemote.getStringRes(R.string.error_init_app);
            msg.needRest = true;
            msg.needProgressBar = false;
            EventBus.post(new CommandEvent(CommandEvent.Command.SHOW_WIFI_LOST_SCREEN, msg));
            return;
        }
        mAppSettings.update(mConfigMgr.getDataMapInfo("AppSettings"));
        CabinRemote.getResourceManager().updateStringMap(mConfigMgr.getDataMapInfo("Strings"));

        postProgress(5, R.string.preparing_offline_demo);
        mApp.getCabinProxy().initForDemo();
        postProgress(6, R.string.preparing_offline_demo);

        EventBus.postCommand(this, CommandEvent.Command.INIT_DEMO_DONE);
        postProgress(7, R.string.demo_init_completed);
    }

    private void postProgress(int step, int msgId) {
        EventBus.post(new AppInitProgressEvent(step, true, mApp.getString(msgId)));
    }
}
