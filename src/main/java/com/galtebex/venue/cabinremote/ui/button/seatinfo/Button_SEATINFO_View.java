/*
 * Seat-info button view that inflates the given layout, keeps the back type its node chose, and
 * forwards each click to the node's handler; it registers itself as its own click listener in the
 * constructor, so no outside wiring is needed.
 */
package com.galtebex.venue.cabinremote.ui.button.seatinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;

@SuppressLint("ViewConstructor")
public class Button_SEATINFO_View extends NodeBaseView implements View.OnClickListener
{
	private final Button_SEATINFO mButton;

	public Button_SEATINFO_View(Context context, int layoutId, BackType backtype, Button_SEATINFO button)
	{
		super(context, layoutId);
		mButton = button;
		mBacktype = backtype;
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		mButton.getButtonHandler().onClick(v);
	}
}
