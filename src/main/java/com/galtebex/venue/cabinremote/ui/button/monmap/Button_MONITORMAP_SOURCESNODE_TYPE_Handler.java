package com.galtebex.venue.cabinremote.ui.button.monmap;

import android.view.View;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.ui.button.ButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.button.OutputButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.datatypes.EntertainmentNode;
import com.galtebex.venue.cabinremote.ui.helper.WidgetHelper;
import com.galtebex.venue.cabinremote.ui.widget.PopoverViewOnClickOfOutputNode;

/**
 * Handler of the monitor map output node: control 231 enables or disables it and its view; a tap opens its popover.
 */
public class Button_MONITORMAP_SOURCESNODE_TYPE_Handler extends OutputButtonNodeHandler implements ButtonNodeHandler {

	private View mView;
	private final static String AVAILABLE = "available";

	protected Button_MONITORMAP_SOURCESNODE_TYPE_Handler(EntertainmentNode node) {
		super(node);
	}

	/**
	 * Control 231 (source status): "available" disables the node, any other value enables it, as
	 * for the Blu-ray output node.
	 */
	@Override
	public boolean onStatusUpdate(StatusResponse response) {
		if (response.getControlIdInt() == 231) {
			boolean available = AVAILABLE.equals(response.getValue());
			if (mView != null)
				mView.setEnabled(!available);
			if (getNode() != null) {
				getNode().setDisable(available);
				WidgetHelper.updateBackground(getNode());
			}
		}
		return true;
	}

	public View getView() {
		return mView;
	}

	public void setView(final View view) {
		mView = view;
	}

	/**
	 * The message sender must be a PopoverViewOnClickOfOutputNode.
	 */
	@Override
	public boolean onClick(final View view) {
		((PopoverViewOnClickOfOutputNode) getNode().getMessageSender()).showView(view, getNode());
		return true;
	}
}
