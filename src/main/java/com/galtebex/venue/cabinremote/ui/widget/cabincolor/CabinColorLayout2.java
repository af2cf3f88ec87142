package com.galtebex.venue.cabinremote.ui.widget.cabincolor;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Cabin colour widget for node layout 2: the same colour list as layout 1 (the node handlers of
 * layouts 1 to 3 differ only in how the node shows the current colour).
 */
public class CabinColorLayout2 extends CabinColorLayout1 {

    public CabinColorLayout2(Context context) {
        super(context);
    }

    public CabinColorLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
