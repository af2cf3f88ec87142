package com.galtebex.venue.cabinremote.core.exception;

/**
 * Checked exception of the app's Comm handling.
 */
public class CommException extends Exception {

    public CommException(String message) {
        super(message);
    }
}
