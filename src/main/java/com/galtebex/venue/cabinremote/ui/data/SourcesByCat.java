package com.galtebex.venue.cabinremote.ui.data;

import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;

/**
 * The sources of one output, by category (widget group label), with the source that the output
 * currently plays.
 */
public class SourcesByCat extends NodeMap<Sources> {

    private SourceNode mActiveSource = null;

    public SourceNode getActiveSource() {
        return mActiveSource;
    }

    public void setActiveSource(SourceNode activeSource) {
        mActiveSource = activeSource;
    }

    /**
     * The source with the given widget instance key from any category, or null.
     */
    public SourceNode getSourceNodeById(String id) {
        for (Sources sources : mMap.values()) {
            if (sources == null) continue;
            for (int i = 0; i < sources.size(); i++) {
                SourceNode node = sources.get(i);
                if (node.getId() != null && node.getId().equals(id)) {
                    return node;
                }
            }
        }
        return null;
    }

    /**
     * The source with the given widget instance key that belongs to the given output, or null.
     */
    public SourceNode getSourceNodeByOutputId(String id, String outputId) {
        for (Sources sources : mMap.values()) {
            if (sources == null) continue;
            for (int i = 0; i < sources.size(); i++) {
                SourceNode node = sources.get(i);
                if (node.getId() != null && node.getId().equals(id)
                        && node.getOutputInstId() != null && node.getOutputInstId().equals(outputId)) {
                    return node;
                }
            }
        }
        return null;
    }

    @Override
    public void clear() {
        super.clear();
        mActiveSource = null;
    }
}
