/*
 * Seven-segment touch pad with a localized center label. It inflates its own layout through the
 * base class and gives the base class its seven segment images, keyed by the constants below, plus
 * a separate idle background. It also keeps its own copy of the color setting so it can color the
 * label. The base constructor calls getPadImageMap and getIdleBackground before this class's
 * constructor body runs, so both may use only the inflated views. Call setColorSetting before
 * setEnterText; otherwise the label keeps its layout color.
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

public class SattvPad extends TouchPadTemplate{
    public static final int IMAGE_VIEW_BOTTOM = 0;
    public static final int IMAGE_VIEW_CENTER = 1;
    public static final int IMAGE_VIEW_DOWEN = 2;
    public static final int IMAGE_VIEW_LEFT = 4;
    public static final int IMAGE_VIEW_RIGHT = 5;
    public static final int IMAGE_VIEW_TOP = 6;
    public static final int IMAGE_VIEW_UP = 7;
    /**
     * Key 3 is never put in the segment map because it names the idle background, so
     * findPadControlByKey(IMAGE_VIEW_IDEL) returns null.
     */
    public static final int IMAGE_VIEW_IDEL = 3;
    private ColorSetting mColorSetting;
    private TextView mCenterText;

    public SattvPad(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SattvPad(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SattvPad(Context context) {
        super(context);
    }

    @SuppressLint("UseSparseArrays")
    @Override
    protected Map<Integer, ImageView> getPadImageMap() {
        ImageView ivBottom = (ImageView)findViewById(R.id.sattv_pad_src_pbottom);
        ImageView centerView = (ImageView)findViewById(R.id.sattv_pad_src_pcenter);
        ImageView downView = (ImageView)findViewById(R.id.sattv_pad_src_pdown);
        ImageView leftView = (ImageView)findViewById(R.id.sattv_pad_src_pleft);
        ImageView rightView = (ImageView)findViewById(R.id.sattv_pad_src_pright);
        ImageView topView = (ImageView)findViewById(R.id.sattv_pad_src_ptop);
        ImageView upView = (ImageView)findViewById(R.id.sattv_pad_src_pup);

        Map<Integer, ImageView> result = new HashMap<Integer, ImageView>(7);
        result.put(IMAGE_VIEW_BOTTOM, ivBottom);
        result.put(IMAGE_VIEW_CENTER, centerView);
        result.put(IMAGE_VIEW_DOWEN, downView);
        result.put(IMAGE_VIEW_LEFT, leftView);
        result.put(IMAGE_VIEW_RIGHT, rightView);
        result.put(IMAGE_VIEW_TOP, topView);
        result.put(IMAGE_VIEW_UP, upView);

        return result;
    }
    @Override
    public ImageView getIdleBackground(){
        return (ImageView)findViewById(R.id.sattv_pad_src_pidle);
    }

    public void setColorSetting(ColorSetting colorSetting) {
        super.setColorSetting(colorSetting);

        // Kept here so setEnterText can color the label with the foreground color later.
        this.mColorSetting = colorSetting;
    }

    /**
     * Looks up the center label on every call and shows the localized text. The foreground color
     * is applied only if a color setting was stored earlier.
     */
    public void setEnterText(String text) {
        mCenterText = (TextView)findViewById(R.id.sattv_pad_src_pcenter_text);
        mCenterText.setText(Localization.localize(text));
        if (mColorSetting != null) {
            mCenterText.setTextColor(mColorSetting.getFgColor());
        }
    }

    @Override
    protected int getRootLayout() {
        return R.layout.component_sattv_pad;
    }
}
