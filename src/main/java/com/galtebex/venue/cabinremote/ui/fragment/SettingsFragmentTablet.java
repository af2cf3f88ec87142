package com.galtebex.venue.cabinremote.ui.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.cabin.status.CabinStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.SettingsNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.SettingsScreenType;
import com.galtebex.venue.cabinremote.ui.BaseFragmentImpl;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.adapter.SettingsNavAdapter;
import com.galtebex.venue.cabinremote.ui.datatypes.SettingViewNode;
import com.galtebex.venue.cabinremote.ui.helper.NodeFactory;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

/**
 * Tablet settings screen: the settings screens as icons beside a panel that shows the chosen
 * one's settings; the first is shown at once. setSettingsNode must be called before creation.
 */
public class SettingsFragmentTablet extends BaseFragmentImpl {

    private View mRootView = null;
    private SettingsNodeType mSettingsNode = null;

    public static SettingsFragmentTablet newInst(String label, String context) {
        SettingsFragmentTablet pane = new SettingsFragmentTablet();
        Bundle args = new Bundle();
        args.putString("title", label);
        args.putString("context", context);
        pane.setArguments(args);
        return pane;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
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
        mRootView = mInflater.inflate(R.layout.fragment_settings_tablet, container, false);
        mRootView.addOnLayoutChangeListener(this);
        updateFragmentView(mRootView);
        return mRootView;
    }

    @Override
    public void prepareView(View view) {
        ArrayList<SettingViewNode> nodes = new ArrayList<SettingViewNode>();
        for (SettingsScreenType screen : mSettingsNode.getScreen()) {
            nodes.add(NodeFactory.buildSettingScreenNode(screen));
        }
        ListView list = (ListView) view.findViewById(R.id.settings_screen_list);
        SettingsNavAdapter adapter = new SettingsNavAdapter(this, nodes);
        adapter.setColorSetting(mColorSetting);
        list.setAdapter(adapter);
        list.setOnItemClickListener(adapter);
        list.setBackgroundColor(mColorSetting.getMenuBgColor());
        list.setDivider(new ColorDrawable(mColorSetting.getMenuBgColor()));
        list.setDividerHeight(1);
        if (nodes.size() > 0) {
            adapter.generateSettingsDetailScreen(nodes.get(0).getText(), nodes.get(0).getSettingViewList());
        }
    }

    @Override
    public void updateStyle(View parentView) {
        super.updateStyle(parentView);
        parentView.setBackgroundColor(getResources().getColor(android.R.color.background_light));
        parentView.findViewById(R.id.settings_panel).setBackgroundColor(mColorSetting.getMenuBgColor());
    }

    @Override
    public void onPause() {
        mRootView.removeOnLayoutChangeListener(this);
        super.onPause();
    }

    @Override
    @Subscribe
    public void onCabinStatusEvent(CabinStatusEvent ev) {
        super.onCabinStatusEvent(ev);
    }

    public SettingsNodeType getSettingsNode() {
        return mSettingsNode;
    }

    public void setSettingsNode(SettingsNodeType settingsNode) {
        mSettingsNode = settingsNode;
    }
}
