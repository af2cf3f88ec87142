/*
 * Supplies the table pad's layout, its two key images and its idle image to TouchPadTemplate
 * through the hooks it overrides.
 */
package com.galtebex.venue.cabinremote.ui.widget.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galtebex.venue.cabinremote.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Two-key pad of the dining table widget: the top key raises (key 0) and the bottom key lowers
 * (key 1) the table; the idle image is reached through getIdleBackground.
 */
public class TablePad extends TouchPadTemplate {
    public static final int IMAGE_VIEW_TOP = 0;
    public static final int IMAGE_VIEW_BOTTOM = 1;

    public TablePad(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TablePad(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TablePad(Context context) {
        super(context);
    }

    @SuppressLint("UseSparseArrays")
    @Override
    protected Map<Integer, ImageView> getPadImageMap() {
        ImageView ivTop = (ImageView) findViewById(R.id.table_pad_utop);
        ImageView ivBottom = (ImageView) findViewById(R.id.table_pad_ubottom);

        // The keys are the IMAGE_VIEW_ constants, so 0 is the raise key and 1 the lower key. The
        // views are looked up afresh on each call, and an id missing from the inflated views gives
        // a null entry.
        Map<Integer, ImageView> result = new HashMap<Integer, ImageView>(2);
        result.put(IMAGE_VIEW_TOP, ivTop);
        result.put(IMAGE_VIEW_BOTTOM, ivBottom);
        return result;
    }

    @Override
    public ImageView getIdleBackground() {
        // Like the key images, this view is found by id on each call rather than kept in a field.
        return (ImageView) findViewById(R.id.table_pad_uidle);
    }

    @Override
    protected int getRootLayout() {
        return R.layout.component_table_pad;
    }
}
