/*
 * Builds a seat-info panel button node: the constructor attaches a Button_SEATINFO_Handler,
 * buildNodeView later inflates a Button_SEATINFO_View from button_seatinfo_layout, and clicks on
 * that view are passed back to the handler returned by getButtonHandler. Every layout id currently
 * gets the same handler, layout and back type.
 */
package com.galtebex.venue.cabinremote.ui.button.seatinfo;

import android.content.Context;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;

public class Button_SEATINFO extends GenericPanelNode
{
	public Button_SEATINFO(WidgetInfo widgetInfo, int layoutId)
	{
		super(widgetInfo);
		setLayoutIdInt(layoutId);
		// mLayoutId is read after setLayoutIdInt, so the switch sees the stored id; the listed
		// cases and the default all create the same handler.
		switch (mLayoutId)
		{
			case 0 :
			case 1 :
				mHandler = new Button_SEATINFO_Handler(this);
				break;
			default :
				mHandler = new Button_SEATINFO_Handler(this);
				break;
		}
	}

	@Override
	public NodeBaseView buildNodeView(Context context)
	{
		switch (mLayoutId)
		{
			case 0 :
			case 1 :
				mNodeView = new Button_SEATINFO_View(context, R.layout.button_seatinfo_layout, getViewBackType(mLayoutId), this);
				break;
			default :
				mNodeView = new Button_SEATINFO_View(context, R.layout.button_seatinfo_layout, getViewBackType(mLayoutId), this);
				break;
		}
		// The view is also kept in mNodeView, so a second call replaces the earlier view.
		return mNodeView;
	}

	@Override
	public Button_SEATINFO_Handler getButtonHandler()
	{
		return (Button_SEATINFO_Handler) mHandler;
	}

	/**
	 * Picks the background style from the device kind in the app settings: phones, phablets and
	 * tablets all get SIMPLE for any layout id, while any other device kind leaves the result
	 * null.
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
				case 1 :
					newType = BackType.SIMPLE;
					break;
				default :
					newType = BackType.SIMPLE;
					break;
			}
		}
		else if (currentType == TargetDeviceKind.PHABLET || currentType == TargetDeviceKind.TABLET)
		{
			switch (layoutId)
			{
				case 0 :
				case 1 :
					newType = BackType.SIMPLE;
					break;
				default :
					newType = BackType.SIMPLE;
					break;
			}
		}
		return newType;
	}
}
