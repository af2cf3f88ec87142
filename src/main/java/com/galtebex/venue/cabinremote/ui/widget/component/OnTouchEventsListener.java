package com.galtebex.venue.cabinremote.ui.widget.component;

import android.view.View;

import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;

/**
 * Receives the press, release and cancel of a view that {@link OnTouchEventsState} watches. Moves
 * have a callback too, which OnTouchEventsState does not call.
 */
public interface OnTouchEventsListener {

	void onTouchPressed(View view, ButtonStatus buttonStatus);

	void onTouchReleased(View view, ButtonStatus buttonStatus);

	void onTouchCancel(View view, ButtonStatus buttonStatus);

	void onTouchMove(View view, ButtonStatus buttonStatus);
}
