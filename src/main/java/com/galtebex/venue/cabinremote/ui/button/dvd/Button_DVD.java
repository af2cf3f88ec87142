package com.galtebex.venue.cabinremote.ui.button.dvd;

import android.content.Context;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;
import com.galtebex.venue.cabinremote.ui.helper.DeviceBackType;

/**
 * DVD player source button (type id 1). Its badge follows the source status and its icon the disc type; the layout id picks the back type.
 */
public class Button_DVD extends SourceNode {

	public Button_DVD(WidgetInfo widgetInfo, int layoutId) {
		super(widgetInfo);
		// Must run first: buildNodeView reads mLayoutId.
		setLayoutIdInt(layoutId);
		// The handler must exist before buildNodeView, because the view hands it its badge.
		mHandler = new Button_DVD_Handler(this);
	}

	@Override
	public NodeBaseView buildNodeView(Context context) {
		mNodeView = new Button_DVD_View(context, R.layout.button_bluray_layout, DeviceBackType.forSourceLayout(mLayoutId), this);
		return mNodeView;
	}

	@Override
	public Button_DVD_Handler getButtonHandler() {
		return (Button_DVD_Handler) mHandler;
	}
}
