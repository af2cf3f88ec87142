package com.galtebex.venue.cabinremote.ui.button.messagecentre;

import android.content.Context;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;
import com.galtebex.venue.cabinremote.ui.helper.DeviceBackType;

/**
 * Message centre button (type id 51): it is active while the message centre is on (control 1), its badge shows a waiting message (control 3); as on the AUX EX buttons whose layout it shares, a click opens nothing on a phone and the message centre view in a pop-over on a phablet or tablet (the app has no pop-over view for it, so nothing opens there either).
 */
public class Button_MESSAGECENTRE extends GenericPanelNode {

	public Button_MESSAGECENTRE(WidgetInfo widgetInfo, int layoutId) {
		super(widgetInfo);
		// Must run first: buildNodeView reads mLayoutId.
		setLayoutIdInt(layoutId);
		// The view's constructor hands its views to the handler, so the handler comes first.
		mHandler = new Button_MESSAGECENTRE_Handler(this);
	}

	@Override
	public NodeBaseView buildNodeView(Context context) {
		mNodeView = new Button_MESSAGECENTRE_View(context, R.layout.button_aux_ex_layout, DeviceBackType.simpleOrPopover(), this);
		return mNodeView;
	}

	@Override
	public Button_MESSAGECENTRE_Handler getButtonHandler() {
		return (Button_MESSAGECENTRE_Handler) mHandler;
	}
}
