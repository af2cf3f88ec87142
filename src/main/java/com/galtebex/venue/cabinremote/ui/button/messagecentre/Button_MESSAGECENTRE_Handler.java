package com.galtebex.venue.cabinremote.ui.button.messagecentre;

import android.view.View;
import android.widget.ImageView;


import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;

import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.button.AbstractButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.button.ButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;
import com.galtebex.venue.cabinremote.ui.helper.WidgetHelper;


/**
 * Message centre button. Control 1 is the on/off state: exactly "true" is active. Control 3 "true" (a message is waiting) shows the available badge, any other value clears it. A click opens the message centre view.
 */
public class Button_MESSAGECENTRE_Handler extends AbstractButtonNodeHandler implements ButtonNodeHandler {

	private ImageView mBadge;
	private ImageView mIcon;
	/**
	 * Image name of the badge last set by status, reapplied to a badge view attached later.
	 */
	private String badgeName;


	protected Button_MESSAGECENTRE_Handler(GenericPanelNode node) {
		super(node);
		WidgetHelper.updateBackground(mNode, false);
	}

	@Override
	public boolean onStatusUpdate(StatusResponse response) {
		if (mNode == null) {
			return true;
		}
		switch (response.getControlIdInt()) {
			case 1:
				boolean on = "true".equals(response.getValue());
				mNode.setActive(on);
				WidgetHelper.updateBackground(mNode, on);
				break;
			case 3:
				setBadgeName("true".equals(response.getValue()) ? "sts_available" : null);
				break;
			default:
				break;
		}
		return true;
	}

	private void setBadgeName(String name) {
		badgeName = name;
		if (mBadge != null) {
			if (badgeName != null) {
				mResourceManager.setImageBitmap(mBadge, badgeName, ImageKind.BADGE, -1);
			} else {
				mBadge.setImageDrawable(null);
			}
		}
	}

	@Override
	public boolean onClick(View view) {
		getNode().getMessageSender().showView(view, getNode());
		return true;
	}

	protected GenericPanelNode getNode() {
		return (GenericPanelNode) mNode;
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
