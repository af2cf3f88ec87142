package com.galtebex.venue.cabinremote.ui.button.auxex.slidingdoor;

import android.content.Context;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.button.auxex.Button_AUX_EX;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;

/**
 * AUX EX "Sliding Door" button (type id 36, main id 4): a click sends control 1 "true" to move the door.
 */
public class Button_SlidingDoor extends Button_AUX_EX {

	public Button_SlidingDoor(WidgetInfo widgetInfo, int layoutId) {
		super(widgetInfo, layoutId);
		mHandler = new Button_SlidingDoorHandler(this);
	}

	@Override
	public NodeBaseView buildNodeView(Context context) {
		mNodeView = new Button_SlidingDoorView(context, R.layout.button_aux_ex_layout, getViewBackType(), this);
		return mNodeView;
	}

	@Override
	public Button_SlidingDoorHandler getButtonHandler() {
		return (Button_SlidingDoorHandler) mHandler;
	}

	/**
	 * As for every AUX EX button: SIMPLE on a phone, POPOVER on a phablet or tablet.
	 */
	private BackType getViewBackType() {
		TargetDeviceKind targetKind = CabinRemote.getApp().getAppSettings().getTargetDeviceKind();
		if (targetKind == TargetDeviceKind.PHONE) {
			return BackType.SIMPLE;
		} else if (targetKind == TargetDeviceKind.PHABLET || targetKind == TargetDeviceKind.TABLET) {
			return BackType.POPOVER;
		}
		return null;
	}
}
