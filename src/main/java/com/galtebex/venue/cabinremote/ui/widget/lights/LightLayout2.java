package com.galtebex.venue.cabinremote.ui.widget.lights;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Light widget of node layout 2: the switch and dimmer of LightLayout40, which is built on this
 * layout's view (view_lights_layout2); the node handles layouts 1, 2 and 40 alike.
 */
public class LightLayout2 extends LightLayout40 {

    public LightLayout2(Context context) {
        super(context);
    }

    public LightLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
