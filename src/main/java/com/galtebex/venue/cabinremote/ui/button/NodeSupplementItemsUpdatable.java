package com.galtebex.venue.cabinremote.ui.button;

/**
 * A node view that draws extra items (status text, badge) besides icon and label; updateView calls
 * it last.
 */
public interface NodeSupplementItemsUpdatable {
    void updateAdditionalViewItems();
}
