/*
 * Lets the base light handler process each status update, then applies its own rule for control
 * 41, and opens the node's view on click.
 */
package com.galtebex.venue.cabinremote.ui.button.light;

import android.view.View;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;
import com.galtebex.venue.cabinremote.ui.helper.WidgetHelper;

public class Button_LIGHT_HandlerLayout16 extends Button_LIGHT_Handler {


	Button_LIGHT_HandlerLayout16(GenericPanelNode node) {
		super(node);
	}

	@Override
	public boolean onStatusUpdate(StatusResponse response) {
		// The base handler runs first, so for control 41 the state set below is what remains.
		super.onStatusUpdate(response);
		switch (response.getControlIdInt()) {
			case 41:
				// Only the exact value "false" deactivates; "true" or any other string activates
				// the node.
				if ((mNode != null) && response.getValue().equals("false")) {
					this.mNode.setActive(false);
					WidgetHelper.updateBackground(mNode, false);
				} else {
					this.mNode.setActive(true);
					WidgetHelper.updateBackground(mNode, true);
				}
				break;
			default:
				break;
		}
		return true;
	}

	@Override
	public boolean onClick(View view) {
		getNode().getMessageSender().showView(view, (GenericPanelNode) mNode);
		return true;
	}

}
