/*
 * A linear layout manager that asks RecyclerView to lay out extra pixels beyond the visible area,
 * so items just off screen are ready before scrolling reaches them. The amount is set per
 * instance, either through a constructor or the setter, or else falls back to a default.
 */
package com.galtebex.venue.cabinremoteV3.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class OffScreenLoadLM extends LinearLayoutManager {
    private Context context;
    private int defaultExtraLayoutSpace=600;
    /**
     * -1 means not set. Only positive values replace the 600 px default.
     */
    private int extraLayoutSpace=-1;

    public OffScreenLoadLM(Context context) {
        super(context);
        this.context = context;
    }

    public OffScreenLoadLM(Context context, int extraLayoutSpace) {
        super(context);
        this.context = context;
        this.extraLayoutSpace = extraLayoutSpace;
    }

    public OffScreenLoadLM(Context context, int orientation, Boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.context = context;
    }

    public OffScreenLoadLM(Context context, int orientation, Boolean reverseLayout, int extraLayoutSpace) {
        super(context, orientation, reverseLayout);
        this.context = context;
        this.extraLayoutSpace = extraLayoutSpace;
    }

    /**
     * Package-private. The value is used from the next layout pass onward.
     */
    void SetExtraLayoutSpace(int extraLayoutSpace) {
        this.extraLayoutSpace = extraLayoutSpace;
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        // For example, 0 or -1 yields 600 and 250 yields 250.
        if (extraLayoutSpace > 0) {

            return extraLayoutSpace;
        }
        return defaultExtraLayoutSpace;
    }
}
