package com.galtebex.venue.cabinremote.ui.widget.component;

import android.widget.ImageView;

import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;

/**
 * Told by a pad when one of its images is pressed (PRESSED) and when it is let go (RELEASED).
 */
public interface PressAndReleaseListener {

	void onPressAndRelease(ButtonStatus buttonStatus, ImageView imageView);
}
