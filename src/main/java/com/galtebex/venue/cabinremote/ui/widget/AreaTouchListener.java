package com.galtebex.venue.cabinremote.ui.widget;

import android.graphics.Rect;

import com.galtebex.venue.cabinremote.ui.data.AreaInfo;

/**
 * Told when an area (seat or zone) of a cabin plan is tapped, with the rectangle on screen that a
 * pop over for it should point at.
 */
public interface AreaTouchListener {

	void onTouch(AreaInfo areaInfo, Rect touchRect);
}
