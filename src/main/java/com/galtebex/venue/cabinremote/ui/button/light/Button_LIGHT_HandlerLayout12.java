package com.galtebex.venue.cabinremote.ui.button.light;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;

/**
 * Light button for layout 12. Status: 40 and 97 as in the base handler, 41 "false" is off, 253 as in handleCabinOnOff and 254 inverted.
 */
public class Button_LIGHT_HandlerLayout12 extends Button_LIGHT_PanelHandler {

	Button_LIGHT_HandlerLayout12(final GenericPanelNode node) {
		super(node);
	}

	@Override
	public boolean onStatusUpdate(final StatusResponse response) {
		handleOnOff(response);
		handleOff(response);
		if (response.getControlIdInt() != 97) {
			handleCabinOnOff(response);
		}
		handleAllOff(response);
		return true;
	}
}
