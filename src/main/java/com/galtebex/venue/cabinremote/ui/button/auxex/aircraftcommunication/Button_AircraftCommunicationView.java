package com.galtebex.venue.cabinremote.ui.button.auxex.aircraftcommunication;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.galtebex.venue.cabinremote.ui.button.auxex.Button_AUX_EX;
import com.galtebex.venue.cabinremote.ui.button.auxex.Button_AUX_EX_View;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.util.Localization;

/**
 * Button Aircraft View class
 */
@SuppressLint("ViewConstructor")
public class Button_AircraftCommunicationView extends Button_AUX_EX_View implements View.OnClickListener {

	/**
	 * Button View constructor
	 *
	 * @param context   The application context
	 * @param layoutId The layout ID as integer
	 * @param backType  The type of the view as BackType
	 * @param button  The button for the view as Button_AUX_EX
	 */
	public Button_AircraftCommunicationView(Context context,
							 int layoutId,
							 BackType backType,
							 Button_AUX_EX button) {
		// Status text and badge are bound to the handler by the parent constructor.
		super(context, layoutId, backType, button);
	}

	@Override
	public void onClick(View view) {
		mButton.getButtonHandler().onClick(view);
	}

    @Override
    protected void showStatusText(boolean show){
        super.showStatusText(show);
        if(show) {
           // GONE removes the label's layout space while disabled.
           mStatusTextView.setVisibility(VISIBLE);
        }
        else{
           mStatusTextView.setVisibility(GONE);
        }
    }

    @Override
    public void updateAdditionalViewItems(){
        // Copies text and badge drawable from the views the handler currently holds; the handler
        // must be a Button_AircraftCommunicationHandler with both views set.
        mStatusTextView.setText(Localization.localize(((Button_AircraftCommunicationHandler) mButton.getButtonHandler()).getInfoText().getText()));
        mBadge.setImageDrawable(((Button_AircraftCommunicationHandler) mButton.getButtonHandler()).getBadge().getDrawable());
    }
}
