package com.galtebex.venue.cabinremote.base;

/**
 * Base superclass for the app's background tasks: a task is a Runnable that its owner hands to a
 * thread or an executor.
 */
public abstract class AbstractTask implements Runnable {
}
