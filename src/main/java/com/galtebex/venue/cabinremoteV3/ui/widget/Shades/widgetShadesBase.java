/*
 * Shared base for shade widgets that routes received status events to per-control hooks. An event
 * is handled only when widget info is set, its widget type is "9" and its instance id matches this
 * widget's. Its control id then picks one of twelve hooks. Every hook is empty here, so a layout
 * reacts only to the controls whose hooks it overrides.
 */
package com.galtebex.venue.cabinremoteV3.ui.widget.Shades;

import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremoteV3.ui.widget.baseWidgetFragment;

public class widgetShadesBase extends baseWidgetFragment  {

    /**
     * Static, so every shade fragment in the process shares one counter; widgetShadesLayout1 uses
     * its parity to choose which shades are drawn flipped.
     */
    public static int shadePosition;


    public widgetShadesBase() {
        // Sets the type name held by baseWidgetFragment for this widget family.
        WIDGET_TYPE = "SHADES";
    }


    //---------------------------------------------------------------
    //    Events
    //---------------------------------------------------------------
    public void onControlMessageReceived(ReceivedStatusEvent responseMsg) {

        // Without widget info there is no instance id to compare, so the event is dropped.
        if (mWidgetInfo == null){
            return;
        }

        // filter for widget class type and instance ID
        if (!"9".equals(responseMsg.response.getWidgetTypeId())
                || mWidgetInfo.getInstanceIdInt() != responseMsg.response.getInstanceIdInt()) {
            return;
        }


        // Control ids not listed fall through and are ignored; e.g. id 92 calls controlFullUp and
        // id 93 calls controlFullDOwn.
        switch (responseMsg.response.getControlIdInt()) {

            case 238:
                controlDisabled(responseMsg);
                break;

            case 43:
                controlIncrement(responseMsg);
                break;

            case 44:
                controlDecrement(responseMsg);
                break;

            case 92:
                controlFullUp(responseMsg);
                break;

            case 93:
                controlFullDOwn(responseMsg);
                break;

            case 239:
                controlSheerToggle(responseMsg);
                break;

            case 94:
                controlSheerUp(responseMsg);
                break;

            case 95:
                controlSheerDown(responseMsg);
                break;

            case 240:
                controlOpacity(responseMsg);
                break;

            case 229:
                controlDisplayText(responseMsg);
                break;

            case 228:
                controlTranslucence(responseMsg);
                break;

            case 901:
                controlHidden(responseMsg);
                break;
        }


    }

    /**
     * Default hooks do nothing, so a subclass that doesn't override one ignores that control.
     */
    protected void controlIncrement(ReceivedStatusEvent messta) {
    }

    protected void controlDecrement(ReceivedStatusEvent messta) {
    }

    protected void controlDisabled(ReceivedStatusEvent messta) {
    }

    protected void controlFullUp(ReceivedStatusEvent messta) {

    }

    protected void controlFullDOwn(ReceivedStatusEvent messta) {

    }

    protected void controlSheerToggle(ReceivedStatusEvent messta) {

    }



    protected void controlSheerUp(ReceivedStatusEvent messta) {

    }

    protected void controlSheerDown(ReceivedStatusEvent messta) {

    }

    protected void controlOpacity(ReceivedStatusEvent messta) {

    }

    protected void controlDisplayText(ReceivedStatusEvent messta){

    }

    protected void controlTranslucence(ReceivedStatusEvent messta){

    }

    protected void controlHidden(ReceivedStatusEvent messta){

    }


}
