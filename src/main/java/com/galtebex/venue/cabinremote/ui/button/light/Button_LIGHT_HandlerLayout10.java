package com.galtebex.venue.cabinremote.ui.button.light;

import android.view.View;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;
import com.galtebex.venue.cabinremote.ui.helper.WidgetHelper;

/**
 * Light button for layout 10 (all on 253, all off 254, dim 96). Status: 253 and 97 as in handleCabinOnOff, 254 inverted.
 */
public class Button_LIGHT_HandlerLayout10 extends Button_LIGHT_Handler {

	Button_LIGHT_HandlerLayout10(final GenericPanelNode node) {
		super(node);
	}

	@Override
	public boolean onStatusUpdate(final StatusResponse response) {
		handleCabinOnOff(response);
		handleAllOff(response);
		return true;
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
