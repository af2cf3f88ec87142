/*
 * Drives a water button that shows either a data-mapped status with a badge or a remaining time
 * built from separate minute and second updates. Control 3 sets the status text and badge from a
 * data map item. Control 4 stores minutes and control 5 stores seconds, and either of these
 * rewrites the same status text using both stored parts. Clicks open the node's view through the
 * message sender.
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

public class Button_WATER_Handler3 extends
		AbstractButtonNodeHandler implements ButtonNodeHandler {
	protected ImageView mBadge;
	protected TextView mStatusText;
	/**
	 * Minutes and seconds start at "0" and are kept between updates, so a seconds update on its
	 * own still shows the last minutes.
	 */
	private String min = "0";
	private String sec = "0";


	/**
	 * Constructor
	 * 
	 * @param node
	 *            The node that defines the Button_WATER
	 */
	protected Button_WATER_Handler3(final AbstractNode node) {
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
				if (item != null && mStatusText != null) {
					imageName = item.getImg();
					// An item with empty text keeps the current status text, though its image
					// still goes to the badge.
					if (item.getValue().length() != 0) {
						mStatusText.setText(Localization.localize(item.getValue()));
					}
				}
				if (mBadge != null) {
					mResourceManager.setImageBitmap(mBadge, imageName, ImageKind.BADGE, -1);
				}
				break;
			case 5:
				sec =  statusResponse.getValue();
				if (mStatusText != null) 
				{
					mStatusText.setText(Localization.localize(getTimeRemainingText()) );
				}
				break;	
			case 4:
				min = statusResponse.getValue();
				if (mStatusText != null) 
				{
					mStatusText.setText(Localization.localize(getTimeRemainingText()) );
				}
			default:
				break;
			}
		}		
	}
	
	/**
	 * For min "12" and sec "5" this gives "12 min  5 sec", with two spaces between the parts; the
	 * values are used as received, without checks.
	 */
	private String getTimeRemainingText()
	{
		return min + " min"  + "  " + sec + " sec";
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
	 * Moves the current badge drawable onto the new view, so a rebuilt view keeps it.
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
	 * Copies the old text to the new view and marks it selected, as in Button_WATER_Handler2.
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

	
}
