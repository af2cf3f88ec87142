package com.galtebex.venue.cabinremote.ui.button.cd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.helper.WidgetHelper;

/**
 * Class to define the view of the music node
 * 
 * 
 */
@SuppressLint("ViewConstructor")
public class Button_CD_View extends NodeBaseView implements View.OnClickListener {
	private final Button_CD mButton;

	/**
	 * Define the view of the music node
	 * 
	 * @param context
	 * @param resIdLayout
	 * @param backType
	 * @param button
	 */
	public Button_CD_View(Context context, int resIdLayout, BackType backType,
			Button_CD button) {
		super(context, resIdLayout);
		mBacktype = backType;

		mButton = button;

		WidgetHelper.updateBackground(mButton);

		// set click listener
		setOnClickListener(this);

		// A long press reaches the handler only while CabinDesk.isMediaNode is false; otherwise it
		// is dropped.
		mGestureDetector = new GestureDetector(mContext,
				new GestureDetector.SimpleOnGestureListener() {

					@Override
					public void onLongPress(MotionEvent e) {
						if (!CabinDesk.isMediaNode) {
							mButton.getButtonHandler().onLongClick();
						}
					}

				});

	}

	/**
	 * button click action performed here, send the command to the button
	 * handler.
	 */
	@Override
	public void onClick(View view) {
		// notify button handler
		if (view != null) {
			// A null view is ignored, so the handler never receives null here.
			mButton.getButtonHandler().onClick(view);
		}
	}
}
