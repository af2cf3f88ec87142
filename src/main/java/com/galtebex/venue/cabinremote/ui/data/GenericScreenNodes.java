/*
 * Ordered screen list of one generic node, stored as NodeKey entries but read back as
 * GenericScreenBase.
 */
package com.galtebex.venue.cabinremote.ui.data;

import com.galtebex.venue.cabinremote.ui.datatypes.GenericScreenBase;
import com.galtebex.venue.cabinremote.ui.datatypes.NodeKey;

/**
 * The screens of one generic node, in configuration order.
 */
public class GenericScreenNodes extends NodeList<NodeKey> {

    public void addGenericScreenBase(GenericScreenBase base) {
        addNode(base);
    }

    @Override
    public GenericScreenBase get(int index) {
        // A NodeKey at this index that is not a GenericScreenBase throws ClassCastException here.
        return (GenericScreenBase) super.get(index);
    }
}
