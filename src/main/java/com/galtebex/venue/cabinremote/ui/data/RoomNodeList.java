package com.galtebex.venue.cabinremote.ui.data;

import com.galtebex.venue.cabinremote.ui.datatypes.RoomNode;

/**
 * The rooms of a presets-edit node.
 */
public class RoomNodeList extends NodeList<RoomNode> {

    public void addRoomNode(RoomNode node) {
        addNode(node);
    }
}
