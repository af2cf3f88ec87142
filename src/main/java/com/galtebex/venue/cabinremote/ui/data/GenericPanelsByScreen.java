package com.galtebex.venue.cabinremote.ui.data;

/**
 * The panels of the generic screens, by screen label. The active entry is the screen whose
 * panels are open.
 */
public class GenericPanelsByScreen extends NodeMap<GenericPanelsByCat> {

    private GenericPanelsByCat mActiveGenericPanelsByCat = null;

    public GenericPanelsByCat getActiveGenericPanelsByCat() {
        return mActiveGenericPanelsByCat;
    }

    public void setActiveGenericPanelsByCat(GenericPanelsByCat activeGenericPanelsByCat) {
        mActiveGenericPanelsByCat = activeGenericPanelsByCat;
    }

    @Override
    public void clear() {
        super.clear();
        mActiveGenericPanelsByCat = null;
    }
}
