/*
 * Builds a preset-source button node and its view. The constructor stores the layout id and back
 * type and picks the click and status handler by layout id. buildNodeView later creates a
 * Button_PRESETSOURCE_View whose back type also follows the layout id, and for some layouts the
 * target device kind. The handler is created once per node, while each buildNodeView call replaces
 * mNodeView.
 */
package com.galtebex.venue.cabinremote.ui.button.presetsedit;

import android.content.Context;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.datatypes.PresetSourceNode;

public class Button_PRESETSOURCE extends PresetSourceNode
{
	public Button_PRESETSOURCE(WidgetInfo widgetInfo, int layoutId, BackType backType)
	{
		super(widgetInfo);

		setLayoutIdInt(layoutId);

		setBackType(backType);

		// Layout 6 gets the subclass handler, whose click toggles selection directly. Every other
		// layout gets the base handler, whose click opens the preset-source fragment.
		if(mLayoutId != 6)
			mHandler = new Button_PRESETSOURCE_Handler(this);
		else
			mHandler = new Button_PRESETSOURCE_HandlerLayout6(this);
	}

	/**
	 * The cast holds for both handler choices, because Button_PRESETSOURCE_HandlerLayout6 extends
	 * Button_PRESETSOURCE_Handler.
	 */
	@Override
	public Button_PRESETSOURCE_Handler getButtonHandler() {
		return (Button_PRESETSOURCE_Handler)mHandler;
	}

	@Override
	public NodeBaseView buildNodeView(Context context)
	{
		switch (mLayoutId)
		{
			case 6:
				mNodeView = new Button_PRESETSOURCE_View(context, R.layout.button_output_layout,
						BackType.SIMPLE, this);
				break;
			case 2:
			case 19:
			case 33:
			case 36:
			case 37:
			case 38:
			case 39:
			case 42:
			case 43:
				// In this group of layouts a phone gets a SLIDE back view and any other device
				// kind gets POPOVER. For example, layout 19 on a phone gives SLIDE.
				if(CabinRemote.getApp().getAppSettings().getTargetDeviceKind() == TargetDeviceKind.PHONE)
					mNodeView = new Button_PRESETSOURCE_View(context, R.layout.button_output_layout, BackType.SLIDE, this);
				else
					mNodeView = new Button_PRESETSOURCE_View(context, R.layout.button_output_layout, BackType.POPOVER, this);
				break;
			case 14:
			case 34:
				mNodeView = new Button_PRESETSOURCE_View(context, R.layout.button_output_layout, BackType.POPOVER, this);
				break;
			// Layout 6 and any id not listed above get SIMPLE. For example, layout 5 gives SIMPLE.
			default:
				mNodeView = new Button_PRESETSOURCE_View(context, R.layout.button_output_layout, BackType.SIMPLE, this);
				break;
		}

		return mNodeView;
	}

}
