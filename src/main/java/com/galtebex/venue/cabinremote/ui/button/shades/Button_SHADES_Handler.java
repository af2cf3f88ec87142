package com.galtebex.venue.cabinremote.ui.button.shades;

import com.galtebex.venue.cabinremote.ui.button.PanelViewButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;

/**
 * Shades button: a click opens the shades view, which sends the shade controls.
 */
public class Button_SHADES_Handler extends PanelViewButtonNodeHandler {

	protected Button_SHADES_Handler(GenericPanelNode node) {
		super(node);
	}
}
