package com.galtebex.venue.cabinremote.ui.processors;

import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;

/**
 * Processor of the generic panel screens. GenericPanelFragment hands each status to its panel
 * nodes itself, so nothing is left to do here.
 */
public class GenericProcessor extends EventProcessor {

    @Override
    public void processStatusEvent(ReceivedStatusEvent event) {
    }
}
