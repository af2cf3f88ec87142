/*
 * Tablet form of the settings screen: the same screen nodes are shown in a list that the layout
 * already contains, next to a detail panel. SettingsNavAdapter fills that list and also handles
 * its clicks. The first screen's settings are generated straight away, so the panel is not empty.
 * updateStyle colours the detail panel instead of the list, because getScreensPanel is overridden
 * here.
 */
package com.galtebex.venue.cabinremote.ui.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.cabin.status.CabinStatusEvent;
import com.galtebex.venue.cabinremote.ui.adapter.SettingsNavAdapter;
import com.galtebex.venue.cabinremote.ui.datatypes.SettingViewNode;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

/**
 * Tablet settings screen: the settings screens as icons beside a panel that shows the chosen
 * one's settings; the first is shown at once. setSettingsNode must be called before creation.
 */
public class SettingsFragmentTablet extends SettingsFragment {

    /**
     * Same argument keys as the phone screen. The settings node still has to be set separately
     * before creation.
     */
    public static SettingsFragmentTablet newInst(String label, String context) {
        SettingsFragmentTablet pane = new SettingsFragmentTablet();
        Bundle args = new Bundle();
        args.putString("title", label);
        args.putString("context", context);
        pane.setArguments(args);
        return pane;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_settings_tablet;
    }

    @Override
    protected void showScreens(View view, ArrayList<SettingViewNode> nodes) {
        // Uses the list already in the tablet layout instead of creating one in code.
        ListView list = (ListView) view.findViewById(R.id.settings_screen_list);
        SettingsNavAdapter adapter = new SettingsNavAdapter(this, nodes);
        adapter.setColorSetting(mColorSetting);
        list.setAdapter(adapter);
        list.setOnItemClickListener(adapter);
        list.setBackgroundColor(mColorSetting.getMenuBgColor());
        // Each 1 px divider is drawn in the list's own background colour, so rows are separated by
        // a gap that blends into the list.
        list.setDivider(new ColorDrawable(mColorSetting.getMenuBgColor()));
        list.setDividerHeight(1);
        // With no screens nothing is generated, and the detail panel stays as the layout defines
        // it.
        if (nodes.size() > 0) {
            adapter.generateSettingsDetailScreen(nodes.get(0).getText(), nodes.get(0).getSettingViewList());
        }
    }

    @Override
    protected View getScreensPanel(View parentView) {
        // Makes updateStyle apply the menu background to the detail panel.
        return parentView.findViewById(R.id.settings_panel);
    }

    @Override
    @Subscribe
    public void onCabinStatusEvent(CabinStatusEvent ev) {
        super.onCabinStatusEvent(ev);
    }
}
