package com.galtebex.venue.cabinremoteV3.Data;

/**
 * One briefing button of a layout-0 briefing widget: its image name, title and label, the
 * briefing id sent to the cabin, and the view id of its button (100 + position).
 */
public class BriefingItem0 {
    private String img;
    private String title;
    private String label;
    private String briefingId;
    private int id;

    public BriefingItem0(String img, String title, String label, String briefingId, int id) {
        this.img = img;
        this.title = title;
        this.label = label;
        this.briefingId = briefingId;
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getBriefingId() {
        return briefingId;
    }

    public int getId() {
        return id;
    }
}
