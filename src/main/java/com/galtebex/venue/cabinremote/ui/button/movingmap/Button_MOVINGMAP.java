package com.galtebex.venue.cabinremote.ui.button.movingmap;

import android.content.Context;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;
import com.galtebex.venue.cabinremote.ui.helper.DeviceBackType;

/**
 * Moving map source button (type id 12); the layout id picks the back type of the moving map view.
 */
public class Button_MOVINGMAP extends SourceNode {

	public Button_MOVINGMAP(WidgetInfo widgetInfo, int layoutId) {
		super(widgetInfo);
		// Must run first: buildNodeView reads mLayoutId.
		setLayoutIdInt(layoutId);
		// The handler must exist before buildNodeView, because the view hands it its badge.
		mHandler = new Button_MOVINGMAP_Handler(this);
	}

	@Override
	public NodeBaseView buildNodeView(Context context) {
		mNodeView = new Button_MOVINGMAP_View(context, R.layout.button_aux_layout, DeviceBackType.forSourceLayout(mLayoutId), this);
		return mNodeView;
	}

	@Override
	public Button_MOVINGMAP_Handler getButtonHandler() {
		return (Button_MOVINGMAP_Handler) mHandler;
	}
}
