/*
 * Builds a tile for an XM button, passes its badge view to the button's handler and forwards taps
 * to the handler's onClick. A gesture detector adds long press support that calls the handler's
 * onLongClick.
 */
package com.galtebex.venue.cabinremote.ui.button.xm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.helper.WidgetHelper;

/**
 * The view of Button_XM
 * 
 */
@SuppressLint("ViewConstructor")
public class Button_XM_View extends NodeBaseView implements View.OnClickListener
{
	private final Button_XM mButton;

	public Button_XM_View(final Context context, final int layoutId, final BackType backtype, final Button_XM button)
	{
		super(context, layoutId);
		this.mBacktype = backtype;
		this.mButton = button;

		WidgetHelper.updateBackground(this.mButton);

		// The handler receives the badge view straight from the layout, with no null check here.
		this.mButton.getButtonHandler().setBadge((ImageView) mView.findViewById(R.id.iv_grid_item_badge));
		setOnClickListener(this);
		
		
		// Long press is forwarded to the handler unless this is a media node
		mGestureDetector = new GestureDetector(mContext, 
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public void onLongPress(MotionEvent e) {
						// The static flag is read at the moment of the press, so a change made
						// after construction still takes effect.
						if (!CabinDesk.isMediaNode) {
							mButton.getButtonHandler().onLongClick();
						}
					}
				});
		
		
	}

	@Override
	public void onClick(final View view)
	{
		this.mButton.getButtonHandler().onClick(view);
		
	}
	
	
}
