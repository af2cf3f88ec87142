/*
 * Lists the settings of one screen through a SettingsDetailsAdapter, coloured from the settings
 * node that must be set before onCreate. Rows come from setSettingDetailNodes when it was called.
 * Otherwise prepareView builds them from the setting views and fills in the device values that
 * DeviceInfo reports. As a child panel, the fragment hides its own bars and writes its title into
 * the parent's action bar.
 */
package com.galtebex.venue.cabinremote.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.DeviceInfo;
import com.galtebex.venue.cabinremote.core.cabin.status.CabinStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.SettingsNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.SettingsScreenType;
import com.galtebex.venue.cabinremote.ui.BaseFragmentImpl;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.adapter.SettingsDetailsAdapter;
import com.galtebex.venue.cabinremote.ui.datatypes.SettingDetailNode;
import com.galtebex.venue.cabinremote.ui.helper.NodeFactory;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The settings of one settings screen (units, time format, sleep, coach marks, logs, restore,
 * device details ...), handled by SettingsDetailsAdapter. On a tablet it is a child panel of
 * SettingsFragmentTablet and has no action or footer bar of its own; it is also the settings list
 * of a generic settings node (GenericNodeTypeSettingsFragment) and of the device details.
 */
public class SettingsDetailFragment extends BaseFragmentImpl {

    private View mRootView = null;
    private SettingsNodeType mSettingsNode = null;
    /**
     * Never null: it starts empty, and the setter turns null into an empty list.
     */
    private List<SettingsScreenType.Panel.SettingView> mSettingsViewList = new ArrayList<SettingsScreenType.Panel.SettingView>();
    /** Rows built elsewhere (a generic node's settings, the device details); else from the setting views. */
    private List<SettingDetailNode> mSettingDetailNodes = null;
    /**
     * With mParentFragment, decides whether prepareView hides the bars and titles the parent's
     * action bar.
     */
    private boolean mChildFragment;
    private SettingsFragmentTablet mParentFragment;

    public static SettingsDetailFragment newInst(String label, String context) {
        SettingsDetailFragment pane = new SettingsDetailFragment();
        Bundle args = new Bundle();
        args.putString("title", label);
        args.putString("context", context);
        pane.setArguments(args);
        return pane;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setSettingsNode must have been called by now, because each colour is read from that
        // node.
        super.onCreate(savedInstanceState);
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
        mRootView = mInflater.inflate(R.layout.fragment_settings, container, false);
        updateFragmentView(mRootView);
        return mRootView;
    }

    @Override
    public void prepareView(View view) {
        if (isChildFragment()) {
            hideActionBar(view);
            hideFooterBar(view);
            // The panel's title goes into the parent's action bar: "parent title : own title".
            if (mParentFragment != null && mParentFragment.getView() != null && mParentFragment.getArguments() != null) {
                updateActionBarTitle(mParentFragment.getView(), mParentFragment.getArguments().getString("title")
                        + " : " + getArguments().getString("title"));
            }
        }
        // Given rows are shown as they are, with no device values filled in.
        List<SettingDetailNode> nodes = mSettingDetailNodes;
        if (nodes == null) {
            // A setting that names a device property shows its value as DeviceInfo fills it.
            Map<String, String> deviceValues = new HashMap<String, String>();
            for (SettingDetailNode info : new DeviceInfo().getSettingDetailNodeList()) {
                // When two rows share a key, the later one wins in the map.
                deviceValues.put(info.getItemKey(), info.getItemDetail());
            }
            nodes = new ArrayList<SettingDetailNode>();
            for (SettingsScreenType.Panel.SettingView settingView : mSettingsViewList) {
                SettingDetailNode node = NodeFactory.buildSettingDetailView(settingView);
                // Example: if DeviceInfo reports key "k" with detail "v", a setting view whose
                // setting is "k" shows "v". A setting with no matching key gets a null detail.
                node.setItemDetail(deviceValues.get(settingView.getSetting()));
                nodes.add(node);
            }
        }
        LinearLayout pane = (LinearLayout) view.findViewById(R.id.settings_screen_container);
        ListView lv = createListView();
        // The adapter takes the screen's colours and also handles row taps.
        SettingsDetailsAdapter adapter = new SettingsDetailsAdapter(this, nodes);
        adapter.setColorSetting(mColorSetting);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(adapter);
        pane.addView(lv);
    }

    @Override
    public void updateStyle(View parentView) {
        super.updateStyle(parentView);
        LinearLayout settingsScreenContainer = (LinearLayout) parentView.findViewById(R.id.settings_screen_container);
        parentView.setBackgroundColor(getResources().getColor(android.R.color.background_light));
        // The root gets the system light background and the list container gets the node's menu
        // background colour.
        settingsScreenContainer.setBackgroundColor(mColorSetting.getMenuBgColor());
    }

    @Override
    @Subscribe
    public void onCabinStatusEvent(CabinStatusEvent ev) {
        super.onCabinStatusEvent(ev);
    }

    public void setSettingsViewList(List<SettingsScreenType.Panel.SettingView> settingsViewList) {
        mSettingsViewList = (settingsViewList != null) ? settingsViewList : new ArrayList<SettingsScreenType.Panel.SettingView>();
    }

    /**
     * A non-null list here makes prepareView skip the setting views and DeviceInfo.
     */
    public void setSettingDetailNodes(List<SettingDetailNode> settingDetailNodes) {
        mSettingDetailNodes = settingDetailNodes;
    }

    public SettingsNodeType getSettingsNode() {
        return mSettingsNode;
    }

    public void setSettingsNode(SettingsNodeType settingsNode) {
        mSettingsNode = settingsNode;
    }

    public boolean isChildFragment() {
        return mChildFragment;
    }

    public void setChildFragment(boolean childFragment) {
        mChildFragment = childFragment;
    }

    /**
     * Its view and its title argument give the action bar the child panel writes into.
     */
    public void setParentFragment(SettingsFragmentTablet parentFragment) {
        mParentFragment = parentFragment;
    }
}
