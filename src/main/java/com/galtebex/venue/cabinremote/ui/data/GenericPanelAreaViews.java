package com.galtebex.venue.cabinremote.ui.data;

import com.galtebex.venue.cabinremote.data.beans.config.LopaAreaViewType;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelAreaView;

/**
 * The area views of one LOPA panel of a generic screen, with the panel they come from.
 */
public class GenericPanelAreaViews extends NodeList<GenericPanelAreaView> {

    private LopaAreaViewType mLopaPanel = null;

    public void addGenericPanelAreaView(GenericPanelAreaView view) {
        addNode(view);
    }

    public LopaAreaViewType getLopaPanel() {
        return mLopaPanel;
    }

    public void setLopaPanel(LopaAreaViewType lopaPanel) {
        mLopaPanel = lopaPanel;
    }
}
