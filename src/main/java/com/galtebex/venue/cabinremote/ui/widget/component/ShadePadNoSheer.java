/*
 * Two-segment shade pad with only top and bottom images, keyed 0 and 1. It uses the same view ids
 * as the three-segment shade pad but inflates its own layout. Touch, tint and hold behavior all
 * come from the touch pad template.
 */
package com.galtebex.venue.cabinremote.ui.widget.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galtebex.venue.cabinremote.R;

import java.util.HashMap;
import java.util.Map;

public class ShadePadNoSheer extends TouchPadTemplate {
    public static final int IMAGE_VIEW_TOP = 0;
    public static final int IMAGE_VIEW_DOWN = 1;
    /**
     * Key 2 names the idle background. It has no entry in the segment map, so looking it up
     * returns null.
     */
    public static final int IMAGE_VIEW_IDEL = 2;

    public ShadePadNoSheer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ShadePadNoSheer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShadePadNoSheer(Context context) {
        super(context);
    }

    @SuppressLint("UseSparseArrays")
    @Override
    protected Map<Integer, ImageView> getPadImageMap() {
        ImageView ivTop = (ImageView)findViewById(R.id.shd_pad_ntop);
        ImageView ivDown = (ImageView)findViewById(R.id.shd_pad_nbottom);

        Map<Integer, ImageView> result = new HashMap<Integer, ImageView>(2);
        result.put(IMAGE_VIEW_TOP, ivTop);
        result.put(IMAGE_VIEW_DOWN, ivDown);

        return result;
    }

    @Override
    public ImageView getIdleBackground(){
        return (ImageView)findViewById(R.id.shd_pad_nidle);
    }

    @Override
    protected int getRootLayout() {
        return R.layout.component_shade_pad_no_sheer;
    }
}
