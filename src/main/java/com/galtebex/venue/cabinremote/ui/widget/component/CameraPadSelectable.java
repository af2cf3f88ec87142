/*
 * Camera pad with a fourth image, a selection overlay on the center. setCenterSelection shows or
 * hides the overlay and tints it with the background color of the inherited color setting. The
 * overlay is stored in the pad image map, so setCenterSelection can find it by key.
 */
package com.galtebex.venue.cabinremote.ui.widget.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galtebex.venue.cabinremote.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Selectable camera pad
 */
public class CameraPadSelectable extends TouchPadTemplate {
    /* Indexes of pad imageView's */
    public static final int IMAGE_VIEW_TOP = 0;
    public static final int IMAGE_VIEW_DOWN = 1;
    public static final int IMAGE_VIEW_CENTER = 2;
    public static final int IMAGE_VIEW_IDEL = 3;
    /**
     * Key 3 is not placed in the map, so the overlay sits under key 4, after a gap.
     */
    public static final int IMAGE_VIEW_SELECTED = 4;

    /**
     * Constructor
     *
     * @param context  context
     * @param attrs    attrs
     * @param defStyle def style
     */
    public CameraPadSelectable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Constructor
     *
     * @param context context
     * @param attrs   attrs
     */
    public CameraPadSelectable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Constructor
     *
     * @param context context
     */
    public CameraPadSelectable(Context context) {
        super(context);
    }


    @SuppressLint("UseSparseArrays")
    @Override
    protected Map<Integer, ImageView> getPadImageMap() {

        ImageView topImage = ((ImageView) findViewById(R.id.camera_pad_utop));
        ImageView bottomImage = ((ImageView) findViewById(R.id.camera_pad_ubottom));
        ImageView centerImageView = ((ImageView) findViewById(R.id.camera_pad_ucenter));
        ImageView selectionImageView = ((ImageView) findViewById(R.id.camera_pad_uselectable));
        // The overlay starts INVISIBLE, which keeps its layout space. setCenterSelection(false)
        // uses GONE, which removes the overlay from layout, so the two hidden states can lay out
        // differently.
        selectionImageView.setVisibility(INVISIBLE);

        // The map is sized for 3 but holds four entries; HashMap grows as needed, so all four keep
        // their views.
        Map<Integer, ImageView> imageViewMap = new HashMap<Integer, ImageView>(3);
        imageViewMap.put(IMAGE_VIEW_TOP, topImage);
        imageViewMap.put(IMAGE_VIEW_DOWN, bottomImage);
        imageViewMap.put(IMAGE_VIEW_CENTER, centerImageView);
        imageViewMap.put(IMAGE_VIEW_SELECTED, selectionImageView);

        return imageViewMap;
    }

    @Override
    protected int getRootLayout() {
        return R.layout.component_camera_pad_selectable;
    }

    /**
     * Set the center selection button
     *
     * @param selected true if selected
     */
    public void setCenterSelection(boolean selected) {
        // Returns null when the overlay is missing, and in that case the call does nothing.
        ImageView selectionImage = findPadControlByKey(IMAGE_VIEW_SELECTED);
        if (selectionImage != null) {
            // The tint is applied again on every call and needs the inherited colorSetting to be
            // set first. SRC_ATOP colors only the drawable's non-transparent pixels.
            selectionImage.getDrawable().setColorFilter(colorSetting.getBgColor(), PorterDuff.Mode.SRC_ATOP);
            if (selected) {
                selectionImage.setVisibility(VISIBLE);
            } else {
                selectionImage.setVisibility(GONE);
            }
        }
    }

    @Override
    public ImageView getIdleBackground() {
        return (ImageView) findViewById(R.id.camera_pad_uidle);
    }
}
