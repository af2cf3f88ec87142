package com.galtebex.venue.cabinremote.ui.button.light;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;

/**
 * Light button for layout 7 (on/off popover sending 40 on and 41 off). Status: 40 and 97 as in the base handler, 41 "false" is off.
 */
public class Button_LIGHT_HandlerLayout7 extends Button_LIGHT_PanelHandler {

	Button_LIGHT_HandlerLayout7(final GenericPanelNode node) {
		super(node);
	}

	@Override
	public boolean onStatusUpdate(final StatusResponse response) {
		handleOnOff(response);
		handleOff(response);
		return true;
	}
}
