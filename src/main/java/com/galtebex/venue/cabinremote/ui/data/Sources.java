package com.galtebex.venue.cabinremote.ui.data;

import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;

/**
 * The sources of one category of an output, in configuration order.
 */
public class Sources extends NodeList<SourceNode> {

    public void addSourceNode(SourceNode node) {
        addNode(node);
    }

    public void removeSourceNode(SourceNode node) {
        removeNode(node);
    }

    public void removeSourceNode(int index) {
        remove(index);
    }

    /**
     * Adds a node taken over as it is from another list (the per-output lists of the desk), so
     * the same node object is shared.
     */
    public void addOrgSourceNode(SourceNode node) {
        addNode(node);
    }
}
