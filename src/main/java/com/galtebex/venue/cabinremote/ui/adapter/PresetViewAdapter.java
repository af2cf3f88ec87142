/*
 * Feeds a PresetViewNodeList to NodeViewAdapter, whose getView and getItem look up each position's
 * node here; that node owns the view shown for it.
 */
package com.galtebex.venue.cabinremote.ui.adapter;

import com.galtebex.venue.cabinremote.ui.datatypes.AbstractNode;
import com.galtebex.venue.cabinremote.ui.data.PresetViewNodeList;
import com.galtebex.venue.cabinremote.ui.fragment.PresetViewFragment;

/**
 * The preset views of a preset type in the presets-edit screens.
 */
public class PresetViewAdapter extends NodeViewAdapter {

    private PresetViewNodeList mNodes;

    public PresetViewAdapter(PresetViewFragment fragment, PresetViewNodeList nodes) {
        super(fragment);
        mNodes = nodes;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return mNodes == null ? 0 : mNodes.size();
    }

    @Override
    protected AbstractNode getNode(int position) {
        return mNodes.get(position);
    }
}
