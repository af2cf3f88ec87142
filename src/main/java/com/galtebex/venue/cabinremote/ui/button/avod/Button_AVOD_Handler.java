package com.galtebex.venue.cabinremote.ui.button.avod;

import com.galtebex.venue.cabinremote.ui.button.SourceShowButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;

/**
 * AVOD source button: a tap selects the source and shows its view (SourceButtonNodeHandler also shows the AVOD main menu on the monitor), a long press opens output selection.
 */
public class Button_AVOD_Handler extends SourceShowButtonNodeHandler {

	protected Button_AVOD_Handler(SourceNode node) {
		super(node);
	}
}
