/*
 * Stand-in for the microlog4android library, which no registry serves: only the members that the
 * app calls, handing on to android.util.Log.
 */
package com.google.code.microlog4android.format;

import com.google.code.microlog4android.Level;

/** Pattern letters: %P level, %m message, %T throwable, %r milliseconds since start, %c client id. */
public class PatternFormatter {
    private String mPattern = "%m";

    public void setPattern(String pattern) {
        mPattern = pattern;
    }

    public String format(String name, String levelName, long timestamp, Level level, Object message, Throwable t) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mPattern.length(); i++) {
            char c = mPattern.charAt(i);
            if (c != '%' || i + 1 == mPattern.length()) {
                sb.append(c);
                continue;
            }
            switch (mPattern.charAt(++i)) {
                case 'P': sb.append(levelName); break;
                case 'm': sb.append(message); break;
                case 'T': if (t != null) sb.append(t); break;
                case 'r': sb.append(timestamp); break;
                case 'c': sb.append(name); break;
                default: sb.append('%').append(mPattern.charAt(i));
            }
        }
        return sb.toString();
    }
}
