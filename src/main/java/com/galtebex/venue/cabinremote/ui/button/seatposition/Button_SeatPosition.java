package com.galtebex.venue.cabinremote.ui.button.seatposition;

import android.content.Context;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;
import com.galtebex.venue.cabinremote.ui.helper.DeviceBackType;

/**
 * Seat position button (type id 38): its badge follows the seat position (control 318); as on the AUX EX buttons, a click opens nothing on a phone and the seat position view in a pop-over on a phablet or tablet (the app has no pop-over view for it, so nothing opens there either).
 */
public class Button_SeatPosition extends GenericPanelNode {

	public Button_SeatPosition(WidgetInfo widgetInfo, int layoutId) {
		super(widgetInfo);
		// Must run first: buildNodeView reads mLayoutId.
		setLayoutIdInt(layoutId);
		// The view's constructor hands its views to the handler, so the handler comes first.
		mHandler = new Button_SeatPositionHandler(this);
	}

	@Override
	public NodeBaseView buildNodeView(Context context) {
		mNodeView = new Button_SeatPosition_View(context, R.layout.button_seatcontrols_layout, DeviceBackType.simpleOrPopover(), this);
		return mNodeView;
	}

	@Override
	public Button_SeatPositionHandler getButtonHandler() {
		return (Button_SeatPositionHandler) mHandler;
	}
}
