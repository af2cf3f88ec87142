/*
 * Stand-in for the microlog4android library, which no registry serves: only the members that the
 * app calls, handing on to android.util.Log.
 */
package com.google.code.microlog4android.appender;

import com.google.code.microlog4android.Level;
import com.google.code.microlog4android.format.PatternFormatter;

import java.io.IOException;

public abstract class AbstractAppender {
    protected boolean logOpen;
    protected PatternFormatter formatter;

    public void setFormatter(PatternFormatter formatter) {
        this.formatter = formatter;
    }

    public boolean isLogOpen() {
        return logOpen;
    }

    public abstract void open() throws IOException;

    public abstract void clear();

    public abstract void close() throws IOException;

    public abstract long getLogSize();

    public abstract void doLog(String name, String levelName, long timestamp, Level level, Object message, Throwable throwable);
}
