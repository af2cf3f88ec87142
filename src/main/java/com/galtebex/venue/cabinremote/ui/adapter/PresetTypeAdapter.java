/*
 * Feeds a room's PresetTypeNodeList to NodeViewAdapter: getCount sets how many cells the grid has,
 * and getNode returns the node whose cached view fills each cell.
 */
package com.galtebex.venue.cabinremote.ui.adapter;

import com.galtebex.venue.cabinremote.ui.datatypes.AbstractNode;
import com.galtebex.venue.cabinremote.ui.data.PresetTypeNodeList;
import com.galtebex.venue.cabinremote.ui.fragment.PresetTypeFragment;

/**
 * The preset types of a room in the presets-edit screens.
 */
public class PresetTypeAdapter extends NodeViewAdapter {

    private PresetTypeNodeList mNodes;

    public PresetTypeAdapter(PresetTypeFragment fragment, PresetTypeNodeList nodes) {
        super(fragment);
        mNodes = nodes;
    }

    @Override
    public int getCount() {
        // With a null list the count is 0.
        return mNodes == null ? 0 : mNodes.size();
    }

    @Override
    protected AbstractNode getNode(int position) {
        return mNodes.get(position);
    }
}
