package com.galtebex.venue.cabinremote.ui.button.monmap;

import android.content.Context;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.datatypes.EntertainmentNode;

/**
 * Monitor map shown among the outputs (type id 23 in the output grid): it is enabled while the map is not reporting itself available as a source, and a click opens its popover.
 */
public class Button_MONITORMAP_SOURCESNODE_TYPE extends EntertainmentNode {

	public Button_MONITORMAP_SOURCESNODE_TYPE(WidgetInfo widgetInfo, int layoutId) {
		super(widgetInfo);
		setLayoutIdInt(layoutId);
		mHandler = new Button_MONITORMAP_SOURCESNODE_TYPE_Handler(this);
	}

	/**
	 * A click opens the node's popover through the message sender.
	 */
	@Override
	public NodeBaseView buildNodeView(Context context) {
		mNodeView = new Button_MONITORMAP_View(context, R.layout.button_monitormap_layout, BackType.POPOVER, this);
		return mNodeView;
	}

	@Override
	public Button_MONITORMAP_SOURCESNODE_TYPE_Handler getButtonHandler() {
		return (Button_MONITORMAP_SOURCESNODE_TYPE_Handler) mHandler;
	}
}
