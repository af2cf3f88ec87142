package com.galtebex.venue.cabinremote.ui.button.movingmap;

import com.galtebex.venue.cabinremote.ui.button.SourceShowButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;

/**
 * Moving map source button: a tap selects the source and shows its view, a long press opens output selection.
 */
public class Button_MOVINGMAP_Handler extends SourceShowButtonNodeHandler {

	protected Button_MOVINGMAP_Handler(SourceNode node) {
		super(node);
	}
}
