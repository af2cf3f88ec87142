/*
 * Handles status updates and clicks for the aircraft communication buttons. Controls 3, 4 and 7
 * update the status text and badge, with parts skipped when the response's widget instance key
 * matches GSM. Control 1 sets the node's active flag and background. A click sends control 1 with
 * the opposite of the current active flag, and the new state comes back later as a control 1
 * status update.
 */
package com.galtebex.venue.cabinremote.ui.button.auxex.aircraftcommunication;

import android.view.View;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.button.ButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.button.auxex.Button_AUX_EX_Handler;
import com.galtebex.venue.cabinremote.ui.datatypes.AbstractNode;
import com.galtebex.venue.cabinremote.ui.helper.WidgetHelper;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.util.Localization;

/**
 * Button handler for the Aircraft related status responses.
 */
public class Button_AircraftCommunicationHandler extends Button_AUX_EX_Handler implements ButtonNodeHandler  {

    /**
     * Compared case-insensitively with each response's widget instance key to single out one
     * widget.
     */
    private String GSM = "36.11";

    /**
     * Construct a new Button_AircraftCommunicationHandler object
     *
     * @param abstractNode The type of the connected panel abstract node
     */
    public Button_AircraftCommunicationHandler(AbstractNode abstractNode){
        super(abstractNode);
    }

    @Override
    public boolean onStatusUpdate(StatusResponse statusResponse){
        if(mNode != null){
            int controlId = statusResponse.getControlIdInt();
            switch (controlId){
                // status text
                case 3:
                    mStatusTextValue = Localization.localize(statusResponse.getValue());
                    setStatusText(mStatusTextValue);
                    break;
                // badge icon, not shown for the GSM widget
                case 4:
                    // The widget info must define this control with a data map, because the chain
                    // is dereferenced without null checks.
                    DataMapType.ItemList.Item item = getNode().getWidgetInfo().getControlInfo(controlId).getDataMapInfo().getItem(statusResponse.getValue());
                    // Cleared first, so an unmatched value or the GSM widget leaves no badge name
                    // for a later setBadge to apply. The image already shown stays as it is.
                    badgeName = null;
                    if (item != null && !statusResponse.getWidgetInstanceKey().equalsIgnoreCase(GSM)){
                        badgeName = item.getImg();
                        if(mBadge != null && badgeName != null){
                            mResourceManager.setImageBitmap(mBadge, badgeName, ImageKind.BADGE, -1);
                        }
                    }
                    break;
                // badge icon and status text, text not shown for the GSM widget
                case 7:
                    DataMapType.ItemList.Item item2 = getNode().getWidgetInfo().getControlInfo(controlId).getDataMapInfo().getItem(statusResponse.getValue());
                    if (item2 != null){
                        // The badge name is recorded even for GSM but is not drawn here. It is
                        // applied only on the next setBadge call.
                        badgeName = item2.getImg();
                        if (!statusResponse.getWidgetInstanceKey().equalsIgnoreCase(GSM)) {
                            mStatusTextValue = Localization.localize(item2.getValue());
                            setStatusText(mStatusTextValue);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // Runs for every response, after the switch. Only control 1 has any effect.
        handleOnOff(statusResponse);
        return true;
    }

    @Override
    public boolean onClick(View view){
        sendOnOff();
        return true;
    }

    private boolean handleOnOff(StatusResponse statusResponse){
        int controlId = statusResponse.getControlIdInt();
        // control 1 is the on/off state
        if(controlId == 1){
            // The match is exact and case-sensitive, so values such as "TRUE" or an empty string
            // leave the active state unchanged.
            if(mNode != null && statusResponse.getValue().equals("true")) {
                mNode.setActive(true);
                WidgetHelper.updateBackground(mNode, true);
            }
            else
            if (mNode != null && statusResponse.getValue().equals("false")){
                mNode.setActive(false);
                WidgetHelper.updateBackground(mNode, false);
            }
        }

        return true;
    }

    private boolean sendOnOff() {
        // For example, an active node sends "false" with the PRESSED status. The local flag stays
        // as it is until the control 1 status response arrives.
        if (mNode.isActive()) {
            mCabinProxy.control(mNode.getWidgetInfo(), 1, String.valueOf(false), ButtonStatus.PRESSED.getValue());
        } else {
            mCabinProxy.control(mNode.getWidgetInfo(), 1, String.valueOf(true), ButtonStatus.PRESSED.getValue());
        }
        return true;
    }
}
