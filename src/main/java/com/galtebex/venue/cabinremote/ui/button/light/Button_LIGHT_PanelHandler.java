package com.galtebex.venue.cabinremote.ui.button.light;

import android.view.View;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;
import com.galtebex.venue.cabinremote.ui.helper.WidgetHelper;

/**
 * Base for the light buttons whose click opens the node's panel view; adds the handling of
 * control 41 (off) and of control 254 (all off) to the base handler's.
 */
abstract class Button_LIGHT_PanelHandler extends Button_LIGHT_Handler {

	Button_LIGHT_PanelHandler(final GenericPanelNode node) {
		super(node);
	}

	/**
	 * Control 41 (off): exactly "false" turns the node off, any other value turns it on.
	 */
	protected void handleOff(final StatusResponse response) {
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

	/**
	 * Control 254 (all off) is inverted: "true" turns the node off, "false" turns it on.
	 */
	protected void handleAllOff(final StatusResponse response) {
		if (response.getControlIdInt() == 254 && mNode != null) {
			if (response.getValue().equals("true")) {
				mNode.setActive(false);
				WidgetHelper.updateBackground(mNode, false);
			} else if (response.getValue().equals("false")) {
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
