/*
 * Shows the water heater button: clicks are passed to the button's handler, and the status text's
 * visibility follows the show flag. updateAdditionalViewItems copies the handler's info text,
 * localized, and its badge drawable into this view's own views.
 */
package com.galtebex.venue.cabinremote.ui.button.auxex.heater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.galtebex.venue.cabinremote.ui.button.auxex.Button_AUX_EX;
import com.galtebex.venue.cabinremote.ui.button.auxex.Button_AUX_EX_View;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.util.Localization;

/**
 * Button view of the AUX/EX "Water Heater"-Button
 *
 */
@SuppressLint("ViewConstructor")
public class Button_WaterHeaterView extends Button_AUX_EX_View implements View.OnClickListener {

	/**
	 * Constructor
	 * @param context The context
	 * @param layoutId The layout ID
	 * @param backType The back ground type
	 * @param button The "Water Heater" button
	 */
    public Button_WaterHeaterView(Context context, int layoutId, BackType backType, Button_AUX_EX button) {
		super(context, layoutId, backType, button);
	}

	@Override
	public void onClick(View view) {
		mButton.getButtonHandler().onClick(view);
	}
	
    /**
     * {@inheritDoc}
     */
    @Override
	protected void showStatusText(boolean showStatusText) {
    	// The base call runs first, so the explicit visibility set below decides the final state.
    	super.showStatusText(showStatusText);
    	
    	if (showStatusText) {
    		mStatusTextView.setVisibility(VISIBLE);
    	}
    	else {
    		mStatusTextView.setVisibility(GONE);
    	}
    }

    @Override
    public void updateAdditionalViewItems() {
        // Both casts fail with ClassCastException unless the button's handler is a
        // Button_WaterHeaterHandler.
        mStatusTextView.setText(Localization.localize(((Button_WaterHeaterHandler)mButton.getButtonHandler()).getInfoText().getText()));
        mBadge.setImageDrawable(((Button_WaterHeaterHandler)mButton.getButtonHandler()).getBadge().getDrawable());
    }

}
