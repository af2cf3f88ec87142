/*
 * Wraps each data map of the loaded configuration in a DataMapInfo and keeps it by id, so a data
 * map reference can be resolved to its item index by id.
 */
package com.galtebex.venue.cabinremote.data.config.manager;

import com.galtebex.venue.cabinremote.core.exception.ConfigException;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.config.entityinfo.DataMapInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Indexes the data maps of the loaded config by id.
 */
public class DataMapManager extends AbstractSubManager {

    private final Map<String, DataMapInfo> mMap = new HashMap<>();

    DataMapManager(ConfigManager configMgr) {
        super(configMgr);
    }

    @Override
    void init() throws ConfigException {
        mMap.clear();
        // A missing list fails the load, while an empty list is accepted and leaves no data maps.
        if (getConfig().getDataMapList() == null)
            throw new ConfigException("No Data Map List found.");
        for (DataMapType dm : getConfig().getDataMapList().getDataMap()) {
            // With a repeated id only the last data map of that id is kept.
            mMap.put(dm.getId(), new DataMapInfo(dm));
        }
    }

    @Override
    void cleanup() {
        mMap.clear();
    }

    public DataMapInfo getDataMapInfo(String dmId) {
        // Null for an id that no data map of the current configuration has.
        return mMap.get(dmId);
    }
}
