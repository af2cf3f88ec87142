/*
 * Maps status updates for two control ids onto the panel node's active flag and background, and on
 * click asks the node's message sender to show a view for the node. Control 253 mirrors its value,
 * while 254 inverts it. Every other id is ignored, and onStatusUpdate returns true whatever it
 * receives.
 */
package com.galtebex.venue.cabinremote.ui.button.light;

import android.view.View;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;
import com.galtebex.venue.cabinremote.ui.helper.WidgetHelper;

public class Button_LIGHT_HandlerLayout15 extends Button_LIGHT_Handler {


    Button_LIGHT_HandlerLayout15(GenericPanelNode node) {
        super(node);
    }

    @Override
    public boolean onStatusUpdate(StatusResponse response) {
        switch (response.getControlIdInt()) {
            case 253:
                // Only the exact lower-case strings "true" and "false" match; any other value
                // leaves the node as it was.
                if (mNode != null && response.getValue().equals("true")) {
                    this.mNode.setActive(true);
                    WidgetHelper.updateBackground(mNode, true);
                } else if (mNode != null && response.getValue().equals("false")) {
                    this.mNode.setActive(false);
                    WidgetHelper.updateBackground(mNode, false);
                }
                break;

            case 254:
                if (mNode != null && response.getValue().equals("true")) {
                    this.mNode.setActive(false);
                    WidgetHelper.updateBackground(mNode, false);
                } else if (mNode != null && response.getValue().equals("false") && mNode.isActive()) {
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
