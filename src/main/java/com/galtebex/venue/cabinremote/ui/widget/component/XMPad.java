/*
 * Three-segment pad that gives its top, center and bottom images to the touch pad template under
 * keys 0, 2 and 1, with a separate idle image as the background. Hit testing, highlighting,
 * listeners and hold repetition all come from the base class.
 */
package com.galtebex.venue.cabinremote.ui.widget.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galtebex.venue.cabinremote.R;

import java.util.HashMap;
import java.util.Map;

public class XMPad extends TouchPadTemplate {
    public static final int IMAGE_VIEW_TOP = 0;
    public static final int IMAGE_VIEW_BOTTOM = 1;
    public static final int IMAGE_VIEW_CENTER = 2;

    public XMPad(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public XMPad(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XMPad(Context context) {
        super(context);
    }

    @SuppressLint("UseSparseArrays")
    @Override
    protected Map<Integer, ImageView> getPadImageMap() {
        ImageView ivTop = (ImageView)findViewById(R.id.xm_pad_src_top);
        ImageView ivCenter = (ImageView)findViewById(R.id.xm_pad_src_center);
        ImageView ivBottom = (ImageView)findViewById(R.id.xm_pad_src_bottom);

        // Lookups use these constant keys. The base class builds its hit-test list and dimmed map
        // from values() in hash map order, not in insertion order.
        Map<Integer, ImageView> result = new HashMap<Integer, ImageView>(3);
        result.put(IMAGE_VIEW_TOP, ivTop);
        result.put(IMAGE_VIEW_CENTER , ivCenter);
        result.put(IMAGE_VIEW_BOTTOM, ivBottom);

        return result;
    }

    @Override
    public ImageView getIdleBackground() {
        return (ImageView)findViewById(R.id.xm_pad_src_pidle);
    }

    @Override
    protected int getRootLayout() {
        return R.layout.component_xm_pad;
    }
}
