package com.galtebex.venue.cabinremote.ui.button.seatinfo;

import com.galtebex.venue.cabinremote.ui.button.PanelViewButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;

/**
 * Seat info button: a click opens the seat info view (seat occupancy and roles).
 */
public class Button_SEATINFO_Handler extends PanelViewButtonNodeHandler {

	protected Button_SEATINFO_Handler(GenericPanelNode node) {
		super(node);
	}
}
