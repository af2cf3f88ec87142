/*
 * Shows the log viewer in the phone layout and lets the user share the log files. Colors come from
 * a settings node set before onCreate, or else from a "colorSetting" Parcelable in the arguments.
 * prepareView starts a LoadingLogTask on the log file path. Its processFinish callback passes the
 * loaded entries, a map from Long keys to stacks of strings, to renderLogScreen, which fills a
 * list in the settings container. A footer button sends every file in the app's logs directory
 * through a share chooser.
 */
package com.galtebex.venue.cabinremote.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.cabin.status.CabinStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.GenericNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.SettingsNodeType;
import com.galtebex.venue.cabinremote.ui.BaseFragmentImpl;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.adapter.LogViewAdapter;
import com.galtebex.venue.cabinremote.ui.core.LoadingLogTask;
import com.galtebex.venue.cabinremote.util.Localization;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

public class LogFragment extends BaseFragmentImpl implements LoadingLogTask.AsyncResponse {
    public static final String TAG = "LogFragment";
    private View mRootView = null;
    private CabinRemote mApp;
    private SettingsNodeType mSettingsNode = null;
    private boolean childFragment;
    /**
     * Read once when the fragment is constructed and passed to every LoadingLogTask.
     */
    private final String mLogFilePath = Log.getLogFilePath();
    private GenericNodeType mGenericNode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mSettingsNode is not saved with the instance state, so after recreation this check falls
        // to the arguments branch. newInst does not add "colorSetting", so a caller using it must
        // either set the settings node first or add that key itself.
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


    public static LogFragment newInst(String label, String context) {
        LogFragment pane = new LogFragment();
        Bundle args = new Bundle();
        args.putString("title", label);
        args.putString("context", context);
        pane.setArguments(args);
        return pane;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mApp = CabinRemote.getApp();
        mInflater = inflater;
        mRootView = mInflater.inflate(R.layout.fragment_settings, container, false);
        updateFragmentView(mRootView);

        String sendlogsText = CabinRemote.getStringRes(R.string.diagnostics_send_logs);
        updateFooterRight(mRootView, Localization.localize(sendlogsText), false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
                String directoryPath = mActivity.getApplicationContext().getFilesDir() + "/";

                // Shares every file directly inside filesDir/logs. If that directory does not
                // exist, the click does nothing.
                File fileWithinMyDir = new File(directoryPath, "logs");

                if (fileWithinMyDir.exists()) {
                    ArrayList<Uri> uris = new ArrayList<Uri>();
                    for (File f : fileWithinMyDir.listFiles()) {
                        // FileProvider throws IllegalArgumentException for a file outside the
                        // paths configured for this authority, so the logs directory must be among
                        // those paths.
                        Uri uri = FileProvider.getUriForFile(mApp.getApplicationContext(), "com.galtebex.venue.cabinremote.cabinremote30.fileprovider", f);
                        uris.add(uri);
                    }

                    emailIntent.setType("text/plain");
                    emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    // Grants the receiving app read access to the content URIs; without it the
                    // chosen target could not open the files.
                    emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Share logs");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "Share logs");
                    mActivity.startActivity(Intent.createChooser(emailIntent, "Share logs"));
                }
            }
        });


        return mRootView;
    }

    @Override
    public void prepareView(View view) {
        // Each call starts a new task; the result arrives later in processFinish rather than being
        // returned here.
        LoadingLogTask loadingTask = new LoadingLogTask();
        loadingTask.setAsyncListener(this);
        loadingTask.execute(mLogFilePath);
    }

    /**
     * Builds a new list on each call and appends it to the container, with the adapter serving as
     * both the data source and the row click handler.
     */
    private void renderLogScreen(View view, HashMap<Long, Stack<String>> logs) {
        LinearLayout pane = (LinearLayout) view.findViewById(R.id.settings_screen_container);

        ListView lv = createListView();
        LogViewAdapter adapter = new LogViewAdapter(this, logs);
        adapter.setColorSetting(mColorSetting);

        lv.setAdapter(adapter);
        lv.setOnItemClickListener(adapter);
        pane.addView(lv);

    }

    @Override
    public void updateStyle(View parentView) {
        super.updateStyle(parentView);
        LinearLayout settingsScreenContainer = (LinearLayout) parentView
                .findViewById(R.id.settings_screen_container);

        parentView.setBackgroundColor(getResources().getColor(android.R.color.background_light));
        settingsScreenContainer.setBackgroundColor(mColorSetting.getMenuBgColor());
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

    @Override
    public void processFinish(HashMap<Long, Stack<String>> result) {
        // Renders into mRootView, so the view must still exist when loading finishes.
        renderLogScreen(mRootView, result);
    }

    public void setSettingsNode(SettingsNodeType settingsNode) {
        mSettingsNode = settingsNode;
    }

    public SettingsNodeType getSettingsNode() {
        return mSettingsNode;
    }

    public GenericNodeType getGenericNode() {
        return mGenericNode;
    }

    public void setGenericNode(GenericNodeType node) {
        mGenericNode = node;
    }

    public boolean isChildFragment() { return childFragment; }

    public void setChildFragment(boolean childFragment) { this.childFragment = childFragment; }
}
