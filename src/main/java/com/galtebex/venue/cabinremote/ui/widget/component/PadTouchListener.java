package com.galtebex.venue.cabinremote.ui.widget.component;

import android.widget.ImageView;

/**
 * Told by a pad when one of its keys goes down or up; the direction is the KeyEvent action
 * (ACTION_DOWN or ACTION_UP) and the key's tag carries the control id.
 */
public interface PadTouchListener {

	void onDpadAction(int direction, ImageView buttonImageView);
}
