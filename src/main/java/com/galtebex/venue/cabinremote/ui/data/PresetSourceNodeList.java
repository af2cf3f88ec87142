package com.galtebex.venue.cabinremote.ui.data;

import com.galtebex.venue.cabinremote.ui.datatypes.NodeKey;
import com.galtebex.venue.cabinremote.ui.datatypes.PresetSourceNode;

/**
 * The editable sources of a preset view (or of one zone of it).
 */
public class PresetSourceNodeList extends NodeList<NodeKey> {

    public void addPresetSourceNode(NodeKey node) {
        addNode(node);
    }

    @Override
    public PresetSourceNode get(int index) {
        return (PresetSourceNode) super.get(index);
    }
}
