package com.galtebex.venue.cabinremote.ui.button.light;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;

/**
 * Light button for layout 5, a list popover whose rows send their own controls. Status: 40 and 97 as in the base handler.
 */
public class Button_LIGHT_HandlerLayout5 extends Button_LIGHT_PanelHandler {

	Button_LIGHT_HandlerLayout5(final GenericPanelNode node) {
		super(node);
	}

	@Override
	public boolean onStatusUpdate(final StatusResponse response) {
		return handleOnOff(response);
	}
}
