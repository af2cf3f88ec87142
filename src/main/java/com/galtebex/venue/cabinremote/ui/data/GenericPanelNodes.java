package com.galtebex.venue.cabinremote.ui.data;

import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;

/**
 * The widget nodes of one panel in one zone.
 */
public class GenericPanelNodes extends NodeList<GenericPanelNode> {

    public void addGenericPanelNode(GenericPanelNode node) {
        addNode(node);
    }

    /**
     * The node with the given widget instance key, or null.
     */
    public GenericPanelNode getGenericPanelNode(String id) {
        for (GenericPanelNode node : this) {
            if (node.getId() != null && node.getId().equals(id)) {
                return node;
            }
        }
        return null;
    }
}
