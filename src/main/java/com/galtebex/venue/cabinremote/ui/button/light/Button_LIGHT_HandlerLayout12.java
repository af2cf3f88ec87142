package com.galtebex.venue.cabinremote.ui.button.light;

import android.view.View;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;
import com.galtebex.venue.cabinremote.ui.helper.WidgetHelper;

/**
 * Light button for layout 12. Status: 40 and 97 as in the base handler, 41 "false" is off, 253 as in handleCabinOnOff and 254 inverted.
 */
public class Button_LIGHT_HandlerLayout12 extends Button_LIGHT_Handler {

	Button_LIGHT_HandlerLayout12(final GenericPanelNode node) {
		super(node);
	}

	@Override
	public boolean onStatusUpdate(final StatusResponse response) {
		handleOnOff(response);
		handleOff(response);
		handleCabinOnOff(response);
		handleAllOff(response);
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

	/**
	 * Control 254 (all off) is inverted: "true" turns the node off, "false" turns it on.
	 */
	private void handleAllOff(final StatusResponse response) {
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
