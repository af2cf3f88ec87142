package com.galtebex.venue.cabinremote.core.event;

/**
 * Initialization progress for the splash screen: step 0 at the start and on failure, 1 to 6 for
 * the init steps, 7 when done.
 */
public class AppInitProgressEvent {

    public final int stepInt;
    public final boolean result;
    public final String message;

    public AppInitProgressEvent(int step, boolean result, String message) {
        this.stepInt = step;
        this.result = result;
        this.message = message;
    }
}
