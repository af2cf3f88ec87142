package com.galtebex.venue.cabinremote.core.exception;

/**
 * Checked exception of the app's Context handling.
 */
public class ContextException extends Exception {

    public ContextException(String message) {
        super(message);
    }
}
