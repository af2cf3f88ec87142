package com.galtebex.venue.cabinremote.core.exception;

/**
 * Checked exception of the app's Config handling.
 */
public class ConfigException extends Exception {

    public ConfigException(String message) {
        super(message);
    }
}
