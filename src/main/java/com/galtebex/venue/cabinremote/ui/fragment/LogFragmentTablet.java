/*
 * Shows the log viewer on a tablet as a list beside a detail area. As in the phone version, colors
 * come from a settings node set before onCreate or from a "colorSetting" argument. prepareView
 * loads the log file with a LoadingLogTask, and its processFinish callback calls renderLogscreen.
 * Rendering sets the list to 40% of the screen width, or to zero when there is only one entry. It
 * then opens either the first entry's detail screen or a restored position through the shared
 * adapter.
 */
package com.galtebex.venue.cabinremote.ui.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.cabin.status.CabinStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.GenericNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.SettingsNodeType;
import com.galtebex.venue.cabinremote.ui.BaseFragmentImpl;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.adapter.LogViewAdapter;
import com.galtebex.venue.cabinremote.ui.core.LoadingLogTask;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class LogFragmentTablet extends BaseFragmentImpl implements LoadingLogTask.AsyncResponse {

    private View mRootView;
    private SettingsNodeType mSettingsNode = null;
    /**
     * -1 means there is no position to restore, so renderLogscreen opens the first entry. Any
     * other value is passed to the adapter as the selected row.
     */
    private int mRestoredItemPosition = -1;

    private final String mLogFilePath = Log.getLogFilePath();

    private ListView logScreenListView;

    private LogViewAdapter adapter;

    private GenericNodeType mGenericNode;

    public LogFragmentTablet() {
    }

    public static LogFragmentTablet newInst(String label, String context) {

        LogFragmentTablet pane = new LogFragmentTablet();

        Bundle args = new Bundle();
        args.putString("title", label);
        args.putString("context", context);
        pane.setArguments(args);

        return pane;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same color rule as the phone log fragment applies: set mSettingsNode before
        // creation, or else the arguments must carry a "colorSetting" Parcelable.
        if (mSettingsNode != null) {
            mColorSetting = ColorSetting.newIntance();
            mColorSetting.setBgColor(mSettingsNode.getBgColor());
            mColorSetting.setFgColor(mSettingsNode.getFgColor());
            mColorSetting.setMenuActiveColor(mSettingsNode.getMenuActiveColor());
            mColorSetting.setMenuBgColor(mSettingsNode.getMenuBgColor());
            mColorSetting.setTfColor(mSettingsNode.getTfColor());
            mColorSetting.setTbColor(mSettingsNode.getTbColor());
            mColorSetting.setMenuWarningColor(mSettingsNode.getMenuWarningColor());
            mColorSetting.setMenuDisabledColor(mSettingsNode.getMenuDisabledColor());
        } else {
            Bundle bundle = getArguments();
            mColorSetting = bundle.getParcelable("colorSetting");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mInflater = inflater;
        mRootView = mInflater.inflate(R.layout.fragment_log_screen_tab, container, false);
        updateFragmentView(mRootView);

        return mRootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void prepareView(View view) {
        LoadingLogTask loadingTask = new LoadingLogTask();
        loadingTask.setAsyncListener(this);
        loadingTask.execute(mLogFilePath);
    }

    private void renderLogscreen(View view, HashMap<Long, Stack<String>> logscreens) {

        // A null or empty result leaves the screen empty.
        if ((logscreens != null) && (logscreens.size() > 0)) {
            logScreenListView = (ListView) view.findViewById(R.id.settings_screen_list);

            // A single entry collapses the list to zero width; the adapter and the detail screen
            // for that entry are still set up below.
            if (logscreens.size() == 1) { //IF only one item in list, hide the list
                RelativeLayout.LayoutParams listLayoutParams = (RelativeLayout.LayoutParams) logScreenListView.getLayoutParams();
                listLayoutParams.width = 0;
                logScreenListView.setLayoutParams(listLayoutParams);
            }

            // Kept in a field; both the default-entry step below and later row clicks go through
            // this adapter.
            adapter = new LogViewAdapter(this, logscreens);
            adapter.setColorSetting(mColorSetting);

            // Color 0 has zero alpha, so this selector is fully transparent and pressed rows show
            // no platform highlight.
            logScreenListView.setSelector(new ColorDrawable(0));
            logScreenListView.setAdapter(adapter);
            logScreenListView.setOnItemClickListener(adapter);
            logScreenListView.setBackgroundColor(mColorSetting.getMenuBgColor());
            // Unlike the generic screen list, the dividers here use the foreground color and are 2
            // pixels high.
            logScreenListView.setDivider(new ColorDrawable(mColorSetting.getFgColor()));
            logScreenListView.setDividerHeight(2);

            if ((logscreens != null) && (logscreens.size() > 0)) {
                //set screen list width to 40%
                RelativeLayout.LayoutParams listLayoutParams = (RelativeLayout.LayoutParams) logScreenListView.getLayoutParams();
                int listWidth = percentOf(getBaseActivity().getResources().getDisplayMetrics().widthPixels, 40);
                // Example: on a display 1280 pixels wide percentOf gives 512, so the list is 512
                // pixels wide. With one entry the width stays 0, matching the collapse above.
                listLayoutParams.width = (logscreens.size() == 1) ? 0 : listWidth;
                logScreenListView.setLayoutParams(listLayoutParams);

                if (mRestoredItemPosition == -1)
                {
                    // show the first log entry by default
                    for (Map.Entry<Long, Stack<String>> logEntry : logscreens.entrySet()) {
                        adapter.generateLogViewDetailScreen(logEntry.getKey(), "");
                        break;
                    }
                } else {
                    adapter.setCurrentSelectedPosition(mRestoredItemPosition);
                }
            }
        }

    }

    @Override
    public void updateStyle(View parentView) {
        super.updateStyle(parentView);
        RelativeLayout contentContainer = (RelativeLayout) parentView
                .findViewById(R.id.settings_screen_content_container);

        // The outer view takes the platform light background, while the content container takes
        // the menu background color.
        parentView.setBackgroundColor(getResources().getColor(android.R.color.background_light));
        contentContainer.setBackgroundColor(mColorSetting.getMenuBgColor());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    @Subscribe
    public void onCabinStatusEvent(CabinStatusEvent ev) {
        super.onCabinStatusEvent(ev);
    }

    public SettingsNodeType getSettingsNode() {
        return mSettingsNode;
    }

    public void setSettingsNode(SettingsNodeType node) {
        mSettingsNode = node;
    }

    public GenericNodeType getGenericNode() {
        return mGenericNode;
    }

    public void setGenericNode(GenericNodeType node) {
        mGenericNode = node;
    }

    @Override
    public void processFinish(HashMap<Long, Stack<String>> result) {
        renderLogscreen(mRootView, result);
    }

    /**
     * The float literal makes 40 become 0.4 instead of the integer 0. The cast truncates toward
     * zero, so 1366 at 40 percent gives 546.4 and returns 546.
     */
    public int percentOf(int num, int percent) {
        double percentVal = num * (percent/100.f);
        return (int) percentVal;
    }
}
