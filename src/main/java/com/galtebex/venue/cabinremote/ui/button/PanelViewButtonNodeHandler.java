package com.galtebex.venue.cabinremote.ui.button;

import android.view.View;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;

/**
 * A panel button whose click opens the popover or slide view of its node through the node's
 * message sender. By default it shows no status of its own; the opened view follows the status.
 */
public abstract class PanelViewButtonNodeHandler extends AbstractButtonNodeHandler implements ButtonNodeHandler {

	protected PanelViewButtonNodeHandler(GenericPanelNode node) {
		super(node);
	}

	@Override
	public boolean onStatusUpdate(StatusResponse response) {
		return true;
	}

	@Override
	public boolean onClick(View view) {
		getNode().getMessageSender().showView(view, getNode());
		return true;
	}

	protected GenericPanelNode getNode() {
		return (GenericPanelNode) mNode;
	}
}
