package com.galtebex.venue.cabinremote.ui.button.temperature;

import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;

/**
 * Temperature button that shows the temperature (control 234) of layouts 4 and 16.
 */
public class Button_TEMPERATURE_Handler4 extends Button_TEMPERATURE_Handler {

	protected Button_TEMPERATURE_Handler4(GenericPanelNode node) {
		super(node);
	}

	@Override
	protected int getControlID() {
		return (234);
	}
}
