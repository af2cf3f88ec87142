package com.galtebex.venue.cabinremote.ui.button;

import android.widget.ImageView;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;

/**
 * A source button (see SourceShowButtonNodeHandler) whose badge follows the source status
 * (control 231).
 */
public abstract class SourceBadgeButtonNodeHandler extends SourceShowButtonNodeHandler {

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

	public ImageView getBadge() {
		return mBadge;
	}

	public void setBadge(ImageView badge) {
		mBadge = badge;
		updateBadge(getNode().getStatus());
	}
}
