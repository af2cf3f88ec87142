/*
 * Lists the two orientations, portrait and landscape, that a view can use.
 */
package com.galtebex.venue.cabinremote.data.config.definition;

public enum ViewOrientation {
    PORTRAIT,
    LANDSCAPE
}
