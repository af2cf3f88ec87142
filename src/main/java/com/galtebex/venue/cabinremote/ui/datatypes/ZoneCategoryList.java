package com.galtebex.venue.cabinremote.ui.datatypes;

/**
 * One widget of a generic panel with the zones it is in ("Fwd,Aft"), used to decide whether the
 * panel's zone bar is shown.
 */
public class ZoneCategoryList {
	public String mWidgetTypeRef;
	public String mZoneType;
}
