/*
 * Creates the CD source node, its handler and its view. The constructor records the layout id and
 * puts a Button_CD_Handler in mHandler. buildNodeView later builds a Button_CD_View from the
 * jukebox layout, stores it in mNodeView and returns it. The view's back type comes from
 * getViewBackType, which combines the app's target device kind with the layout id.
 */
package com.galtebex.venue.cabinremote.ui.button.cd;

import android.content.Context;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;

/**
 * Button node for the CD source; creates its handler and view.
 */
public class Button_CD extends SourceNode {

	
	public Button_CD(WidgetInfo widgetInfo, int layoutId) {
		super(widgetInfo);
		setLayoutIdInt(layoutId);
		// Both branches create the same handler, so the layout id does not change which handler
		// this node uses.
		if (mLayoutId != 0) {
			mHandler = new Button_CD_Handler(this);
		} else {
			mHandler = new Button_CD_Handler(this);
		}
	}

	@Override
	public NodeBaseView buildNodeView(Context context) {
		
		// Both branches use the jukebox layout; only the back type, worked out from mLayoutId, can
		// differ.
		if(mLayoutId != 0){
			mNodeView = new Button_CD_View(context, R.layout.button_jukebox_layout,
					getViewBackType(mLayoutId), this);
		}else{
			mNodeView = new Button_CD_View(context, R.layout.button_jukebox_layout,
                    getViewBackType(mLayoutId), this);
		}
		
		return mNodeView;
	}

	//Returns the button handler
	@Override
	public Button_CD_Handler getButtonHandler() {
		return (Button_CD_Handler) mHandler;
	}

	//Returns the view backtype
	private BackType getViewBackType(int layoutId) {
		// Stays null, and is returned as null, when the device kind is not phone, phablet or
		// tablet.
		BackType backType = null;
		// get target device
		TargetDeviceKind targetDeviceKind = CabinRemote.getApp()
				.getAppSettings().getTargetDeviceKind();
		// On a phone, only layout ids 5, 6 and 7 give POPOVER; every other id, including 0, gives
		// SIMPLE. So id 6 gives POPOVER and id 2 gives SIMPLE.
		if (targetDeviceKind == TargetDeviceKind.PHONE) {
			if (layoutId != 0) {
				switch (layoutId) {
				case 5:
					backType = BackType.POPOVER;
					break;

				case 6:
					backType = BackType.POPOVER;
					break;

				case 7:
					backType = BackType.POPOVER;
					break;

				default:
					backType = BackType.SIMPLE;
					break;
				}
			} else {
				backType = BackType.SIMPLE;
			}
		} else if (targetDeviceKind == TargetDeviceKind.PHABLET
				|| targetDeviceKind == TargetDeviceKind.TABLET) {
			// On phablets and tablets every nonzero id gives POPOVER and 0 gives SIMPLE, so id 2
			// gives POPOVER here.
			if (layoutId != 0) {
				switch (layoutId) {
				case 5:
					backType = BackType.POPOVER;
					break;

				default:
					backType = BackType.POPOVER;
					break;
				}
			} else {
				backType = BackType.SIMPLE;
			}
		}

		return backType;
	}
}
