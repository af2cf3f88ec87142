/*
 * Routes incoming status responses by widget type id and control id, turning System, Context
 * Access, System Ex and seat info group statuses into updates of the shared CabinStatus,
 * SatTvStatus and WidgetVisibilityStatus objects and into events on the EventBus. handle is the
 * entry point: it picks a per-device handler, and that handler calls one post helper per control.
 * List-valued statuses arrive as JSON strings. Each list helper caches the last raw string, skips
 * an identical non-empty repeat, parses the string with Gson, stores the result and posts an
 * event. Disabled and hidden device lists are also compared with the previous parse, so synthetic
 * per-device messages announce both newly listed and dropped devices.
 */
package com.galtebex.venue.cabinremote.core.cabin;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.comm.message.data.DeviceData;
import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.core.cabin.status.CabinStatusEvent;
import com.galtebex.venue.cabinremote.core.cabin.status.MediaDeviceStatus;
import com.galtebex.venue.cabinremote.core.cabin.status.SatTvStatusEvent;
import com.galtebex.venue.cabinremote.core.cabin.status.SeatInfo;
import com.galtebex.venue.cabinremote.core.cabin.status.SeatInfoGroupStatusEvent;
import com.galtebex.venue.cabinremote.core.cabin.status.WidgetVisibililtyStatusEvent;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.ui.PAHandler;
import com.galtebex.venue.cabinremote.util.JsonTool;
import com.galtebex.venue.cabinremote.util.StringTool;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Cabin Status Manager
 *
 */
class CabinStatusManager {
    private static final String TAG = CabinStatusManager.class.getSimpleName();

    /**
     * Gson needs a Type token to keep the element type of a generic List, because a class literal
     * such as List<DeviceData>.class cannot be written; one token is built per list shape and
     * reused for every parse below.
     */
    private static final Type deviceDataListType = new TypeToken<List<DeviceData>>() {
    }.getType();
    private static final Type mediaListType = new TypeToken<List<MediaDeviceStatus>>() {
    }.getType();
    private static final Type sceneDataListType = new TypeToken<List<SceneData>>() {
    }.getType();
    private static final Type seatInfoListType = new TypeToken<List<SeatInfo>>(){
    }.getType();

    private final Gson mGson;
    private final CabinProxy mCabinProxy;

    /**
     * Raw JSON text last received for each list-valued status; the post helpers compare new text
     * against it to drop repeats, and resetStoredStatus sets it back to null so the next value is
     * processed again.
     */
    private String mDisabledSceneList;
    private String mSeatInfoGroupStatus;

    private final CabinStatus mCabinStatus;
    private final SatTvStatus mSatTvStatus;
    private final WidgetVisibilityStatus mVisibilityStatus;

    private String mDisabledList;
    private String mHiddenList;

    private String mMediaList;
    private String mSatTvRcvrsActive;
    private String mSatTvRcvrsAvailable;

    /**
     * Last parsed disabled and hidden device lists, kept only to compare with the next list;
     * resetStoredStatus does not clear them, so enable and unhide messages after a reset still
     * compare against the list from before it.
     */
    private List<DeviceData> mCurrentDisabled = new ArrayList<DeviceData>();
    private List<DeviceData> mCurrentHidden = new ArrayList<DeviceData>();

    /**
     * Last system load percentage processed; it starts at -1 so the first load status is processed
     * unless its value is exactly "-1".
     */
    private int mSystemLoadPercent = -1;

    /**
     * Gson target for one disabled-scene entry; the JSON key "Scene.ID" is bound to id through
     * SerializedName.
     */
    static class SceneData {
        @SerializedName("Scene.ID")
        public String id;

    }

    /**
     * The visibility status receives this same CabinStatus instance, so the PA and briefer flags
     * updated here feed directly into its getVisibility result.
     */
    CabinStatusManager(CabinProxy cabinProxy) {
        mGson = JsonTool.newGson();
        mCabinStatus = new CabinStatus();
        mSatTvStatus = new SatTvStatus();
        mVisibilityStatus = new WidgetVisibilityStatus(mCabinStatus);

        mCabinProxy = cabinProxy;
    }

    void init() {
        mCabinStatus.init();
    }

    CabinStatus getCabinStatus() {
        return mCabinStatus;
    }

    SatTvStatus getSatTvStatus() {
        return mSatTvStatus;
    }

    WidgetVisibilityStatus getWidgetVisibilityStatus() {
        return mVisibilityStatus;
    }

    /**
     * Forgets the cached raw strings for one device type, so the next status with identical text
     * is not skipped as a repeat; 100 clears the System lists, 110 the hidden devices and disabled
     * scenes, 27 the seat info list, and any other id clears nothing.
     */
    void resetStoredStatus(int deviceId) {
        switch (deviceId) {
            case 100:
                mDisabledList = null;
                mMediaList = null;
                mSatTvRcvrsActive = null;
                mSatTvRcvrsAvailable = null;
                break;
            case 110:
                mHiddenList = null;
                mDisabledSceneList = null;
                break;
            case 27:
                mSeatInfoGroupStatus = null;
            default:
                break;
        }
    }

    /**
     * Returns false for a null response, for an unusable device id, or when the chosen handler
     * does not process the control, and true otherwise.
     */
    boolean handle(StatusResponse response) {
        if (response == null) {
            Log.warn(TAG, "Null status response object");
            return false;
        }
        Log.info(TAG, "Status response received for: "
                + response.getWidgetInstanceKey() + ":" + response.getControlId());

        // An empty value is only logged; processing continues, and each helper then decides what a
        // null or empty value means.
        if (StringTool.isEmpty(response.getValue())) {
            Log.warn(TAG, "Null or empty status response value");
        }

        int deviceId = response.getWidgetTypeIdInt();
        // Both Integer.MIN_VALUE and -1 are treated as no valid device id, and processing stops
        // here.
        if (deviceId == Integer.MIN_VALUE || deviceId == -1) {
            Log.warn(TAG, "Invalid WidgetType (Device) ID in response object");
            return false;
        }

        switch (deviceId) {
            case 100: // System
                return handleSystem(response);

            case 4: // Context Access
            case 28:
                return handleContextAccess(response);
            case 110: // System Ex
                return handleSystemEx(response);
            case 27:
                return handleSeatInfoGroup(response);
            default:
                // Device types without dedicated handling are passed on unchanged as a
                // ReceivedStatusEvent for whichever listeners act on them.
                EventBus.post(new ReceivedStatusEvent(response));
                return true;
        }
    }

    /**
     * Handles System device (100) controls; each recognised control returns true except 333, which
     * returns false even after storing its value.
     */
    private boolean handleSystem(StatusResponse response) {
        switch (response.getControlIdInt()) {
            case 71: // PA active
                Log.error("PA TEST", "Received PA_ACTIVE " + response.getValue());
                postPaActive(response.getValue());
                break;

            case 72: // briefer active
                Log.error("PA TEST", "Received BRIEFER_ACTIVE " + response.getValue());
                 postBrieferActive(response.getValue());
                break;

            case 298: // system load in progress
                postSystemLoadInProgress(response.getValue());
                break;

            case 333: // PA minimum value
                // The value is skipped when it is null or the empty JSON object "{}"; otherwise it
                // must be a plain integer, so "20" sets PAHandler.minPAVolume to 20, while "abc"
                // is only logged.
                if (!(response.getValue() == null || response.getValue().equalsIgnoreCase("{}"))) {
                    try {
                        PAHandler.getInst();
                        PAHandler.minPAVolume = Integer.parseInt(response.getValue());
                    } catch (NumberFormatException e) {
                        Log.warn(TAG, "Invalid PA_MINIMUM_VALUE");
                    }
                }
                Log.warn(TAG, "Handling is not implemented for control ID: "
                        + response.getControlIdInt());
                return false;

            case 15: // disabled devices
                // The raw response is posted first, then the list is parsed and compared, so
                // listeners see the unprocessed status before the per-device disable messages.
                EventBus.post(new ReceivedStatusEvent(response));
                postDisabledList(response.getValue());
                break;

            case 91: // SatTV receivers active
                postSatTvRcvrsActive(response.getValue());
                break;

            case 245: // SatTV receivers available
                postSatTvRcvrsAvailable(response.getValue());
                break;

            case 70: // media status
                postMediaList(response.getValue());
                break;

            case 343: // selected camera instance
                postSelectedCameraInstance(response);
                break;

            default:
                Log.warn(TAG, "Handling is not implemented for control ID: "
                        + response.getControlIdInt());
                return false;
        }
        return true;
    }

    /**
     * Handles System Ex device (110): control 1 carries the hidden device list and control 2 the
     * disabled scene list, both as JSON text.
     */
    private boolean handleSystemEx(StatusResponse response) {
        switch (response.getControlIdInt()) {
            case 1: // hidden devices
                postHiddenList(response.getValue());
                break;

            case 2: // disabled scenes
                postDisabledSceneList(response.getValue());
                break;

            default:
                Log.warn(TAG, "Handling is not implemented for control ID: "
                        + response.getControlIdInt());
                return false;
        }
        return true;
    }

    private boolean handleContextAccess(StatusResponse response) {
        switch (response.getControlIdInt()) {
            case 1: // access control
                // The access control value is handed unparsed to the context manager obtained from
                // the proxy.
                mCabinProxy.getContextManager().handleContextAclUpdate(response.getValue());
                break;

            case 9: // remote context lock
                postRemoteContextLock(response.getValue());
                break;

            case 10: // role lock
                postRoleLock(response.getValue());
                break;

            // handled elsewhere
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                // Controls 2 to 8 return true but produce no event from this class.
                break;

            default:
                // Unknown context-access controls are forwarded raw and reported as handled,
                // whereas the other handlers return false for unknown controls.
                EventBus.post(new ReceivedStatusEvent(response));
                Log.warn(TAG, "Handling for default control ID:" + response.getControlIdInt());
                return true;
        }
        return true;
    }

    /**
     * Seat info group (27) applies the same role-lock and context-lock updates as context access
     * controls 10 and 9 and also forwards the raw response; an unknown control returns false
     * without posting anything.
     */
    private boolean handleSeatInfoGroup(StatusResponse response) {

        switch (response.getControlIdInt()) {
            case 3: // role lock
                postRoleLock(response.getValue());
                EventBus.post(new ReceivedStatusEvent(response));
                break;
            case 4: // remote context lock
                postRemoteContextLock(response.getValue());
                EventBus.post(new ReceivedStatusEvent(response));
                break;
            case 2:
                EventBus.post(new ReceivedStatusEvent(response));
                break;
            case 5: // seat info list
                postSeatInfoList(response.getValue());
                break;
            default:
                return false;
        }

        return true;
    }


    //         ******************************** HELPERS ******************************

    private void postCustomMessage(final DeviceData device, final String controlId,
                                   final String value) {

        // Wraps a synthetic StatusResponse in a ReceivedStatusEvent so listeners receive
        // per-device changes in the same form as real device statuses; the int getters parse on
        // every call, so a non-numeric devId, devInst or controlId throws NumberFormatException
        // only when a listener asks for the int.
        EventBus.post(new ReceivedStatusEvent(new StatusResponse() {

            @Override
            public String getControlId() {
                return controlId;
            }

            @Override
            public int getControlIdInt() {
                return Integer.parseInt(controlId);
            }

            @Override
            public String getValue() {
                return value;
            }

            @Override
            public String getWidgetTypeId() {
                return device.devId;
            }

            @Override
            public int getWidgetTypeIdInt() {
                return Integer.parseInt(device.devId);
            }

            @Override
            public String getInstanceId() {
                return device.devInst;
            }

            @Override
            public int getInstanceIdInt() {
                return Integer.parseInt(device.devInst);
            }

            @Override
            public String getWidgetInstanceKey() {
                // Joins the ids with a dot, so devId "14" and devInst "2" give the key "14.2".
                return device.devId + "." + device.devInst;
            }

        }));
    }

    // ******************************** DATA STORE UPDATE ******************************/
    private void postPaActive(String paActive) {
        if(paActive != null) {
            // Only "1" or "true" and "0" or "false", ignoring case, change the flag; null or any
            // other value leaves it as it was, yet both events below are still posted.
            if (paActive.equalsIgnoreCase("1") || paActive.equalsIgnoreCase("true")) {
                mCabinStatus.updatePaActive(true);
            } else if(paActive.equalsIgnoreCase("0") || paActive.equalsIgnoreCase("false")) {
                mCabinStatus.updatePaActive(false);
            }
        }
        EventBus.post(new CabinStatusEvent(CabinStatus.StatusItem.PA_ACTIVE, mCabinStatus));
        // A visibility event follows because WidgetVisibilityStatus.getVisibility reads the PA
        // flag when it marks widgets disabled.
        EventBus.post(new WidgetVisibililtyStatusEvent(mVisibilityStatus));

    }

    private void postBrieferActive(String brieferActive) {
        if(brieferActive != null) {
            if (brieferActive.equalsIgnoreCase("1") || brieferActive.equalsIgnoreCase("true")) {
                mCabinStatus.updateBrieferActive(true);
            } else  if(brieferActive.equalsIgnoreCase("0") || brieferActive.equalsIgnoreCase("false")) {
                mCabinStatus.updateBrieferActive(false);
            }
        }
        EventBus.post(new CabinStatusEvent(CabinStatus.StatusItem.BRIEFER_ACTIVE, mCabinStatus));
        // As with PA, getVisibility also reads the briefer flag, so visibility listeners are
        // notified as well.
        EventBus.post(new WidgetVisibililtyStatusEvent(mVisibilityStatus));
    }

    private void postSystemLoadInProgress(String loadData) {
        Log.info(TAG, "postSystemLoadInProgress " + loadData + "%");
        // A null or unparsable value falls back to 0, so "abc" counts as 0% and therefore as a
        // load still in progress.
        int progress=0;
        try {
            progress=Integer.parseInt(loadData);
        }catch (Exception x) {
            // an unparsable value counts as 0%
        }
        // An unchanged percentage posts no event and leaves the in-progress flag as it is.
        if (progress == mSystemLoadPercent)
            return;
        mSystemLoadPercent = progress;
        // Any value below 100 counts as loading; "45" sets in-progress to true, while "100" or
        // "120" sets it to false.
        mCabinStatus.updateSystemLoadInProgress(progress < 100);
        EventBus.post(new CabinStatusEvent(CabinStatus.StatusItem.SYSTEM_LOAD_IN_PROGRESS, mCabinStatus));
    }

    private void postRemoteContextLock(String remoteContextLock) {
        // Only the exact lowercase "true" locks; "TRUE", "1" and null all unlock.
        mCabinStatus.updateContextLocked(remoteContextLock != null
                && remoteContextLock.equals("true"));
        EventBus.post(new CabinStatusEvent(CabinStatus.StatusItem.CONTEXT_LOCKED, mCabinStatus));
    }

    private void postRoleLock(String roleLock) {
        // Same rule as the context lock: only the exact lowercase "true" locks the role.
        mCabinStatus.updateRoleLocked(roleLock != null && roleLock.equals("true"));
        EventBus.post(new CabinStatusEvent(CabinStatus.StatusItem.ROLE_LOCKED, mCabinStatus));
    }

    public void postDisabledList(String disabledList) {
        // A repeat is skipped only when the stored text is non-empty and equal to the new text, so
        // after a reset or an empty value the same text is processed again.
        if (!StringTool.isEmpty(mDisabledList) && mDisabledList.equals(disabledList)) {
            return;
        }

        // update stored data status value
        mDisabledList = disabledList;
        // The text is stored before parsing, so malformed JSON that throws JsonSyntaxException is
        // not retried when the same text arrives again, and the visibility data stay at the
        // previous list.
        try {
            List<DeviceData> disabledListObj = mGson.fromJson(mDisabledList, deviceDataListType);
            mVisibilityStatus.updateDisabledList(disabledListObj);
            EventBus.post(new WidgetVisibililtyStatusEvent(mVisibilityStatus));
            postDisableMessages(disabledListObj);
        } catch (JsonSyntaxException e) {
            Log.warn(TAG, "DisabledList Json Parsing Exeption: " + e.getMessage(), e);
        }

    }

    private void postDisableMessages(List<DeviceData> newDisabledList) {
        // Control id 238 is the id carried by the synthetic per-device disable and enable
        // messages.
        String disableStatusId = Integer.toString(238);

        // an empty or missing list means no device is disabled
        if (newDisabledList == null) {
            newDisabledList = new ArrayList<DeviceData>();
        }

        // send disable messages for any new disabled devices
        for (DeviceData device : newDisabledList) {
            // A "true" message is posted for every device in the incoming list, including devices
            // that the previous list already disabled.
            postCustomMessage(device, disableStatusId, "true");
        }

        // send enable messages for any devices removed from the disabled list
        for (DeviceData oldDevice : mCurrentDisabled) {
            Boolean shouldEnable = true;

            for (DeviceData newDevice : newDisabledList) {
                // Devices match when both devId and devInst are equal ignoring case; with old
                // [5.1, 5.2] and new [5.2], the loops post "true" for 5.2 and "false" only for
                // 5.1.
                if (oldDevice.devId.compareToIgnoreCase(newDevice.devId) == 0
                        && oldDevice.devInst.compareToIgnoreCase(newDevice.devInst) == 0) {
                    shouldEnable = false;
                    break;
                }
            }

            if (shouldEnable) {
                postCustomMessage(oldDevice, disableStatusId, "false");
            }

        }

        // save off the currently disabled list for future comparison
        mCurrentDisabled = newDisabledList;
    }

    public void postHiddenList(String hiddenList) {
        // Follows the same caching and repeat rule as the disabled list; in
        // WidgetVisibilityStatus, hidden entries are applied after disabled ones, so a device on
        // both lists shows as HIDDEN.
        if (!StringTool.isEmpty(mHiddenList) && mHiddenList.equals(hiddenList)) {
            return;
        }

        // update stored data status value
        mHiddenList = hiddenList;
        try {
            List<DeviceData> hiddenListObj = mGson.fromJson(mHiddenList, deviceDataListType);
            mVisibilityStatus.updateHiddenList(hiddenListObj);
            EventBus.post(new WidgetVisibililtyStatusEvent(mVisibilityStatus));
            postHiddenMessages(hiddenListObj);
        } catch (JsonSyntaxException e) {
            Log.warn(TAG, "HiddenList Json Parsing Exeption: " + e.getMessage(), e);
        }
    }

    private void postHiddenMessages(List<DeviceData> newHiddenList) {

        // Control id 901 tags the synthetic hide and unhide messages, which use the same
        // comparison as postDisableMessages.
        String hiddenStatusId = Integer.toString(901);

        // an empty or missing list means no device is hidden
        if (newHiddenList == null) {
            newHiddenList = new ArrayList<DeviceData>();
        }

        // send hide messages for any new hidden devices
        for (DeviceData device : newHiddenList) {
            postCustomMessage(device, hiddenStatusId, "true");
        }

        // send unhide messages for any devices removed from the hidden list
        for (DeviceData oldDevice : mCurrentHidden) {
            Boolean shouldEnable = true;

            for (DeviceData newDevice : newHiddenList) {
                if(oldDevice.devId.compareToIgnoreCase(newDevice.devId) == 0 && oldDevice.devInst.compareToIgnoreCase(newDevice.devInst) == 0) {
                    shouldEnable = false;
                    break;
                }
            }

            if (shouldEnable) {
                postCustomMessage(oldDevice, hiddenStatusId, "false");
            }

        }

        // save off the currently hidden list for future comparison
        mCurrentHidden = newHiddenList;
    }

    private void postDisabledSceneList(String disabledSceneList) {
        if (!StringTool.isEmpty(mDisabledSceneList) && mDisabledSceneList.equals(disabledSceneList)) {
            return;
        }

        // update stored data status value
        mDisabledSceneList = disabledSceneList;
        try {
            List<SceneData> disabledSceneListObj =
                    mGson.fromJson(mDisabledSceneList, sceneDataListType);

            // Whatever Gson returns is stored in CabinStatus, including null when the stored text
            // is null.
            mCabinStatus.updateDisabledScenes(disabledSceneListObj);
            EventBus.post(new CabinStatusEvent(CabinStatus.StatusItem.DISABLED_SCENES, mCabinStatus));

        } catch (JsonSyntaxException e) {
            Log.warn(TAG, "DisabledSceneList Json Parsing Exeption: " + e.getMessage(), e);
        }
    }

    private void postSatTvRcvrsActive(String satTvRcvrsActive) {
        if (!StringTool.isEmpty(mSatTvRcvrsActive) && mSatTvRcvrsActive.equals(satTvRcvrsActive)) {
            return;
        }

        // update stored data status value
        mSatTvRcvrsActive = satTvRcvrsActive;
        try {
            List<DeviceData> satTvRcvrsActiveObj =
                    mGson.fromJson(mSatTvRcvrsActive, deviceDataListType);

            // Replaces the whole active receiver map in SatTvStatus, keyed by devId and devInst,
            // which isActive then looks up for widgets of type 14.
            mSatTvStatus.updateSatTvReceiversActive(satTvRcvrsActiveObj);
            EventBus.post(new SatTvStatusEvent(SatTvStatus.SatTvStatusItem.SATTV_ACTIVE, mSatTvStatus));

        } catch (JsonSyntaxException e) {
            Log.warn(TAG, "SatTvRcvrsActive Json Parsing Exeption: " + e.getMessage(), e);
        }
    }


    private void postSatTvRcvrsAvailable(String satTvRcvrsAvailable) {
        if (!StringTool.isEmpty(mSatTvRcvrsAvailable) && mSatTvRcvrsAvailable.equals(satTvRcvrsAvailable)) {
            return;
        }

        // update stored data status value
        mSatTvRcvrsAvailable = satTvRcvrsAvailable;
        try {
            List<DeviceData> satTvRcvrsAvailableObj =
                    mGson.fromJson(mSatTvRcvrsAvailable, deviceDataListType);

            // Replaces the available receiver map, which isAvailable reads for widgets of type 14.
            mSatTvStatus.updateSatTvReceiversAvailable(satTvRcvrsAvailableObj);
            EventBus.post(new SatTvStatusEvent(SatTvStatus.SatTvStatusItem.SATTV_AVAILABLE, mSatTvStatus));

        } catch (JsonSyntaxException e) {
            Log.warn(TAG, "SatTvRcvrsAvailable Json Parsing Exeption: " + e.getMessage(), e);
        }

    }

    private void postMediaList(String mediaList) {
        if (!StringTool.isEmpty(mMediaList) && mMediaList.equals(mediaList)) {
            return;
        }

        // update stored data status value
        mMediaList = mediaList;
        try {
            List<MediaDeviceStatus> mediaListObj = mGson.fromJson(mMediaList, mediaListType);

            // The parsed media list goes into CabinStatus before the MEDIA_LIST event, so
            // listeners can read the new list from the status object they receive.
            mCabinStatus.updateMediaList(mediaListObj);
            EventBus.post(new CabinStatusEvent(CabinStatus.StatusItem.MEDIA_LIST, mCabinStatus));

        } catch (JsonSyntaxException e) {
            Log.warn(TAG, "MediaList Json Parsing Exeption: " + e.getMessage(), e);
        }
    }

    private void postSeatInfoList(String seatInfoGroupStatus)
    {
        // Only the raw text is cached here; the parsed seat list is not kept and reaches listeners
        // only through the SeatInfoGroupStatusEvent.
        if (!StringTool.isEmpty(mSeatInfoGroupStatus) && mSeatInfoGroupStatus.equals(seatInfoGroupStatus)) {
            return;
        }

        // update stored data status value
        mSeatInfoGroupStatus = seatInfoGroupStatus;
        try {
            List<SeatInfo> seatInfoList = mGson.fromJson(mSeatInfoGroupStatus, seatInfoListType);
            EventBus.post(new SeatInfoGroupStatusEvent(seatInfoList));
        } catch (JsonSyntaxException e) {
            Log.warn(TAG, "SeatInfoGroupStatus Json Parsing Exeption: " + e.getMessage(), e);
        }
    }

    private void postSelectedCameraInstance(StatusResponse response){
        // There is no repeat check: every camera selection status stores its value, even null, and
        // posts an event.
        mCabinStatus.setSelectedCameraInstanceID(response.getValue());
        EventBus.post(new CabinStatusEvent(CabinStatus.StatusItem.CAMERA_SELECTED_INSTANCE, mCabinStatus));
    }

}
