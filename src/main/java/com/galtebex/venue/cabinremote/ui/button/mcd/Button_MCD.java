package com.galtebex.venue.cabinremote.ui.button.mcd;

import android.content.Context;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;
import com.galtebex.venue.cabinremote.ui.helper.DeviceBackType;

/**
 * Multi-CD source button (type id 2); the layout id picks the back type.
 */
public class Button_MCD extends SourceNode {

	public Button_MCD(WidgetInfo widgetInfo, int layoutId) {
		super(widgetInfo);
		// Must run first: buildNodeView reads mLayoutId.
		setLayoutIdInt(layoutId);
		// The handler must exist before buildNodeView, because the view hands it its badge.
		mHandler = new Button_MCD_Handler(this);
	}

	@Override
	public NodeBaseView buildNodeView(Context context) {
		mNodeView = new Button_MCD_View(context, R.layout.button_jukebox_layout, DeviceBackType.forSourceLayout(mLayoutId), this);
		return mNodeView;
	}

	@Override
	public Button_MCD_Handler getButtonHandler() {
		return (Button_MCD_Handler) mHandler;
	}
}
