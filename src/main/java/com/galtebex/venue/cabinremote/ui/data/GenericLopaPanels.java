package com.galtebex.venue.cabinremote.ui.data;

/**
 * The LOPA panels of the generic screens, by panel label.
 */
public class GenericLopaPanels extends NodeMap<GenericPanelAreaViews> {
}
