/*
 * Builds a map-mode button node, attaching a Button_MAPMODE_Handler and creating its view with a
 * back type chosen from the layout id and the device kind in the app settings. The node also holds
 * a map-mode id string that callers set and read.
 */
package com.galtebex.venue.cabinremote.ui.button.mapmode;

import android.content.Context;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;

public class Button_MAPMODE extends SourceNode {

	private String mapModeId = "";

	public Button_MAPMODE(WidgetInfo aWidget, int aLayoutType) {
		super(aWidget);

		setLayoutIdInt(aLayoutType);

		// Every case creates the same handler type, so the layout id does not change the handler.
		switch (this.mLayoutId) {
		case 0:
		case 1:
			mHandler = new Button_MAPMODE_Handler(this);
			break;

		default:
			mHandler = new Button_MAPMODE_Handler(this);
		}
	}

	@Override
	public NodeBaseView buildNodeView(Context context) {
		// Both branches use the same layout resource; only the back type varies, e.g. layout 3
		// gives SLIDE on a phone and POPOVER on a tablet.
		if (mLayoutId == 0 || mLayoutId == 2) {
			mNodeView = new Button_MAPMODE_View(context, R.layout.button_mapmode_layout,
					getViewBackType(this.mLayoutId), this);
		} else {
			mNodeView = new Button_MAPMODE_View(context, R.layout.button_mapmode_layout,
					getViewBackType(this.mLayoutId), this);
		}
		return mNodeView;
	}

	@Override
	public Button_MAPMODE_Handler getButtonHandler() {
		return (Button_MAPMODE_Handler) mHandler;
	}

	private BackType getViewBackType(int aLayoutId) {

		TargetDeviceKind deviceKind = CabinRemote.getApp().getAppSettings().getTargetDeviceKind();

		if (deviceKind == TargetDeviceKind.PHONE) {
			switch (aLayoutId) {
			case 0:
				return BackType.SIMPLE;
			case 3:
				return BackType.SLIDE;
			default:
				return BackType.POPOVER;
			}
		} else if (deviceKind == TargetDeviceKind.PHABLET || deviceKind == TargetDeviceKind.TABLET) {
			switch (aLayoutId) {
			case 0:
				return BackType.SIMPLE;
			case 3:
				return BackType.POPOVER;
			default:
				return BackType.POPOVER;
			}
		}

		// Device kinds other than phone, phablet and tablet fall through to null, which is passed
		// to the view as its back type.
		return null;
	}

	public String getMapModeId() {
		return mapModeId;
	}

	public void setMapModeId(String aMapModeId) {
		mapModeId = aMapModeId;
	}
}
