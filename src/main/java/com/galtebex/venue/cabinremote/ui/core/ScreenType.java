package com.galtebex.venue.cabinremote.ui.core;

/**
 * The kinds of screen that ScreenFactory can build. No kind is defined yet; the factory builds
 * none.
 */
public enum ScreenType {
}
