package com.galtebex.venue.cabinremote.ui.data;

import java.util.ArrayList;

/**
 * Ordered list of nodes built from the configuration, kept in configuration order. The prepared
 * flag tells CabinDesk that the list was filled already and is not to be built again.
 */
public class NodeList<T> extends ArrayList<T> {

    private boolean mPrepared = false;
    private String mTitle = null;

    public ArrayList<T> get() {
        return this;
    }

    @Override
    public void clear() {
        super.clear();
        mPrepared = false;
    }

    public boolean isPrepared() {
        return mPrepared;
    }

    public void setPrepared(boolean prepared) {
        mPrepared = prepared;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    protected void addNode(T node) {
        add(node);
    }

    protected void removeNode(T node) {
        remove(node);
    }
}
