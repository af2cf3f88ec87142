package com.galtebex.venue.cabinremoteV3.util;

/**
 * One sub-row of an LRU in the landscape status list: its label and badge image name.
 */
public class LandSystemStatusSubItem {
    private String title;
    private String imageName;

    public LandSystemStatusSubItem(String title, String imageName) {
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
