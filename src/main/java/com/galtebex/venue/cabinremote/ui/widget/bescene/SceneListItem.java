package com.galtebex.venue.cabinremote.ui.widget.bescene;

/**
 * A row of the scene list: the scene id, its shown name, whether it may be renamed at all, and
 * whether its inline editor is open.
 */
public class SceneListItem {

    private final String id;
    private String name;
    private final boolean editable;
    private boolean editEnabled;

    public SceneListItem(String id, String name, boolean editable, boolean editEnabled) {
        this.id = id;
        this.name = name;
        this.editable = editable;
        this.editEnabled = editEnabled;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
