package com.galtebex.venue.cabinremote.ui.button.temperature.masterslave;

import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;

/**
 * Master/slave temperature button that shows the set temperature (control 1) of layout 1.
 */
public class Button_MSTEMPERATURE_Handler1 extends Button_MSTEMPERATURE_Handler {

    protected Button_MSTEMPERATURE_Handler1(GenericPanelNode node) {
        super(node);
    }

    @Override
    protected int getControlID() {
        return 1;
    }
}
