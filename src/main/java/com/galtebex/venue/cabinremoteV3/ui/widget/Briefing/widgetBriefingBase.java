/*
 * Receives status events from the Otto bus and passes on only those for widget type "50" that
 * belong to this widget's own instance. Each one goes to one overridable hook, chosen by control
 * id. The hooks do nothing here, so a subclass adds behaviour by overriding the ones it needs.
 * Events that arrive before widget info is set, or that carry an unlisted control id, are dropped.
 */
package com.galtebex.venue.cabinremoteV3.ui.widget.Briefing;

import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremoteV3.ui.widget.baseWidgetFragment;
import com.squareup.otto.Subscribe;

public class widgetBriefingBase extends baseWidgetFragment {

    public widgetBriefingBase() {
        WIDGET_TYPE = "BRIEFING";
    }

    @Subscribe
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        // Events can be posted before setWidgetInfo runs, so a missing widget info ends the
        // handler instead of failing on the instance comparison below.
        if (mWidgetInfo == null) return;

        if (!"50".equals(event.response.getWidgetTypeId())) {
            return;
        }

        // Several widgets of the same type share the bus, so the instance id has to match as well
        // as the type before any hook runs.
        if (mWidgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt()){
            switch (event.response.getControlIdInt()) {
                case 1:
                    controlTitleList(event);
                    break;
                case 2:
                    controlActiveTitle(event);
                    break;
                case 3:
                    controlIsBriefingActive(event);
                    break;
                case 4:
                    controlStopBriefing(event);
                    break;
                case 391:
                    controlCTLidBriefingImageMap(event);
                    break;
                case 901:
                    controlHidden(event);
                    break;
                case 238:
                    controlDisabled(event);
                    break;
            }
        }
    }

    /**
     * Each hook gets the whole event, and overrides read the instance id and value from
     * event.response.
     */
    protected void controlTitleList(ReceivedStatusEvent event) {

    }

    protected void controlActiveTitle(ReceivedStatusEvent event) {

    }

    protected void controlIsBriefingActive(ReceivedStatusEvent event) {

    }

    protected void controlStopBriefing(ReceivedStatusEvent event) {

    }

    protected void controlCTLidBriefingImageMap(ReceivedStatusEvent event) {

    }

    protected void controlHidden(ReceivedStatusEvent event) {

    }

    protected void controlDisabled(ReceivedStatusEvent event) {

    }

}
