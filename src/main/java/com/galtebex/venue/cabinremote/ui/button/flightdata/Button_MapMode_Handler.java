/*
 * Handles map mode clicks by moving the node view to the clicked view's screen position and asking
 * the message sender fragment to show it; status updates are ignored.
 */
package com.galtebex.venue.cabinremote.ui.button.flightdata;

import android.support.v4.app.Fragment;
import android.view.View;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.ui.button.AbstractButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.button.ButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.datatypes.AbstractNode;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;
import com.galtebex.venue.cabinremote.ui.fragment.MapNodePanelFragmentBase;

public class Button_MapMode_Handler extends AbstractButtonNodeHandler implements
        ButtonNodeHandler {

    /**
     * This is set through setMessageSender and must be a MapNodePanelFragmentBase before onClick
     * runs, or the cast in onClick fails.
     */
    protected Fragment mMessageSender;
    protected Button_MapMode_Handler(AbstractNode node) {
        super(node);
    }

    protected GenericPanelNode getNode() {
        return (GenericPanelNode) mNode;
    }

    public void setMessageSender(Fragment m) {
        mMessageSender = m;
    }

    public boolean onClick(View view) {

        // getLocationOnScreen fills x and then y in screen coordinates, and setX and setY reuse
        // them as the node view's position.
        int[] location = { 0, 0 };
        view.getLocationOnScreen(location);

        getNode().getNodeView().setX(location[0]);
        getNode().getNodeView().setY(location[1]);

        ((MapNodePanelFragmentBase)mMessageSender).showView(getNode().getNodeView(), (GenericPanelNode) mNode);
        return true;
    }

    public boolean onStatusUpdate(StatusResponse response) {
        return true;
    }
}
