/*
 * Binds an IPod grid button to its layout. The constructor stores the background type and finds
 * the badge image, which it hands to the button's handler. Taps go to the handler's onClick, and
 * long presses, detected by a GestureDetector, go to its onLongClick. Enabling or disabling the
 * view also shows or hides the badge.
 */
package com.galtebex.venue.cabinremote.ui.button.ipod;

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
/**
 * The IPod widget layout class.
 */
public class Button_IPOD_View extends NodeBaseView implements
		android.view.View.OnClickListener {

	/**
	 * The button whose handler receives every click and long press; it is fixed for the life of
	 * this view.
	 */
	private final Button_IPOD mButton;
	private ImageView mBadge;
	
	public Button_IPOD_View(final Context context, final int layoutId, final BackType backtype, final Button_IPOD button) {
		super(context, layoutId);

		mBacktype = backtype;
		mButton = button;

		mBadge = (ImageView) mView.findViewById(R.id.iv_grid_item_badge);
		
		WidgetHelper.updateBackground(mButton);
		// The handler keeps a reference to this badge view, so it can reach the badge without
		// going through this view.
		mButton.getButtonHandler().setBadge( mBadge );
		setOnClickListener(this);

		mGestureDetector = new GestureDetector(mContext,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public void onLongPress(final MotionEvent e) {
						// no long press handling while a media node is shown
						if (!CabinDesk.isMediaNode) {
							mButton.getButtonHandler().onLongClick();
						}
					}
				});
	}

	@Override
	public void onClick(final View v) {
		mButton.getButtonHandler().onClick(v);
	}
	
	@Override
	public void setEnabled( final boolean enabled ) {
		super.setEnabled(enabled);

		// GONE hides the badge without keeping layout space for it; enabling shows it again
		// whatever its earlier state was.
		if( enabled ) {
			mBadge.setVisibility( View.VISIBLE );
		} else {
			mBadge.setVisibility( View.GONE );
		}
	}
}
