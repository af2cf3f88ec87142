package com.galtebex.venue.cabinremote.ui.button.temperature;

import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;

/**
 * Temperature button that shows the current temperature (control 48) of layout 3.
 */
public class Button_TEMPERATURE_Handler3 extends Button_TEMPERATURE_Handler {

	protected Button_TEMPERATURE_Handler3(GenericPanelNode node) {
		super(node);
	}

	@Override
	protected int getControlID() {
		return (48);
	}
}
