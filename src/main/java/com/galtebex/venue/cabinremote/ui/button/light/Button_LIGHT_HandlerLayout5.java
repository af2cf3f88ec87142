package com.galtebex.venue.cabinremote.ui.button.light;

import android.view.View;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;

/**
 * Light button for layout 5, a list popover whose rows send their own controls. Status: 40 and 97 as in the base handler.
 */
public class Button_LIGHT_HandlerLayout5 extends Button_LIGHT_Handler {

	Button_LIGHT_HandlerLayout5(final GenericPanelNode node) {
		super(node);
	}

	@Override
	public boolean onStatusUpdate(final StatusResponse response) {
		return handleOnOff(response);
	}

	@Override
	public boolean onClick(final View view) {
		getNode().getMessageSender().showView(view, (GenericPanelNode) mNode);
		return true;
	}
}
