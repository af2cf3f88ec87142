package com.galtebex.venue.cabinremote.ui.data;

import com.galtebex.venue.cabinremote.ui.datatypes.EntertainmentNode;

/**
 * The entertainment outputs (monitors, speakers, headsets) of one zone.
 */
public class Entertainments extends NodeList<EntertainmentNode> {

    public void addEntNode(EntertainmentNode node) {
        addNode(node);
    }

    /**
     * The node with the given widget instance key, or null.
     */
    public EntertainmentNode getEntNodeById(String id) {
        for (EntertainmentNode node : this) {
            if (node != null && node.getId() != null && node.getId().equals(id)) {
                return node;
            }
        }
        return null;
    }
}
