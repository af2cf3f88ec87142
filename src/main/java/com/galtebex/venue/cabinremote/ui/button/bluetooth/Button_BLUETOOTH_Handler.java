package com.galtebex.venue.cabinremote.ui.button.bluetooth;

import android.widget.ImageView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.ui.button.SourceBadgeButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;
import com.galtebex.venue.cabinremote.util.Localization;

/**
 * Bluetooth source button: the badge follows the source status (control 231) and the status text the connection state (control 1); a tap selects the source and shows its view, a long press opens output selection.
 */
public class Button_BLUETOOTH_Handler extends SourceBadgeButtonNodeHandler {

	private ImageView mIcon;
	private TextView mStatusText;
	private String mStatusTextValue;

	protected Button_BLUETOOTH_Handler(SourceNode node) {
		super(node);
	}

	@Override
	public boolean onStatusUpdate(StatusResponse response) {
		// connection state: the data map item of control 1 gives the status text
		if (mNode != null && response != null && response.getControlIdInt() == 1) {
			if (getNode().getWidgetInfo().getControlInfo(1) != null
					&& getNode().getWidgetInfo().getControlInfo(1).getDataMapInfo() != null) {
				DataMapType.ItemList.Item item = getNode().getWidgetInfo().getControlInfo(1).getDataMapInfo().getItem(response.getValue());
				if (item != null) {
					mStatusTextValue = item.getValue() == null ? "" : Localization.localize(item.getValue().replace("9xxx BT#", ""));
					if (mStatusText != null) {
						mStatusText.setText(mStatusTextValue);
					}
				}
			}
			return true;
		}
		return super.onStatusUpdate(response);
	}

	public ImageView getIcon() {
		return mIcon;
	}

	public void setIcon(ImageView icon) {
		mIcon = icon;
	}

	public TextView getStatusText() {
		return mStatusText;
	}

	public void setStatusText(TextView statusText) {
		mStatusText = statusText;
		if (mStatusText != null && mStatusTextValue != null) {
			mStatusText.setText(mStatusTextValue);
		}
	}
}
