/*
 * Static logging front end over microlog4android: init builds one shared logger with a logcat
 * appender and, when a logs directory can be used, a numbered file appender. Each message gets its
 * tag as a prefix and a millisecond time stamp as a suffix, and the tag also becomes the logger's
 * client ID. The file number grows with the folder's entry count on each init and restarts at 1
 * after the folder is wiped.
 */
package com.galtebex.venue.cabinremote;

import android.content.Context;

import com.google.code.microlog4android.Level;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.google.code.microlog4android.appender.LogCatAppender;
import com.google.code.microlog4android.format.PatternFormatter;
import com.galtebex.venue.cabinremote.util.CRFileAppender;

import java.io.File;

/**
 * This Log class is just a thin wrapper of <b>microlog4android</b> library.
 */
public class Log {
    private static final String TAG = Log.class.getSimpleName();
    /**
     * Marker placed between each message and its millisecond time stamp; it is public and mutable,
     * so changing it alters every later line.
     */
    public static String TimeStamp_Key = " - time_stamp_key:";

    private static final String LOG_FILE_EXTENSION = ".log";
    private static final String LOG_FILE_NAME = "cabinremote";
    /**
     * Log files are numbered from 1; once a file with this number exists, the next init wipes the
     * directory.
     */
    private static final int LOG_FILES_LIMIT = 10; // how many last log files should be saved?
    private static final String LOG_FORMAT_FOR_LOGCAT = "[%P] %m %T";
    private static final String LOG_FORMAT_FOR_FILE = "[%P] %r %c %m %T";

    /**
     * Shared logger, assigned only in init, so init must run before any other method here or the
     * calls fail with a NullPointerException.
     */
    private static Logger mLog;
    private static String logFilePath;

    private Log() {}

    public static void init(Context ctx, Level level) {
        mLog = LoggerFactory.getLogger();
        mLog.setLevel(level);

        LogCatAppender logCatAppender = new LogCatAppender();
        PatternFormatter patternFormatterForLogcat = new PatternFormatter();
        patternFormatterForLogcat.setPattern(LOG_FORMAT_FOR_LOGCAT);
        logCatAppender.setFormatter(patternFormatterForLogcat);

        mLog.addAppender(logCatAppender);

        // Files go to a logs folder under app-private storage; mkdir's result is not checked,
        // because the isDirectory test below decides what happens.
        File logFileDir = new File(ctx.getFilesDir().getAbsolutePath(), "logs");

        if(!logFileDir.exists()) {
            logFileDir.mkdir();
        }

        if(logFileDir.isDirectory()) {
            // once the last allowed log file exists, all log files are removed and numbering restarts at 1
            logFilePath = logFileDir.getPath() + '/' + LOG_FILE_NAME + '_' + LOG_FILES_LIMIT + '_' + LOG_FILE_EXTENSION;
            File logFile = new File(logFilePath);
            boolean logFileExists = logFile.exists();
            // Starts at 1 and gains one per folder entry, unless the limit file exists, in which
            // case every entry is deleted and the index stays 1.
            int logFileIndex = 1;
            File[] logFiles = logFileDir.listFiles();
            for(File candidateLogFile: logFiles) {
                if(logFileExists)
                    candidateLogFile.delete();
                else
                    logFileIndex++;
            }
            // Example: with three entries in the folder and no file numbered 10, the index ends at
            // 4 and logging goes to cabinremote_4_.log. The count includes every entry in the
            // folder, not only log files.
            logFilePath = logFileDir.getPath() + '/' + LOG_FILE_NAME + '_' + logFileIndex + '_' + LOG_FILE_EXTENSION;

            CRFileAppender fileAppender = new CRFileAppender();
            // Append mode keeps existing content if a file with the chosen name is already
            // present.
            fileAppender.setAppend(true);
            fileAppender.setFileName(logFilePath);
            PatternFormatter patternFormatter = new PatternFormatter();
            patternFormatter.setPattern(LOG_FORMAT_FOR_FILE);
            fileAppender.setFormatter(patternFormatter);

            mLog.addAppender(fileAppender);
        }
        else {
            // Only the logcat appender is attached at this point, so this warning reaches logcat
            // alone; a non-directory found at the logs path is then deleted.
            Log.warn(TAG, "Failed to create a log file. Log file won't be available.");
            if(logFileDir.exists())
                logFileDir.delete();
        }

    }

    public static String getLogFilePath() {
        return logFilePath;
    }

    public static void setLogLevel(Level level) {
        mLog.setLevel(level);
    }

    /**
     * The logging methods are synchronized because setClientID and log act on the one shared
     * logger; without the lock, another thread could change the client ID between the two calls.
     */
    public static synchronized void debug(String tag, String message) {
        //only log if enabled so that the resource can be saved
        if (mLog.isDebugEnabled()) {
            mLog.setClientID(tag);
            mLog.log(Level.DEBUG, tag + " " + message + getTimeStamp());
        }
    }

    public static synchronized void info(String tag, String message) {
        mLog.setClientID(tag);
        mLog.log(Level.INFO, tag + " " + message + getTimeStamp());
    }

    /**
     * The short forms pass a null throwable and take the lock through the three-argument overload.
     */
    public static void warn(String tag, String message) {
        warn(tag, message, null);
    }

    public static synchronized void warn(String tag, String message, Throwable t) {
        mLog.setClientID(tag);
        mLog.log(Level.WARN, tag + " " + message + getTimeStamp(), t);
    }

    public static void error(String tag, String message) {
        error(tag, message, null);
    }

    public static synchronized void error(String tag, String message, Throwable t) {
        mLog.setClientID(tag);
        mLog.log(Level.ERROR, tag + " " + message + getTimeStamp(), t);
    }

    public static String getTimeStamp() {
        // Example: at 12345 ms the suffix is " - time_stamp_key:12345", which follows the message
        // text.
        return TimeStamp_Key + System.currentTimeMillis();
    }
}
