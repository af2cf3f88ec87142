package com.galtebex.venue.cabinremote.ui.button.dinningtable;

import android.view.View;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.ui.button.AbstractButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.button.ButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;

/**
 * Dining table button: a click opens the dining table view, which sends the table controls.
 */
public class Button_DINNING_TABLE_Handler extends AbstractButtonNodeHandler implements ButtonNodeHandler {

	protected Button_DINNING_TABLE_Handler(GenericPanelNode node) {
		super(node);
	}

	/**
	 * The button shows no status of its own; the opened view follows the status. Always true.
	 */
	@Override
	public boolean onStatusUpdate(StatusResponse response) {
		return true;
	}

	@Override
	public boolean onClick(View view) {
		// Opens the popover or slide view of the node through its message sender.
		getNode().getMessageSender().showView(view, getNode());
		return true;
	}

	protected GenericPanelNode getNode() {
		return (GenericPanelNode) mNode;
	}
}
