/*
 * Supplies one zone's PresetSourceNodeList to NodeViewAdapter, which sizes the grid by getCount
 * and takes each position's node from getNode to build or reuse its view.
 */
package com.galtebex.venue.cabinremote.ui.adapter;

import com.galtebex.venue.cabinremote.ui.datatypes.AbstractNode;
import com.galtebex.venue.cabinremote.ui.data.PresetSourceNodeList;
import com.galtebex.venue.cabinremote.ui.fragment.PresetSourceFragment;

/**
 * The editable sources of a preset view (of one zone) in the presets-edit screens.
 */
public class PresetSourceAdapter extends NodeViewAdapter {

    private PresetSourceNodeList mNodes;

    public PresetSourceAdapter(PresetSourceFragment fragment, PresetSourceNodeList nodes) {
        super(fragment);
        mNodes = nodes;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid instead of an error.
        return mNodes == null ? 0 : mNodes.size();
    }

    @Override
    protected AbstractNode getNode(int position) {
        return mNodes.get(position);
    }
}
