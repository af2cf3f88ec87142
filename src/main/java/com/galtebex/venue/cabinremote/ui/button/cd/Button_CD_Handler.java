package com.galtebex.venue.cabinremote.ui.button.cd;

import com.galtebex.venue.cabinremote.ui.button.SourceBadgeButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;

/**
 * CD (jukebox) source button: the badge follows the source status (control 231); a tap selects the source and shows its view, a long press opens output selection.
 */
public class Button_CD_Handler extends SourceBadgeButtonNodeHandler {

	protected Button_CD_Handler(SourceNode node) {
		super(node);
	}
}
