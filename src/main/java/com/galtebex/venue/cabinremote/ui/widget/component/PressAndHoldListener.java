package com.galtebex.venue.cabinremote.ui.widget.component;

import android.widget.ImageView;

import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;

/**
 * Told by a pad when one of its images is pressed (PRESSED), again on each repeat while it is held
 * (PRESSEDANDHELD), and when it is let go (RELEASED).
 */
public interface PressAndHoldListener {

	void onLongPress(ButtonStatus buttonStatus, ImageView imageView);

	void onRelease(ButtonStatus buttonStatus, ImageView imageView);
}
