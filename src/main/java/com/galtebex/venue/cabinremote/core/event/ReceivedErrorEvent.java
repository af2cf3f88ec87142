package com.galtebex.venue.cabinremote.core.event;

import com.galtebex.venue.cabinremote.comm.message.response.ErrorResponse;

/**
 * An error response received from the cabin server.
 */
public class ReceivedErrorEvent {

    public final ErrorResponse response;

    public ReceivedErrorEvent(ErrorResponse response) {
        this.response = response;
    }
}
