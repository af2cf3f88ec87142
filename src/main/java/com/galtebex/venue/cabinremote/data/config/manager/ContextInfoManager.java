/*
 * Builds a ContextInfo for each context of the loaded configuration and keeps them by id in
 * configuration order; init rebuilds the index from the current config and fails when there is no
 * context.
 */
package com.galtebex.venue.cabinremote.data.config.manager;

import com.galtebex.venue.cabinremote.core.exception.ConfigException;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2.ContextList.Context;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ContextInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Indexes the contexts (zones and seats) of the loaded config by id. At least one context is
 * required.
 */
public class ContextInfoManager extends AbstractSubManager {

    private final Map<String, ContextInfo> mMap = new LinkedHashMap<>();

    ContextInfoManager(ConfigManager configMgr) {
        super(configMgr);
    }

    @Override
    void init() throws ConfigException {
        // Clearing first means a reload never keeps contexts of the previous configuration, even
        // when the check below throws and leaves the index empty.
        mMap.clear();
        if (getConfig().getContextList() == null || getConfig().getContextList().getContext().isEmpty())
            throw new ConfigException("No Context found.");
        for (Context ctx : getConfig().getContextList().getContext()) {
            // With a repeated id the later context replaces the earlier one but keeps the first
            // one's place in the LinkedHashMap order.
            mMap.put(ctx.getId(), new ContextInfo(ctx));
        }
    }

    @Override
    void cleanup() {
        mMap.clear();
    }

    public ContextInfo getContextInfo(String contextId) {
        return mMap.get(contextId);
    }

    public Collection<ContextInfo> getContextInfoList() {
        // A fresh list on each call, so callers can change it without touching the index; the
        // ContextInfo objects are shared, so an active sub-context set on one stays set.
        return new ArrayList<>(mMap.values());
    }
}
