/*
 * Binds a data map element with JAXB and finds its items by key. Items keep document order, and
 * the lazy getter hands out the live list, so items added or removed through it change the map.
 */
package com.galtebex.venue.cabinremote.data.beans.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

/**
 * A data map: an id and a list of items (key, value, image):
 * {@code <DataMap id="..."><ItemList><Item key="..." value="..." img="..."/></ItemList></DataMap>}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataMapType")
public class DataMapType implements Serializable {

    @XmlAttribute(name = "id")
    protected String id;
    @XmlElementWrapper(name = "ItemList")
    @XmlElement(name = "Item")
    protected List<ItemList.Item> itemList;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public List<ItemList.Item> getItemList() {
        // A map with no ItemList gives an empty, writable list rather than null, and later calls
        // return that same list.
        if (itemList == null) {
            itemList = new ArrayList<>();
        }
        return this.itemList;
    }

    /**
     * The first item with that key, or null.
     */
    public ItemList.Item getItem(String key) {
        // Linear scan in document order: items without a key are skipped, a null key matches
        // nothing, and with duplicate keys the first one wins. For items a=1 and a=2, getItem("a")
        // returns the a=1 item.
        for (ItemList.Item item : getItemList()) {
            if (item.getKey() != null && item.getKey().equals(key))
                return item;
        }
        return null;
    }

    /**
     * Holds no fields of its own; the ItemList element comes from the wrapper annotation on
     * itemList.
     */
    public static class ItemList {

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Item extends BaseLabelImgType {

            @XmlAttribute(name = "key")
            protected String key;
            @XmlAttribute(name = "value")
            protected String value;
            /**
             * Kept as raw text, not turned into a boolean here.
             */
            @XmlAttribute(name = "disableOnPA")
            protected String disableOnPA;

            public String getKey() {
                return key;
            }

            public void setKey(String value) {
                this.key = value;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public String getDisableOnPA() {
                return disableOnPA;
            }

            public void setDisableOnPA(String value) {
                this.disableOnPA = value;
            }
        }
    }
}
