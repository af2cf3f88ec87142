/*
 * Builds the water panel button for one layout id. The constructor picks a status and click
 * handler, buildNodeView picks the matching view and layout resource, and getViewBackType picks
 * the back style from the layout id and the app's target device kind. Layouts 0, 1 and any
 * unlisted id use Button_WATER_Handler with Button_WATER_View, 2 and 3 each have their own pair,
 * and 4 to 7 share Button_WATER_Handler5 with Button_WATER_View5. Each view reads the handler
 * chosen here, so both switches must stay in step.
 */
package com.galtebex.venue.cabinremote.ui.button.water;

import android.content.Context;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;

public class Button_WATER extends GenericPanelNode {

	/**
	 * setLayoutIdInt runs before the switch on mLayoutId. The handler class chosen here must be
	 * the one the view from buildNodeView casts to; for example, Button_WATER_View requires a
	 * Button_WATER_Handler.
	 */
	public Button_WATER(final WidgetInfo widgetInfo, final int layoutIdInt) {
		super(widgetInfo);
		setLayoutIdInt(layoutIdInt);
		//set handler
		switch (mLayoutId){
		case 0:
		case 1:			
			mHandler = new Button_WATER_Handler(this);
			break;
		case 2:
			mHandler = new Button_WATER_Handler2(this);
			break;	
		case 3:
			mHandler = new Button_WATER_Handler3(this);
			break;
		case 4:
			mHandler = new Button_WATER_Handler5(this);
			break;
		case 5:
			mHandler = new Button_WATER_Handler5(this);
			break;
		case 6:
			mHandler = new Button_WATER_Handler5(this);
			break;
		case 7:
			mHandler = new Button_WATER_Handler5(this);
			break;
		default:
			mHandler = new Button_WATER_Handler(this);
		break;				
		}		
	}
		
	@Override
	public NodeBaseView buildNodeView(final Context context) {
		
		//set view
		switch (mLayoutId){
		case 0:
		case 1:
			mNodeView = new Button_WATER_View(context,R.layout.button_water_layout,getViewBackType(mLayoutId),this);
			break;
		case 2:
			mNodeView = new Button_WATER_View2(context,R.layout.button_water_layout2, getViewBackType(mLayoutId),this);
			break;
		case 3:
			mNodeView = new Button_WATER_View3(context,R.layout.button_water_layout3, getViewBackType(mLayoutId),this);
			break;
		case 4:
			// Layouts 4 to 7 reuse layout 2's button_water_layout2 resource, but with
			// Button_WATER_View5, and differ here only in their back type.
			mNodeView = new Button_WATER_View5(context,R.layout.button_water_layout2, getViewBackType(mLayoutId),this);
			break;
		case 5:
			mNodeView = new Button_WATER_View5(context,R.layout.button_water_layout2, getViewBackType(mLayoutId),this);
			break;
		case 6:
			mNodeView = new Button_WATER_View5(context,R.layout.button_water_layout2, getViewBackType(mLayoutId),this);
			break;	
		case 7:
			mNodeView = new Button_WATER_View5(context,R.layout.button_water_layout2, getViewBackType(mLayoutId),this);
			break;	
		default:
			mNodeView = new Button_WATER_View(context,R.layout.button_water_layout,getViewBackType(mLayoutId),this);
		break;				
		}
		return mNodeView;
	}
	/**
	 * Phone, phablet and tablet share one mapping: layouts 0, 1 and 4 give SIMPLE, 5 and 6 give
	 * POPOVER, and 2, 3, 7 or any other id give NO_BACK. For example, layout 6 on a tablet gives
	 * POPOVER. Any other device kind, including null, yields null.
	 */
	private BackType getViewBackType(int layoutId) {
		final BackType backType;
		final TargetDeviceKind targetDeviceKind = CabinRemote.getApp().getAppSettings().getTargetDeviceKind();
		if(TargetDeviceKind.PHONE == targetDeviceKind) {
			switch (layoutId) {
			case 0:
			case 1:
				backType = BackType.SIMPLE;
				break;
			case 4:
				backType = BackType.SIMPLE;
				break;
			case 5:
				backType = BackType.POPOVER;
				break;
			case 6:
				backType = BackType.POPOVER;
				break;
			default:
				backType = BackType.NO_BACK;
				break;
			}
		} else if((TargetDeviceKind.PHABLET == targetDeviceKind) || (TargetDeviceKind.TABLET == targetDeviceKind)) {
			switch (layoutId) {
			case 0:
			case 1:
				backType = BackType.SIMPLE;
				break;
			case 4:
				backType = BackType.SIMPLE;
				break;
			case 5:
				backType = BackType.POPOVER;
				break;
			case 6:
				backType = BackType.POPOVER;
				break;
			default:
				backType = BackType.NO_BACK;
				break;
			}
		} else {
			backType = null;
		}
		return backType;
	}
}
