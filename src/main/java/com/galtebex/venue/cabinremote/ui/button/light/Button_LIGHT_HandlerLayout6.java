package com.galtebex.venue.cabinremote.ui.button.light;

import android.view.View;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;

/**
 * Light button for layout 6, a simple button: a click toggles the light by its current state (40 on, 41 off). Status: 40 and 97 as in the base handler, 41 "false" is off.
 */
public class Button_LIGHT_HandlerLayout6 extends Button_LIGHT_PanelHandler {

	Button_LIGHT_HandlerLayout6(final GenericPanelNode node) {
		super(node);
	}

	@Override
	public boolean onStatusUpdate(final StatusResponse response) {
		handleOnOff(response);
		handleOff(response);
		return true;
	}

	@Override
	public boolean onClick(final View view) {
		// A simple button opens no view; it sends the toggle.
		return sendOnOff();
	}
}
