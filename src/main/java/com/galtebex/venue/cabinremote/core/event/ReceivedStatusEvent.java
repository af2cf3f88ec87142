package com.galtebex.venue.cabinremote.core.event;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;

/**
 * A status of one control of one widget instance, received from the cabin server (or made up
 * locally in demo mode).
 */
public class ReceivedStatusEvent {

    public final StatusResponse response;

    public ReceivedStatusEvent(StatusResponse response) {
        this.response = response;
    }
}
