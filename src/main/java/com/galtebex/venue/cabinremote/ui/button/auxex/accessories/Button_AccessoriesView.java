package com.galtebex.venue.cabinremote.ui.button.auxex.accessories;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.galtebex.venue.cabinremote.ui.button.auxex.Button_AUX_EX;
import com.galtebex.venue.cabinremote.ui.button.auxex.Button_AUX_EX_View;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;

/**
 * Button Accessories View class
 */
@SuppressLint("ViewConstructor")
public class Button_AccessoriesView extends Button_AUX_EX_View implements View.OnClickListener {

	/**
	 * Button View constructor
	 *
	 * @param context   The application context
	 * @param layoutId The layout ID as integer
	 * @param backType  The type of the view as BackType
	 * @param button  The button for the view as Button_AUX_EX
	 */
	public Button_AccessoriesView(Context context,
							 int layoutId,
							 BackType backType,
							 Button_AUX_EX button) {
		// All binding of status text, badge and click listener happens in Button_AUX_EX_View.
		super(context, layoutId, backType, button);
	}

	/**
	 * Forwards to the button's handler exactly as the parent does.
	 */
	@Override
	public void onClick(View view) {
		mButton.getButtonHandler().onClick(view);
	}
}
