package com.galtebex.venue.cabinremote.core.cabin;

import com.galtebex.venue.cabinremote.comm.message.data.DeviceData;
import com.galtebex.venue.cabinremote.data.config.definition.IdValue;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SatTv Status
 */
public class SatTvStatus {
    /**
     * Both maps start empty and each update replaces its map. Keys are built from devId and
     * devInst.
     */
    private Map<String, DeviceData> mSatTvReceiversActive = new HashMap<String, DeviceData>();
    private Map<String, DeviceData> mSatTvReceiversAvailable = new HashMap<String, DeviceData>();

    SatTvStatus() {
        // disallow instantiation outside the package
    }

    /**
     * Only type 14 widgets can be active; other widgets, and widgets with no instance key, report
     * false.
     */
    public boolean isActive(WidgetInfo widget) {
        if (widget == null || widget.getTypeIdInt() != 14)
            return false;
        String key = widget.getWidgetInstanceKey();
        if (key == null)
            return false;

        return mSatTvReceiversActive.get(key) != null;
    }

    /**
     * operator for the satTv status
     * @return whether it is available or not
     */
    public boolean isAvailable(WidgetInfo widget) {
        if (widget == null || widget.getTypeIdInt() != 14)
            return false;
        String key = widget.getWidgetInstanceKey();
        if (key == null)
            return false;

        return mSatTvReceiversAvailable.get(key) != null;
    }

    public enum SatTvStatusItem {
        SATTV_ACTIVE,
        SATTV_AVAILABLE;
    }


    /**
     * a method to update the SatTvReceivers active data
     * @param satTvRcvrs
     */
    void updateSatTvReceiversActive(List<DeviceData> satTvRcvrs) {
        int size = satTvRcvrs == null ? 0 : satTvRcvrs.size();

        // Each update replaces the whole map, and a null list leaves it empty. A device listed
        // twice keeps its last entry.
        mSatTvReceiversActive = new HashMap<String, DeviceData>(size);

        if (satTvRcvrs != null) {
            for(DeviceData data : satTvRcvrs) {
                mSatTvReceiversActive.put(IdValue.toWidgetKey(data.devId, data.devInst), data);
            }
        }
    }

    /**
     * a method to update the SatTvReceivers available data
     * @param satTvRcvrs
     */
    void updateSatTvReceiversAvailable(List<DeviceData> satTvRcvrs) {
        int size = satTvRcvrs == null ? 0 : satTvRcvrs.size();

        mSatTvReceiversAvailable = new HashMap<String, DeviceData>(size);

        if (satTvRcvrs != null) {
            for(DeviceData data : satTvRcvrs) {
                mSatTvReceiversAvailable.put(IdValue.toWidgetKey(data.devId, data.devInst), data);
            }
        }
    }

}
