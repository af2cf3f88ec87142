package com.galtebex.venue.cabinremote.ui.button.ipod;

import com.galtebex.venue.cabinremote.ui.button.SourceBadgeButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;

/**
 * iPod source button: the badge follows the source status (control 231); a tap selects the source and shows its view, a long press opens output selection.
 */
public class Button_IPOD_Handler extends SourceBadgeButtonNodeHandler {

	protected Button_IPOD_Handler(SourceNode node) {
		super(node);
	}
}
