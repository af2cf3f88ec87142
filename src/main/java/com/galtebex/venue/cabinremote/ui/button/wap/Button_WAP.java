package com.galtebex.venue.cabinremote.ui.button.wap;

import android.content.Context;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;
import com.galtebex.venue.cabinremote.ui.helper.DeviceBackType;

/**
 * Wireless access point button (type id 118): it is active while the Wi-Fi is on (control 1); a click opens the Wi-Fi disconnect view.
 */
public class Button_WAP extends GenericPanelNode {

	public Button_WAP(WidgetInfo widgetInfo, int layoutId) {
		super(widgetInfo);
		// Must run first: buildNodeView reads mLayoutId.
		setLayoutIdInt(layoutId);
		// The view's constructor hands its views to the handler, so the handler comes first.
		mHandler = new Button_WAP_Handler(this);
	}

	@Override
	public NodeBaseView buildNodeView(Context context) {
		mNodeView = new Button_WAP_View(context, R.layout.button_aux_ex_layout, DeviceBackType.slideOrPopover(), this);
		return mNodeView;
	}

	@Override
	public Button_WAP_Handler getButtonHandler() {
		return (Button_WAP_Handler) mHandler;
	}
}
