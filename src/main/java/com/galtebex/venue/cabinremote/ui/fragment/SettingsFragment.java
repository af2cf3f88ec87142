/*
 * Shows the settings node's screens as a list from which each screen's settings are opened.
 * onCreate copies the node's eight colours into the inherited mColorSetting. onCreateView inflates
 * the layout that getLayoutId names and registers the fragment as a layout-change listener.
 * prepareView turns each SettingsScreenType into a SettingViewNode and passes the list to
 * showScreens. showScreens and updateStyle both read mColorSetting, so onCreate has to run first.
 * getLayoutId, showScreens and getScreensPanel are the hooks a subclass overrides to change the
 * layout, how the list is built and which panel gets the menu colour.
 */
package com.galtebex.venue.cabinremote.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.cabin.status.CabinStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.SettingsNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.SettingsScreenType;
import com.galtebex.venue.cabinremote.ui.BaseFragmentImpl;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.adapter.SettingsViewAdapter;
import com.galtebex.venue.cabinremote.ui.datatypes.SettingViewNode;
import com.galtebex.venue.cabinremote.ui.helper.NodeFactory;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

/**
 * Phone settings screen: one row per settings screen of the settings node; a row opens its
 * settings (SettingsDetailFragment). setSettingsNode must be called before the fragment is
 * created, as the colours come from the node.
 */
public class SettingsFragment extends BaseFragmentImpl {

    public static final String TAG = "SettingsFragment";
    /**
     * Set in onCreateView; onResume and onPause dereference it, so they depend on onCreateView
     * having run first.
     */
    private View mRootView = null;
    private SettingsNodeType mSettingsNode = null;

    /**
     * Only the label and context go into the arguments. The settings node is held in a plain
     * field, so every new or system-recreated instance needs setSettingsNode again before
     * onCreate.
     */
    public static SettingsFragment newInst(String label, String context) {
        SettingsFragment pane = new SettingsFragment();
        Bundle args = new Bundle();
        args.putString("title", label);
        args.putString("context", context);
        pane.setArguments(args);
        return pane;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each colour is read from mSettingsNode, so a node that was never set fails here with a
        // NullPointerException.
        mColorSetting = ColorSetting.newIntance();
        mColorSetting.setBgColor(mSettingsNode.getBgColor());
        mColorSetting.setFgColor(mSettingsNode.getFgColor());
        mColorSetting.setMenuActiveColor(mSettingsNode.getMenuActiveColor());
        mColorSetting.setMenuBgColor(mSettingsNode.getMenuBgColor());
        mColorSetting.setTfColor(mSettingsNode.getTfColor());
        mColorSetting.setTbColor(mSettingsNode.getTbColor());
        mColorSetting.setMenuWarningColor(mSettingsNode.getMenuWarningColor());
        mColorSetting.setMenuDisabledColor(mSettingsNode.getMenuDisabledColor());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        mRootView = mInflater.inflate(getLayoutId(), container, false);
        mRootView.addOnLayoutChangeListener(this);
        updateFragmentView(mRootView);
        return mRootView;
    }

    @Override
    public void prepareView(View view) {
        // One row per screen, in the order getScreen returns them; a node with no screens gives an
        // empty list.
        ArrayList<SettingViewNode> nodes = new ArrayList<SettingViewNode>();
        for (SettingsScreenType screen : mSettingsNode.getScreen()) {
            nodes.add(NodeFactory.buildSettingScreenNode(screen));
        }
        showScreens(view, nodes);
    }

    protected int getLayoutId() {
        return R.layout.fragment_settings;
    }

    /** Lists the settings screens; a row opens its settings. */
    protected void showScreens(View view, ArrayList<SettingViewNode> nodes) {
        // The container must be a LinearLayout; the list is created in code and appended to it.
        LinearLayout pane = (LinearLayout) view.findViewById(R.id.settings_screen_container);
        ListView lv = createListView();
        SettingsViewAdapter adapter = new SettingsViewAdapter(this, nodes);
        adapter.setColorSetting(mColorSetting);
        lv.setAdapter(adapter);
        // The adapter is also the click listener, so opening a screen's settings is handled inside
        // the adapter.
        lv.setOnItemClickListener(adapter);
        pane.addView(lv);
    }

    @Override
    public void updateStyle(View parentView) {
        super.updateStyle(parentView);
        // The whole view gets the platform's light background, and the panel from getScreensPanel
        // gets the node's menu background.
        parentView.setBackgroundColor(getResources().getColor(android.R.color.background_light));
        getScreensPanel(parentView).setBackgroundColor(mColorSetting.getMenuBgColor());
    }

    protected View getScreensPanel(View parentView) {
        return parentView.findViewById(R.id.settings_screen_container);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Added on resume and removed on pause, so layout changes are only handled while the
        // fragment is in the foreground.
        mRootView.addOnLayoutChangeListener(this);
    }

    @Override
    public void onPause() {
        mRootView.removeOnLayoutChangeListener(this);
        super.onPause();
    }

    /**
     * Otto looks only at methods declared on the registered object's own class, so the inherited
     * handler has to be declared here again to receive events.
     */
    @Override
    @Subscribe
    public void onCabinStatusEvent(CabinStatusEvent ev) {
        super.onCabinStatusEvent(ev);
    }

    public SettingsNodeType getSettingsNode() {
        return mSettingsNode;
    }

    /**
     * Must be called before onCreate, which reads the colours from this node.
     */
    public void setSettingsNode(SettingsNodeType settingsNode) {
        mSettingsNode = settingsNode;
    }
}
