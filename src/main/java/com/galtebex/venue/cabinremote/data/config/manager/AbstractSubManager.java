package com.galtebex.venue.cabinremote.data.config.manager;

import com.galtebex.venue.cabinremote.core.exception.ConfigException;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2;

/**
 * Base of the managers that index one part of the loaded configuration. ConfigManager calls
 * init after each load and cleanup when it drops the configuration.
 */
public abstract class AbstractSubManager {

    protected final ConfigManager mConfigMgr;

    AbstractSubManager(ConfigManager configMgr) {
        mConfigMgr = configMgr;
    }

    protected Remoteconfiguration2 getConfig() {
        return mConfigMgr.getConfig();
    }

    abstract void init() throws ConfigException;

    abstract void cleanup();
}
