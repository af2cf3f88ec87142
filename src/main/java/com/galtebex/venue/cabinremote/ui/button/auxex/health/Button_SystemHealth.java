package com.galtebex.venue.cabinremote.ui.button.auxex.health;

import android.content.Context;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.button.auxex.Button_AUX_EX;
import com.galtebex.venue.cabinremote.ui.helper.DeviceBackType;

/**
 * AUX EX "System Health" button (type id 36, main id 1): the status text is hidden and no badge shown; a click opens the system health view.
 */
public class Button_SystemHealth extends Button_AUX_EX {

	public Button_SystemHealth(WidgetInfo widgetInfo, int layoutId) {
		super(widgetInfo, layoutId);
	}

	@Override
	public NodeBaseView buildNodeView(Context context) {
		mNodeView = new Button_SystemHealthView(context, R.layout.button_aux_ex_layout, DeviceBackType.simpleOrPopover(), this);
		return mNodeView;
	}
}
