package com.galtebex.venue.cabinremote.ui.data;

import com.galtebex.venue.cabinremote.ui.datatypes.EntertainmentNode;

/**
 * Entertainment outputs by zone; the zone keys come in ZoneOrder sequence. A zone key may hold
 * null until an output of that zone is added.
 */
public class OutputByZone extends NodeMap<Entertainments> {

    /**
     * The node with the given widget instance key from any zone, or null. A node filed under
     * several zones is the same object in each.
     */
    public EntertainmentNode getEntNodeById(String id) {
        for (Entertainments entertainments : mMap.values()) {
            if (entertainments != null) {
                EntertainmentNode node = entertainments.getEntNodeById(id);
                if (node != null) {
                    return node;
                }
            }
        }
        return null;
    }
}
