/*
 * Creates the circuit breaker node, choosing a handler by layout id in the constructor and
 * building a Button_CIRCUITBREAKER_View in buildNodeView. The view passes its badge image to the
 * handler, and the handler then sets that badge from status updates. The view's back type depends
 * only on the target device kind.
 */
package com.galtebex.venue.cabinremote.ui.button.circuitbreaker;

import android.content.Context;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;

/**
 * Button instantiates the view class and handler class for circuit breaker node
 * 
 */
public class Button_CIRCUITBREAKER extends GenericPanelNode {

	public Button_CIRCUITBREAKER(WidgetInfo widgetInfo, int layoutId) {
		super(widgetInfo);
		setLayoutIdInt(layoutId);
		// Layout ids 2 and 3 get the layout-2 handler, and 1 and every other id get the base
		// handler. The layout-2 handler extends the base one, so the cast in getButtonHandler
		// holds for both.
		switch (mLayoutId) {
		case 1:
			mHandler = new Button_CIRCUITBREAKER_Handler(this);
			break;
		case 2:
		case 3:
			mHandler = new Button_CIRCUITBREAKER_HandlerLayout2(this);
			break;
		default:
			mHandler = new Button_CIRCUITBREAKER_Handler(this);
			break;
		}
	}

	@Override
	public NodeBaseView buildNodeView(Context context) {
		// Every layout id builds the same view. The view constructor hands its badge to
		// getButtonHandler(), so this relies on the handler that the constructor has already
		// created.
		switch (mLayoutId) {
		case 1:
		case 2:
			mNodeView = new Button_CIRCUITBREAKER_View(context,
					R.layout.button_circuitbreaker_layout,
					getViewBackType(mLayoutId), this);
			break;
		default:
			mNodeView = new Button_CIRCUITBREAKER_View(context,
					R.layout.button_circuitbreaker_layout,
					getViewBackType(mLayoutId), this);
			break;
		}
		return mNodeView;
	}

	/**
	 * 
	 * This method get the back type for the view based on the target device
	 * */
	private BackType getViewBackType(int layoutId) {
		BackType backType = null;
		// get target device
		TargetDeviceKind targetDeviceKind = CabinRemote.getApp()
				.getAppSettings().getTargetDeviceKind();
		// The layout id never changes the result: phones get SLIDE, phablets and tablets get
		// POPOVER, and any other device kind leaves null.
		if (targetDeviceKind == TargetDeviceKind.PHONE) {
			switch (layoutId) {
			case 0:
				backType = BackType.SLIDE;
				break;

			case 1:
				backType = BackType.SLIDE;
				break;

			default:
				backType = BackType.SLIDE;
				break;
			}
		} else if (targetDeviceKind == TargetDeviceKind.PHABLET
				|| targetDeviceKind == TargetDeviceKind.TABLET) {
			switch (layoutId) {
			case 0:
				backType = BackType.POPOVER;
				break;

			case 1:
				backType = BackType.POPOVER;
				break;

			default:
				backType = BackType.POPOVER;
				break;
			}
		}
		return backType;
	}

	@Override
	public Button_CIRCUITBREAKER_Handler getButtonHandler() {
		return (Button_CIRCUITBREAKER_Handler) mHandler;
	}
}
