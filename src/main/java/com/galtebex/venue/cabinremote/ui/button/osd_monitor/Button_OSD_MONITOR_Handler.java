package com.galtebex.venue.cabinremote.ui.button.osd_monitor;

import android.view.View;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.ui.button.AbstractButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.button.ButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;

/**
 * Panel monitor button: it shows no status of its own; a click opens the monitor view, which sends
 * the monitor controls.
 */
public class Button_OSD_MONITOR_Handler extends AbstractButtonNodeHandler implements ButtonNodeHandler {

	protected Button_OSD_MONITOR_Handler(GenericPanelNode node) {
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
