package com.galtebex.venue.cabinremote.ui.button.messagecentre;

import android.content.Context;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;

/**
 * Message centre button (type id 51): it is active while the message centre is on (control 1), its badge shows a waiting message (control 3); a click opens the message centre view.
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
		mNodeView = new Button_MESSAGECENTRE_View(context, R.layout.button_aux_ex_layout, getViewBackType(), this);
		return mNodeView;
	}

	@Override
	public Button_MESSAGECENTRE_Handler getButtonHandler() {
		return (Button_MESSAGECENTRE_Handler) mHandler;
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
