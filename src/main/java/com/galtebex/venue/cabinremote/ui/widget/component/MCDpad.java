/*
 * Media center pad on TouchPadTemplate with up, down, left, right and enter images and a localized
 * center label. It supplies its own layout and view ids. It stores the color setting passed to
 * setColorSetting so that setEnterText can color the label, which means the setting must come
 * first for the label to be colored.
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
 * Media center touch pad view
 */
@SuppressLint("ClickableViewAccessibility")
public class MCDpad extends TouchPadTemplate {

    /* Indexes of pad imageView's */
    public static final int IMAGE_VIEW_UP = 0;
    public static final int IMAGE_VIEW_DOWN = 1;
    public static final int IMAGE_VIEW_LEFT = 2;
    public static final int IMAGE_VIEW_RIGHT = 3;
    public static final int IMAGE_VIEW_ENTER = 4;
    /**
     * Not placed in the map; getIdleBackground returns the idle image.
     */
    public static final int IMAGE_VIEW_IDEL = 5;

    /* Attributes */
    private TextView mCenterText;
    private ColorSetting mColorSetting;

    /**
     * Constructor
     *
     * @param context  context
     * @param attrs    attrs
     * @param defStyle def style
     */
    public MCDpad(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Constructor
     *
     * @param context context
     * @param attrs   attrs
     */
    public MCDpad(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Constructor
     *
     * @param context context
     */
    public MCDpad(Context context) {
        super(context);
    }


    @SuppressLint("UseSparseArrays")
    @Override
    protected Map<Integer, ImageView> getPadImageMap() {

        ImageView upImage = ((ImageView) findViewById(R.id.mcd_pad_src_ntop));
        ImageView downImage = ((ImageView) findViewById(R.id.mcd_pad_src_nbottom));
        ImageView leftImage = ((ImageView) findViewById(R.id.mcd_pad_src_nleft));
        ImageView rightImage = ((ImageView) findViewById(R.id.mcd_pad_src_nright));
        ImageView centerImageView = ((ImageView) findViewById(R.id.mcd_pad_src_ncenter));

        // Each missing id leaves a null value under its key, because findViewById returns null for
        // views that are not in the tree.
        Map<Integer, ImageView> imageViewMap = new HashMap<Integer, ImageView>(5);
        imageViewMap.put(IMAGE_VIEW_UP, upImage);
        imageViewMap.put(IMAGE_VIEW_DOWN, downImage);
        imageViewMap.put(IMAGE_VIEW_LEFT, leftImage);
        imageViewMap.put(IMAGE_VIEW_RIGHT, rightImage);
        imageViewMap.put(IMAGE_VIEW_ENTER, centerImageView);

        return imageViewMap;
    }

    @Override
    public ImageView getIdleBackground() {
        return (ImageView) findViewById(R.id.mcd_pad_src_nidle);
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting) {
        super.setColorSetting(colorSetting);
        // Only labels set after this call use the new foreground color.
        this.mColorSetting = colorSetting;
    }

    /**
     * Set the currently loaded menu item name for display
     *
     * @param enterItem the name of the menu item
     */
    public void setEnterText(String enterItem) {
        // The label view is looked up again on each call and is not exposed through a getter.
        mCenterText = (TextView) findViewById(R.id.mcd_pad_src_ncenter_txt);
        mCenterText.setText(Localization.localize(enterItem));
        // A null setting leaves the layout's text color.
        if (mColorSetting != null) {
            mCenterText.setTextColor(mColorSetting.getFgColor());
        }
    }

    @Override
    protected int getRootLayout() {
        return R.layout.component_mcd;
    }

}
