package com.galtebex.venue.cabinremote.ui.button.light;

import android.view.View;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;
import com.galtebex.venue.cabinremote.ui.helper.WidgetHelper;

/**
 * Light button for layouts 45 and 46 (the layout 29 family: on/off 40/41, dim 96, scenes 303/305). Status: 40 and 97 as in the base handler, 41 "false" is off.
 */
public class Button_LIGHT_HandlerLayout29 extends Button_LIGHT_Handler {

	Button_LIGHT_HandlerLayout29(final GenericPanelNode node) {
		super(node);
	}

	@Override
	public boolean onStatusUpdate(final StatusResponse response) {
		handleOnOff(response);
		handleOff(response);
		return true;
	}

	/**
	 * Control 41 (off): exactly "false" turns the node off, any other value turns it on.
	 */
	private void handleOff(final StatusResponse response) {
		if (response.getControlIdInt() == 41) {
			if (mNode != null && response.getValue().equals("false")) {
				mNode.setActive(false);
				WidgetHelper.updateBackground(mNode, false);
			} else if (mNode != null) {
				mNode.setActive(true);
				WidgetHelper.updateBackground(mNode, true);
			}
		}
	}

	@Override
	public boolean onClick(final View view) {
		getNode().getMessageSender().showView(view, (GenericPanelNode) mNode);
		return true;
	}
}
