package com.galtebex.venue.cabinremote.ui.button.temperature;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.ui.button.PanelViewButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;
import com.galtebex.venue.cabinremote.ui.helper.WidgetHelper;

/**
 * Layout 7 (heater) button: it shows no temperature. The node is active while the automatic mode
 * (control 40) reads exactly "true"; a click opens the layout 7 view.
 */
public class Button_TEMPERATURE_Handler7 extends PanelViewButtonNodeHandler {

	protected Button_TEMPERATURE_Handler7(GenericPanelNode node) {
		super(node);
		WidgetHelper.updateBackground(mNode, false);
	}

	@Override
	public boolean onStatusUpdate(StatusResponse statusResponse) {
		if (mNode != null && statusResponse.getControlIdInt() == 40) {
			boolean on = "true".equals(statusResponse.getValue());
			mNode.setActive(on);
			WidgetHelper.updateBackground(mNode, on);
		}
		return true;
	}
}
