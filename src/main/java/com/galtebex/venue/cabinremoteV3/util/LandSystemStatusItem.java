package com.galtebex.venue.cabinremoteV3.util;

/**
 * One LRU row of the landscape status list: its label and the name of its badge image, which
 * status events replace (StatusSystem).
 */
public class LandSystemStatusItem {
    private String title;
    private String imageName;

    public LandSystemStatusItem(String title, String imageName) {
        this.title = title;
        this.imageName = imageName;
    }

    public String getTitle() {
        return title;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }
}
