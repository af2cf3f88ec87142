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
import com.galtebex.venue.cabinremote.ui.BaseFragmentImpl;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.adapter.SettingsDetailsAdapter;
import com.squareup.otto.Subscribe;

/**
 * The device details (OS version, model, display, ... from DeviceInfo), opened by a long press in
 * the settings. setSettingsNode must be called before creation, as the colours come from it.
 */
public class DeviceDetailsFragment extends BaseFragmentImpl {

    private View mRootView = null;
    private SettingsNodeType mSettingsNode = null;

    public static DeviceDetailsFragment newInst(String label, String context) {
        DeviceDetailsFragment pane = new DeviceDetailsFragment();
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
        mRootView = mInflater.inflate(R.layout.fragment_settings, container, false);
        updateFragmentView(mRootView);
        return mRootView;
    }

    @Override
    public void prepareView(View view) {
        LinearLayout pane = (LinearLayout) view.findViewById(R.id.settings_screen_container);
        ListView lv = createListView();
        SettingsDetailsAdapter adapter = new SettingsDetailsAdapter(this, new DeviceInfo().getSettingDetailNodeList());
        adapter.setColorSetting(mColorSetting);
        lv.setAdapter(adapter);
        pane.addView(lv);
    }

    @Override
    public void updateStyle(View parentView) {
        super.updateStyle(parentView);
        LinearLayout settingsScreenContainer = (LinearLayout) parentView.findViewById(R.id.settings_screen_container);
        parentView.setBackgroundColor(getResources().getColor(android.R.color.background_light));
        settingsScreenContainer.setBackgroundColor(mColorSetting.getMenuBgColor());
    }

    @Override
    @Subscribe
    public void onCabinStatusEvent(CabinStatusEvent ev) {
        super.onCabinStatusEvent(ev);
    }

    public void setSettingsNode(SettingsNodeType settingsNode) {
        mSettingsNode = settingsNode;
    }
}
