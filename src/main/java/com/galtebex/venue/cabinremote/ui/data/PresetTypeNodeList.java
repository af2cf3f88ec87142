package com.galtebex.venue.cabinremote.ui.data;

import com.galtebex.venue.cabinremote.ui.datatypes.PresetTypeNode;

/**
 * The preset types of a room.
 */
public class PresetTypeNodeList extends NodeList<PresetTypeNode> {

    public void addPresetTypeNode(PresetTypeNode node) {
        addNode(node);
    }
}
