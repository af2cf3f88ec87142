/*
 * Builds the camera source node: the constructor creates its handler, and buildNodeView inflates
 * the camera layout into a Button_CAMERA_View. The view's back type depends on both the device
 * kind and the layout id. The handler and the layout resource are the same for every id; only the
 * back type varies. Layout 12 also changes click behaviour inside the view.
 */
package com.galtebex.venue.cabinremote.ui.button.camera;

import android.content.Context;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;

/**
 * Basic default implementation of the node model.
 */
public class Button_CAMERA extends SourceNode {

	public Button_CAMERA(WidgetInfo widgetInfo, int layoutId) {
		
		super(widgetInfo);

		setLayoutIdInt(layoutId);

		// Every layout id gets the same handler class, so ids 1 and 3 behave like any other id.
		switch (this.mLayoutId) {			
			case 1:
				this.mHandler = new Button_CAMERA_Handler(this);
				break;
			case 3:
				this.mHandler = new Button_CAMERA_Handler(this);
				break;
			default:
				this.mHandler = new Button_CAMERA_Handler(this);
		}
		
	}

	@Override
	public NodeBaseView buildNodeView(Context context) {
		
		// Every layout id uses the same camera layout resource; only the back type passed in
		// differs.
		switch (this.mLayoutId) {			
			case 1:
				this.mNodeView = new Button_CAMERA_View(context, R.layout.button_camera_layout, this.getViewBackType(this.mLayoutId), this);
				return this.mNodeView;			
			case 3:
				this.mNodeView = new Button_CAMERA_View(context, R.layout.button_camera_layout, this.getViewBackType(this.mLayoutId), this);
				return this.mNodeView;														
			default:
				this.mNodeView = new Button_CAMERA_View(context, R.layout.button_camera_layout, this.getViewBackType(this.mLayoutId), this);
				return this.mNodeView;
		}
	}

	private BackType getViewBackType(int layoutId) {
		
		BackType type = null;
		
		TargetDeviceKind targetDeviceKind = CabinRemote.getApp().getAppSettings().getTargetDeviceKind();
		
		//set back type based on device and layout flag
		if (targetDeviceKind == TargetDeviceKind.PHONE) {
			switch (layoutId) {			
				case 1:
					type = BackType.SIMPLE;
					break;					
				case 3:
					type = BackType.SLIDE;
					break;
				case 7:
					type = BackType.SLIDE;
					break;
				case 8:
					type = BackType.SLIDE;
					break;
				case 9:
					type = BackType.POPOVER;
					break;
				case 10:
					type = BackType.SLIDE;
					break;
				case 11:
					type = BackType.SLIDE;
					break;
				case 14:
					type = BackType.SLIDE;
					break;
				case 15:
					type = BackType.SLIDE;
					break;
				default:
					type = BackType.SLIDE;
			}
		} else if ((targetDeviceKind == TargetDeviceKind.PHABLET) || (targetDeviceKind == TargetDeviceKind.TABLET)) {
			// On phablets and tablets, layout 1 gives SIMPLE, ids 3 to 11, 14 and 15 give POPOVER,
			// and any other id gives SIMPLE, for example 2, 12 or 13.
			switch (layoutId) {			
				case 1:
					type = BackType.SIMPLE;
					break;					
				case 3:
					type = BackType.POPOVER;
					break;
				case 4:
					type = BackType.POPOVER;
					break;
				case 5:
					type = BackType.POPOVER;
					break;
				case 6:
					type = BackType.POPOVER;
					break;
				case 7:
					type = BackType.POPOVER;
					break;
				case 8:
					type = BackType.POPOVER;
					break;
				case 9:
					type = BackType.POPOVER;
					break;
				case 10:
					type = BackType.POPOVER;
					break;
				case 11:
					type = BackType.POPOVER;
					break;
				case 14:
					type = BackType.POPOVER;
					break;
				case 15:
					type = BackType.POPOVER;
					break;
				default:
					type = BackType.SIMPLE;
			}
		}

		// Device kinds other than phone, phablet and tablet leave the result null.
		return type;
	}

	@Override
	public Button_CAMERA_Handler getButtonHandler() {
		return (Button_CAMERA_Handler) mHandler;
	}
}
