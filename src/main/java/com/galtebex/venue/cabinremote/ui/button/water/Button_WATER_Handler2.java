/*
 * Drives a water button whose status comes from data map lookups. Control 3 maps a value to status
 * text plus a badge image, and control 317 maps a value to an icon image. The view registers its
 * badge, status text and icon through the setters, each of which carries the previous view's
 * content over to the new one. A click asks the node's message sender to show the node's view.
 */
package com.galtebex.venue.cabinremote.ui.button.water;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.button.AbstractButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.button.ButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.datatypes.AbstractNode;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;
import com.galtebex.venue.cabinremote.util.Localization;

public class Button_WATER_Handler2 extends
		AbstractButtonNodeHandler implements ButtonNodeHandler {
	protected ImageView mBadge;
	protected TextView mStatusText;
	protected ImageView mIcon;

	/**
	 * Constructor
	 * 
	 * @param node
	 *            The node that defines the Button_WATER
	 */
	protected Button_WATER_Handler2(final AbstractNode node) {
		super(node);		
	}
	
	/**
	 * Handle datamap control entries
	 * 
	 * @param statusResponse
	 *            statusResponse to handle
	 */
	private void handleDataMap(final StatusResponse statusResponse) {
		String imageName = null;
		if (mNode != null) {
			final int controlId = statusResponse.getControlIdInt();
			switch (controlId) {
			case 3:
				final DataMapType.ItemList.Item item = getNode()
						.getWidgetInfo().getControlInfo(controlId)
						.getDataMapInfo().getItem(statusResponse.getValue());
				// With no matching item or no status view, imageName stays null and the badge is
				// still set with it.
				if (item != null && mStatusText != null) {
					imageName = item.getImg();
					mStatusText.setText(Localization.localize(item
							.getValue()));
				}
				if (mBadge != null) {
					mResourceManager.setImageBitmap(mBadge, imageName,
							ImageKind.BADGE, -1);
				}
				break;
			case 317:
				final DataMapType.ItemList.Item itemIcon = getNode()
						.getWidgetInfo().getControlInfo(controlId)
						.getDataMapInfo().getItem(statusResponse.getValue());
				// An unknown value leaves the icon unchanged, unlike control 3, which still sets
				// the badge.
				if (itemIcon != null) {
					imageName = itemIcon.getImg();
					if (mIcon != null) {
						mResourceManager.setImageBitmap(mIcon, imageName,
								ImageKind.BUTTON);
					}
				}
			default:
				break;
			}
		}
		
	}

	@Override
	public boolean onStatusUpdate(final StatusResponse statusResponse) {
		handleDataMap(statusResponse);
		return true;
	}
	
	/**
	 * Handle click on enabled button
	 * 
	 * @param v
	 *            View of button in panel
	 */
	@Override
	public boolean onClick(final View v) {
		// No state is checked before the view is opened.
		getNode().getMessageSender().showView(v, (GenericPanelNode) mNode);
		return true;					
	}
 
	protected GenericPanelNode getNode() {
		return (GenericPanelNode) mNode;
	}
	
	public ImageView getBadge() {
		return mBadge;
	}

	/**
	 * Passing a new view moves the current drawable onto it, so a rebuilt view keeps the badge;
	 * setIcon works the same way.
	 */
	public void setBadge(ImageView badge) {
		if (mBadge != null) {
			badge.setImageDrawable(mBadge.getDrawable());
		}
		mBadge = badge;
	}
	
	public TextView getInfoText() {
		return mStatusText;
	}

	/**
	 * The text is copied across as for the badge. setSelected(true) lets a marquee ellipsize
	 * scroll, if the layout asks for one.
	 */
	public void setInfoText(TextView bottomText) {
		if (mStatusText != null) {			
			bottomText.setText(Localization.localize(mStatusText.getText()));
		}
		mStatusText = bottomText;
		if (mStatusText != null) {
			mStatusText.setSelected(true);
		}
	}
	
	public ImageView getIcon() {
		return mIcon;
	}

	public void setIcon(ImageView icon) {
		if (mIcon != null) {
			icon.setImageDrawable(mIcon.getDrawable());
		}
		mIcon = icon;
	}
}
