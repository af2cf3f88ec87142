/*
 * A temperature handler for control 366 that keeps its own text view and blanks it on attach. The
 * base temperature field stays null, so setValue only stores values and never writes text.
 */
package com.galtebex.venue.cabinremote.ui.button.temperature;

import android.widget.TextView;

import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;

public class Button_TEMPERATURE_Handler15 extends Button_TEMPERATURE_Handler {

	TextView mTemperature;

	protected Button_TEMPERATURE_Handler15(GenericPanelNode node) {
		super(node);
	}

	@Override
	public void setTemperature(TextView textView) {

		mTemperature = textView;
		// Unlike the base class, this dereferences the text view without a null check.
		mTemperature.setText("");

	}

	@Override
	public TextView getTemperature() {

		return mTemperature;

	}

	/*
	 * Class public methods
	 */
	@Override
	protected int getControlID() {
		return (366);

	}// getControlID()

}
