/*
 * Builds a panel node for a briefing button: the constructor stores the layout id and creates its
 * handler, and buildNodeView later inflates the light-button layout into a Button_BRIEFING_View.
 * It passes that view a back type chosen from the device kind. The view forwards clicks to the
 * handler, so the handler has to exist before the view is built, and the constructor makes sure of
 * that.
 */
package com.galtebex.venue.cabinremote.ui.button.briefing;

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
public class Button_BRIEFING extends GenericPanelNode {

	public Button_BRIEFING(WidgetInfo widgetInfo, int layoutId) {
		
		super(widgetInfo);

		setLayoutIdInt(layoutId);
		
		// Every layout id, including ids other than 0 and 1, gets the same handler class, so the
		// layout id does not change the handler here.
		switch (this.mLayoutId) {
			case 0:
				this.mHandler = new Button_BRIEFING_Handler(this);
				break;
			case 1:
				this.mHandler = new Button_BRIEFING_Handler(this);
				break;
			default:
				this.mHandler = new Button_BRIEFING_Handler(this);
		}
		
	}

	@Override
	public NodeBaseView buildNodeView(Context context) {
		
		switch (this.mLayoutId) {
			case 0:						
			case 1:
				// Layouts 0, 1 and any other id share one layout resource; the view is stored in
				// mNodeView before it is returned.
				this.mNodeView = new Button_BRIEFING_View(context, R.layout.button_light_layout, this.getViewBackType(this.mLayoutId), this);
				return this.mNodeView;			
			default:
				this.mNodeView = new Button_BRIEFING_View(context, R.layout.button_light_layout, this.getViewBackType(this.mLayoutId), this);
				return this.mNodeView;
		}
	}
	
	private BackType getViewBackType(int layoutId) {
		
		BackType type = null;
		
		// For phones every layout id gives SLIDE, and for phablets and tablets every id gives
		// POPOVER; any other device kind leaves the result null.
		TargetDeviceKind targetDeviceKind = CabinRemote.getApp().getAppSettings().getTargetDeviceKind();
		
		//set back type based on device and layout flag
		if (targetDeviceKind == TargetDeviceKind.PHONE) {
			switch (layoutId) {
				case 0:
					type = BackType.SLIDE;
					break;
				case 1:
					type = BackType.SLIDE;
					break;
				default:
					type = BackType.SLIDE;
			}
		} else if ((targetDeviceKind == TargetDeviceKind.PHABLET) || (targetDeviceKind == TargetDeviceKind.TABLET)) {
			switch (layoutId) {
				case 0:
					type = BackType.POPOVER;
					break;
				case 1:
					type = BackType.POPOVER;
					break;
				default:
					type = BackType.POPOVER;
					break;
			}
		}

		return type;
	}
}
