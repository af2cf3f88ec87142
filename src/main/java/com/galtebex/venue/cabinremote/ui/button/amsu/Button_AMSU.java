package com.galtebex.venue.cabinremote.ui.button.amsu;

import android.content.Context;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;

/**
 * AMSU source button (type id 24); the layout id picks the back type.
 */
public class Button_AMSU extends SourceNode {

	public Button_AMSU(WidgetInfo widgetInfo, int layoutId) {
		super(widgetInfo);
		// Must run first: buildNodeView reads mLayoutId.
		setLayoutIdInt(layoutId);
		// The handler must exist before buildNodeView, because the view hands it its badge.
		mHandler = new Button_AMSU_Handler(this);
	}

	@Override
	public NodeBaseView buildNodeView(Context context) {
		mNodeView = new Button_AMSU_View(context, R.layout.button_aux_layout, getViewBackType(mLayoutId), this);
		return mNodeView;
	}

	@Override
	public Button_AMSU_Handler getButtonHandler() {
		return (Button_AMSU_Handler) mHandler;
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
