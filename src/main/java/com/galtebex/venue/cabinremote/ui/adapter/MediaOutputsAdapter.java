package com.galtebex.venue.cabinremote.ui.adapter;

import com.galtebex.venue.cabinremote.ui.datatypes.AbstractNode;
import com.galtebex.venue.cabinremote.ui.data.Entertainments;
import com.galtebex.venue.cabinremote.ui.fragment.MediaFragment;

/**
 * The outputs of one zone on the media screen.
 */
public class MediaOutputsAdapter extends NodeViewAdapter {

    private Entertainments mNodes;

    public MediaOutputsAdapter(MediaFragment fragment, Entertainments nodes) {
        super(fragment);
        mNodes = nodes;
    }

    /**
     * Shows another set of outputs, e.g. those that play the now-playing sources.
     */
    public void setEntertainments(Entertainments entertainments) {
        mNodes = entertainments;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mNodes == null ? 0 : mNodes.size();
    }

    @Override
    protected AbstractNode getNode(int position) {
        return mNodes.get(position);
    }
}
