package com.galtebex.venue.cabinremote.ui.widget.cabincolor;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Cabin colour widget (type 19) for the node layouts 1 to 3: a plain list of the colours of the
 * widget's first control. A row click sends the colour's key; status on 11, 98, 227 or 315 marks
 * the current colour (see CabinColorLayoutBase).
 */
public class CabinColorLayout1 extends CabinColorLayoutBase {

    public CabinColorLayout1(Context context) {
        super(context);
    }

    public CabinColorLayout1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CabinColorLayout1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setupAdapter() {
        setUpView(false);
    }
}
