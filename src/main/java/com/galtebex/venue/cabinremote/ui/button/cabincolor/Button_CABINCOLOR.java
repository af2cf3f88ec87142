/*
 * Builds the cabin colour button node: the constructor picks one of four handler classes by layout
 * id, and buildNodeView inflates the colour layout into a Button_CABINCOLOR_View with a back type
 * chosen from the device kind. That view registers its status TextView with the handler, and the
 * handler later fills it from status updates, so the handler must be created before the view.
 */
package com.galtebex.venue.cabinremote.ui.button.cabincolor;

import android.content.Context;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;

/**
 * Basic default implementation of the node model.
 */
public class Button_CABINCOLOR extends GenericPanelNode {

	public Button_CABINCOLOR(WidgetInfo widgetInfo, int layoutId) {
		
		super(widgetInfo);

		setLayoutIdInt(layoutId);
		
		// Ids 1 to 4 each get their own handler class; any other id, such as 0 or 5, falls back to
		// the layout 1 handler.
		switch (this.mLayoutId) {
			case 1:
				this.mHandler = new Button_CABINCOLOR_HandlerLayout1(this);
				break;			
			case 2:
				this.mHandler = new Button_CABINCOLOR_HandlerLayout2(this);
				break;			
			case 3:
				this.mHandler = new Button_CABINCOLOR_HandlerLayout3(this);
				break;			
			case 4:
				this.mHandler = new Button_CABINCOLOR_HandlerLayout4(this);
				break;			
			default:
				this.mHandler = new Button_CABINCOLOR_HandlerLayout1(this);
		}
		
	}

	@Override
	public NodeBaseView buildNodeView(Context context) {
		
		// All layout ids use the same colour layout resource, so layout 4 reaches the default
		// branch and gets the same result.
		switch (this.mLayoutId) {
			case 1:
				this.mNodeView = new Button_CABINCOLOR_View(context, R.layout.button_cabin_color_layout, this.getViewBackType(this.mLayoutId), this);
				return this.mNodeView;			
			case 2:
				this.mNodeView = new Button_CABINCOLOR_View(context, R.layout.button_cabin_color_layout, this.getViewBackType(this.mLayoutId), this);
				return this.mNodeView;			
			case 3:
				this.mNodeView = new Button_CABINCOLOR_View(context, R.layout.button_cabin_color_layout, this.getViewBackType(this.mLayoutId), this);
				return this.mNodeView;													
			default:
				this.mNodeView = new Button_CABINCOLOR_View(context, R.layout.button_cabin_color_layout, this.getViewBackType(this.mLayoutId), this);
				return this.mNodeView;
		}
	}
	
	private BackType getViewBackType(int layoutId) {
		
		BackType type = null;
		
		// For phones every id yields SLIDE, for phablets and tablets every id yields POPOVER, and
		// for any other device kind the method returns null.
		TargetDeviceKind targetDeviceKind = CabinRemote.getApp().getAppSettings().getTargetDeviceKind();
		
		//set back type based on device and layout flag
		if (targetDeviceKind == TargetDeviceKind.PHONE) {
			switch (layoutId) {
				case 1:
				case 2:
				case 3:
					type = BackType.SLIDE;
					break;
				default:
					type = BackType.SLIDE;
			}
		} else if ((targetDeviceKind == TargetDeviceKind.PHABLET) || (targetDeviceKind == TargetDeviceKind.TABLET)) {
			switch (layoutId) {
			case 1:
			case 2:
			case 3:
				type = BackType.POPOVER;
				break;
				default:
					type = BackType.POPOVER;
			}
		}

		return type;
	}
	
	@Override
	public Button_CABINCOLOR_Handler getButtonHandler() {
		return (Button_CABINCOLOR_Handler) this.mHandler;
	}
}
