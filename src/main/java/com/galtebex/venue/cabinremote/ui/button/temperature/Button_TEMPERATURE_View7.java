/*
 * The view for layout 7 temperature buttons. It stores its back type and owning button and
 * forwards each tap to the button's handler, which getButtonHandler casts to
 * Button_TEMPERATURE_Handler7 for this layout. It attaches no reading text view, so the handler
 * only stores incoming values.
 */
package com.galtebex.venue.cabinremote.ui.button.temperature;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;

@SuppressLint("ViewConstructor")
public class Button_TEMPERATURE_View7 extends NodeBaseView implements
		View.OnClickListener {

	/*
	 * Class variables
	 */
	private final Button_TEMPERATURE mButton;

	/*
	 * Constructors
	 */

	public Button_TEMPERATURE_View7(Context context, int temperatureBtnLayout,
			BackType backType, Button_TEMPERATURE button) {
		super(context, temperatureBtnLayout);
		this.mBacktype = backType;
		this.mButton = button;

		// Setup behavior
		this.setOnClickListener(this);
	}

	/*
	 * Class public methods
	 */

	@Override
	public void onClick(View v) {

		// The tap goes to the layout 7 handler, which opens the associated panel view.
		mButton.getButtonHandler().onClick(v);

	}// onClick()

}
