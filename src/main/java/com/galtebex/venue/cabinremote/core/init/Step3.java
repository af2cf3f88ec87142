/*
 * Runs init step 3 on its own thread. Unless the caller reports the configuration as already
 * loaded, it sets the announced configuration version as the one to load and has the ConfigManager
 * load it. On success it replaces the app settings and strings with the AppSettings and Strings
 * data maps. DONE_STEP3 is always posted with the init id, and on success its data map hands the
 * announcement, isConfLoaded as TRUE and the unchanged cached flag to the next step.
 */
package com.galtebex.venue.cabinremote.core.init;

import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.core.AppSettings;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.CommandEvent;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.data.config.manager.ConfigManager;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * StepConfigLoad Task - loads the downloaded (or cached) Configuration XML unless the announced
 * version is already loaded, and takes the app settings and strings from it.
 */
public class Step3 extends AbstractInitStep {

    private static final String TAG = Step3.class.getSimpleName();

    private final CabinRemote mApp = CabinRemote.getApp();
    private final AppSettings mAppSettings = mApp.getAppSettings();
    private final ConfigManager mConfigMgr = mApp.getConfigManager();
    private final ResourceManager mResMgr = CabinRemote.getResourceManager();

    private final UUID initID;
    /**
     * Boxed flags, so either may be null.
     */
    private final Boolean isConfCached;
    private final Boolean isConfLoaded;
    private final ConnAnnouncement connAnn;

    public Step3(UUID initID, Boolean isConfCached, Boolean isConfLoaded, ConnAnnouncement connAnn) {
        this.initID = initID;
        this.isConfCached = isConfCached;
        this.isConfLoaded = isConfLoaded;
        this.connAnn = connAnn;
    }

    @Override
    public void run() {
        Result result = new AbstractInitStep.Result();
        result.isInError = false;

        // Boolean.TRUE.equals treats a null isConfLoaded as not loaded, so only an explicit TRUE
        // skips the load; connAnn is dereferenced only on this path.
        if (!Boolean.TRUE.equals(isConfLoaded)) {
            mAppSettings.setConfVerToLoad(connAnn.getConfVer());
            if (mConfigMgr.init()) {
                // cached settings and strings are replaced with the ones of the Configuration XML
                mAppSettings.update(mConfigMgr.getDataMapInfo("AppSettings"));
                mResMgr.updateStringMap(mConfigMgr.getDataMapInfo("Strings"));
            } else {
                Log.error(TAG, "Invalid Configuration.");
                result.isInError = true;
                result.errorCode = ErrorCode.ERROR_CONFIGURATION_LOAD;
            }
        }

        // On error, data stays null and the receiver gets only the error code.
        if (!result.isInError) {
            Map<String, Object> map = new HashMap<>();
            map.put("connAnn", connAnn);
            map.put("isConfLoaded", Boolean.TRUE);
            map.put("isConfCached", isConfCached);
            result.data = map;
        }
        // Set on both paths so that the receiver can match the result to the init run that started
        // this step.
        result.initID = initID;
        EventBus.post(new CommandEvent(CommandEvent.Command.DONE_STEP3, result));
    }
}
