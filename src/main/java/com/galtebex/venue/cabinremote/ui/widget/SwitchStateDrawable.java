/*
 * Layer drawable for a switch that recolours a GradientDrawable layer with id color_rect inside
 * its first layer: one colour while the state set holds state_checked, another otherwise. The
 * constructor finds that layer once, and isStateful makes the drawable receive state changes. The
 * setters change the colours used at later state changes, or the track's stroke.
 */
package com.galtebex.venue.cabinremote.ui.widget;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;

import com.galtebex.venue.cabinremote.R;

public class SwitchStateDrawable extends LayerDrawable {

    private GradientDrawable track;
    private Drawable drawable;
    private int onStateColor = Color.argb(255, 157, 194, 105);
    private int offStateColor = Color.argb(255, 228, 228, 228);

    public SwitchStateDrawable(Drawable[] layers) {
        super(layers);

        this.drawable = layers[0];
        // mutate stops this drawable sharing constant state with others loaded from the same
        // resource, so the recolouring below stays local; layers must hold at least one entry.
        this.drawable.mutate();

        if (drawable instanceof  LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            if(layerDrawable.findDrawableByLayerId(R.id.color_rect) instanceof  GradientDrawable) {
                track = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.color_rect);
            }
        }

    }

    public SwitchStateDrawable(Drawable[] layers,int onColor,int offColor) {
        this(layers);
        // 0 counts as unset here and in the setters, so the built-in colour stays, and fully
        // transparent black cannot be chosen.
        if(onColor !=0){
            this.onStateColor = onColor;
        }
        if(offColor !=0){
            this.offStateColor = offColor;
        }
    }

    @Override
    protected boolean onStateChange(int[] states) {
        if (states == null) return false;
        if (track == null) {
            return super.onStateChange(states);
        }
        boolean checked = false;
        for (int state : states) {
            if (state == android.R.attr.state_checked) {
                checked = true;
            }
        }
        track.setColor(checked ? onStateColor : offStateColor);

        return super.onStateChange(states);

    }

    @Override
    public boolean isStateful() {
        return true;
    }

    public void setOnStateColor(int onStateColor) {
        if(onStateColor != 0){
            this.onStateColor = onStateColor;
        }
        if(track != null){
            // The stroke, width 2, is set from the argument as passed, while the fill colour
            // changes only at the next state change.
            track.setStroke(2,onStateColor);
        }
    }

    public void setStroke(int color){
          if(track != null) track.setStroke(2, color);
    }

    public void setOffStateColor(int offStateColor) {
        if(offStateColor != 0){
            this.offStateColor = offStateColor;
        }
    }

}
