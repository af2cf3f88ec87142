package com.galtebex.venue.cabinremote.ui.widget.bescene;

/**
 * A row of the scene list: the scene id, its shown name, whether it may be renamed at all, and
 * whether its inline editor is open.
 */
public class SceneListItem {

    private final String id;
    private String string;
    private final boolean editable;
    private boolean editEnabled;

    public SceneListItem(String id, String string, boolean editable, boolean editEnabled) {
        this.id = id;
        this.string = string;
        this.editable = editable;
        this.editEnabled = editEnabled;
    }

    public String getId() {
        return id;
    }

    public String getString() {
        return string;
    }

    public void setString(String string) {
        this.string = string;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isEditEnabled() {
        return editEnabled;
    }

    public void setEditEnabled(boolean editEnabled) {
        this.editEnabled = editEnabled;
    }
}
