package com.galtebex.venue.cabinremote.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.data.beans.config.GenericNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.GenericScreenType;
import com.galtebex.venue.cabinremote.ui.adapter.SettingsDetailsAdapter;
import com.galtebex.venue.cabinremote.ui.datatypes.SettingDetailNode;
import com.galtebex.venue.cabinremote.ui.helper.NodeFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Phone screen of a generic node that carries the global settings: the settings of its screens'
 * setting panels as one list.
 */
public class GenericNodeTypeSettingsFragment extends GenericScreenFragment {

    public static GenericNodeTypeSettingsFragment newInst(String label, String context) {
        return setArgs(new GenericNodeTypeSettingsFragment(), label, context);
    }

    @Override
    public void prepareView(View view) {
        LinearLayout pane = (LinearLayout) view.findViewById(R.id.settings_screen_container);
        ListView lv = createListView();
        SettingsDetailsAdapter adapter = new SettingsDetailsAdapter(this, buildSettingNodes(mGenericNode));
        adapter.setColorSetting(mColorSetting);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(adapter);
        pane.addView(lv);
    }

    /**
     * One node per setting view of every setting panel of the generic node, in configuration
     * order.
     */
    static List<SettingDetailNode> buildSettingNodes(GenericNodeType genericNode) {
        List<SettingDetailNode> nodes = new ArrayList<SettingDetailNode>();
        for (GenericScreenType screen : genericNode.getScreen()) {
            if (screen.getSettingPanel() == null) continue;
            for (GenericScreenType.SettingPanel.SettingView settingView : screen.getSettingPanel().getSettingView()) {
                nodes.add(NodeFactory.buildGenericSettingsDetailView(settingView));
            }
        }
        return nodes;
    }
}
