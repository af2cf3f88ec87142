package com.galtebex.venue.cabinremote.ui.button.light;

import android.view.View;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;

/**
 * Light button for layout 11. Status: 40 and 97 as in the base handler, then 253 as in handleCabinOnOff.
 */
public class Button_LIGHT_HandlerLayout11 extends Button_LIGHT_Handler {

	Button_LIGHT_HandlerLayout11(final GenericPanelNode node) {
		super(node);
	}

	@Override
	public boolean onStatusUpdate(final StatusResponse response) {
		handleOnOff(response);
		handleCabinOnOff(response);
		return true;
	}

	@Override
	public boolean onClick(final View view) {
		getNode().getMessageSender().showView(view, (GenericPanelNode) mNode);
		return true;
	}
}
