/*
 * Stand-in for the microlog4android library, which no registry serves: only the members that the
 * app calls, handing on to android.util.Log.
 */
package com.google.code.microlog4android;

public class LoggerFactory {
    private static final Logger sLogger = new Logger();

    public static Logger getLogger() {
        return sLogger;
    }
}
