package com.galtebex.venue.cabinremoteV3.util;

/**
 * One row of the system status crew card: the LRU label, its badge image name and the instance
 * key of the widget it shows.
 */
public class SystemStatusAdapterItem {
    private String title;
    private String imageName;
    private String widgetKey;

    public SystemStatusAdapterItem(String title, String imageName) {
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

    public void setWidgetKey(String widgetKey) {
        this.widgetKey = widgetKey;
    }
}
