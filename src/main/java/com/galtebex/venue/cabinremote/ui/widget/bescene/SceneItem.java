package com.galtebex.venue.cabinremote.ui.widget.bescene;

/**
 * One scene of the list that control 320 of the scene widget (type id 37) carries as a JSON array,
 * e.g. [{"ID":"1","NAME":"Takeoff"}]. Gson fills the fields by name. Scenes sort by their id,
 * numerically when both ids are numbers, so that the 1-based selection index of control 316
 * points into the list in id order.
 */
public class SceneItem implements Comparable<SceneItem> {

    private String ID;
    private String NAME;

    public String getID() {
        return ID;
    }

    public String getNAME() {
        return NAME;
    }

    @Override
    public int compareTo(SceneItem other) {
        try {
            return Integer.compare(Integer.parseInt(ID), Integer.parseInt(other.ID));
        } catch (NumberFormatException e) {
            return String.valueOf(ID).compareTo(String.valueOf(other.ID));
        }
    }
}
