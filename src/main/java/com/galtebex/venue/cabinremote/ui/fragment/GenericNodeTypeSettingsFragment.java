package com.galtebex.venue.cabinremote.ui.fragment;

import android.view.View;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.data.beans.config.GenericNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.GenericScreenType;
import com.galtebex.venue.cabinremote.ui.BaseFragmentImpl;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.datatypes.MainNodeBase;
import com.galtebex.venue.cabinremote.ui.datatypes.NodeKey;
import com.galtebex.venue.cabinremote.ui.datatypes.SettingDetailNode;
import com.galtebex.venue.cabinremote.ui.helper.NodeFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Phone screen of a generic node that carries the global settings: the settings of its screens'
 * setting panels as one list, shown by a child SettingsDetailFragment (the parent the settings
 * adapter expects).
 */
public class GenericNodeTypeSettingsFragment extends GenericScreenFragment {

    public static GenericNodeTypeSettingsFragment newInst(String label, String context) {
        return setArgs(new GenericNodeTypeSettingsFragment(), label, context);
    }

    @Override
    public void prepareView(View view) {
        getChildFragmentManager().beginTransaction()
                .replace(R.id.settings_screen_container, buildSettingsDetails(this, mGenericNode)).commit();
    }

    /**
     * The settings list of the generic node, as a child panel of the fragment. Its colours, and
     * those of the log and device screens it opens, come from the settings node, found as the home
     * screen finds it.
     */
    static SettingsDetailFragment buildSettingsDetails(BaseFragmentImpl fragment, GenericNodeType genericNode) {
        SettingsDetailFragment details = SettingsDetailFragment.newInst(fragment.getArguments().getString("title"),
                fragment.getArguments().getString("context"));
        for (NodeKey key : CabinDesk.getInst().getMainNodes().getMainNodesAsList()) {
            if (((MainNodeBase) key).getSettingsNode() != null) {
                details.setSettingsNode(((MainNodeBase) key).getSettingsNode());
            }
        }
        details.setSettingDetailNodes(buildSettingNodes(genericNode));
        details.setChildFragment(true);
        return details;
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
