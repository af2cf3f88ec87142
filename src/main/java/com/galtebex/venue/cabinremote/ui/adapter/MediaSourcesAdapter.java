/*
 * Supplies the media screen's Sources list to NodeViewAdapter, which sizes the grid by getCount
 * and uses getNode for each position to build or reuse that node's own view.
 */
package com.galtebex.venue.cabinremote.ui.adapter;

import com.galtebex.venue.cabinremote.ui.datatypes.AbstractNode;
import com.galtebex.venue.cabinremote.ui.data.Sources;
import com.galtebex.venue.cabinremote.ui.fragment.MediaFragment;

/**
 * The sources of the media screen.
 */
public class MediaSourcesAdapter extends NodeViewAdapter {

    private Sources mNodes;

    public MediaSourcesAdapter(MediaFragment fragment, Sources nodes) {
        super(fragment);
        mNodes = nodes;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells.
        return mNodes == null ? 0 : mNodes.size();
    }

    @Override
    protected AbstractNode getNode(int position) {
        return mNodes.get(position);
    }
}
