/*
 * Turns status updates for four control ids into the panel node's active flag and background, and
 * shows the node's view when the button is clicked. Controls 40 and 41 each move the state in one
 * direction only, 253 mirrors its value and 254 inverts it. Other ids are ignored, and the update
 * is reported as handled either way.
 */
package com.galtebex.venue.cabinremote.ui.button.light;

import android.view.View;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;
import com.galtebex.venue.cabinremote.ui.helper.WidgetHelper;

public class Button_LIGHT_HandlerLayout17 extends Button_LIGHT_Handler {

    Button_LIGHT_HandlerLayout17(GenericPanelNode node) {
        super(node);
    }

    @Override
    public boolean onStatusUpdate(StatusResponse response) {
        switch (response.getControlIdInt()) {
            // Control 40 can only switch the node on: a "false" here leaves it unchanged.
            case 40:
                if (mNode != null && response.getValue().equals("true")) {
                    this.mNode.setActive(true);
                    WidgetHelper.updateBackground(mNode, true);
                }
                break;
            case 41:
                // Control 41 can only switch the node off, so a "true" on 41 changes nothing.
                if (mNode != null && response.getValue().equals("false")) {
                    this.mNode.setActive(false);
                    WidgetHelper.updateBackground(mNode, false);
                }
                break;
            case 253:
                if (mNode != null && response.getValue().equals("true")) {
                    this.mNode.setActive(true);
                    WidgetHelper.updateBackground(mNode, true);
                } else if ((mNode != null) && response.getValue().equals("false")) {
                    this.mNode.setActive(false);
                    WidgetHelper.updateBackground(mNode, false);
                }
                break;
            case 254:
                // Inverted: "true" on 254 clears the active state and "false" sets it, the reverse
                // of 253.
                if (mNode != null && response.getValue().equals("true")) {
                    this.mNode.setActive(false);
                    WidgetHelper.updateBackground(mNode, false);
                } else if ((mNode != null) && response.getValue().equals("false")) {
                    this.mNode.setActive(true);
                    WidgetHelper.updateBackground(mNode, true);
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onClick(View view) {
        getNode().getMessageSender().showView(view, (GenericPanelNode) mNode);
        return true;
    }

}
