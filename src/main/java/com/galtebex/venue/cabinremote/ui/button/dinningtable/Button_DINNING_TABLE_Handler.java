package com.galtebex.venue.cabinremote.ui.button.dinningtable;

import com.galtebex.venue.cabinremote.ui.button.PanelViewButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;

/**
 * Dining table button: a click opens the dining table view, which sends the table controls.
 */
public class Button_DINNING_TABLE_Handler extends PanelViewButtonNodeHandler {

	protected Button_DINNING_TABLE_Handler(GenericPanelNode node) {
		super(node);
	}
}
