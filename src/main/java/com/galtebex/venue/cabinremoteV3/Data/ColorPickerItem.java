/*
 * Mutable value object for one color picker cell: an id, an rgb string, a point string and a
 * honeycomb flag, each with its own getter and setter.
 */
package com.galtebex.venue.cabinremoteV3.Data;

public class ColorPickerItem {
    private String id;
    /**
     * ColorPickerAdapter passes this to Color.parseColor, except the lone value "#", which it
     * paints as a fixed grey.
     */
    private String rgb;
    private String point;
    private boolean hasHoneycomb;


    public ColorPickerItem(String id, String rgb, String point, boolean hasHoneycomb) {
        this.id = id;
        this.rgb = rgb;
        this.point = point;
        this.hasHoneycomb = hasHoneycomb;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRgb() {
        return rgb;
    }

    public void setRgb(String rgb) {
        this.rgb = rgb;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public boolean hasHoneycomb() {
        return hasHoneycomb;
    }

    public void setHasHoneycomb(boolean hasHoneycomb) {
        this.hasHoneycomb = hasHoneycomb;
    }
}
