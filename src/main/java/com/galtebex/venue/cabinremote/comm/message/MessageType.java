package com.galtebex.venue.cabinremote.comm.message;

/**
 * The "msg.type" of a message on the wire. Requests go from the app to the cabin server, responses
 * come back.
 */
public enum MessageType {
    // requests
    Connect,
    Register,
    Unregister,
    Query,
    Control,
    // responses
    RegisterAck,
    Status,
    ErrorMsg
}
