/*
 * Builds the sliding-door node: its handler is a Button_SlidingDoorHandler, and its view is a
 * Button_SlidingDoorView in the AUX EX button layout.
 */
package com.galtebex.venue.cabinremote.ui.button.auxex.slidingdoor;

import android.content.Context;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.button.auxex.Button_AUX_EX;
import com.galtebex.venue.cabinremote.ui.helper.DeviceBackType;

/**
 * AUX EX "Sliding Door" button (type id 36, main id 4): a click sends control 1 "true" to move the door.
 */
public class Button_SlidingDoor extends Button_AUX_EX {

	public Button_SlidingDoor(WidgetInfo widgetInfo, int layoutId) {
		super(widgetInfo, layoutId);
		// Set after the superclass constructor returns, so this is the handler that the cast in
		// getButtonHandler expects.
		mHandler = new Button_SlidingDoorHandler(this);
	}

	@Override
	public NodeBaseView buildNodeView(Context context) {
		// Kept in mNodeView so the node adapters can get it back through getNodeView and reuse it
		// instead of building another.
		mNodeView = new Button_SlidingDoorView(context, R.layout.button_aux_ex_layout, DeviceBackType.simpleOrPopover(), this);
		return mNodeView;
	}

	@Override
	public Button_SlidingDoorHandler getButtonHandler() {
		return (Button_SlidingDoorHandler) mHandler;
	}
}
