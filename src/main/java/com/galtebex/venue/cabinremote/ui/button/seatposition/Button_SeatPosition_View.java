/*
 * Seat-position button view: after inflating its layout it applies the widget background, finds
 * the badge ImageView and hands it to the node's handler, which then draws status images into it.
 * Clicks on the view go to that same handler.
 */
package com.galtebex.venue.cabinremote.ui.button.seatposition;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.helper.WidgetHelper;

public class Button_SeatPosition_View extends NodeBaseView implements View.OnClickListener
{
	protected final Button_SeatPosition mButton;
	private final ImageView mBadge;

	public Button_SeatPosition_View(Context context, int layoutId, BackType backtype, Button_SeatPosition button)
	{
		super(context, layoutId);
		mBacktype = backtype;
		mButton = button;
		WidgetHelper.updateBackground(mButton);
		mBadge = (ImageView) mView.findViewById(R.id.iv_grid_item_badge);
		// Relies on mView from the superclass constructor; handing over the badge here lets the
		// handler copy in any earlier badge image.
		mButton.getButtonHandler().setBadge(mBadge);
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		mButton.getButtonHandler().onClick(v);
	}
}
