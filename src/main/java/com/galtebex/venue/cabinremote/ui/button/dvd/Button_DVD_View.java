/*
 * Builds the disc-player button view. The constructor finds the icon and badge ImageViews in the
 * inflated layout and hands them to the button's handler, so status updates can redraw them. Taps
 * go to the handler's onClick, and long presses detected by a GestureDetector go to onLongClick
 * unless CabinDesk.isMediaNode is set.
 */
package com.galtebex.venue.cabinremote.ui.button.dvd;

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

@SuppressLint("ViewConstructor")
public class Button_DVD_View extends NodeBaseView implements View.OnClickListener {

	private final Button_DVD mButton;
	private ImageView mIcon;
	private ImageView mBadge;

	public Button_DVD_View(Context context, int layoutId, BackType backtype,
						   Button_DVD button) {
		super(context, layoutId);

		mBacktype = backtype;
		mButton = button;

		// This runs after mButton is assigned, because the background is derived from the button.
		WidgetHelper.updateBackground(mButton);
		mBadge = (ImageView) mView.findViewById(R.id.iv_grid_item_badge);
		mButton.getButtonHandler().setBadge(mBadge);
		mIcon = (ImageView) mView.findViewById(R.id.iv_grid_item);
		mButton.getButtonHandler().setIcon(mIcon);
		this.setOnClickListener(this);
		// mGestureDetector is inherited, and on a media node its long-press callback does nothing.
		this.mGestureDetector = new GestureDetector(this.mContext, new GestureDetector.SimpleOnGestureListener() {
			public void onLongPress(MotionEvent e) {
				if (!CabinDesk.isMediaNode) {
					mButton.getButtonHandler().onLongClick();
				}
			}
		});
	}

	public void onClick(View view) {

		// Clicks that arrive with a null view are ignored.
		if (view != null && mButton != null) {
			mButton.getButtonHandler().onClick(view);
		}
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		 // mBadge is null until the constructor finds it, and it stays null if the layout has no
		 // badge view. GONE hides the badge and also frees its layout space.
		 if (mBadge != null) {
			if (enabled) {
				mBadge.setVisibility(View.VISIBLE);
			}
			else {
				mBadge.setVisibility(View.GONE);
			}
		 }
	}
}
