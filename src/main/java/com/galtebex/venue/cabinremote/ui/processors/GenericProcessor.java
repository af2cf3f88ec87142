package com.galtebex.venue.cabinremote.ui.processors;

import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.data.GenericPanelsByCat;
import com.galtebex.venue.cabinremote.ui.data.GenericPanelsByZones;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;

/**
 * Processor of the generic panel screens: hands a status to the nodes of the active generic
 * panels (the screen GenericPanelFragment shows) whose widget sent it.
 */
public class GenericProcessor extends EventProcessor {

    @Override
    public void processStatusEvent(ReceivedStatusEvent event) {
        // Fetched on every event so the panels of the screen shown now are used.
        GenericPanelsByCat panelsByCat = CabinDesk.getInst().getGenericPanelsByScreen().getActiveGenericPanelsByCat();
        if (panelsByCat == null) {
            return;
        }
        String key = event.response.getWidgetInstanceKey();
        for (String cat : panelsByCat.keys()) {
            GenericPanelsByZones byZone = panelsByCat.get(cat);
            for (String zone : byZone.keys()) {
                GenericPanelNode node = byZone.get(zone).getGenericPanelNode(key);
                if (node != null) {
                    node.onStatusUpdate(event.response);
                }
            }
        }
    }
}
