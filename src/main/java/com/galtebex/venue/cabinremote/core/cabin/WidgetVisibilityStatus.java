package com.galtebex.venue.cabinremote.core.cabin;

import com.galtebex.venue.cabinremote.comm.message.data.DeviceData;
import com.galtebex.venue.cabinremote.data.config.definition.IdValue;
import com.galtebex.venue.cabinremote.data.config.definition.WidgetVisibility;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the disabled and hidden device lists and a lookup from widget key to visibility built from
 * them. PA and briefer state come from the shared CabinStatus.
 */
public class WidgetVisibilityStatus {

    private List<DeviceData> mDisabledList;
    private List<DeviceData> mHiddenList;

    /**
     * Starts empty so getVisibility works before any list arrives.
     */
    private Map<String, WidgetVisibility> mVisibilityMap = new HashMap<String, WidgetVisibility>(0);

    private final CabinStatus mCabinStatus;

    /** constructor for the widget visibility status
     *
     * @param cabinStatus
     */
    WidgetVisibilityStatus(CabinStatus cabinStatus) {
       mCabinStatus = cabinStatus;
    }

    /** update the visibility map
     *
     * @return always true
     */
    synchronized private boolean updateVisibilityMap() {
        // Rebuilt from both lists on every update, under the same lock as getVisibility.
        int disabledSize = mDisabledList == null ? 0 : mDisabledList.size();
        int hiddenSize = mHiddenList == null ? 0 : mHiddenList.size();

        mVisibilityMap =
                new HashMap<String, WidgetVisibility>(disabledSize  + hiddenSize);

        if (mDisabledList != null) {
            for(DeviceData data : mDisabledList) {
                mVisibilityMap.put(
                        IdValue.toWidgetKey(data.devId, data.devInst), WidgetVisibility.DISABLED);
            }
        }

        // Hidden entries go in after disabled ones, so a device on both lists is HIDDEN.
        if (mHiddenList != null) {
            for(DeviceData data : mHiddenList) {
                mVisibilityMap.put(
                        IdValue.toWidgetKey(data.devId, data.devInst), WidgetVisibility.HIDDEN);
            }
        }

        return true;

    }

    /** update the disabled list
     *
     * @param disabledList
     */
    void updateDisabledList(List<DeviceData> disabledList) {
        mDisabledList = disabledList;
        updateVisibilityMap();
    }

    /** A function to update the hidden list
     *
     * @param hiddenList
     */
    void updateHiddenList(List<DeviceData> hiddenList) {
        mHiddenList = hiddenList;
        updateVisibilityMap();
    }

    /** A function to get the disabled list
     *
     * @return
     */
    public List<DeviceData> getDisabledList() {
        // Returns the stored list itself, or null before any update.
        return mDisabledList;
    }

    /** Function to get the hidden list
     *
     * @return
     */
    public List<DeviceData> getHiddenList() {
        return mHiddenList;
    }

    //visibility Rules
    /*Determine the visibility for a widget
             1. Get the widget Instance Key. Without one, no visibility is determined.
             2. Determine the DisabledList and HiddenList state. Apply that as the visibility.
             3. If visibility is not determined, check if the widget is disabled for PA or briefer.
                If it is, apply that as the visibility.
             4. Otherwise, the visibility is NORMAL.
    */
    synchronized public WidgetVisibility getVisibility(WidgetInfo widget) {

        // Returns null, not NORMAL, for a missing widget or key, so callers must handle null.
        if (widget == null) return null;

        String key = widget.getWidgetInstanceKey();

        if (key == null) return null;

        //determine the widget status based on disable and hidden list
        WidgetVisibility visibilityRule = mVisibilityMap.get(key);

        // A NORMAL entry counts as no entry, so the PA and briefer checks still apply. PA is
        // checked before briefer, and either one gives DISABLED.
        if (visibilityRule != null && visibilityRule != WidgetVisibility.NORMAL) {
            return visibilityRule;
        }

        //determine if widget is disabled in PA or briefer or normal else
        if (mCabinStatus.isPaActive() && widget.isDisabledOnPA())
            return WidgetVisibility.DISABLED;
        else
        if (mCabinStatus.isBrieferActive() && widget.isDisabledOnBriefer())
            return WidgetVisibility.DISABLED;
       else
           return WidgetVisibility.NORMAL;

    }
}
