package com.galtebex.venue.cabinremote.ui.button.avod;

import android.content.Context;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;
import com.galtebex.venue.cabinremote.ui.helper.DeviceBackType;

/**
 * AVOD source button (type id 21 with a main id other than 0); the layout id picks the back type.
 */
public class Button_AVOD extends SourceNode {

	public Button_AVOD(WidgetInfo widgetInfo, int layoutId) {
		super(widgetInfo);
		// Must run first: buildNodeView reads mLayoutId.
		setLayoutIdInt(layoutId);
		// The handler must exist before buildNodeView, because the view hands it its badge.
		mHandler = new Button_AVOD_Handler(this);
	}

	@Override
	public NodeBaseView buildNodeView(Context context) {
		mNodeView = new Button_AVOD_View(context, R.layout.button_aux_layout, DeviceBackType.forSourceLayout(mLayoutId), this);
		return mNodeView;
	}

	@Override
	public Button_AVOD_Handler getButtonHandler() {
		return (Button_AVOD_Handler) mHandler;
	}
}
