package com.galtebex.venue.cabinremote.ui.button.auxex.heater;

import android.content.Context;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.button.auxex.Button_AUX_EX;
import com.galtebex.venue.cabinremote.ui.helper.DeviceBackType;

/**
 * AUX EX "Water Heater" button (type id 36, main id 7): badge and status text follow the data-map controls, the active state the heater's on/off (control 1); a click opens the heater view.
 */
public class Button_WaterHeater extends Button_AUX_EX {

	public Button_WaterHeater(WidgetInfo widgetInfo, int layoutId) {
		super(widgetInfo, layoutId);
		mHandler = new Button_WaterHeaterHandler(this);
	}

	@Override
	public NodeBaseView buildNodeView(Context context) {
		mNodeView = new Button_WaterHeaterView(context, R.layout.button_aux_ex_layout, DeviceBackType.simpleOrPopover(), this);
		return mNodeView;
	}

	@Override
	public Button_WaterHeaterHandler getButtonHandler() {
		return (Button_WaterHeaterHandler) mHandler;
	}
}
