package com.galtebex.venue.cabinremote.ui.button.wap;

import android.widget.TextView;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.ui.button.OnOffBadgeButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;
import com.galtebex.venue.cabinremote.util.Localization;

/**
 * Wireless access point button. Control 1 is the Wi-Fi state: exactly "true" is active, any other value inactive. Control 3 carries the status text, control 4 a data-map key whose image is the badge. A click opens the Wi-Fi view, which sends control 1 "false" to switch it off.
 */
public class Button_WAP_Handler extends OnOffBadgeButtonNodeHandler {

	private TextView mStatusText;
	private String mStatusTextValue;

	protected Button_WAP_Handler(GenericPanelNode node) {
		super(node);
	}

	@Override
	public boolean onStatusUpdate(StatusResponse response) {
		if (mNode == null) {
			return true;
		}
		switch (response.getControlIdInt()) {
			case 3:
				mStatusTextValue = Localization.localize(response.getValue());
				if (mStatusText != null) {
					mStatusText.setText(mStatusTextValue);
				}
				return true;
			case 4:
				ControlInfo controlInfo = getNode().getWidgetInfo().getControlInfo(4);
				DataMapType.ItemList.Item item = (controlInfo == null || controlInfo.getDataMapInfo() == null)
						? null : controlInfo.getDataMapInfo().getItem(response.getValue());
				setBadgeName(item == null ? null : item.getImg());
				return true;
			default:
				return super.onStatusUpdate(response);
		}
	}

	public void setStatusText(TextView statusText) {
		mStatusText = statusText;
		if (mStatusText != null && mStatusTextValue != null) {
			mStatusText.setText(mStatusTextValue);
		}
	}
}
