/*
 * A stage button view that refreshes its background from the owning button and forwards taps to
 * that button's handler. Its gesture detector passes a long press to the handler only while
 * CabinDesk.isMediaNode is false.
 */
package com.galtebex.venue.cabinremote.ui.button.stage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.helper.WidgetHelper;

@SuppressLint("ViewConstructor")
public class Button_STAGE_View extends NodeBaseView implements View.OnClickListener {

	private final Button_STAGE mButton;

	public Button_STAGE_View(Context context, int layoutRef, BackType backType,
			Button_STAGE button) {
		super(context, layoutRef);
		this.mBacktype = backType;
		this.mButton = button;
		// This must follow the assignment of mButton, because the background is derived from the
		// button.
		WidgetHelper.updateBackground(mButton);
		this.setOnClickListener(this);
		// mContext is set by the super constructor, so the detector can be built here.
		mGestureDetector = new GestureDetector(mContext,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public void onLongPress(MotionEvent e) {
						if (!CabinDesk.isMediaNode) {
							mButton.getButtonHandler().onLongClick();
						}
					}// onLongPress()
				});
	}

	@Override
	public void onClick(final View v) {
		// A null view is ignored rather than passed on to the handler.
		if (v != null) {
			mButton.getButtonHandler().onClick(v);
		}
	}
}
