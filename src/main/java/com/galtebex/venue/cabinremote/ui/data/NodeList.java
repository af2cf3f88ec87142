package com.galtebex.venue.cabinremote.ui.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Ordered list of nodes built from the configuration, kept in configuration order. The prepared
 * flag tells CabinDesk that the list was filled already and is not to be built again.
 */
public class NodeList<T> {

    protected final ArrayList<T> mNodes = new ArrayList<T>();
    private boolean mPrepared = false;
    private String mTitle = null;

    public T get(int index) {
        return mNodes.get(index);
    }

    public List<T> get() {
        return mNodes;
    }

    public int size() {
        return mNodes.size();
    }

    public void clear() {
        mNodes.clear();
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
        mNodes.add(node);
    }

    protected void removeNode(T node) {
        mNodes.remove(node);
    }

    public Iterator<T> iterator() {
        return mNodes.iterator();
    }
}
