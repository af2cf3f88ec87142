package com.galtebex.venue.cabinremote.ui.button.ipod;

import android.content.Context;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;
import com.galtebex.venue.cabinremote.ui.helper.DeviceBackType;

/**
 * iPod source button (type id 5); the layout id picks the back type.
 */
public class Button_IPOD extends SourceNode {

	/**
	 * True once the label was replaced at run time, so that NodeBaseView.updateView keeps it
	 * instead of the configured label. Nothing replaces the label yet, so it stays false.
	 */
	private final boolean mTextUpdated = false;

	public boolean isTextUpdated() {
		return mTextUpdated;
	}

	public Button_IPOD(WidgetInfo widgetInfo, int layoutId) {
		super(widgetInfo);
		// Must run first: buildNodeView reads mLayoutId.
		setLayoutIdInt(layoutId);
		// The handler must exist before buildNodeView, because the view hands it its badge.
		mHandler = new Button_IPOD_Handler(this);
	}

	@Override
	public NodeBaseView buildNodeView(Context context) {
		mNodeView = new Button_IPOD_View(context, R.layout.button_jukebox_layout, DeviceBackType.forSourceLayout(mLayoutId), this);
		return mNodeView;
	}

	@Override
	public Button_IPOD_Handler getButtonHandler() {
		return (Button_IPOD_Handler) mHandler;
	}
}
