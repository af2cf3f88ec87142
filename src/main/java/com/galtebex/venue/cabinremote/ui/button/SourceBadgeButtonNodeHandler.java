package com.galtebex.venue.cabinremote.ui.button;

import android.view.View;
import android.widget.ImageView;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;
import com.galtebex.venue.cabinremote.ui.widget.SourceShowView;

/**
 * A source button whose badge follows the source status (control 231); a tap selects the source
 * and shows its view, a long press opens output selection.
 */
public abstract class SourceBadgeButtonNodeHandler extends SourceButtonNodeHandler implements ButtonNodeHandler {

	private static final String AVAILABLE = "available";
	private static final String UNAVAILABLE = "unavailable";
	private static final String SETTINGS = "settings";

	private ImageView mBadge;

	protected SourceBadgeButtonNodeHandler(SourceNode node) {
		super(node);
	}

	@Override
	public boolean onStatusUpdate(StatusResponse response) {
		if (mNode == null || response == null) {
			return true;
		}
		switch (response.getControlIdInt()) {
		// source status, stored on the node by the sources processor before this call
		case 231:
			updateBadge(getNode().getStatus());
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * "available" shows the available badge; "settings" and "unavailable" clear it. A null or any
	 * other status leaves the badge as it was.
	 */
	private void updateBadge(String status) {
		if (mBadge != null && status != null) {
			if (status.equals(AVAILABLE)) {
				mResourceManager.setImageBitmap(mBadge, "sts_available", ImageKind.BADGE, -1);
			} else if (status.equals(SETTINGS) || status.equals(UNAVAILABLE)) {
				mBadge.setImageDrawable(null);
			}
		}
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

	public ImageView getBadge() {
		return mBadge;
	}

	public void setBadge(ImageView badge) {
		mBadge = badge;
		updateBadge(getNode().getStatus());
	}
}
