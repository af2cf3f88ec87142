package com.galtebex.venue.cabinremote.ui.button.auxex.status;

import android.content.Context;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.button.auxex.Button_AUX_EX;
import com.galtebex.venue.cabinremote.ui.helper.DeviceBackType;

/**
 * AUX EX "System Status" button (type id 36, main ids 10 and 15): the status text follows controls 3 and 4; the button has no click action.
 */
public class Button_SystemStatus extends Button_AUX_EX {

	public Button_SystemStatus(WidgetInfo widgetInfo, int layoutId) {
		super(widgetInfo, layoutId);
		mHandler = new Button_SystemStatusHandler(this);
	}

	@Override
	public NodeBaseView buildNodeView(Context context) {
		mNodeView = new Button_SystemStatusView(context, R.layout.button_aux_ex_layout, DeviceBackType.simpleOrPopover(), this);
		return mNodeView;
	}

	@Override
	public Button_SystemStatusHandler getButtonHandler() {
		return (Button_SystemStatusHandler) mHandler;
	}
}
