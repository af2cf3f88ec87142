package com.galtebex.venue.cabinremote.ui.button;

import android.view.View;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;
import com.galtebex.venue.cabinremote.ui.widget.SourceShowView;

/**
 * A source button: a tap selects the source and shows its view, a long press opens output
 * selection. It shows no status of its own.
 */
public abstract class SourceShowButtonNodeHandler extends SourceButtonNodeHandler implements ButtonNodeHandler {

	protected SourceShowButtonNodeHandler(SourceNode node) {
		super(node);
	}

	@Override
	public boolean onStatusUpdate(StatusResponse response) {
		return true;
	}

	@Override
	public boolean onClick(View view) {
		// A tap on a media node in a non-standard role opens panels. Otherwise it selects the
		// source and shows its view. After a long press a tap only reselects an active source.
		if (!isLongPress()) {
			if (CabinDesk.isMediaNode && !CabinDesk.isStdRole) {
				launchPanelsForMediaNode(view);
			} else {
				selectMainSource(getNode());
				((SourceShowView) getNode().getMessageSender()).showView(view, getNode());
			}
		} else if (getNode().isActive()) {
			selectMainSource(getNode());
		}
		return true;
	}

	@Override
	public boolean onLongClick() {
		// The flag is set first, because onClick reads it to tell a long press from a tap.
		setLongPress(true);
		selectOutputs();
		return true;
	}
}
