package com.galtebex.venue.cabinremote.ui.button.light;


import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;

/**
 * Light button for layout 8, a momentary button: Button_LIGHT's touch listener sends control 40 pressed and released, so clicks never reach this handler. Status: 40 and 97 as in the base handler.
 */
public class Button_LIGHT_HandlerLayout8 extends Button_LIGHT_Handler {

	Button_LIGHT_HandlerLayout8(final GenericPanelNode node) {
		super(node);
	}

	@Override
	public boolean onStatusUpdate(final StatusResponse response) {
		return handleOnOff(response);
	}
}
