package com.galtebex.venue.cabinremote.ui.data;

/**
 * The screens of the map nodes, by map node label.
 */
public class MapScreenList extends NodeMap<GenericScreenNodes> {
}
