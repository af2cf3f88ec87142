/*
 * Builds a speaker button for an entertainment node; the back type is passed in by the caller and
 * stored with setBackType rather than derived from the device kind. Every layout id gets a
 * Button_SPEAKER_Handler and a Button_SPEAKER_View inflated from button_output_layout.
 */
package com.galtebex.venue.cabinremote.ui.button.speaker;

import android.content.Context;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.datatypes.EntertainmentNode;

public class Button_SPEAKER extends EntertainmentNode
{

	public Button_SPEAKER(WidgetInfo widgetInfo, int layoutId, BackType backType)
	{
		super(widgetInfo);
		setLayoutIdInt(layoutId);
		setBackType(backType);
		switch (mLayoutId)
		{
			case 0 :
			case 1 :
			default :
				mHandler = new Button_SPEAKER_Handler(this);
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
			default :
				// Uses the mBackType stored by the constructor, so the caller's choice reaches the
				// view unchanged.
				mNodeView = new Button_SPEAKER_View(context, R.layout.button_output_layout, mBackType, this);
				break;
		}
		return mNodeView;
	}

	@Override
	public Button_SPEAKER_Handler getButtonHandler()
	{
		return (Button_SPEAKER_Handler) mHandler;
	}

}
