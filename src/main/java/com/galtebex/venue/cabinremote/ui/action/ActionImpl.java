/*
 * Base for UI actions. The constructor reads the application, the resource manager, the config and
 * widget managers and the cabin proxy from CabinRemote, and keeps them in protected fields for
 * subclasses.
 */
package com.galtebex.venue.cabinremote.ui.action;

import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.cabin.CabinProxy;
import com.galtebex.venue.cabinremote.data.config.manager.ConfigManager;
import com.galtebex.venue.cabinremote.data.config.manager.WidgetManager;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;

public abstract class ActionImpl implements Action {

    protected ResourceManager mResourceManager = null;
    protected ConfigManager mConfigManager = null;
    protected CabinRemote mApp = null;
    protected WidgetManager mWidgetManager = null;
    protected final CabinProxy mCabinProxy ;

    /**
     * Needs CabinRemote.getApp() to return an initialized app before any action is built, because
     * the config manager and the proxy are read through it.
     */
    public ActionImpl() {

        mApp = CabinRemote.getApp();
        mResourceManager = CabinRemote.getResourceManager() ;
        mConfigManager = mApp.getConfigManager() ;
        mWidgetManager = mConfigManager.getWidgetManager() ;
        mCabinProxy = mApp.getCabinProxy() ;

    }
}
