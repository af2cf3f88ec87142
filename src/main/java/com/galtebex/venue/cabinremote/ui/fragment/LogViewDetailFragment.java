/*
 * Shows a stack of log trace strings as styled HTML in a WebView. A caller fills the stack through
 * setSettingsViewList and may set a settings node, generic node and child flag before the fragment
 * is created. onCreate builds the colour scheme from those, onCreateView inflates the log layout
 * and finds its views, and prepareView drains the stack into one HTML page with the top entry
 * first. updateStyle then colours the container from the settings node or from the colour scheme.
 */
package com.galtebex.venue.cabinremote.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.exception.ConfigException;
import com.galtebex.venue.cabinremote.data.beans.config.GenericNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.SettingsNodeType;
import com.galtebex.venue.cabinremote.data.config.definition.ColorValue;
import com.galtebex.venue.cabinremote.ui.BaseFragmentImpl;
import com.galtebex.venue.cabinremote.ui.ColorSetting;

import java.util.EmptyStackException;
import java.util.Stack;

/**
 * Represents the information about logs
 */
public class LogViewDetailFragment extends BaseFragmentImpl {

	/**
	 * Tag name for logging purpose
	 */
	public static final String TAG = LogViewFragment.class.getSimpleName();

	//the size of mContent StringBuilder when initialized.
	private static final int LOG_CONTENT_INIT_SIZE = 5000;

	private View mRootView = null;

	private LinearLayout mLogViewContainer;

	private WebView mLogView;

	private SettingsNodeType mSettingsNode = null;

	private GenericNodeType  mGenericNode = null;

	/**
	 * When true, prepareView hides the action and footer bars and removes the container's top
	 * margin.
	 */
	private boolean childFragment = false;

	/**
	 * Entries to show. buildLogView pops them all, so the stack is empty after each build and the
	 * entry on top appears first.
	 */
	private Stack<String> copyLogTrace = new Stack<String>();

	/**
	 * Holds the entry being rendered and is overwritten on every loop pass.
	 */
	private String line;
	/**
	 * HTML page being built. It is replaced by a new builder on every buildLogView call.
	 */
	private StringBuilder  mContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mColorSetting = ColorSetting.newIntance();
		// The settings node takes precedence over the generic node, and either is seen here only
		// if its setter ran before onCreate. With neither set, the fresh default scheme is kept.
		if(mSettingsNode != null ){
			mColorSetting.setBgColor(mSettingsNode.getBgColor());
			mColorSetting.setFgColor(mSettingsNode.getFgColor());
			mColorSetting.setMenuActiveColor(mSettingsNode.getMenuActiveColor());
			mColorSetting.setMenuBgColor(mSettingsNode.getMenuBgColor());
			mColorSetting.setTfColor(mSettingsNode.getTfColor());
			mColorSetting.setTbColor(mSettingsNode.getTbColor());
			mColorSetting.setMenuWarningColor(mSettingsNode.getMenuWarningColor());
			mColorSetting.setMenuDisabledColor(mSettingsNode.getMenuDisabledColor());
		}else if (mGenericNode !=null){
			// Replaces the default scheme with the one passed in the arguments under
			// "colorSetting".
			mColorSetting = getArguments().getParcelable("colorSetting");
		}
	}


	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param label the title of the fragment
	 * @param context the context string of the fragment
	 * @return A new instance of fragment LogViewDetailFragment.
	 */
	public static LogViewDetailFragment newInst(String label, String context) {
		LogViewDetailFragment fragment = new LogViewDetailFragment();
		Bundle args = new Bundle();
		args.putString("title", label);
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
		// Uses the menu background colour, which is the same one updateStyle falls back to, so the
		// WebView matches its container.
		mLogView.setBackgroundColor(mColorSetting.getMenuBgColor());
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

		if (isChildFragment()) {

			hideActionBar(parentView);
			hideFooterBar(parentView);

			// The top margin is zeroed because the bars above the container are hidden when the
			// fragment is embedded.
			RelativeLayout.LayoutParams logViewContainerParams = (RelativeLayout.LayoutParams) mLogViewContainer.getLayoutParams();
			logViewContainerParams.topMargin = 0;
		}
		// Rebuilds the page on every prepare, from whatever entries are still on the stack.
		buildLogView();
	}

	private void buildLogView(){
		mContent = new StringBuilder(LOG_CONTENT_INIT_SIZE);
		mContent.append("<html><head><style>p {margin:0 0 0 15px;text-indent:-15px;font-size:100%}  p.I {color:white} </style></head><body>");
		// Pops until the stack is empty. The EmptyStackException ends the loop, closes the page
		// and loads it, so an empty stack gives a page with an empty body.
		while(true) {
			try {
				line = copyLogTrace.pop();
				// Keeps only the text before the first Log.TimeStamp_Key marker in the entry, so
				// the timestamp part is not shown.
				line = line.substring(0, line.indexOf(Log.TimeStamp_Key));
				mContent.append("<p class=\"I\">" + line + "</p>");
			} catch (EmptyStackException e) {
				mContent.append("</body></html>");
				mLogView.loadData(mContent.toString(), "text/html", null);
				break;
			}
		}
	}

	@Override
	public void updateStyle(View parentView) {
		super.updateStyle(parentView);

		final View refLogViewContainer = parentView.findViewById(R.id.log_view_container);

		parentView.setBackgroundColor(getResources().getColor(android.R.color.background_light));
		try {
			if (mSettingsNode != null) {
				// The settings colour is a config string parsed here. A ConfigException leaves the
				// container's background as it was.
				refLogViewContainer.setBackgroundColor(ColorValue.parseValue(mSettingsNode.getBgColor()));
			}else{
				refLogViewContainer.setBackgroundColor(mColorSetting.getMenuBgColor());
			}
		} catch (ConfigException e) {
			// do nothing here
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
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

	/**
	 * Appends the given stack's items in bottom-to-top order, so its top item stays on top and is
	 * shown first. Entries already held remain underneath them.
	 */
	public void setSettingsViewList (Stack<String> settingsViewQueue) {
		copyLogTrace.addAll(settingsViewQueue);
	}
}
