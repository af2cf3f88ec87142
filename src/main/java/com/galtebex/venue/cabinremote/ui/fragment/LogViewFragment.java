/*
 * Shows the tail of the application log file in a WebView, newest line first. The file path is
 * taken from Log when the fragment object is constructed. prepareView starts a LoadingLogTask that
 * reads the file off the UI thread, keeps its last 250 lines, gives each line a colour by its
 * level prefix and loads the resulting HTML into the WebView. Colours come from a settings node if
 * one was set before onCreate, and otherwise from the "colorSetting" argument; updateStyle applies
 * them to the log container. The child-fragment flag hides the bars and the top margin when the
 * fragment is embedded.
 */
package com.galtebex.venue.cabinremote.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.cabin.status.CabinStatusEvent;
import com.galtebex.venue.cabinremote.core.exception.ConfigException;
import com.galtebex.venue.cabinremote.data.beans.config.GenericNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.SettingsNodeType;
import com.galtebex.venue.cabinremote.data.config.definition.ColorValue;
import com.galtebex.venue.cabinremote.ui.BaseFragmentImpl;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.util.StringTool;
import com.squareup.otto.Subscribe;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.EmptyStackException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Stack;

/**
 * Displays Log file info to the user.
 *
 */
public class LogViewFragment extends BaseFragmentImpl {

	/**
	 * Tag name for logging purpose
	 */
	public static final String TAG = "LogViewFragment";

	private View mRootView = null;

	private LinearLayout mLogViewContainer;

	private WebView mLogView ;

	private SettingsNodeType mSettingsNode = null;

	private GenericNodeType mGenericNode = null;

	private boolean childFragment = false;

	/**
	 * Resolved once per instance at construction, before any lifecycle call runs.
	 */
	private final String mLogFilePath = Log.getLogFilePath();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mColorSetting = ColorSetting.newIntance();
		// Without a settings node set before onCreate, the colours come only from the
		// "colorSetting" parcelable in the arguments. The generic node plays no part in this
		// choice.
		if (mSettingsNode != null) {
			mColorSetting.setBgColor(mSettingsNode.getBgColor());
			mColorSetting.setFgColor(mSettingsNode.getFgColor());
			mColorSetting.setMenuActiveColor(mSettingsNode.getMenuActiveColor());
			mColorSetting.setMenuBgColor(mSettingsNode.getMenuBgColor());
			mColorSetting.setTfColor(mSettingsNode.getTfColor());
			mColorSetting.setTbColor(mSettingsNode.getTbColor());
			mColorSetting.setMenuWarningColor(mSettingsNode.getMenuWarningColor());
			mColorSetting.setMenuDisabledColor(mSettingsNode.getMenuDisabledColor());
		} else {
			mColorSetting = getArguments().getParcelable("colorSetting");
		}
	}


	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @return A new instance of fragment LogViewFragment.
	 */
	public static LogViewFragment newInst(String title, String context) {
		LogViewFragment fragment = new LogViewFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("context", context);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		this.mInflater = inflater;
		// Inflate the layout for this fragment
		mRootView = mInflater.inflate(R.layout.fragment_log_view, container, false);
		mLogViewContainer = (LinearLayout) mRootView.findViewById(R.id.log_view_container);
		mLogView = (WebView) mRootView.findViewById(R.id.log_web_view);
		updateFragmentView(mRootView);
		return mRootView;
	}

	/**
	 * Method to prepare the view.
	 *
	 * @param parentView the view to prepare
	 */
	@Override
	public void prepareView(View parentView) {
		// Starts a new task on every prepare. It shows "Loading..." at once and later replaces it
		// with the log page or an error text. mLogView must already have been found in
		// onCreateView.
		new LoadingLogTask(mLogView).execute(mLogFilePath);
		if (isChildFragment()) {

			hideActionBar(parentView);
			hideFooterBar(parentView);

			// The top margin is zeroed because the bars above the container are hidden when the
			// fragment is embedded.
			RelativeLayout.LayoutParams logViewContainerParams = (RelativeLayout.LayoutParams) mLogViewContainer.getLayoutParams();
			logViewContainerParams.topMargin = 0;
		}
	}


	@Override
	public void updateStyle(View parentView) {
		super.updateStyle(parentView);

		final View refLogViewContainer = parentView.findViewById(R.id.log_view_container);

		parentView.setBackgroundColor(getResources().getColor(android.R.color.background_light));
		try {
			if (mSettingsNode != null) {
				// The fallback uses the scheme's plain background colour, unlike the menu
				// background used by the detail view. A ConfigException from parsing keeps the
				// existing colour.
				refLogViewContainer.setBackgroundColor(ColorValue.parseValue(mSettingsNode.getBgColor()));
			}else{
				refLogViewContainer.setBackgroundColor(mColorSetting.getBgColor());
			}
		} catch (ConfigException e) {
			// do nothing here
		}
	}

	@Override
	@Subscribe
	public void onCabinStatusEvent(CabinStatusEvent cabinStatusEvent) {
		super.onCabinStatusEvent(cabinStatusEvent);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	public void setSettingsNode(SettingsNodeType settingsNode) {
		this.mSettingsNode = settingsNode;
	}


	public SettingsNodeType getSettingsNode() {
		return mSettingsNode;
	}


	public GenericNodeType getGenericNode() {
		return mGenericNode;
	}


	public void setGenericNode(GenericNodeType genericNode) {
		this.mGenericNode = genericNode;
	}


	public boolean isChildFragment() {
		return childFragment;
	}


	public void setChildFragment(boolean childFragment) {
		this.childFragment = childFragment;
	}


//==========================Private classes=====================================================================================
//===========================Log async task========================================

	private static class LoadingLogTask extends AsyncTask<String, Integer, Long> {

		//the size of mContent StringBuilder when initialized.
		private static final int LOG_CONTENT_INIT_SIZE = 5000;

		//the limit number of lines from the end of the file.
		private static final int LOG_COUNT_MAX = 250;

		/**
		 * Result codes returned by doInBackground: zero on success, and a distinct negative value
		 * for each failure.
		 */
		private static final Long LOG_FILE_LOADED = 0L;

		//the file is not found.
		private static final Long LOG_FILE_NOT_FOUND = -1L;

		//i/o exception while accessing the file
		private static final Long LOG_FILE_READ_ERROR = -2L;

		//log file specified as arg[0] is null or empty string.
		private static final Long LOG_FILE_NAME_INVALID = -3L;


		/**
		 * Held by the task until it finishes, so onPostExecute can load the page into it.
		 */
		private final WebView mLogView;

		/**
		 * Filled on the background thread and read in onPostExecute on the UI thread. AsyncTask
		 * makes the background writes visible to onPostExecute.
		 */
		private final StringBuilder mContent;


		private LoadingLogTask(final WebView logView) {
			mLogView = logView;
			mContent = new StringBuilder(LOG_CONTENT_INIT_SIZE);
		}

		/**
		 * runs on the UI thread before doInBackground()
		 */
		@Override
		protected void onPreExecute() {
			// Placeholder text shown until onPostExecute replaces it.
			mLogView.loadData("Loading...", "text/html", null);
		}

		/**
		 * Reads the last lines of the log file and builds HTML content, newest line first.
		 */
		@Override
		protected Long doInBackground(String... args) {
			String logFilename;

			// Only the first argument is used, as the path of the file to read.
			if (args == null || StringTool.isEmpty(args[0])) {
				return LOG_FILE_NAME_INVALID;
			} else {
				logFilename = args[0];
			}

			BufferedReader br = null;
			Queue<String> lines = new LinkedList<String>();
			try {
				br = new BufferedReader(new FileReader(logFilename));
				String line = null;
				while ((line = br.readLine()) != null) {
					if (lines.size() == LOG_COUNT_MAX) {
						lines.poll();
					}
					lines.offer(line);
				}

				//reverse the queue
				Stack<String> allLines = new Stack<String>();
				// Pushing the oldest line first puts the newest on top, so the pops below produce
				// the newest line first.
				Iterator i = lines.iterator();
				while (i.hasNext()) {
					allLines.push((String) i.next());
				}

				mContent.append("<html><head><style>p {margin:0 0 0 15px;text-indent:-15px;font-size:75%} p.D {color:blue} p.I {color:green} p.W {color:orange} p.E {color:red} </style></head><body>");
				// Drains the stack. The EmptyStackException closes the HTML and ends the loop.
				while (true) {
					try {
						line = allLines.pop();
						String style;
						// Picks the style class from the level prefix. Any line without one of
						// these three prefixes gets the debug style D.
						if (line.startsWith("[INFO]")) {
							style = "I";
						} else if (line.startsWith("[WARN]")) {
							style = "W";
						} else if (line.startsWith("[ERROR]")) {
							style = "E";
						} else {
							style = "D";
						}
						mContent.append("<p class=\"" + style + "\">" + line + "</p>");
					} catch (EmptyStackException e) {
						mContent.append("</body></html>");
						break;
					}
				}

				return LOG_FILE_LOADED;
			} catch (FileNotFoundException e) {
				// mContent is still empty here because no HTML is appended until reading ends, so
				// this message becomes the whole page.
				mContent.append("Log file is not available at " + logFilename);
				return LOG_FILE_NOT_FOUND;
			} catch (IOException e) {
				// As with a missing file, nothing has been appended yet when a read fails, so only
				// this message is shown.
				mContent.append("*** Exception occurs while loading the log file: " + logFilename);
				return LOG_FILE_READ_ERROR;
			} finally {
				// Closes the reader on every path. A failure while closing is only logged and does
				// not change the result.
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
						//give up to react to an exception thrown from closing
						Log.warn(TAG, "Exception upon closing a log file reader");
					}
				}
			}
		}


		/**
		 * always runs on the UI thread after doInBackground()
		 */
		@Override
		protected void onPostExecute(Long result) {
			// Loads whatever content was built, whatever the result code, so error messages appear
			// in place of the log.
			mLogView.loadData(mContent.toString(), "text/html", null);
		}


		/**
		 * runs on the UI thread while doInBackground() is executing.
		 */
		@Override
		protected void onProgressUpdate(Integer... values) {
		}
	}
}
