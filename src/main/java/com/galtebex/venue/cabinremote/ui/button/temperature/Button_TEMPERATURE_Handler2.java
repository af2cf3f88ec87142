package com.galtebex.venue.cabinremote.ui.button.temperature;

import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;

/**
 * Temperature button that shows the set temperature (control 62) of layout 2.
 */
public class Button_TEMPERATURE_Handler2 extends Button_TEMPERATURE_Handler {

	protected Button_TEMPERATURE_Handler2(GenericPanelNode node) {
		super(node);
	}

	@Override
	protected int getControlID() {
		return (62);
	}
}
