package com.galtebex.venue.cabinremote.core;

/**
 * Whether one of the app's activities is shown (FOREGROUND) or none is (BACKGROUND).
 */
public enum UIState {
    FOREGROUND,
    BACKGROUND
}
