/*
 * Camera control pad on TouchPadTemplate: it supplies its layout resource and maps key constants
 * to the top, bottom and center images found in that layout, and it looks up the idle background
 * separately.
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
 * Camera pad
 */
public class CameraPad extends TouchPadTemplate {
    /* Indexes of pad imageView's */
    public static final int IMAGE_VIEW_TOP = 0;
    public static final int IMAGE_VIEW_DOWN = 1;
    public static final int IMAGE_VIEW_CENTER = 2;
    /**
     * No map entry uses this key; getIdleBackground returns the idle image instead.
     */
    public static final int IMAGE_VIEW_IDEL = 3;

    /**
     * Constructor
     *
     * @param context  context
     * @param attrs    attrs
     * @param defStyle def style
     */
    public CameraPad(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Constructor
     *
     * @param context context
     * @param attrs   attrs
     */
    public CameraPad(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Constructor
     *
     * @param context context
     */
    public CameraPad(Context context) {
        super(context);
    }


    @SuppressLint("UseSparseArrays")
    @Override
    protected Map<Integer, ImageView> getPadImageMap() {

        ImageView topImage = ((ImageView) findViewById(R.id.camera_pad_utop));
        ImageView bottomImage = ((ImageView) findViewById(R.id.camera_pad_ubottom));
        ImageView centerImageView = ((ImageView) findViewById(R.id.camera_pad_ucenter));

        // findViewById returns null for an id that is not in the current view tree, so these
        // lookups need the pad layout already inside this view. A missing id leaves a null value
        // in the map. The capacity of 3 matches the three entries.
        Map<Integer, ImageView> imageViewMap = new HashMap<Integer, ImageView>(3);
        imageViewMap.put(IMAGE_VIEW_TOP, topImage);
        imageViewMap.put(IMAGE_VIEW_DOWN, bottomImage);
        imageViewMap.put(IMAGE_VIEW_CENTER, centerImageView);

        return imageViewMap;
    }


    @Override
    protected int getRootLayout() {
        return R.layout.component_camera_pad;
    }


    @Override
    public ImageView getIdleBackground() {
        // The idle view is looked up again on each call rather than cached.
        return (ImageView) findViewById(R.id.camera_pad_uidle);
    }

}
