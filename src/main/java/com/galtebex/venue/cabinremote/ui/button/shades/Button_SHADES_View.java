/*
 * Shades button view that inflates the given layout, keeps the back type its node chose, and acts
 * as its own click listener, passing each click to the node's handler.
 */
package com.galtebex.venue.cabinremote.ui.button.shades;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;

@SuppressLint("ViewConstructor")
public class Button_SHADES_View extends NodeBaseView implements View.OnClickListener
{
	private final Button_SHADES mButton;

	public Button_SHADES_View(Context context, int layoutId, BackType backtype, Button_SHADES button)
	{
		super(context, layoutId);
		mBacktype = backtype;
		mButton = button;
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		mButton.getButtonHandler().onClick(v);
	}
}
