package com.galtebex.venue.cabinremote.data.config.definition;

/**
 * Visibility of a widget as reported by the cabin.
 */
public enum WidgetVisibility {
    NORMAL,
    DISABLED,
    HIDDEN
}
