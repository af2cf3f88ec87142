package com.galtebex.venue.cabinremote.ui.button.temperature;

import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;

/**
 * Temperature button that shows the temperature (control 234) of layout 1.
 */
public class Button_TEMPERATURE_Handler1 extends Button_TEMPERATURE_Handler {

	protected Button_TEMPERATURE_Handler1(GenericPanelNode node) {
		super(node);
	}

	@Override
	protected int getControlID() {
		return (234);
	}
}
