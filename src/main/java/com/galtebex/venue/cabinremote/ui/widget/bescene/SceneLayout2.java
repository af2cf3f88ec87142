package com.galtebex.venue.cabinremote.ui.widget.bescene;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Scene widget for node layout 2: the same scene list as layout 1 (the BE_SCENE node handles
 * every layout alike).
 */
public class SceneLayout2 extends SceneLayout1 {

    public SceneLayout2(Context context) {
        super(context);
    }

    public SceneLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
