package com.galtebex.venue.cabinremote.ui.button.stage;

import com.galtebex.venue.cabinremote.ui.button.SourceShowButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;

/**
 * Stage source button: a tap selects the source and shows its view, a long press opens output selection.
 */
public class Button_STAGE_Handler extends SourceShowButtonNodeHandler {

	protected Button_STAGE_Handler(SourceNode node) {
		super(node);
	}
}
