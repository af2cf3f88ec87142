/*
 * Stand-in for the microlog4android library, which no registry serves: only the members that the
 * app calls, handing on to android.util.Log.
 */
package com.google.code.microlog4android;

import com.google.code.microlog4android.appender.AbstractAppender;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Drops messages below the set level, then opens each closed appender and hands it the client id,
 * level name and milliseconds since construction.
 */
public class Logger {
    private final List<AbstractAppender> mAppenders = new CopyOnWriteArrayList<AbstractAppender>();
    private final long mStart = System.currentTimeMillis();
    private Level mLevel = Level.DEBUG;
    private String mClientID = "";

    public void setLevel(Level level) {
        mLevel = level;
    }

    public void addAppender(AbstractAppender appender) {
        mAppenders.add(appender);
    }

    public boolean isDebugEnabled() {
        return mLevel.compareTo(Level.DEBUG) <= 0;
    }

    public void setClientID(String clientID) {
        mClientID = clientID;
    }

    public void log(Level level, Object message) {
        log(level, message, null);
    }

    public synchronized void log(Level level, Object message, Throwable t) {
        if (level.compareTo(mLevel) < 0) {
            return;
        }
        for (AbstractAppender appender : mAppenders) {
            try {
                if (!appender.isLogOpen()) {
                    appender.open();
                }
            } catch (java.io.IOException e) {
                android.util.Log.e("Logger", "cannot open appender", e);
            }
            appender.doLog(mClientID, level.name(), System.currentTimeMillis() - mStart, level, message, t);
        }
    }
}
