/*
 * Stand-in for the microlog4android library, which no registry serves: only the members that the
 * app calls, handing on to android.util.Log.
 */
package com.google.code.microlog4android.appender;

import com.google.code.microlog4android.Level;

public class LogCatAppender extends AbstractAppender {
    @Override
    public void open() {
        logOpen = true;
    }

    @Override
    public void clear() {
    }

    @Override
    public void close() {
        logOpen = false;
    }

    @Override
    public long getLogSize() {
        return -1;
    }

    @Override
    public void doLog(String name, String levelName, long timestamp, Level level, Object message, Throwable throwable) {
        String text = formatter != null ? formatter.format(name, levelName, timestamp, level, message, throwable) : String.valueOf(message);
        android.util.Log.println(level.priority, name == null || name.isEmpty() ? "CabinRemote" : name, text);
    }
}
