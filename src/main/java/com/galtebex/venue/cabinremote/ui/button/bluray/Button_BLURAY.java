/*
 * Builds the Blu-ray source button. The constructor records the layout id and attaches a
 * Button_BLURAY_Handler. buildNodeView later creates a Button_BLURAY_View whose background style
 * depends on that layout id and on the device kind read from the app settings. getButtonHandler
 * casts mHandler back to its concrete type so the view can pass its image views to it.
 */
package com.galtebex.venue.cabinremote.ui.button.bluray;

import android.content.Context;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;

public class Button_BLURAY extends SourceNode {

	public Button_BLURAY(final WidgetInfo input, final int layoutId) {
		super(input);
		// The layout id is set before the switch below, which reads mLayoutId. Every id, listed or
		// not, gets the same handler type.
		setLayoutIdInt(layoutId);
		
		switch (mLayoutId) {
		case 0:
		default:
			this.mHandler = new Button_BLURAY_Handler(this);
			break;
		case 3:
		case 4:
			this.mHandler = new Button_BLURAY_Handler(this);
			break;
		}
	}
	
	/**
	 * Creates a new instance of {@link NodeBaseView} based upon
	 * {@code mLayoutId}
	 * 
	 * @param context
	 *            application context
	 * @return the new NodeBaseView
	 */
	@Override
	public NodeBaseView buildNodeView(final Context context) {
		NodeBaseView nodeView;

		switch (mLayoutId) {
		case 0:
		default:
			nodeView = new Button_BLURAY_View(context, R.layout.button_bluray_layout, getViewBackType(this.mLayoutId),
					this);
			break;
		case 3:
		case 4:
			nodeView = new Button_BLURAY_View(context, R.layout.button_bluray_layout, getViewBackType(this.mLayoutId),
					this);
			break;
		}

		// The view is stored on the node as well as returned, so each call replaces the view
		// stored before.
		mNodeView = nodeView;
		return nodeView;
	}
	
	@Override
	public Button_BLURAY_Handler getButtonHandler() {
		return (Button_BLURAY_Handler) this.mHandler;
	}

	/**
	 * Maps the layout id to a background style. Phones get SIMPLE for ids 0 and 7 and SLIDE for
	 * any other id. Phablets and tablets get SIMPLE for 0 and 7 and POPOVER otherwise. Any other
	 * device kind leaves null. For example, id 3 yields SLIDE on a phone and POPOVER on a tablet.
	 */
	private BackType getViewBackType(int layoutId) {

		TargetDeviceKind deviceKind = CabinRemote.getApp().getAppSettings().getTargetDeviceKind();
		BackType type = null;

		if (deviceKind == TargetDeviceKind.PHONE) {
			switch (layoutId) {
			case 0:
				type = BackType.SIMPLE;
				break;
			case 3:
				type = BackType.SLIDE;
				break;
			case 4:
				type = BackType.SLIDE;
				break;
			case 7:
				type = BackType.SIMPLE;
				break;
			default:
				type = BackType.SLIDE;
				break;
			}
		}

		else if ((deviceKind == TargetDeviceKind.PHABLET) || (deviceKind == TargetDeviceKind.TABLET)) {
			switch (layoutId) {
			case 0:
				type = BackType.SIMPLE;
				break;
			case 3:
				type = BackType.POPOVER;
				break;
			case 4:
				type = BackType.POPOVER;
				break;
			case 7:
				type = BackType.SIMPLE;
				break;
			default:
				type = BackType.POPOVER;
				break;
			}
		}
		return type;
	}

}
