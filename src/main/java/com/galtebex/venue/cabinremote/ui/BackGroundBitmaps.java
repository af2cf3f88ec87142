package com.galtebex.venue.cabinremote.ui;

import android.graphics.Bitmap;

/**
 * The two backgrounds of a node button for its back type: the normal one and the inverted one
 * shown while it is pressed. WidgetHelper.setBackgroundBitmaps fills them.
 */
public class BackGroundBitmaps {
	public Bitmap bitmapNormal = null;
	public Bitmap bitmapInvert = null;
}
