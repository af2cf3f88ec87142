/*
 * Routes status events from the cabin to per-control hooks for the aux widget family.
 * onControlMessageReceived keeps only events with widget type "36" and this fragment's instance
 * id, then picks one hook by control id. Every hook is empty here, so a subclass reacts only to
 * the controls it overrides. The fragment receives these events once baseWidgetFragment.onCreate
 * has registered it on the event bus.
 */
package com.galtebex.venue.cabinremoteV3.ui.widget.Aux_Ex;

import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremoteV3.ui.widget.baseWidgetFragment;
import com.squareup.otto.Subscribe;

public abstract class widgetAuxExBase extends baseWidgetFragment {



    /**
     * Gives every aux fragment the type name "AUX_EX", replacing the base default.
     */
    public widgetAuxExBase() {
        WIDGET_TYPE = "AUX_EX";
    }
    //Empty functions. to be implemented on specific layout fragments.


    @Subscribe
    public void onControlMessageReceived(ReceivedStatusEvent response)
    {
        // mWidgetInfo stays null until setWidgetInfo gives it a value, for example when the
        // fragment got no arguments. Without it the instance id cannot be compared, so the event
        // is dropped.
        if(mWidgetInfo == null)
        {
            //No reference to the instance, cannot process the status.
            return;
        }
        // The type id is compared as a string. "36".equals on a null id is false, so an event with
        // no type is ignored as well.
        if ("36".equals(response.response.getWidgetTypeId()))
        {
            // Several widgets can share a type and a bus, so only the event whose instance id
            // equals this widget's is handled.
            if (mWidgetInfo.getInstanceIdInt() == response.response.getInstanceIdInt()) {
                // Control ids not listed fall through and are ignored. For example, control 3
                // calls controlValue and control 8 does nothing.
                switch (response.response.getControlIdInt()) {
                    case 901://HIDDEN
                        controlHidden(response);
                        break;
                    case 238://DISABLED
                        controlDisabled(response);
                        break;
                    case 1://ON
                        controlOn(response);
                        break;
                    case 2://OFF
                        controlOff(response);
                        break;
                    case 3://VALUE
                        controlValue(response);
                        break;
                    case 4://DATAMAP
                        controlDataMap(response);
                        break;
                    case 5://DATAMAP_IMAGE
                        controlDataMapImage(response);
                        break;
                    case 6://DATAMAP_BADGE
                        controlDataMapBadge(response);
                        break;

                    case 7://DATAMAP_TEXT
                        controlDataMapText(response);
                        break;
                }
            }
        }
    }

    /**
     * Each default hook does nothing. An override receives the whole event, not just its value.
     */
    protected void controlOff(ReceivedStatusEvent response) {


    }

    protected void controlOn(ReceivedStatusEvent response) {
    }

    protected void controlValue(ReceivedStatusEvent response) {
    }

    protected void controlDataMap(ReceivedStatusEvent response) {
    }

    protected void controlDataMapImage(ReceivedStatusEvent response) {
    }

    protected void controlDataMapBadge(ReceivedStatusEvent response) {
    }

    protected void controlDataMapText(ReceivedStatusEvent response) {

    }

    protected void controlHidden(ReceivedStatusEvent response) {
    }

    protected void controlDisabled(ReceivedStatusEvent response) {
    }

}
