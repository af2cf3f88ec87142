package com.galtebex.venue.cabinremote.ui.button.light;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;

/**
 * Light button for layouts 45 and 46 (the layout 29 family: on/off 40/41, dim 96, scenes 303/305). Status: 40 and 97 as in the base handler, 41 "false" is off.
 */
public class Button_LIGHT_HandlerLayout29 extends Button_LIGHT_PanelHandler {

	Button_LIGHT_HandlerLayout29(final GenericPanelNode node) {
		super(node);
	}

	@Override
	public boolean onStatusUpdate(final StatusResponse response) {
		handleOnOff(response);
		handleOff(response);
		return true;
	}
}
