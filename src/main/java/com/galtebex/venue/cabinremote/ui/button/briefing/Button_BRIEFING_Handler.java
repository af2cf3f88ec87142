package com.galtebex.venue.cabinremote.ui.button.briefing;

import com.galtebex.venue.cabinremote.ui.button.PanelViewButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;

/**
 * Briefing button: a click opens the briefing view (list and playback controls).
 */
public class Button_BRIEFING_Handler extends PanelViewButtonNodeHandler {

	protected Button_BRIEFING_Handler(GenericPanelNode node) {
		super(node);
	}
}
