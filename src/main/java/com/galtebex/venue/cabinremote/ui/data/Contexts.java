package com.galtebex.venue.cabinremote.ui.data;

import com.galtebex.venue.cabinremote.ui.datatypes.ContextData;
import com.galtebex.venue.cabinremote.ui.datatypes.NodeKey;

import java.util.Iterator;

/**
 * The selectable contexts (zones or seats) drawn on the context view.
 */
public class Contexts extends NodeList<NodeKey> {

    public void addContext(ContextData context) {
        addNode(context);
    }

    /** The context with this id, or null. */
    public ContextData get(String id) {
        for (NodeKey node : this) {
            if (node.getId() != null && node.getId().equals(id)) {
                return (ContextData) node;
            }
        }
        return null;
    }

    public Iterator<NodeKey> getIterator() {
        return iterator();
    }
}
