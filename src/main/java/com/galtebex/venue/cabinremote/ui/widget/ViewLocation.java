package com.galtebex.venue.cabinremote.ui.widget;

/**
 * Where a widget layout is shown. It is part of the layout mapping key, so one widget type can
 * have a different layout in each place.
 */
public enum ViewLocation {
	NEXT,
	NEXT_TAB,
	POPUP,
	PRESETS,
	QUICK_ACCESS,
	SAT_TV
}
