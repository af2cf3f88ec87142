package com.galtebex.venue.cabinremote.data.config.entityinfo;

import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType.ItemList.Item;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Read view of one data map: the map itself (its items in configuration order) with the items
 * indexed by key and typed access to their values.
 */
public class DataMapInfo extends DataMapType {

    private final Map<String, Item> mItemMap = new LinkedHashMap<>();

    public DataMapInfo(DataMapType dm) {
        this(dm.getId(), dm.getItemList());
    }

    private DataMapInfo(String id, List<Item> items) {
        this.id = id;
        this.itemList = items;
        for (Item item : items) {
            // With a repeated key the first item stays, as in DataMapType.getItem.
            if (!mItemMap.containsKey(item.getKey()))
                mItemMap.put(item.getKey(), item);
        }
    }

    /**
     * A map with the same id holding only the items whose keys are listed (comma separated), in
     * the order of the list. Keys the map does not hold are left out.
     */
    public DataMapInfo subset(String itemKeyList) {
        List<Item> items = new ArrayList<>();
        for (String key : itemKeyList.split(",")) {
            Item item = mItemMap.get(key.trim());
            if (item != null)
                items.add(item);
        }
        return new DataMapInfo(id, items);
    }

    public ArrayList<Item> getItemArrayList() {
        return new ArrayList<>(getItemList());
    }

    public Map<String, Item> getItemMap() {
        return mItemMap;
    }

    @Override
    public Item getItem(String key) {
        return mItemMap.get(key);
    }

    public Item getFirstItem() {
        return getItemList().isEmpty() ? null : getItemList().get(0);
    }

    public String getItemValue(String key) {
        Item item = mItemMap.get(key);
        return (item == null) ? null : item.getValue();
    }

    public String getItemImg(String key) {
        Item item = mItemMap.get(key);
        return (item == null) ? null : item.getImg();
    }

    public String getItemValueString(String key, String defaultValue) {
        String v = getItemValue(key);
        return (v == null) ? defaultValue : v;
    }

    public int getItemValueInt(String key, int defaultValue) {
        String v = getItemValue(key);
        if (v == null)
            return defaultValue;
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * "true" or "yes" (any case) is true, "false" or "no" false; anything else gives the default.
     */
    public boolean getItemValueBoolean(String key, boolean defaultValue) {
        String v = getItemValue(key);
        if (v == null)
            return defaultValue;
        v = v.trim();
        if (v.equalsIgnoreCase("true") || v.equalsIgnoreCase("yes"))
            return true;
        if (v.equalsIgnoreCase("false") || v.equalsIgnoreCase("no"))
            return false;
        return defaultValue;
    }
}
