package com.galtebex.venue.cabinremote.ui.button;

import android.widget.ImageView;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;
import com.galtebex.venue.cabinremote.ui.helper.WidgetHelper;

/**
 * A panel button (see PanelViewButtonNodeHandler) whose control 1 is the on/off state, exactly
 * "true" being active, and which shows a badge image that subclasses set from status.
 */
public abstract class OnOffBadgeButtonNodeHandler extends PanelViewButtonNodeHandler {

	private ImageView mBadge;
	private ImageView mIcon;
	/**
	 * Image name of the badge last set by status, reapplied to a badge view attached later.
	 */
	private String badgeName;

	protected OnOffBadgeButtonNodeHandler(GenericPanelNode node) {
		super(node);
		WidgetHelper.updateBackground(mNode, false);
	}

	@Override
	public boolean onStatusUpdate(StatusResponse response) {
		if (mNode != null && response.getControlIdInt() == 1) {
			boolean on = "true".equals(response.getValue());
			mNode.setActive(on);
			WidgetHelper.updateBackground(mNode, on);
		}
		return true;
	}

	protected void setBadgeName(String name) {
		badgeName = name;
		if (mBadge != null) {
			if (badgeName != null) {
				mResourceManager.setImageBitmap(mBadge, badgeName, ImageKind.BADGE, -1);
			} else {
				mBadge.setImageDrawable(null);
			}
		}
	}

	public void setBadge(ImageView badge) {
		mBadge = badge;
		if (mBadge != null && badgeName != null) {
			mResourceManager.setImageBitmap(mBadge, badgeName, ImageKind.BADGE, -1);
		}
	}

	public void setIcon(ImageView icon) {
		mIcon = icon;
	}
}
