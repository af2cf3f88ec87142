/*
 * ContextManager posts this once a new ACL lists this client as granted, which is checked first,
 * or as denied for the pending context.
 */
package com.galtebex.venue.cabinremote.core.event;

/**
 * Outcome of a context access request.
 */
public class ContextStatusEvent {

    public enum RequestResult {
        GRANTED,
        DENIED
    }

    public final RequestResult result;
    public final String context;

    public ContextStatusEvent(RequestResult result, String context) {
        this.result = result;
        this.context = context;
    }
}
