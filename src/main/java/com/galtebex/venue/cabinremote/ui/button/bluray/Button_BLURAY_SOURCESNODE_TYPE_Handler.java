/*
 * Handles the Blu-ray entry when it acts as an output-side node. Status code 231 enables or
 * disables both its view and its node, and a tap opens a popover through the node's message
 * sender, which must be a PopoverViewOnClickOfOutputNode.
 */
package com.galtebex.venue.cabinremote.ui.button.bluray;

import android.view.View;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.ui.button.ButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.button.OutputButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.datatypes.EntertainmentNode;
import com.galtebex.venue.cabinremote.ui.helper.WidgetHelper;
import com.galtebex.venue.cabinremote.ui.widget.PopoverViewOnClickOfOutputNode;

public class Button_BLURAY_SOURCESNODE_TYPE_Handler extends OutputButtonNodeHandler implements ButtonNodeHandler {

	private View mView;
	private final static String AVAILABLE = "available";

	protected Button_BLURAY_SOURCESNODE_TYPE_Handler(EntertainmentNode node) {
		super(node);
	}

	@Override
	public boolean onStatusUpdate(StatusResponse response) {

		if (response.getControlIdInt() == 231) {

			// The value "available" disables the view and marks the node disabled, and any other
			// value enables both. The background is then refreshed to match the new state.
			if (response.getValue().equals(AVAILABLE)) {
				if (mView != null)
					mView.setEnabled(false);
				if(getNode()!=null)
					getNode().setDisable(true);
			} else {
				if (mView != null)
					mView.setEnabled(true);
				if(getNode()!=null)
					getNode().setDisable(false);
			}

			WidgetHelper.updateBackground(getNode());
		}
		return true;
	}

	public View getView() {
		return mView;
	}

	/**
	 * Button_BLURAY_View sets this so status updates can enable or disable it. Until it is set,
	 * only the node is changed.
	 */
	public void setView(final View view) {
		mView = view;

	}

	@Override
	public boolean onClick(final View view) {
		((PopoverViewOnClickOfOutputNode) getNode().getMessageSender()).showView(view, getNode());
		return true;
	}

}
