package com.galtebex.venue.cabinremote.ui.button.osd_monitor;

import android.content.Context;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;
import com.galtebex.venue.cabinremote.ui.helper.DeviceBackType;

/**
 * Monitor button of a generic panel (type id 4 on a panel): a click opens the monitor's on-screen-display controls.
 */
public class Button_OSD_MONITOR extends GenericPanelNode {

	public Button_OSD_MONITOR(WidgetInfo widgetInfo, int layoutId) {
		super(widgetInfo);
		// Must run first: buildNodeView reads mLayoutId.
		setLayoutIdInt(layoutId);
		// The view's constructor hands its views to the handler, so the handler comes first.
		mHandler = new Button_OSD_MONITOR_Handler(this);
	}

	@Override
	public NodeBaseView buildNodeView(Context context) {
		mNodeView = new Button_OSD_MONITOR_View(context, R.layout.button_light_layout, DeviceBackType.slideOrPopover(), this);
		return mNodeView;
	}

	@Override
	public Button_OSD_MONITOR_Handler getButtonHandler() {
		return (Button_OSD_MONITOR_Handler) mHandler;
	}
}
