package com.galtebex.venue.cabinremote.ui.button.camera;

import android.view.View;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.ui.button.ButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.button.OutputButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.datatypes.EntertainmentNode;
import com.galtebex.venue.cabinremote.ui.helper.WidgetHelper;
import com.galtebex.venue.cabinremote.ui.widget.PopoverViewOnClickOfOutputNode;

/**
 * Handler of the camera output node: control 231 enables or disables it; a tap opens its popover.
 */
public class Button_CAMERA_OUTPUTNODE_TYPE_Handler extends OutputButtonNodeHandler implements ButtonNodeHandler {

	private final static String AVAILABLE = "available";

	protected Button_CAMERA_OUTPUTNODE_TYPE_Handler(EntertainmentNode node) {
		super(node);
	}

	/**
	 * Control 231 (source status): "available" disables the node, any other value enables it, as
	 * for the Blu-ray output node.
	 */
	@Override
	public boolean onStatusUpdate(StatusResponse response) {
		if (response.getControlIdInt() == 231) {
			boolean available = AVAILABLE.equals(response.getValue());

			if (getNode() != null) {
				getNode().setDisable(available);
				WidgetHelper.updateBackground(getNode());
			}
		}
		return true;
	}


	/**
	 * The message sender must be a PopoverViewOnClickOfOutputNode.
	 */
	@Override
	public boolean onClick(final View view) {
		((PopoverViewOnClickOfOutputNode) getNode().getMessageSender()).showView(view, getNode());
		return true;
	}
}
