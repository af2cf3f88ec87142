package com.galtebex.venue.cabinremote.ui.button.temperature.masterslave;

import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;

/**
 * Master/slave temperature button that shows the actual temperature (control 2) of layout 2, or the set temperature (control 1) while control 9 hides the actual one.
 */
public class Button_MSTEMPERATURE_Handler2 extends Button_MSTEMPERATURE_Handler {

    protected Button_MSTEMPERATURE_Handler2(GenericPanelNode node) {
        super(node);
    }

    @Override
    protected int getControlID() {
        return 2;
    }
}
