/*
 * Pad on TouchPadTemplate with top, bottom, left, right and center images and a center label. It
 * stores no color setting; the caller passes colors with each setEnterText call, so the label's
 * color depends only on the argument of that call.
 */
package com.galtebex.venue.cabinremote.ui.widget.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.util.Localization;

import java.util.HashMap;
import java.util.Map;

/**
 * M pad view
 */
public class MPad extends TouchPadTemplate {
    /* Indexes of pad imageView's */
    public static final int IMAGE_VIEW_TOP = 0;
    public static final int IMAGE_VIEW_DOWN = 1;
    public static final int IMAGE_VIEW_CENTER = 2;
    public static final int IMAGE_VIEW_IDEL = 3;
    /**
     * The keys skip 4. Key 3 is not placed in the map, and getIdleBackground returns the idle
     * image.
     */
    public static final int IMAGE_VIEW_RIGHT = 5;
    public static final int IMAGE_VIEW_LEFT = 6;

    /* Attributes */
    private TextView mCenterText;

    /**
     * Constructor
     *
     * @param context  context
     * @param attrs    attrs
     * @param defStyle def style
     */
    public MPad(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Constructor
     *
     * @param context context
     * @param attrs   attrs
     */
    public MPad(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Constructor
     *
     * @param context context
     */
    public MPad(Context context) {
        super(context);
    }


    @SuppressLint("UseSparseArrays")
    @Override
    protected Map<Integer, ImageView> getPadImageMap() {

        ImageView upImage = ((ImageView) findViewById(R.id.m_pad_utop));
        ImageView downImage = ((ImageView) findViewById(R.id.m_pad_ubottom));
        ImageView centerImageView = ((ImageView) findViewById(R.id.m_pad_ucenter));
        // The left and right ids use a capital letter, unlike the other ids, and must match the
        // layout exactly or the lookup returns null.
        ImageView leftImage = ((ImageView) findViewById(R.id.m_pad_uLeft));
        ImageView rightImage = ((ImageView) findViewById(R.id.m_pad_uRight));

        // The map is sized for 3 but receives five entries; HashMap resizes, so all five keep
        // their views.
        Map<Integer, ImageView> imageViewMap = new HashMap<Integer, ImageView>(3);
        imageViewMap.put(IMAGE_VIEW_TOP, upImage);
        imageViewMap.put(IMAGE_VIEW_DOWN, downImage);
        imageViewMap.put(IMAGE_VIEW_CENTER, centerImageView);
        imageViewMap.put(IMAGE_VIEW_LEFT, leftImage);
        imageViewMap.put(IMAGE_VIEW_RIGHT, rightImage);

        return imageViewMap;
    }

    @Override
    public ImageView getIdleBackground() {
        return (ImageView) findViewById(R.id.m_pad_uidle);
    }

    /**
     * Set the currently loaded menu item name for display
     *
     * @param enterItem the name of the menu item
     * @param colorSetting colors for the text, may be null
     */
    public void setEnterText(String enterItem, ColorSetting colorSetting) {
        // The label view is looked up again on each call, and a null colorSetting leaves the
        // layout's text color.
        mCenterText = (TextView) findViewById(R.id.m_pad_center_text);
        mCenterText.setText(Localization.localize(enterItem));
        if (colorSetting != null) {
            mCenterText.setTextColor(colorSetting.getFgColor());
        }
    }

    @Override
    protected int getRootLayout() {
        return R.layout.component_m_pad;
    }


}
