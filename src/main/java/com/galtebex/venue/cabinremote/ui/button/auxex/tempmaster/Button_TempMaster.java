package com.galtebex.venue.cabinremote.ui.button.auxex.tempmaster;

import android.content.Context;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.button.auxex.Button_AUX_EX;
import com.galtebex.venue.cabinremote.ui.helper.DeviceBackType;

/**
 * AUX EX "Temperature Master" button (type id 36, main ids 12 and 14): badge and status text follow the data-map controls; a click opens the temperature master view.
 */
public class Button_TempMaster extends Button_AUX_EX {

	public Button_TempMaster(WidgetInfo widgetInfo, int layoutId) {
		super(widgetInfo, layoutId);
	}

	@Override
	public NodeBaseView buildNodeView(Context context) {
		mNodeView = new Button_TempMaster_View(context, R.layout.button_aux_ex_layout, DeviceBackType.simpleOrPopover(), this);
		return mNodeView;
	}
}
