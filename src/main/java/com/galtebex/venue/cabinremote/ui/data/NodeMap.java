package com.galtebex.venue.cabinremote.ui.data;

import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Keyed collection (zone, category, output or screen label to its entries). Keys keep the order
 * in which they were first put, which is the order the screens show them in.
 */
public class NodeMap<T> {

    protected final LinkedHashMap<String, T> mMap = new LinkedHashMap<String, T>();
    private boolean mPrepared = false;

    public T get(String key) {
        return mMap.get(key);
    }

    public void put(String key, T value) {
        mMap.put(key, value);
    }

    public T remove(String key) {
        return mMap.remove(key);
    }

    public Set<String> keys() {
        return mMap.keySet();
    }

    public int size() {
        return mMap.size();
    }

    public void clear() {
        mMap.clear();
        mPrepared = false;
    }

    public boolean isPrepared() {
        return mPrepared;
    }

    public void setPrepared(boolean prepared) {
        mPrepared = prepared;
    }
}
