package com.galtebex.venue.cabinremote.ui.data;

import com.galtebex.venue.cabinremote.ui.datatypes.ExtraNodeBase;

/**
 * The extra nodes (cabin presets) of the GUI plan, titled with the preset widget's label.
 */
public class ExtraNodes extends NodeList<ExtraNodeBase> {

    public void addExtraNode(ExtraNodeBase node) {
        addNode(node);
    }

    public void removeExtraNode(int index) {
        remove(index);
    }
}
