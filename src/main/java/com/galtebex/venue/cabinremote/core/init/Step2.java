/*
 * Handles the configuration stage of initialisation from a connection announcement. It records the
 * announced config path, app version and server in the settings, and clears saved preferences when
 * the announced config version differs from the cached one. When the config is not cached, it
 * checks the announced version for compatibility and downloads the config file, over HTTP on a
 * virtual device and over FTP otherwise. It then posts DONE_STEP2 with a result holding either the
 * announcement with the loaded and cached flags, or an error code. Nothing is posted when the
 * announcement carries no config version.
 */
package com.galtebex.venue.cabinremote.core.init;

import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.core.AppSettings;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.CommandEvent;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.util.StringTool;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * StepConfiguration Task - Determine whether config file should have
 * to be downloaded or not. If not, it will proceed automatically as 
 * the Config File has already been downloaded.
 */
public class Step2 extends AbstractInitStep {

    private static final String TAG = Step2.class.getSimpleName();

    /**
     * Both are resolved when the step object is created, so the application and its settings must
     * already exist before construction.
     */
    private final CabinRemote   mApp         = CabinRemote.getApp();
    private final AppSettings   mAppSettings = mApp.getAppSettings();
    private final ConnAnnouncement connAnn;

    /**
     * Copied unchanged into the posted result.
     */
    private    UUID             initID;

    public Step2(UUID initID, ConnAnnouncement connAnn) {
        this.initID  = initID;
        this.connAnn = connAnn;
    }

    @Override
    public void run() {
        // Starts as success; only the uncached branch can switch it to an error.
        Result result = new AbstractInitStep.Result();
        result.isInError = false;

        // With an empty config version the whole body is skipped and no DONE_STEP2 event is
        // posted.
        if (!StringTool.isEmpty(connAnn.getConfVer())) {
            Log.debug(TAG, "Step2 run ConfVer = " + connAnn.getConfVer());
            mAppSettings.setConfigPath(connAnn.getConfPath());
            mAppSettings.setAppVersion(connAnn.appVer);
            mAppSettings.setServerToConnect(connAnn.address,connAnn.getPort());
            Log.debug(TAG, "Step2 run confVerCached = " + mAppSettings.getConfVerCached());
            Log.debug(TAG, "Step2 run confVerLoaded= " + mAppSettings.getConfVerLoaded());
            Log.debug(TAG, "Step2 run confVerToLoad = " + mAppSettings.getConfVerToLoad());
            // checking whether the current config version is
            // different than previously cached config version
            // if yes, then clearing all previously saved cached data
            if (!connAnn.getConfVer().equals(mAppSettings.getConfVerCached())) {
                // clearPrefs receives the negation of the restart flag. The flag is then reset to
                // false whatever the comparison gave, so it only influences this one call.
                CabinRemote.getApp().clearPrefs(!mAppSettings.isRestart());
            }
            mAppSettings.setRestart(false);

            // Loaded and cached are tracked separately. For example, announced "5" with cached "5"
            // and loaded "4" gives isConfCached true and isConfLoaded false, so no download
            // happens and the map reports both flags as they are.
            boolean isConfLoaded = connAnn.confVer.equals(mAppSettings.getConfVerLoaded());
            boolean isConfCached = connAnn.confVer.equals(mAppSettings.getConfVerCached());

            if (!isConfCached) {
                //check app version and venue version compatibility
                try {
                    // Runs before any download. An incompatible or unparsable version throws and
                    // is reported with the same ERROR_CONFIGURATION_DOWNLOAD code as a failed
                    // download.
                    checkAppVersion(connAnn.appVer);
                    Map<String,Object> map = new HashMap<>();
                    map.put("connAnn", connAnn);
                    map.put("isConfLoaded", isConfLoaded);
                    map.put("isConfCached", isConfCached);
                    if (!isConfCached) {
                        boolean success = downloadConfigFile(connAnn);
                        if (success) {
                            result.isInError = false;
                            // Result data is attached only on a successful download; on failure
                            // the result carries just the error code.
                            result.data = map;
                        } else {
                            result.isInError = true;
                            result.errorCode = AbstractInitStep.ErrorCode.ERROR_CONFIGURATION_DOWNLOAD;
                        }
                    } else {
                        result.isInError = false;
                    }
                } catch (InitTaskException ex) {
                    result.isInError = true;
                    result.errorCode = AbstractInitStep.ErrorCode.ERROR_CONFIGURATION_DOWNLOAD;
                }
            } else {
                // Cached config: no version check or download, only the same three-key map.
                Map<String,Object> map = new HashMap<>();
                map.put("connAnn", connAnn);
                map.put("isConfLoaded", isConfLoaded);
                map.put("isConfCached", isConfCached);
                result.data = map;
            }

            // The init id is set on every path that reaches the post, error or not.
            result.initID = initID;
            EventBus.post(new CommandEvent(CommandEvent.Command.DONE_STEP2, result));

        }
    }

    /**
     * Returns the downloader's success flag. The file is saved under CONFIG_FILE_NAME in the
     * storage path, fetched over HTTP from the settings' server IP on a virtual device, or
     * otherwise over FTP from the announced address using tree1 and tree2.
     */
    private boolean downloadConfigFile(ConnAnnouncement connAnn) {
        boolean success = false;
        if (mAppSettings.isOnVirtualDevice()) {
            success = FileDownloader.httpDownloadFile(mAppSettings.getServerIp(), connAnn.getConfPath(),
                                CabinRemote.CONFIG_FILE_NAME, mAppSettings.getStoragePath());
        } else {
            success = FileDownloader.ftpDownloadFile(connAnn.address, connAnn.tree1, connAnn.tree2, connAnn.getConfPath(),
                    CabinRemote.CONFIG_FILE_NAME, mAppSettings.getStoragePath());
        }
        return success;
    }

    /**
     * Accepts or rejects the announced version by its first two dot-separated numbers. An empty
     * string throws at once, and "1.9" has major 1 < 2 and throws. "3.1" against app 3.0 has equal
     * majors and minor 1 > 0, so it only logs a warning. "x.2" fails parseInt and is rethrown as
     * InitTaskException, and a string of only dots splits to an empty array and takes the final
     * else.
     */
    private void checkAppVersion(String venueVersion) throws InitTaskException {
        final String methodTag = TAG + ".checkAppVersion";
        if (StringTool.isEmpty(venueVersion)) {
            throw new InitTaskException("Empty App Version in Connection Announcement.");
        }

        Log.info(methodTag, "app version to compare: " + venueVersion);

        String[] versions = venueVersion.split("\\.");
        if ((versions != null) && (versions.length >= 1) && !StringTool.isEmpty(versions[0])) {
            try {
                int major = Integer.parseInt(versions[0]);
                Log.info(methodTag, "Major Version " + major);
                if (major < 2) {
                    throw new InitTaskException("The version of Venue installed is not compatible with this app. A newer version of Venue software is required.");
                } else {
                    // Versions newer than the app are tolerated; this comparison only decides
                    // whether to log a warning.
                    boolean higher = (major > mAppSettings.getAppVerMajor());
                    if (!higher && (major == mAppSettings.getAppVerMajor())) {
                        if ((versions.length > 1) && !StringTool.isEmpty(versions[1])) {
                            int minor = Integer.parseInt(versions[1]);
                            if (minor > mAppSettings.getAppVerMinor()) {
                                higher = true;
                            }
                        }
                    }
                    if (higher) {
                        Log.warn(methodTag, "Venue version is higher than app version");
                    }
                }
            } catch(NumberFormatException e) {
                Log.error(methodTag, "Expection upon parsing App Version", e);
                throw new InitTaskException("Invalid Empty App Version in Connection Announcement.");
            }
        } else {
            throw new InitTaskException("Invalid Empty App Version in Connection Announcement.");
        }
    }

}
