package com.galtebex.venue.cabinremote.ui.button.ipod;

import android.content.Context;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;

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
		mNodeView = new Button_IPOD_View(context, R.layout.button_jukebox_layout, getViewBackType(mLayoutId), this);
		return mNodeView;
	}

	@Override
	public Button_IPOD_Handler getButtonHandler() {
		return (Button_IPOD_Handler) mHandler;
	}

	/**
	 * Layout 0 is a SIMPLE button on every device kind; any other layout is SLIDE on a phone and
	 * POPOVER on a phablet or tablet. Other device kinds give null.
	 */
	private BackType getViewBackType(int layoutId) {
		TargetDeviceKind targetDeviceKind = CabinRemote.getApp().getAppSettings().getTargetDeviceKind();
		if (targetDeviceKind == TargetDeviceKind.PHONE) {
			return layoutId == 0 ? BackType.SIMPLE : BackType.SLIDE;
		} else if (targetDeviceKind == TargetDeviceKind.PHABLET || targetDeviceKind == TargetDeviceKind.TABLET) {
			return layoutId == 0 ? BackType.SIMPLE : BackType.POPOVER;
		}
		return null;
	}
}
