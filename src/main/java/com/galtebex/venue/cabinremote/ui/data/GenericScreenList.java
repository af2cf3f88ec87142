package com.galtebex.venue.cabinremote.ui.data;

/**
 * The screens of every generic node, by generic node label. The active entry is the node whose
 * screens are open.
 */
public class GenericScreenList extends NodeMap<GenericScreenNodes> {

    private GenericScreenNodes mActiveGenericNodes = null;

    public GenericScreenNodes getActiveGenericNodes() {
        return mActiveGenericNodes;
    }

    public void setActiveGenericNodes(GenericScreenNodes activeGenericNodes) {
        mActiveGenericNodes = activeGenericNodes;
    }

    @Override
    public void clear() {
        super.clear();
        mActiveGenericNodes = null;
    }
}
