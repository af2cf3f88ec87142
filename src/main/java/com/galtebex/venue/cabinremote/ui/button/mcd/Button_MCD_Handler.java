package com.galtebex.venue.cabinremote.ui.button.mcd;

import com.galtebex.venue.cabinremote.ui.button.SourceBadgeButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;

/**
 * Multi-CD source button: the badge follows the source status (control 231); a tap selects the source and shows its view, a long press opens output selection.
 */
public class Button_MCD_Handler extends SourceBadgeButtonNodeHandler {

	protected Button_MCD_Handler(SourceNode node) {
		super(node);
	}
}
