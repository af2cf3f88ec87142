package com.galtebex.venue.cabinremote.ui.button.osd_monitor;

import android.content.Context;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;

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
		mNodeView = new Button_OSD_MONITOR_View(context, R.layout.button_light_layout, getViewBackType(), this);
		return mNodeView;
	}

	@Override
	public Button_OSD_MONITOR_Handler getButtonHandler() {
		return (Button_OSD_MONITOR_Handler) mHandler;
	}

	/**
	 * Phones slide the view in, phablets and tablets show a popover. Other device kinds give null.
	 */
	private BackType getViewBackType() {
		TargetDeviceKind targetDeviceKind = CabinRemote.getApp().getAppSettings().getTargetDeviceKind();
		if (targetDeviceKind == TargetDeviceKind.PHONE) {
			return BackType.SLIDE;
		} else if (targetDeviceKind == TargetDeviceKind.PHABLET || targetDeviceKind == TargetDeviceKind.TABLET) {
			return BackType.POPOVER;
		}
		return null;
	}
}
