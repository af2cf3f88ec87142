package com.galtebex.venue.cabinremote.ui.button.auxex.shower;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.galtebex.venue.cabinremote.ui.button.auxex.Button_AUX_EX;
import com.galtebex.venue.cabinremote.ui.button.auxex.Button_AUX_EX_View;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;

/**
 * Button view of the AUX/EX "Shower"-Button
 *
 */
@SuppressLint("ViewConstructor")
public class Button_Shower_View extends Button_AUX_EX_View implements View.OnClickListener {

	/**
	 * Constructor
	 * @param context The context
	 * @param layoutId The layout ID
	 * @param backType The back ground type
	 * @param button The "Shower" button
	 */
    public Button_Shower_View(Context context, int layoutId, BackType backType, Button_AUX_EX button) {
		super(context, layoutId, backType, button);
	}

	@Override
	public void onClick(View view) {
		// This view has no click logic of its own. Every click goes to the button's handler, and
		// the handler's return value is dropped.
		mButton.getButtonHandler().onClick(view);
	}

}
