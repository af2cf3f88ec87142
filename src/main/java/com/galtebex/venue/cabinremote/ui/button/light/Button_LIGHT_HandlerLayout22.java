/*
 * Reflects two control ids on a light button's node: 253 sets the active flag and background to
 * its value, and 254 to the opposite. Clicks ask the node's message sender to show a view for it.
 * Other ids are ignored.
 */
package com.galtebex.venue.cabinremote.ui.button.light;

import android.view.View;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;
import com.galtebex.venue.cabinremote.ui.helper.WidgetHelper;

public class Button_LIGHT_HandlerLayout22 extends Button_LIGHT_Handler {


	Button_LIGHT_HandlerLayout22(GenericPanelNode node) {
		super(node);
	}

	@Override
	public boolean onStatusUpdate(StatusResponse response) {
		switch (response.getControlIdInt()) {
			case 253:
				// Values other than exactly "true" or "false" leave the node unchanged.
				if (mNode != null && response.getValue().equals("true")) {
					this.mNode.setActive(true);
					WidgetHelper.updateBackground(mNode, true);
				} else if (mNode != null && response.getValue().equals("false")) {
					this.mNode.setActive(false);
					WidgetHelper.updateBackground(mNode, false);
				}
				break;
			case 254:
				if (mNode != null && response.getValue().equals("true")) {
					this.mNode.setActive(false);
					WidgetHelper.updateBackground(mNode, false);
				} else if (mNode != null && response.getValue().equals("false") && mNode.isActive()) {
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
