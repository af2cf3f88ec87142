package com.galtebex.venue.cabinremote.core.init;

/**
 * The task on whose behalf a connection-announcement listener waits; the listener stops once the
 * task is cancelled.
 */
interface OwnerTask {

    boolean isCanceled();
}
