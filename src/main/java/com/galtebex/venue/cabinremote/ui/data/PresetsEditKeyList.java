package com.galtebex.venue.cabinremote.ui.data;

/**
 * The presets-edit lists by key: the edit node label gives its rooms, the room key its preset
 * types, room key + type label its preset views, and room key + type label + view label the
 * editable sources. The active list is the one the open presets-edit screen shows.
 */
public class PresetsEditKeyList extends NodeMap<NodeList> {

    private NodeList mActiveNodeList = null;

    public NodeList getActiveNodeList() {
        return mActiveNodeList;
    }

    public void setActiveNodeList(NodeList activeNodeList) {
        mActiveNodeList = activeNodeList;
    }

    @Override
    public void clear() {
        super.clear();
        mActiveNodeList = null;
    }
}
