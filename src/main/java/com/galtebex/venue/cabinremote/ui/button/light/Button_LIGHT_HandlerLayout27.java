package com.galtebex.venue.cabinremote.ui.button.light;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;

/**
 * Light button for layouts 27, 31 and 32 (all on 253, all off 254, bright 251, dim 252). Status: 253 and 97 as in handleCabinOnOff, 254 inverted.
 */
public class Button_LIGHT_HandlerLayout27 extends Button_LIGHT_PanelHandler {

	Button_LIGHT_HandlerLayout27(final GenericPanelNode node) {
		super(node);
	}

	@Override
	public boolean onStatusUpdate(final StatusResponse response) {
		handleCabinOnOff(response);
		handleAllOff(response);
		return true;
	}
}
