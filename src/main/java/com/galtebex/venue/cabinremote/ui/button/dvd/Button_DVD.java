package com.galtebex.venue.cabinremote.ui.button.dvd;

import android.content.Context;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;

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
		mNodeView = new Button_DVD_View(context, R.layout.button_bluray_layout, getViewBackType(mLayoutId), this);
		return mNodeView;
	}

	@Override
	public Button_DVD_Handler getButtonHandler() {
		return (Button_DVD_Handler) mHandler;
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
