/*
 * Keeps the LOPA beans of the loaded configuration by id as they are, without wrapping them, and
 * rebuilds that index on each init.
 */
package com.galtebex.venue.cabinremote.data.config.manager;

import com.galtebex.venue.cabinremote.core.exception.ConfigException;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2.LopaMap.LopaList.Lopa;

import java.util.HashMap;
import java.util.Map;

/**
 * Indexes the LOPAs (cabin plans) of the loaded config by id. A config without LOPAs is valid.
 */
public class LopaManager extends AbstractSubManager {

    private final Map<String, Lopa> mMap = new HashMap<>();

    LopaManager(ConfigManager configMgr) {
        super(configMgr);
    }

    @Override
    void init() throws ConfigException {
        mMap.clear();
        // A missing LOPA map or list just leaves the index empty instead of failing the load.
        if (getConfig().getLopaMap() == null || getConfig().getLopaMap().getLopaList() == null)
            return;
        for (Lopa lopa : getConfig().getLopaMap().getLopaList().getLopa()) {
            // With a repeated id only the last LOPA of that id is kept.
            mMap.put(lopa.getId(), lopa);
        }
    }

    @Override
    void cleanup() {
        mMap.clear();
    }

    public Lopa getLopa(String lopaId) {
        // Null for an unknown id, which is every id when the configuration has no LOPAs.
        return mMap.get(lopaId);
    }
}
