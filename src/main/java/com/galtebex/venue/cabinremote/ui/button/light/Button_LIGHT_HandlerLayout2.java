/*
 * Drives a light button's active flag and background from on/off and text status values, and opens
 * the node's view on click. Each update passes through the overridden handleOnOff, then the
 * inherited handleCabinOnOff, then handleOnOff once more when the control id is 97. Controls 40
 * and 41 carry boolean strings, while 97 carries a text state.
 */
package com.galtebex.venue.cabinremote.ui.button.light;

import android.view.View;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;
import com.galtebex.venue.cabinremote.ui.helper.WidgetHelper;

public class Button_LIGHT_HandlerLayout2 extends Button_LIGHT_Handler {

    Button_LIGHT_HandlerLayout2(GenericPanelNode node) {
        super(node);
    }

    @Override
    public boolean onStatusUpdate(StatusResponse response) {
        handleOnOff(response);
        // This runs after handleOnOff, so any state it sets for the same response takes effect
        // last, except for control 97, whose text state is applied again by handleOnOff.
        handleCabinOnOff(response);
        if (response.getControlIdInt() == 97) {
            handleOnOff(response);
        }
        return true;
    }

    @Override
    public boolean onClick(View view) {

        getNode().getMessageSender().showView(view, (GenericPanelNode) mNode);

        return true;
    }

    @Override
    protected boolean handleOnOff(StatusResponse response) {
        // 40 and 41 share one rule: the exact value "true" activates, anything else deactivates.
        switch (response.getControlIdInt()) {
            case 40:
            case 41:
                if (mNode != null && response.getValue().equals("true")) {
                    this.mNode.setActive(true);
                    WidgetHelper.updateBackground(mNode, true);
                } else {
                    this.mNode.setActive(false);
                    WidgetHelper.updateBackground(mNode, false);

                }
                break;
            case 97:
                // Only these exact spellings deactivate; other text such as "ON", or lower-case
                // "off", activates the node.
                if (mNode != null &&
                        (response.getValue().equals("OFF") ||
                                response.getValue().equals("Off")  ||
                                response.getValue().equals("MIXED") ||
                                response.getValue().equals("Mixed") ||
                                response.getValue().equals(""))) {
                    this.mNode.setActive(false);
                    WidgetHelper.updateBackground(mNode, false);
                } else {
                    this.mNode.setActive(true);
                    WidgetHelper.updateBackground(mNode, true);
                }
                break;
            default:
                break;
        }

        // The return value is true for every id, including ones not handled here.
        return true;
    }
}
