package com.galtebex.venue.cabinremote.ui.button.auxx;

import com.galtebex.venue.cabinremote.ui.button.SourceShowButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;

/**
 * Auxiliary (non-conformed) source button: a tap selects the source and shows its view, a long press opens output selection.
 */
public class Button_AUX_Handler extends SourceShowButtonNodeHandler {

	protected Button_AUX_Handler(SourceNode node) {
		super(node);
	}
}
