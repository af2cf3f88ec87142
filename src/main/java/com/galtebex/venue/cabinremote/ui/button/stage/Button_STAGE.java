/*
 * A stage button that fixes its layout id and installs a Button_STAGE_Handler at construction.
 * When built, it creates a Button_STAGE_View whose back type comes from that layout id and, for id
 * 0, from the configured target device kind. The built view is stored in mNodeView as well as
 * returned.
 */
package com.galtebex.venue.cabinremote.ui.button.stage;

import android.content.Context;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;

public class Button_STAGE extends SourceNode {

	/*
	 * Constructors
	 */
	public Button_STAGE(WidgetInfo info, int stageBtnLayout) {
		super(info);
		setLayoutIdInt(stageBtnLayout);
		// Setup behavior
		mHandler = new Button_STAGE_Handler(this);

	}

	/*
	 * Abstract method definitions
	 */
	@Override
	public NodeBaseView buildNodeView(Context context) {
		// The layout resource is always the same; mLayoutId only decides the back type.
		Button_STAGE_View view = new Button_STAGE_View(context,
				R.layout.button_stage_layout, getViewBackType(mLayoutId), this);

		return (mNodeView = view);

	}// buildNodeView

	@Override
	public Button_STAGE_Handler getButtonHandler() {

		return ((Button_STAGE_Handler) mHandler);

	}// getButtonHandler()

	/**
	 * Layout 0 gives SLIDE on a phone, POPOVER on a phablet or tablet, and null for any other
	 * device kind. Layout 1 gives SIMPLE, and any other id, for example 2, gives SLIDE.
	 */
	private BackType getViewBackType(int layoutId) {

		BackType backType = null;

		switch (layoutId) {

		case 0:

			TargetDeviceKind targetDeviceKind = CabinRemote.getApp()
					.getAppSettings().getTargetDeviceKind();

			if (targetDeviceKind == TargetDeviceKind.PHONE) {
				backType = BackType.SLIDE;
			} else if (targetDeviceKind == TargetDeviceKind.PHABLET
					|| targetDeviceKind == TargetDeviceKind.TABLET) {
				backType = BackType.POPOVER;
			}
			break;

		case 1:
			backType = BackType.SIMPLE;
			break;

		default:
			backType = BackType.SLIDE;
			break;
		}

		return backType;

	}

}// Class: Button_STAGE
