/*
 * Forwards a received status to preset view nodes. It runs only while the presets-edit key list's
 * active node list is a PresetViewNodeList, and then calls onStatusUpdate on each node whose
 * widget instance key matches the event's.
 */
package com.galtebex.venue.cabinremote.ui.processors;

import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.data.NodeList;
import com.galtebex.venue.cabinremote.ui.data.PresetViewNodeList;
import com.galtebex.venue.cabinremote.ui.datatypes.PresetViewNode;

/**
 * Hands a status to the preset view nodes of the open presets-edit screen whose widget sent it.
 */
public class PresetViewProcessor extends EventProcessor {

    @Override
    public void processStatusEvent(ReceivedStatusEvent event) {
        NodeList active = CabinDesk.getInst().getPresetsEditKeyList().getActiveNodeList();
        // A null or differently typed active list means no preset view is open, so nothing is
        // updated.
        if (!(active instanceof PresetViewNodeList)) {
            return;
        }
        PresetViewNodeList list = (PresetViewNodeList) active;
        String key = event.response.getWidgetInstanceKey();
        for (int i = 0; i < list.size(); i++) {
            PresetViewNode node = list.get(i);
            // Nodes without widget info are passed over; every matching node is updated, not only
            // the first.
            if (node.getWidgetInfo() != null && key.equals(node.getWidgetInfo().getWidgetInstanceKey())) {
                node.onStatusUpdate(event.response);
            }
        }
    }
}
