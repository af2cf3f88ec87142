package com.galtebex.venue.cabinremote.core.init;

/**
 * Stops an initialization step; the message tells why.
 */
public class InitTaskException extends Exception {

    public InitTaskException(String message) {
        super(message);
    }
}
