package com.galtebex.venue.cabinremote.ui.button.wap;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.button.AbstractButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.button.ButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;
import com.galtebex.venue.cabinremote.ui.helper.WidgetHelper;
import com.galtebex.venue.cabinremote.util.Localization;

/**
 * Wireless access point button. Control 1 is the Wi-Fi state: exactly "true" is active, any other value inactive. Control 3 carries the status text, control 4 a data-map key whose image is the badge. A click opens the Wi-Fi view, which sends control 1 "false" to switch it off.
 */
public class Button_WAP_Handler extends AbstractButtonNodeHandler implements ButtonNodeHandler {

	private ImageView mBadge;
	private ImageView mIcon;
	/**
	 * Image name of the badge last set by status, reapplied to a badge view attached later.
	 */
	private String badgeName;
	private TextView mStatusText;
	private String mStatusTextValue;

	protected Button_WAP_Handler(GenericPanelNode node) {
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
				mStatusTextValue = Localization.localize(response.getValue());
				if (mStatusText != null) {
					mStatusText.setText(mStatusTextValue);
				}
				break;
			case 4:
				ControlInfo controlInfo = getNode().getWidgetInfo().getControlInfo(4);
				DataMapType.ItemList.Item item = (controlInfo == null || controlInfo.getDataMapInfo() == null)
						? null : controlInfo.getDataMapInfo().getItem(response.getValue());
				setBadgeName(item == null ? null : item.getImg());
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

	public void setStatusText(TextView statusText) {
		mStatusText = statusText;
		if (mStatusText != null && mStatusTextValue != null) {
			mStatusText.setText(mStatusTextValue);
		}
	}
}
