package com.galtebex.venue.cabinremoteV3.util;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * One LRU group of the portrait status list: its label and badge image name, with the texts and
 * badge bitmaps of its sub-rows kept in two lists read by the same index (SystemStatusAdapter).
 */
public class PortSystemStatusItem {
    private String title;
    private String imageName;
    public final List<String> childrenText = new ArrayList<>();
    public final List<Bitmap> childrenImage = new ArrayList<>();

    public PortSystemStatusItem(String title, String imageName) {
        this.title = title;
        this.imageName = imageName;
    }

    public String getTitle() {
        return title;
    }

    public String getImageName() {
        return imageName;
    }
}
