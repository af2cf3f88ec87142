/*
 * Handler that Button_LIGHT uses for layouts 1, 23 and 47. A tap opens the node's view through the
 * message sender. Status updates run handleOnOff and then this class's own handleCabinOnOff, which
 * covers controls 253 and 254.
 */
package com.galtebex.venue.cabinremote.ui.button.light;

import android.view.View;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;
import com.galtebex.venue.cabinremote.ui.helper.WidgetHelper;

public class Button_LIGHT_HandlerLayout1 extends Button_LIGHT_Handler {

	Button_LIGHT_HandlerLayout1(final GenericPanelNode node) {
		super(node);
	}

	@Override
	public boolean onStatusUpdate(final StatusResponse status) {
		handleOnOff(status);
		// Control 97 is handled only by handleOnOff, since this override has no case for 97.
		handleCabinOnOff(status);
		return true;
	}

    @Override
    public boolean onClick(final View v) {
    	getNode().getMessageSender().showView(v, (GenericPanelNode) mNode);
		return true;
	}

	@Override
	protected boolean handleCabinOnOff(final StatusResponse status) {

		final int controlId = status.getControlIdInt();

		switch (controlId) {
		case 253:
			if (mNode != null) {
				// For 253, "false" always deactivates, while "true" activates only a node that is
				// not yet active, so a repeated "true" causes no repaint.
				if (status.getValue().equals("false")) {
					mNode.setActive(false);
					WidgetHelper.updateBackground(mNode, false);
				} else if (status.getValue().equals("true") && !mNode.isActive()) {
					mNode.setActive(true);
					WidgetHelper.updateBackground(mNode, true);
				}
			}
			break;

		case 254:
			if (mNode != null) {
				// 254 works the other way round: "true" deactivates, while "false" only repaints a
				// node that is already active and leaves an inactive one alone.
				if (status.getValue().equals("false")) {
					if (mNode.isActive()) {
						mNode.setActive(true);
						WidgetHelper.updateBackground(mNode, true);
					}
				} else if (status.getValue().equals("true"))
				{
					mNode.setActive(false);
					WidgetHelper.updateBackground(mNode, false);
				}
			}
			break;

		default:
			break;
		}

		return true;
	}
}
