package com.galtebex.venue.cabinremote.ui.button.messagecentre;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.ui.button.OnOffBadgeButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;

/**
 * Message centre button. Control 1 is the on/off state: exactly "true" is active. Control 3 "true" (a message is waiting) shows the available badge, any other value clears it. A click opens the message centre view.
 */
public class Button_MESSAGECENTRE_Handler extends OnOffBadgeButtonNodeHandler {

	protected Button_MESSAGECENTRE_Handler(GenericPanelNode node) {
		super(node);
	}

	@Override
	public boolean onStatusUpdate(StatusResponse response) {
		if (mNode != null && response.getControlIdInt() == 3) {
			setBadgeName("true".equals(response.getValue()) ? "sts_available" : null);
			return true;
		}
		return super.onStatusUpdate(response);
	}
}
