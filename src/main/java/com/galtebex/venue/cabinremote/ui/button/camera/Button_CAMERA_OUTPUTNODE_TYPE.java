package com.galtebex.venue.cabinremote.ui.button.camera;

import android.content.Context;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.datatypes.EntertainmentNode;

/**
 * Camera shown among the outputs (type id 15 in the output grid): a click opens its popover.
 */
public class Button_CAMERA_OUTPUTNODE_TYPE extends EntertainmentNode {

	public Button_CAMERA_OUTPUTNODE_TYPE(WidgetInfo widgetInfo, int layoutId) {
		super(widgetInfo);
		setLayoutIdInt(layoutId);
		mHandler = new Button_CAMERA_OUTPUTNODE_TYPE_Handler(this);
	}

	/**
	 * A click opens the node's popover through the message sender.
	 */
	@Override
	public NodeBaseView buildNodeView(Context context) {
		mNodeView = new Button_CAMERA_View(context, R.layout.button_camera_layout, BackType.POPOVER, this);
		return mNodeView;
	}

	@Override
	public Button_CAMERA_OUTPUTNODE_TYPE_Handler getButtonHandler() {
		return (Button_CAMERA_OUTPUTNODE_TYPE_Handler) mHandler;
	}
}
