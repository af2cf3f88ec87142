/*
 * Base for the layout-specific light handlers. It maps cabin status responses onto the node's
 * active flag and background, and it sends the on/off toggle. handleOnOff covers controls 40 and
 * 97, and handleCabinOnOff covers 253 and 97. The default onStatusUpdate calls only handleOnOff,
 * so a subclass that needs the cabin states must call both. Each state change sets the active flag
 * first and then repaints with WidgetHelper.updateBackground.
 */
package com.galtebex.venue.cabinremote.ui.button.light;

import android.view.View;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.ui.button.AbstractButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.button.ButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;
import com.galtebex.venue.cabinremote.ui.helper.WidgetHelper;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;

public abstract class Button_LIGHT_Handler extends AbstractButtonNodeHandler implements ButtonNodeHandler {

	Button_LIGHT_Handler(final GenericPanelNode node) {
		super(node);
		// A new node is drawn as inactive until a status update says otherwise.
		WidgetHelper.updateBackground(mNode, false);

	}

	@Override
	public boolean onStatusUpdate(final StatusResponse status) {
		return handleOnOff(status);
	}

	protected boolean handleOnOff(final StatusResponse status) {

		final int controlId = status.getControlIdInt();

		switch (controlId) {
		case 40: // active on/off

			// Only the exact string "true" activates the node; any other value, such as "TRUE" or
			// "1", deactivates it.
			if (mNode != null && status.getValue().equals("true")) {
				mNode.setActive(true);
				WidgetHelper.updateBackground(mNode, true);
			} else {
				mNode.setActive(false);
				WidgetHelper.updateBackground(mNode, false);
			}
			break;

		case 97: // on/off status

			// off, mixed or empty values count as inactive
			if (mNode != null && (status.getValue().equals("OFF")||status.getValue().equals("Off")||status.getValue().equals("MIXED")||status.getValue().equals("Mixed")||status.getValue().equals(""))) {
				mNode.setActive(false);
				WidgetHelper.updateBackground(mNode, false);
			} else {
				mNode.setActive(true);
				WidgetHelper.updateBackground(mNode, true);
			}
			break;

		default:
			break;
		}

		return true;
	}

	protected boolean handleCabinOnOff(final StatusResponse status) {

		final int controlId = status.getControlIdInt();

		switch (controlId) {
		case 253:
			if (mNode != null) {
				// Only an exact "true" or "false" changes the state; any other value on control
				// 253 leaves the node as it is.
				if (status.getValue().equals("true")) {
					mNode.setActive(true);
					WidgetHelper.updateBackground(mNode, true);
				} else if (mNode != null && status.getValue().equals("false")) {
					mNode.setActive(false);
					WidgetHelper.updateBackground(mNode, false);
				}
			}
			break;

		case 97: // on/off status

			// off, mixed or empty values count as inactive
			if (mNode != null && (status.getValue().equals("Off")||status.getValue().equals("Mixed")||status.getValue().equals(""))) {
				mNode.setActive(false);
				WidgetHelper.updateBackground(mNode, false);
			} else {
				mNode.setActive(true);
				WidgetHelper.updateBackground(mNode, true);
			}
			break;

		default:
			break;
		}

		return true;
	}

	protected boolean sendOnOff() {
		// Toggles from the node's current flag: an active node sends control 41 with "false", and
		// an inactive one sends control 40 with "true", both with the pressed status. The flag
		// itself is not changed here.
		if (mNode.isActive()) {
			mCabinProxy.control(mNode.getWidgetInfo(), 41, String.valueOf(false), ButtonStatus.PRESSED.getValue());
		} else {
			mCabinProxy.control(mNode.getWidgetInfo(), 40, String.valueOf(true), ButtonStatus.PRESSED.getValue());
		}
		return true;
	}

	@Override
	public boolean onClick(final View v) {
		// Does nothing and reports the tap as handled; layouts that react to taps override it.
		return true;
	}

	protected GenericPanelNode getNode() {
		return (GenericPanelNode) mNode;
	}
}
