package com.galtebex.venue.cabinremote.ui.button.auxex.shower;

import android.content.Context;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.button.auxex.Button_AUX_EX;
import com.galtebex.venue.cabinremote.ui.helper.DeviceBackType;

/**
 * AUX EX "Shower" button (type id 36, main id 13): badge and status text follow the data-map controls; a click opens the shower view.
 */
public class Button_Shower extends Button_AUX_EX {

	public Button_Shower(WidgetInfo widgetInfo, int layoutId) {
		super(widgetInfo, layoutId);
	}

	@Override
	public NodeBaseView buildNodeView(Context context) {
		mNodeView = new Button_Shower_View(context, R.layout.button_aux_ex_layout, DeviceBackType.simpleOrPopover(), this);
		return mNodeView;
	}
}
