package com.galtebex.venue.cabinremote.core;

/**
 * Life-cycle status of the application, as switched by the init state machine in AppService.
 */
public enum AppStatus {
    UNINITIALIZED,
    INITIALIZING,
    INITIALIZED,
    DEMO_UNINITIALIZED,
    DEMO_INITIALIZING,
    DEMO_INITIALIZED;

    /**
     * @return true for the three demo states, in which no connection to the cabin server is used
     */
    public boolean isInDemo() {
        return this == DEMO_UNINITIALIZED || this == DEMO_INITIALIZING || this == DEMO_INITIALIZED;
    }
}
