package com.galtebex.venue.cabinremote.ui.widget.cabincolor;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Cabin colour widget for node layout 3: the same colour list as layout 1 (the node handlers of
 * layouts 1 to 3 differ only in how the node shows the current colour).
 */
public class CabinColorLayout3 extends CabinColorLayout1 {

    public CabinColorLayout3(Context context) {
        super(context);
    }

    public CabinColorLayout3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
