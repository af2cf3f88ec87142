/*
 * Holds cabin-wide state that the UI reads and that package-private updaters change as status
 * arrives: PA, briefer, lock flags, system load, disabled scenes and media devices. A scene counts
 * as disabled either through the status feed's list or, while PA or briefer is active, through a
 * per-widget list built from the configuration's data maps. When a system load begins after the
 * app is initialised, it shows an overlay and starts one background watcher. The watcher polls
 * every 500 ms until the load is COMPLETE, then posts resume and clean-restart commands.
 */
package com.galtebex.venue.cabinremote.core.cabin;

import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.core.AppStatus;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.cabin.status.MediaDeviceStatus;
import com.galtebex.venue.cabinremote.core.event.CommandEvent;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2;
import com.galtebex.venue.cabinremote.data.config.definition.IdValue;
import com.galtebex.venue.cabinremote.data.config.entityinfo.DataMapInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.config.manager.WidgetManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CabinStatus {

    public enum SystemLoadStatus {
        IN_PROGRESS, COMPLETE, UNKNOWN
    }


    public enum StatusItem {
        PA_ACTIVE,
        BRIEFER_ACTIVE,
        CONTEXT_LOCKED,
        ROLE_LOCKED,
        DISABLED_SCENES,
        MEDIA_LIST,
        SYSTEM_LOAD_IN_PROGRESS,
        CAMERA_SELECTED_INSTANCE
    }

    private boolean mIsPaActive = false;
    private boolean mIsBrieferActive = false;
    private SystemLoadStatus mSystemLoadStatus = SystemLoadStatus.UNKNOWN;
    private boolean mIsContextLocked = false;
    private boolean mIsRoleLocked = false;
    /**
     * Scene keys the status feed reports as disabled; null until the first non-null update, and
     * matched by key alone, whatever the widget.
     */
    private List<String> mScenesDisabled;
    /**
     * Maps widget id to the scene keys whose data-map item is flagged disableOnPA; these apply
     * only while PA or briefer is active.
     */
    private Map<String, List<String>> mScenesToDisableOnPa = null;
    /**
     * Keyed by IdValue.toWidgetKey of device id and instance, and replaced as a whole on each
     * media list update.
     */
    private Map<String, MediaDeviceStatus> mMediaDevices;
    /**
     * Watcher for a system load; a new one is started only when none is alive.
     */
    private Thread mResetThread = null;
    private String mSelectedCameraInstanceID = "";


    void init() {
        findScenesToDisableOnPA();
    }

    /**
     * Rebuilds the PA map from scratch from every SCENE widget's controls; if no widget manager is
     * available, the map is left empty.
     */
    private void findScenesToDisableOnPA() {
        mScenesToDisableOnPa = new HashMap<String, List<String>>();
        // Get widget info for scene widget
        WidgetManager widgetMgr = CabinRemote.getApp().getConfigManager().getWidgetManager();
        if (widgetMgr != null) {
            List<Remoteconfiguration2.WidgetList.Widget> widList = widgetMgr.getWidgetListByType("SCENE");
            for (Remoteconfiguration2.WidgetList.Widget w : widList) {
                for (Remoteconfiguration2.WidgetList.Widget.Control c : w.getControl()) {
                    List<String> scenes = new ArrayList<String>();
                    String dataMapKey = c.getDataMapRef();
                    DataMapInfo dataMapInfo = CabinRemote.getApp().getConfigManager().getDataMapManager().getDataMapInfo(dataMapKey);
                    if (dataMapInfo != null) {
                        for (DataMapType.ItemList.Item item : dataMapInfo.getItemList()) {
                            // parseBoolean yields true only for "true" in any case, so a missing
                            // or other value leaves the scene enabled during PA.
                            if (Boolean.parseBoolean(item.getDisableOnPA())) {
                                scenes.add(item.getKey());
                            }
                        }
                        // Each control with a resolvable data map replaces the widget's entry, so
                        // for a widget with several such controls the last one is kept.
                        mScenesToDisableOnPa.put(w.getId(), scenes);
                    }
                }
            }
        }
    }


    public boolean isPaActive() {
        return mIsPaActive;
    }

    public boolean isBrieferActive() { return mIsBrieferActive; }

    public SystemLoadStatus getSystemLoadStatus() { return mSystemLoadStatus; }

    public boolean isContextLocked() {
        return mIsContextLocked;
    }

    public boolean isRoleLocked() {
        return mIsRoleLocked;
    }

    public String getSelectedCameraInstanceID() {
        return mSelectedCameraInstanceID;
    }

    public void setSelectedCameraInstanceID(String selectedCameraInstanceID) {
        this.mSelectedCameraInstanceID = selectedCameraInstanceID;
    }

    /**
     * Returns null for a null widget, for a widget with no instance key, or for a device not in
     * the current list.
     */
    public MediaDeviceStatus getMediaDevice(WidgetInfo w) {
        if (w == null)
            return null;
        String widgetInstanceKey = w.getWidgetInstanceKey();
        if (widgetInstanceKey == null)
            return null;
        return mMediaDevices.get(widgetInstanceKey);
    }

    public Map<String, MediaDeviceStatus> getMediaDeviceStatusList() {
        return mMediaDevices;
    }

    private boolean isSceneToDisableOnPa(String widId, String sceneKey) {
        if (mScenesToDisableOnPa != null) {
            List<String> scenesToDisable = mScenesToDisableOnPa.get(widId);
            if (scenesToDisable != null) {
                return scenesToDisable.contains(sceneKey);
            }
        }
        return false;
    }

    /**
     * Example: with PA on, a scene key listed for widget "w" is disabled even if the feed's list
     * omits it. With PA and briefer both off, only the feed's list decides, by key alone.
     */
    public boolean isSceneDisabled(String widId, String sceneKey) {
        if ((isPaActive() || isBrieferActive()) && isSceneToDisableOnPa(widId, sceneKey)) {
            return true;
        }
        if (mScenesDisabled != null) {
            return mScenesDisabled.contains(sceneKey);
        }
        return false;
    }

    public void updateBrieferActive(boolean isActive) { this.mIsBrieferActive = isActive; }

    /**
     * The overlay and watcher are started only when a load begins while the app is INITIALIZED; a
     * false value just marks the load COMPLETE, which lets a running watcher finish.
     */
    void updateSystemLoadInProgress(boolean isInProgress) {
        Log.info("CabinStatus", "updateSystemLoadInProgress " +  isInProgress);
        this.mSystemLoadStatus = isInProgress ? SystemLoadStatus.IN_PROGRESS : SystemLoadStatus.COMPLETE;
        AppStatus appStatus = CabinRemote.getApp().getAppStatus();

        // Show the system load overlay if app has started
        if (isInProgress && appStatus == AppStatus.INITIALIZED) {
            CabinRemote.getApp().showSystemLoadOverlay();
            // Avoids a second watcher when repeated in-progress updates arrive during one load.
            if (mResetThread == null || !mResetThread.isAlive()) {
                mResetThread = new Thread(new waitAndRestart());
                mResetThread.start();
            }
        }
    }

    public void updatePaActive(boolean isActive) {
        this.mIsPaActive = isActive;
    }

    void updateContextLocked(boolean isLocked) {
        this.mIsContextLocked = isLocked;
    }
    void updateRoleLocked(boolean isLocked) {
        this.mIsRoleLocked = isLocked;
    }


    /**
     * Rebuilds the PA map on each call as well. A null list leaves the previous disabled scenes in
     * place, while an empty list clears them.
     */
    void updateDisabledScenes(List<CabinStatusManager.SceneData> disabledAssetList) {
        findScenesToDisableOnPA();
        int numScenes = disabledAssetList == null ? 0 : disabledAssetList.size();
        if (disabledAssetList != null) {
            mScenesDisabled = new ArrayList<String>(numScenes);
            for (CabinStatusManager.SceneData asset : disabledAssetList) {
                mScenesDisabled.add(asset.id);
            }
        }
    }



    /**
     * A null list yields an empty map. Devices sharing a widget key keep only the last one in list
     * order.
     */
    void updateMediaList(List<MediaDeviceStatus> list) {
        int numMediaDevices = list == null ? 0 : list.size();
        mMediaDevices = new HashMap<String, MediaDeviceStatus>(numMediaDevices);
        if (list != null) {
            for (MediaDeviceStatus m : list) {
                mMediaDevices.put(IdValue.toWidgetKey(m.devId, m.devInst), m);
            }
        }
    }

    /**
     * Runs on its own thread and reads the load status through the outer instance, so it exits
     * only after a later update sets COMPLETE.
     */
    private class waitAndRestart implements Runnable {

        @Override
        public void run() {
            int count = 0;
            while(getSystemLoadStatus() != SystemLoadStatus.COMPLETE) {
                // An interrupted sleep is swallowed, so only a COMPLETE status ends the loop;
                // count serves only the log line.
                try {
                    Thread.sleep(500);
                } catch (Exception e) {

                }
                Log.debug("CabinStatus", "waitAndRestart waiting for system load to complete " + count);
                count++;
            }

            // The GUI is resumed first, and the clean restart is posted afterwards.
            EventBus.postCommand(this, CommandEvent.Command.RESUME_APP_GUI);
            Log.info("CabinStatus", "System Load complete, restarting app");
            EventBus.postCommand(this, CommandEvent.Command.RESTART_CLEAN);

        }
    }

}
