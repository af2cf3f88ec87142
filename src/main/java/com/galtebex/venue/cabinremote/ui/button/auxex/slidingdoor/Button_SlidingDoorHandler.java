package com.galtebex.venue.cabinremote.ui.button.auxex.slidingdoor;

import android.view.View;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.ui.button.ButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.button.auxex.Button_AUX_EX_Handler;
import com.galtebex.venue.cabinremote.ui.datatypes.AbstractNode;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;

/**
* Handler of the AUX/EX "Sliding Door"-Button
*
*/
public class Button_SlidingDoorHandler extends Button_AUX_EX_Handler implements ButtonNodeHandler {

    /**
     * Constructor
     * @param node The node
     */
	public Button_SlidingDoorHandler(AbstractNode node) {
		super(node);
	}

    /**
     * Updates the status
     * @param response The response
     */
	@Override
	public boolean onStatusUpdate(StatusResponse response) {
        // The parent update runs first and its result is ignored. This handler always reports the
        // update as handled.
        super.onStatusUpdate(response);
        
 		handleOnOff(response);
		return true;
	}
	
    /**
     * Performs a button click
     */
	@Override
	public boolean onClick(View view) {
		// Each click sends the same command. It does not alternate between on and off.
		sendOnOff();
		return true;
	}

	/**
	 * Sends the on/off command
	 * @return Always true
	 */
	protected boolean sendOnOff() {
		// Always sends the value "true" on control 1 with ButtonStatus.NONE, whatever the current
		// state is.
		mCabinProxy.control(mNode.getWidgetInfo(), 1, 
				"true", ButtonStatus.NONE.getValue());
		return true;
	}
	
    /**
     * Handles the on/off value
     * @param statusResponse The response
     */
	protected boolean handleOnOff(StatusResponse statusResponse) {
        
		statusResponse.getControlIdInt();

		return true;
	}

}
