/*
 * Supplies the count and the nodes by position that the NodeViewAdapter base class reads, from the
 * GenericPanelNodes list given by the panel fragment.
 */
package com.galtebex.venue.cabinremote.ui.adapter;

import com.galtebex.venue.cabinremote.ui.datatypes.AbstractNode;
import com.galtebex.venue.cabinremote.ui.data.GenericPanelNodes;
import com.galtebex.venue.cabinremote.ui.fragment.GenericPanelFragment;

/**
 * The widget nodes of one panel and zone of a generic screen.
 */
public class GenericPanelAdapter extends NodeViewAdapter {

    private GenericPanelNodes mNodes;

    public GenericPanelAdapter(GenericPanelFragment fragment, GenericPanelNodes nodes) {
        super(fragment);
        mNodes = nodes;
    }

    @Override
    public int getCount() {
        // A null list reads as zero rows; getNode makes no such check and relies on being asked
        // only for positions below this count.
        return mNodes == null ? 0 : mNodes.size();
    }

    @Override
    protected AbstractNode getNode(int position) {
        return mNodes.get(position);
    }
}
