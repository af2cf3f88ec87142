/*
 * Builds a shades panel button node: the constructor attaches a Button_SHADES_Handler, and
 * buildNodeView inflates a Button_SHADES_View from button_shades_layout with a back type chosen
 * from the device kind. Clicks on that view reach the handler through getButtonHandler.
 */
package com.galtebex.venue.cabinremote.ui.button.shades;

import android.content.Context;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;

public class Button_SHADES extends GenericPanelNode
{
	public Button_SHADES(WidgetInfo widgetInfo, int layoutId)
	{
		super(widgetInfo);
		setLayoutIdInt(layoutId);
		// The listed ids 1 and 2 and every other id create the same handler, just as buildNodeView
		// builds the same view for each id.
		switch (mLayoutId)
		{
			case 1 :
			case 2 :
				mHandler = new Button_SHADES_Handler(this);
				break;
			default :
				mHandler = new Button_SHADES_Handler(this);
				break;
		}
	}

	@Override
	public NodeBaseView buildNodeView(Context context)
	{
		switch (mLayoutId)
		{
			case 1 :
			case 2 :
				mNodeView = new Button_SHADES_View(context, R.layout.button_shades_layout, getViewBackType(mLayoutId), this);
				break;
			default :
				mNodeView = new Button_SHADES_View(context, R.layout.button_shades_layout, getViewBackType(mLayoutId), this);
				break;
		}
		return mNodeView;
	}

	/**
	 * Phones, phablets and tablets all get POPOVER whatever the layout id; any other device kind
	 * returns null, so the view is then built with a null back type.
	 */
	private BackType getViewBackType(int layoutId)
	{
		BackType newType = null;
		TargetDeviceKind currentType = CabinRemote.getApp().getAppSettings().getTargetDeviceKind();
		if (currentType == TargetDeviceKind.PHONE)
		{
			switch (layoutId)
			{
				case 0 :
				case 3 :
					newType = BackType.POPOVER;
					break;
				default :
					newType = BackType.POPOVER;
					break;
			}
		}
		else if (currentType == TargetDeviceKind.PHABLET || currentType == TargetDeviceKind.TABLET)
		{
			switch (layoutId)
			{
				case 0 :
				case 3 :
					newType = BackType.POPOVER;
					break;
				default :
					newType = BackType.POPOVER;
					break;
			}
		}
		return newType;
	}

	@Override
	public Button_SHADES_Handler getButtonHandler()
	{
		return (Button_SHADES_Handler) mHandler;
	}
}
