package com.galtebex.venue.cabinremote.ui.button.auxex.slidingdoor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.galtebex.venue.cabinremote.ui.button.auxex.Button_AUX_EX;
import com.galtebex.venue.cabinremote.ui.button.auxex.Button_AUX_EX_View;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;

/**
 * Button view of the AUX/EX "Sliding Door"-Button
 *
 */
@SuppressLint("ViewConstructor")
public class Button_SlidingDoorView extends Button_AUX_EX_View implements View.OnClickListener {

    /**
     * Constructor
     * @param context The context
     * @param layoutId The layout ID
     * @param backType The back ground type
     * @param button The "Sliding Door" button
     */
    public Button_SlidingDoorView(Context context, int layoutId, BackType backType, Button_AUX_EX button) {
		super(context, layoutId, backType, button);
	}

	@Override
	public void onClick(View view) {
		// Clicks go straight to the button's handler. Any click behaviour belongs in the handler,
		// not in this view.
		mButton.getButtonHandler().onClick(view);
	}

}
