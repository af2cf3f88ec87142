package com.galtebex.venue.cabinremote.ui.button.mapmode;

import com.galtebex.venue.cabinremote.ui.button.SourceBadgeButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;

/**
 * Map mode source button: the badge follows the source status (control 231); a tap selects the source and shows its view, a long press opens output selection (the map mode id goes out with the source, see OutputButtonNodeHandler).
 */
public class Button_MAPMODE_Handler extends SourceBadgeButtonNodeHandler {

	protected Button_MAPMODE_Handler(SourceNode node) {
		super(node);
	}
}
