package com.galtebex.venue.cabinremote.base;

/**
 * Base superclass for the app's background tasks: a task is a Runnable that its owner hands to a
 * thread or an executor.
 */
public abstract class AbstractTask implements Runnable {

    /**
     * Sleeps the task's thread; an interrupt ends the sleep early and stays set on the thread.
     */
    protected void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
