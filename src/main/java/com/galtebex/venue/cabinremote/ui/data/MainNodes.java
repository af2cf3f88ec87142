package com.galtebex.venue.cabinremote.ui.data;

import com.galtebex.venue.cabinremote.ui.datatypes.MainNodeBase;
import com.galtebex.venue.cabinremote.ui.datatypes.NodeKey;

import java.util.ArrayList;

/**
 * The main nodes of the active GUI plan: the home entry first, then the configured map,
 * entertainment, generic, settings and presets-edit nodes in configuration order.
 */
public class MainNodes extends NodeList<NodeKey> {

    private MainNodeBase mActiveMainNode = null;

    public void addMainNode(MainNodeBase node) {
        addNode(node);
    }

    @Override
    public MainNodeBase get(int index) {
        return (MainNodeBase) super.get(index);
    }

    public ArrayList<NodeKey> getMainNodesAsList() {
        return this;
    }

    public void setActiveMainNode(MainNodeBase node) {
        mActiveMainNode = node;
    }

    public MainNodeBase getActiveMainNode() {
        return mActiveMainNode;
    }

    @Override
    public void clear() {
        super.clear();
        mActiveMainNode = null;
    }
}
