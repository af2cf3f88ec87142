package com.galtebex.venue.cabinremote.ui.data;

/**
 * The panels of the map screens, by screen label.
 */
public class MapPanelsByScreen extends NodeMap<GenericPanelsByCat> {
}
