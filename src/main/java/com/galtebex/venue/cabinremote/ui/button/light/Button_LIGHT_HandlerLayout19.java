package com.galtebex.venue.cabinremote.ui.button.light;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;

/**
 * Light button for layout 19 and the layouts that share it (25, 26, 33..39, 42, 43, 48, 49, 56): on/off 40/41, all on/off 253/254, dim 96, colour 98. Status: 40 and 97 as in the base handler, 41 "false" is off, 253 as in handleCabinOnOff and 254 inverted.
 */
public class Button_LIGHT_HandlerLayout19 extends Button_LIGHT_PanelHandler {

	Button_LIGHT_HandlerLayout19(final GenericPanelNode node) {
		super(node);
	}

	@Override
	public boolean onStatusUpdate(final StatusResponse response) {
		handleOnOff(response);
		handleOff(response);
		if (response.getControlIdInt() != 97) {
			handleCabinOnOff(response);
		}
		handleAllOff(response);
		return true;
	}
}
