package com.galtebex.venue.cabinremote.comm.message;

/**
 * Error status carried by an ErrorMsg response.
 */
public enum ErrorStatus {
    REGISTRATION_FAILED,
    CONTROL_REQUEST_FAILED,
    QUERY_REQUEST_FAILED,
    SOURCE_DEVICE_UNAVAILABLE
}
