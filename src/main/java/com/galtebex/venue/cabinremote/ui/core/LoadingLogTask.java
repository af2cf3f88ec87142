package com.galtebex.venue.cabinremote.ui.core;

import android.os.AsyncTask;

import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.util.StringTool;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Stack;

/**
 * Reads a log file in the background and keeps its last LOG_COUNT_MAX lines. The lines are handed
 * to the listener grouped by second.
 */
public class LoadingLogTask extends AsyncTask<String, Integer, Long>
{
	/**
	 * The interface to get back the log content
	 */
	public interface AsyncResponse
	{
		void processFinish(HashMap<Long, Stack<String>> logMap);
	}
	
	public AsyncResponse delegate = null;
	
	private AsyncResponse listener;
	
	/**
	 * The TAG of this class
	 */
	private static final String TAG = LoadingLogTask.class.getName();
	
	/**
	 * The initial size of the buffer which stores the log content
	 */
	private static final int LOG_CONTENT_INIT_SIZE = 5000;

	/**
	 * The maximum number of the log lines that are kept from the file
	 */
	private static final int LOG_COUNT_MAX = 250;

	/**
	 * The signal indicates the log file is successfully loaded. This is the
	 * expected return value
	 */
	private static final Long LOG_FILE_LOADED = 0L;

	/**
	 * The signal indicates the log file is not found
	 */
	private static final Long LOG_FILE_NOT_FOUND = -1L;

	/**
	 * The signal indicates error happen while reading the log file
	 */
	private static final Long LOG_FILE_READ_ERROR = -2L;

	/**
	 * The signal indicates the log file name is invalid
	 */
	private static final Long LOG_FILE_NAME_INVALID = -3L;
	
	/**
	 * The StringBuilder var to store the log messages.
	 */
	private final StringBuilder mContent = new StringBuilder(LOG_CONTENT_INIT_SIZE);
	
	/**
	 * To maintain a hashMap of logs, key is the timestamp
	 */
	private HashMap<Long, Stack<String>> logMap;
	
	public void setAsyncListener(AsyncResponse listener) {
	    this.listener = listener;
	}

	@Override
	protected Long doInBackground(String... logFileName)
	{
		// Only the first file name is used.
		if ((logFileName == null) || (StringTool.isEmpty(logFileName[0])))
		{
			return LOG_FILE_NAME_INVALID;
		}

		final String fullPath = logFileName[0];

		BufferedReader logReader = null;

		try
		{
			logReader = new BufferedReader(new FileReader(fullPath));

			final Queue<String> logList = new LinkedList<String>();

			String str;
			while ((str = logReader.readLine()) != null)
			{
				if (logList.size() == LOG_COUNT_MAX)
				{
					logList.poll();
				}
				logList.offer(str);
			}

			this.logMap = new HashMap<Long, Stack<String>>();
			long timeKey;

			// Group the lines by their timestamp in seconds
			for (String log : logList) {
			    // Each kept line must end with Log.TimeStamp_Key followed by a millisecond value.
			    // A line that fails to parse ends the load with LOG_FILE_READ_ERROR and leaves the
			    // map only partly filled.
			    final String time = log.substring(log.indexOf(Log.TimeStamp_Key) + Log.TimeStamp_Key.length()).trim();
			    // Lines are grouped per second; for example, 12345 ms gives key 12.
			    timeKey = Long.parseLong(time) / 1000;

			    Stack<String> logStack;

			    if (this.logMap.containsKey(timeKey)) {
			        logStack = this.logMap.get(timeKey);
			    } else {
			        logStack = new Stack<String>();
			    }

			    // Within one second, the latest line ends up on top of the stack.
			    logStack.push(log);
			    this.logMap.put(timeKey, logStack);
			}

			return LOG_FILE_LOADED;
		}
		catch (final FileNotFoundException e)
		{
			this.mContent.append("Log file is not available at " + fullPath);
			return LOG_FILE_NOT_FOUND;
		}
		catch (final IOException e)
		{
			this.mContent.append("*** Exception occurs while loading the log file: " + fullPath);
			return LOG_FILE_READ_ERROR;
		}
		catch (final Exception e) 
		{
			this.mContent.append("*** Exception occurs while loading the log file: " + fullPath);
			
			return LOG_FILE_READ_ERROR;
		}
		finally
		{
			if (logReader != null)
			{
				try
				{
					logReader.close();
				}
				catch (IOException e)
				{
					Log.warn(TAG, "Exception upon closing a log file reader");
				}
			}
		}
	}
	
	@Override
    protected void onPostExecute(Long result) {
        // The listener must be set before execute. It receives only the map, not the result code,
        // and the map is null if the file could not be opened.
        listener.processFinish(this.logMap);
    }
	
	@Override
    protected void onProgressUpdate(Integer... progress) {
    }
}
