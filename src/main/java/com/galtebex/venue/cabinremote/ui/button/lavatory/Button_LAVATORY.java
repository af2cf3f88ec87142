package com.galtebex.venue.cabinremote.ui.button.lavatory;

import android.content.Context;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;

/**
 * Lavatory button (type id 115): status text and icon follow the lavatory's data-map controls 1 to 4; a click opens the lavatory view.
 */
public class Button_LAVATORY extends GenericPanelNode {

	public Button_LAVATORY(WidgetInfo widgetInfo, int layoutId) {
		super(widgetInfo);
		// Must run first: buildNodeView reads mLayoutId.
		setLayoutIdInt(layoutId);
		// The view's constructor hands its views to the handler, so the handler comes first.
		mHandler = new Button_LAVATORY_Handler(this);
	}

	@Override
	public NodeBaseView buildNodeView(Context context) {
		mNodeView = new Button_LAVATORY_View(context, R.layout.button_aux_ex_layout, getViewBackType(), this);
		return mNodeView;
	}

	@Override
	public Button_LAVATORY_Handler getButtonHandler() {
		return (Button_LAVATORY_Handler) mHandler;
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
