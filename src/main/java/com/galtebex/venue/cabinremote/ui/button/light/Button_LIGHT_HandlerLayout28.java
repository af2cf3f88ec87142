package com.galtebex.venue.cabinremote.ui.button.light;


import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;
import com.galtebex.venue.cabinremote.ui.helper.WidgetHelper;

/**
 * Light button for layout 28, a momentary button: Button_LIGHT's touch listener sends the strings pressed and released on control 40, so clicks never reach this handler. Status: control 40 is active while it reads "pressed" (or "true"), control 97 as in the base handler.
 */
public class Button_LIGHT_HandlerLayout28 extends Button_LIGHT_Handler {

	Button_LIGHT_HandlerLayout28(final GenericPanelNode node) {
		super(node);
	}

	@Override
	public boolean onStatusUpdate(final StatusResponse response) {
		if (response.getControlIdInt() == 40) {
			if (mNode != null && (response.getValue().equals("pressed") || response.getValue().equals("true"))) {
				mNode.setActive(true);
				WidgetHelper.updateBackground(mNode, true);
			} else if (mNode != null) {
				mNode.setActive(false);
				WidgetHelper.updateBackground(mNode, false);
			}
			return true;
		}
		return handleOnOff(response);
	}
}
