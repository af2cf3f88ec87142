package com.galtebex.venue.cabinremote.ui.button.auxex.aircraftcommunication;

import android.content.Context;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.button.auxex.Button_AUX_EX;
import com.galtebex.venue.cabinremote.ui.helper.DeviceBackType;

/**
 * AUX EX "Aircraft Communication" button (type id 36, main id 16): status text and badge follow the data-map controls, the active state control 1; a click toggles it on and off.
 */
public class Button_AircraftCommunication extends Button_AUX_EX {

	public Button_AircraftCommunication(WidgetInfo widgetInfo, int layoutId) {
		super(widgetInfo, layoutId);
		mHandler = new Button_AircraftCommunicationHandler(this);
	}

	@Override
	public NodeBaseView buildNodeView(Context context) {
		mNodeView = new Button_AircraftCommunicationView(context, R.layout.button_aux_ex_layout, DeviceBackType.simpleOrPopover(), this);
		return mNodeView;
	}

	@Override
	public Button_AircraftCommunicationHandler getButtonHandler() {
		return (Button_AircraftCommunicationHandler) mHandler;
	}
}
