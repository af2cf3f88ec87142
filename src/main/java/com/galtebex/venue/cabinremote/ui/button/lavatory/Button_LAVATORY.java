package com.galtebex.venue.cabinremote.ui.button.lavatory;

import android.content.Context;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;
import com.galtebex.venue.cabinremote.ui.helper.DeviceBackType;

/**
 * Lavatory button (type id 115): status text and icon follow the lavatory's data-map controls 1 to 4; as on the AUX EX buttons whose layout it shares, a click opens nothing on a phone and the lavatory view in a pop-over on a phablet or tablet (the app has no pop-over view for it, so nothing opens there either).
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
		mNodeView = new Button_LAVATORY_View(context, R.layout.button_aux_ex_layout, DeviceBackType.simpleOrPopover(), this);
		return mNodeView;
	}

	@Override
	public Button_LAVATORY_Handler getButtonHandler() {
		return (Button_LAVATORY_Handler) mHandler;
	}
}
