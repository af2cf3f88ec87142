package com.galtebex.venue.cabinremote.data.resource;

/**
 * Where an image of the graphics package is shown. Images of each kind are cached apart.
 */
public enum ImageKind {
    NONE,
    ICON,
    BUTTON,
    HOME_BUTTON,
    PAD,
    BADGE,
    LOPA
}
