package com.galtebex.venue.cabinremote.ui.button.auxex.heater;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.ui.button.ButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.button.auxex.Button_AUX_EX_Handler;
import com.galtebex.venue.cabinremote.ui.datatypes.AbstractNode;
import com.galtebex.venue.cabinremote.ui.helper.WidgetHelper;

/**
 * Handler of the AUX/EX "Water Heater"-Button. Besides the data-map controls of every AUX EX
 * button (status text 3, badge 4, both 7) it follows the heater's on/off state on control 1; a
 * click opens the heater view (see Button_AUX_EX_Handler).
 */
public class Button_WaterHeaterHandler extends Button_AUX_EX_Handler implements ButtonNodeHandler {

    public Button_WaterHeaterHandler(AbstractNode node) {
        super(node);
    }

    @Override
    public boolean onStatusUpdate(StatusResponse response) {
        super.onStatusUpdate(response);
        // Only the exact values "true" and "false" change the state.
        if (mNode != null && response.getControlIdInt() == 1) {
            if (response.getValue().equals("true")) {
                mNode.setActive(true);
                WidgetHelper.updateBackground(mNode, true);
            } else if (response.getValue().equals("false")) {
                mNode.setActive(false);
                WidgetHelper.updateBackground(mNode, false);
            }
        }
        return true;
    }
}
