package com.galtebex.venue.cabinremote.ui.data;

/**
 * The nodes of one panel, by zone.
 */
public class GenericPanelsByZones extends NodeMap<GenericPanelNodes> {
}
