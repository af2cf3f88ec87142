package com.galtebex.venue.cabinremote.ui.data;

import com.galtebex.venue.cabinremote.ui.datatypes.PresetViewNode;

/**
 * The preset views of a preset type.
 */
public class PresetViewNodeList extends NodeList<PresetViewNode> {

    public void addPresetViewNode(PresetViewNode node) {
        addNode(node);
    }
}
