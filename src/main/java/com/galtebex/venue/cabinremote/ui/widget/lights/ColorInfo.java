package com.galtebex.venue.cabinremote.ui.widget.lights;

/**
 * One colour entry of a colour data map: the item's key and its value.
 */
public class ColorInfo {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
