package com.galtebex.venue.cabinremote.ui.widget.lights;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Light widget of node layout 19: the colour wheel, dimmer and on/off of LightLayout19_base, under
 * the layout's own name so that the widget factory finds it.
 */
public class LightLayout19 extends LightLayout19_base {

    public LightLayout19(Context context) {
        super(context);
    }

    public LightLayout19(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
