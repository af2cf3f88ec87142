package com.galtebex.venue.cabinremote.data.config.definition;

/**
 * Device class the UI is laid out for, chosen from the display size.
 */
public enum TargetDeviceKind {
    PHONE,
    PHABLET,
    TABLET
}
