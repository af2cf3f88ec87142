/*
 * Three-segment shade pad that gives its top, bottom and center images to the touch pad template
 * under keys 0, 1 and 2, and returns the idle image as the background. Hit testing, tinting,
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

public class ShadePad extends TouchPadTemplate {
    public static final int IMAGE_VIEW_TOP = 0;
    public static final int IMAGE_VIEW_CENTER = 2;
    public static final int IMAGE_VIEW_DOWN = 1;
    /**
     * Key 3 names the idle background, which getIdleBackground returns and the segment map does
     * not hold, so a lookup by this key yields null.
     */
    public static final int IMAGE_VIEW_IDEL = 3;

    public ShadePad(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ShadePad(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShadePad(Context context) {
        super(context);
    }

    @SuppressLint("UseSparseArrays")
    @Override
    protected Map<Integer, ImageView> getPadImageMap() {
        ImageView ivTop = (ImageView)findViewById(R.id.shd_pad_ntop);
        ImageView ivDown = (ImageView)findViewById(R.id.shd_pad_nbottom);
        ImageView ivCenter = (ImageView)findViewById(R.id.shd_pad_ncenter);

        Map<Integer, ImageView> result = new HashMap<Integer, ImageView>(3);
        result.put(IMAGE_VIEW_TOP, ivTop);
        result.put(IMAGE_VIEW_DOWN, ivDown);
        result.put(IMAGE_VIEW_CENTER, ivCenter);

        return result;
    }

    @Override
    public ImageView getIdleBackground() {
        return (ImageView)findViewById(R.id.shd_pad_nidle);
    }

    @Override
    protected int getRootLayout() {
        return R.layout.component_shade_pad;
    }
}
