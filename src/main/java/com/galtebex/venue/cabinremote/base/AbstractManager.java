package com.galtebex.venue.cabinremote.base;

import com.galtebex.venue.cabinremote.core.AppSettings;
import com.galtebex.venue.cabinremote.core.CabinRemote;

/**
 * Base superclass for application manager classes.
 */
public abstract class AbstractManager {

    protected final AppSettings mAppSettings;
    protected final CabinRemote mApp;

    /**
     * The settings are read from the app once, at construction, so the app must already hold its
     * settings. A null app throws NullPointerException here.
     */
    protected AbstractManager(CabinRemote app) {
        mApp = app;
        mAppSettings = mApp.getAppSettings();
    }

    // Performs initialization of the manager; returns whether it succeeded.
    public abstract boolean init();

    // Perform any necessary cleanup.
    public abstract void cleanup();

    // A manager needs to be able to get a reference back to the core App.
    public final CabinRemote getApp() {
        return mApp;
    }

    // Convenience method to get a reference to the application settings
    public final AppSettings getAppSettings() {
        return mAppSettings;
    }

}
