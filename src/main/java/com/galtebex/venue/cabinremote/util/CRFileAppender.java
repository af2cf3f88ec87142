/*
 * Writes microlog4android records to a file, one formatted line per record, flushed right away.
 * open resolves the file name, with relative names placed under external storage, creates the file
 * if missing and opens a writer that truncates the file unless setAppend(true) was called first.
 * doLog writes only after a successful open and with a formatter set, so setFileName and setAppend
 * must be called before open.
 */
package com.galtebex.venue.cabinremote.util;

import com.google.code.microlog4android.Level;
import com.google.code.microlog4android.appender.AbstractAppender;
import com.galtebex.venue.cabinremote.Log;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

public class CRFileAppender extends AbstractAppender {
    public static final String DEFAULT_FILENAME = "microlog.txt";
    private static final String TAG = "CRFileAppender";

    private PrintWriter writer;
    /**
     * A relative name is resolved against the external storage directory.
     */
    private String fileName = DEFAULT_FILENAME;
    private boolean append = false;

    @Override
    public void open() throws IOException {

        File file = getLogFile();
        // Cleared first so that if the stream constructor throws, doLog keeps writing nothing;
        // that IOException goes to the caller of open.
        logOpen = false;
        if (file != null) {
            if (!file.exists()) {
                // A failed create is only logged; opening the stream below is still attempted.
                boolean result = file.createNewFile();
                if (!result) {
                    Log.error(TAG, "Unable to create new log file");
                }
            }
            FileOutputStream fos = new FileOutputStream(file, append);
            if (fos != null) {
                writer = new PrintWriter(fos);
                logOpen = true;
            } else {
                Log.error(TAG, "Failed to create the log file (no stream)");
            }
        }
    }


    @Override
    public void clear() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void close() throws IOException {
        Log.info(TAG, "Closing the FileAppender");
        if (writer != null) {
            writer.close();
        }
    }

    @Override
    public long getLogSize() {
        return -1;
    }

    @Override
    public void doLog(String name, String levelName, long timestamp, Level level,
                      Object message, Throwable throwable) {
        if (logOpen && formatter != null && writer != null) {
            String record = formatter.format(name, levelName, timestamp, level,
                    message, throwable);
            writer.println(record);
            writer.flush();

            if (throwable != null) {
                // The stack trace goes to standard error, not into the log file.
                throwable.printStackTrace();
            }
        } else if (formatter == null) {
            Log.error(TAG, "Please set a formatter.");
        }
    }


    public void setFileName(String fileName) {
        // Null is ignored, keeping the previous name or DEFAULT_FILENAME.
        if (fileName != null) {
            this.fileName = fileName;
        }
    }


    public void setAppend(boolean append) {
        this.append = append;
    }

    /**
     * @return the file that is opened for writing.
     */
    private File getLogFile() {
        File file = null;
        file = new File(fileName);
        // Example: "logs/app.txt" becomes logs/app.txt under the external storage directory, while
        // "/data/log.txt" is used as given.
        if (!file.isAbsolute()) {
            file = new File(Environment.getExternalStorageDirectory(), fileName);
        }
        if (file == null) {
            Log.error(TAG, "Unable to open log file from external storage");
        }
        return file;
    }

}
