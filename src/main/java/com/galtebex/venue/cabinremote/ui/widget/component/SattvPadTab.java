/*
 * Two-segment up/down pad built on the touch pad template, with the idle background supplied
 * separately. Each constructor turns on forced color fill only after the base constructor has
 * already inflated the layout and attached the touch listeners. The flag therefore takes effect in
 * later setColorSetting and release-reset calls, not during setup.
 */
package com.galtebex.venue.cabinremote.ui.widget.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.ui.ColorSetting;

import java.util.HashMap;
import java.util.Map;

public class SattvPadTab extends TouchPadTemplate {
    public static final int IMAGE_VIEW_DOWEN = 2;
    public static final int IMAGE_VIEW_UP = 1;
    public static final int IMAGE_VIEW_IDEL = 3;
    public SattvPadTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        forceColorFill();
    }

    public SattvPadTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        forceColorFill();
    }

    public SattvPadTab(Context context) {
        super(context);
        forceColorFill();
    }

    @SuppressLint("UseSparseArrays")
    @Override
    protected Map<Integer, ImageView> getPadImageMap() {
        ImageView downView = (ImageView)findViewById(R.id.sattv_pad_src_pdown);
        ImageView upView = (ImageView)findViewById(R.id.sattv_pad_src_pup);

        // Only keys 1 and 2 are filled. Key 3 names the idle background and has no entry here, so
        // looking it up returns null.
        Map<Integer, ImageView> result = new HashMap<Integer, ImageView>(3);
        result.put(IMAGE_VIEW_DOWEN, downView);
        result.put(IMAGE_VIEW_UP, upView);

        return result;
    }

    @Override
    public ImageView getIdleBackground(){
        return (ImageView)findViewById(R.id.sattv_pad_src_pidle);
    }

    public void setColorSetting(ColorSetting colorSetting) {
        // Delegates unchanged. Because forced fill is on, the base class tints both dimmed segment
        // images with the menu background.
        super.setColorSetting(colorSetting);
    }

    @Override
    protected int getRootLayout() {
        return R.layout.component_sattv_pad_tab;
    }
}
