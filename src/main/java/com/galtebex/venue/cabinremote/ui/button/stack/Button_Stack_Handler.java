package com.galtebex.venue.cabinremote.ui.button.stack;

import android.view.View;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.ui.button.ButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.button.SourceButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;
import com.galtebex.venue.cabinremote.ui.widget.SourceShowView;

/**
 * Handler of a stack of sources of one type. The stack is not a source itself: a click shows the
 * stacked sources (the message sender opens them by the node's stack back type); its active state
 * and label are set by the sources processor from the stacked children.
 */
public class Button_Stack_Handler extends SourceButtonNodeHandler implements ButtonNodeHandler {

	protected Button_Stack_Handler(SourceNode node) {
		super(node);
	}

	@Override
	public boolean onStatusUpdate(StatusResponse response) {
		return true;
	}

	@Override
	public boolean onClick(View view) {
		((SourceShowView) getNode().getMessageSender()).showView(view, getNode());
		return true;
	}

	/**
	 * A stack routes nothing by itself, so a long press is not consumed.
	 */
	@Override
	public boolean onLongClick() {
		return false;
	}
}
