package com.galtebex.venue.cabinremote.ui.button.light;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;

/**
 * Light button for layout 11. Status: 40 and 97 as in the base handler, then 253 as in handleCabinOnOff.
 */
public class Button_LIGHT_HandlerLayout11 extends Button_LIGHT_PanelHandler {

	Button_LIGHT_HandlerLayout11(final GenericPanelNode node) {
		super(node);
	}

	@Override
	public boolean onStatusUpdate(final StatusResponse response) {
		handleOnOff(response);
		if (response.getControlIdInt() != 97) {
			handleCabinOnOff(response);
		}
		return true;
	}
}
