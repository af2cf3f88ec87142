/*
 * Forwards a received status to the editable preset source nodes. It reads the active node list of
 * the presets-edit key list from the CabinDesk singleton and acts only when that list is a
 * PresetSourceNodeList. The response then goes to every node whose widget instance key equals the
 * event's.
 */
package com.galtebex.venue.cabinremote.ui.processors;

import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.data.NodeList;
import com.galtebex.venue.cabinremote.ui.data.PresetSourceNodeList;
import com.galtebex.venue.cabinremote.ui.datatypes.PresetSourceNode;

/**
 * Hands a status to the editable source nodes of the open presets-edit screen whose widget sent
 * it.
 */
public class PresetSourceProcessor extends EventProcessor {

    @Override
    public void processStatusEvent(ReceivedStatusEvent event) {
        NodeList active = CabinDesk.getInst().getPresetsEditKeyList().getActiveNodeList();
        // Any other active list, and a null one (instanceof is false for null), is left to another
        // processor, so the event is dropped here.
        if (!(active instanceof PresetSourceNodeList)) {
            return;
        }
        PresetSourceNodeList list = (PresetSourceNodeList) active;
        String key = event.response.getWidgetInstanceKey();
        for (int i = 0; i < list.size(); i++) {
            PresetSourceNode node = list.get(i);
            // Nodes without widget info are skipped; when several nodes share the key, each one
            // gets the same update.
            if (node.getWidgetInfo() != null && key.equals(node.getWidgetInfo().getWidgetInstanceKey())) {
                node.onStatusUpdate(event.response);
            }
        }
    }
}
