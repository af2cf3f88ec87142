/*
 * Handles status updates and clicks for the water buttons of layouts 4 to 7, which share this
 * handler. Status updates set the status text, badge and icon from data map items. They also
 * record three things: whether the occupancy value is "0", whether external service is on, and the
 * node's active state. onClick then chooses by layout id, using those flags, to send control
 * requests through the message sender, open the node's view, or do nothing.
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
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.util.Localization;

public class Button_WATER_Handler5 extends AbstractButtonNodeHandler implements ButtonNodeHandler {
	protected ImageView mBadge;
	protected ImageView mIcon;
	protected TextView mStatusText;
	/**
	 * Both flags start false, so before any control 9 or 13 update a layout 6 click opens the
	 * view.
	 */
	private boolean isEmpty = false;
	private boolean externalService = false;
	
	/**
	 * Constructor
	 * 
	 * @param node
	 *            The node that defines the Button_WATER
	 */
	protected Button_WATER_Handler5(final AbstractNode node) {
		super(node);		
	}
	
	/**
	 * Handle datamap control entries
	 * 
	 * @param statusResponse
	 *            statusResponse to handle
	 */
	private void handleDataMap(final StatusResponse statusResponse) {
		if (mNode != null) {
			String imageName = null;
			final int controlId = statusResponse.getControlIdInt();
			switch (controlId) {
			case 3:
				final DataMapType.ItemList.Item item = getNode().getWidgetInfo()
						.getControlInfo(controlId).getDataMapInfo()
						.getItem(statusResponse.getValue());
				// With no matching item or no status view, the badge is still set, with a null
				// image name.
				if (item != null && mStatusText != null) {
					imageName = item.getImg();
					mStatusText.setText(Localization.localize(item.getValue()));
				}
				if (mBadge != null) {
					mResourceManager.setImageBitmap(mBadge, imageName, ImageKind.BADGE, -1);
				}
				break;
			// Controls 3, 12, 9 and 13 all write the same status text, so whichever arrived last
			// is what shows.
			case 12:
				final DataMapType.ItemList.Item textItem = getNode()
						.getWidgetInfo().getControlInfo(controlId).getDataMapInfo()
						.getItem(statusResponse.getValue());
				if (textItem != null) {
					if (mStatusText != null) {
						mStatusText.setText(Localization.localize(textItem.getValue()));
						}
				}
				break;
			case 317:
				final DataMapType.ItemList.Item iconItem = getNode().getWidgetInfo().
						getControlInfo(controlId).getDataMapInfo()
						.getItem(statusResponse.getValue());
				if (iconItem != null) {
					imageName = iconItem.getImg();
					if (mIcon != null) {
						mResourceManager.setImageBitmap(mIcon, imageName, ImageKind.BUTTON);
					}
				}
				break;
				
			case 9:
			final DataMapType.ItemList.Item bathroomUse = getNode().getWidgetInfo().getControlInfo(controlId).getDataMapInfo().getItem(statusResponse.getValue());
				if (bathroomUse != null) {
					if (mStatusText != null) {
						mStatusText.setText(Localization.localize(bathroomUse.getValue()));
					}
				}
				 // Only the exact value "0" counts as empty. The flag is updated even when no data
				 // map item matches.
				 if("0".equals(statusResponse.getValue())){
					isEmpty = true; //used in onClick to determine if there are no occupants in the bathroom
				 }else{
					 isEmpty = false;
				 }
				 if (bathroomUse != null) {
					imageName = bathroomUse.getImg();
						if (mIcon != null) {
							mResourceManager.setImageBitmap(mIcon, imageName,
									ImageKind.BUTTON);
 
						}
					}
					break;
					
			case 13:
				final DataMapType.ItemList.Item externalServiceText = getNode().getWidgetInfo().getControlInfo(controlId).getDataMapInfo().getItem(statusResponse.getValue());
					// The flag compares the raw value with "External Service", ignoring case,
					// rather than the mapped text. It is set for every instance's response, while
					// the text below is shown only when the instance key matches.
					if(statusResponse.getValue().equalsIgnoreCase("External Service")) {
						externalService = true;
					}else{
						externalService = false; //used in onClick to determine if in External Service mode
					}
					//only show the status text on the widget instance the response is meant for
				if (externalServiceText != null) {
					if (mStatusText != null && 
							getNode().getWidgetInfo().getWidgetInstanceKey().equalsIgnoreCase(statusResponse.getWidgetInstanceKey())) {
						mStatusText.setText(Localization.localize(externalServiceText.getValue()));
					}
				}
				
				break;
			
			case 7:
				// Only "true", in any case, marks the node active; any other value marks it
				// inactive.
				if(statusResponse.getValue().equalsIgnoreCase("true")) {
						getNode().setActive(true);
				}else{
					getNode().setActive(false);
				}
				break;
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
		switch(getNode().getLayoutIdInt()){
		// Layout 4 first sends control 6 with "true" as pressed, then runs the layout 5 check. For
		// an inactive node one click sends control 6 and then control 7; for an active node it
		// sends control 6 and opens the view.
		case 4:
				getNode().getMessageSender().onReceive(getNode().getWidgetInfo(),6,
						"true",ButtonStatus.PRESSED);
			// falls through
		case 5:
				// When the node is inactive, control 7 with "true" is sent instead, and the view
				// is not opened on this click.
				if(getNode().isActive() == true) //Only when the panel is powered
					{
						getNode().getMessageSender().showView(v, (GenericPanelNode) mNode);
					}else{
						getNode().getMessageSender().onReceive(getNode().getWidgetInfo(),7,
							"true",ButtonStatus.PRESSED);
					}
					break;
		case 6:
				// Layout 6 opens the view only when the last occupancy value was not "0" and
				// external service is off.
				if(!(isEmpty == true || externalService == true)) {
					getNode().getMessageSender().showView(v, (GenericPanelNode) mNode);
				}
				break;
		// Layout 7 ignores clicks.
		case 7:
				break;
				
		default:
			getNode().getMessageSender().showView(v, (GenericPanelNode) mNode);
			break;
		}
		return true;			
	}

	protected GenericPanelNode getNode() {
		return (GenericPanelNode) mNode;
	}

	public ImageView getBadge() {
		return mBadge;
	}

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
	 * Copies the old text across, and setSelected(true) lets a marquee ellipsize scroll if the
	 * layout sets one.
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
