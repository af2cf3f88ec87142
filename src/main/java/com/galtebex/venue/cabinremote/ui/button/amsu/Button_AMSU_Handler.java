package com.galtebex.venue.cabinremote.ui.button.amsu;

import com.galtebex.venue.cabinremote.ui.button.SourceBadgeButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;

/**
 * AMSU source button: the badge follows the source status (control 231); a tap selects the source and shows its view, a long press opens output selection.
 */
public class Button_AMSU_Handler extends SourceBadgeButtonNodeHandler {

	protected Button_AMSU_Handler(SourceNode node) {
		super(node);
	}
}
