/*
 * Stand-in for the microlog4android library, which no registry serves: only the members that the
 * app calls, handing on to android.util.Log.
 */
package com.google.code.microlog4android;

public enum Level {
    DEBUG(android.util.Log.DEBUG), INFO(android.util.Log.INFO), WARN(android.util.Log.WARN), ERROR(android.util.Log.ERROR);

    public final int priority;

    Level(int priority) {
        this.priority = priority;
    }
}
