package com.galtebex.venue.cabinremote.ui.data;

import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;

/**
 * The panels of one generic screen, by panel label (category).
 */
public class GenericPanelsByCat extends NodeMap<GenericPanelsByZones> {

    /**
     * The first node with the given widget instance key, searched by category and then by zone;
     * null if none.
     */
    public GenericPanelNode getPanelById(String id) {
        for (GenericPanelsByZones byZones : mMap.values()) {
            if (byZones == null) continue;
            for (String zone : byZones.keys()) {
                GenericPanelNodes nodes = byZones.get(zone);
                if (nodes != null) {
                    GenericPanelNode node = nodes.getGenericPanelNode(id);
                    if (node != null) {
                        return node;
                    }
                }
            }
        }
        return null;
    }
}
