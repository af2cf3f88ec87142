/*
 * A grid layout manager that has RecyclerView lay out items beyond the visible area, so nearby
 * off-screen cells are built before they scroll in. The amount of extra space in pixels is set per
 * instance or else taken from a default. It also forces each item's width to one fifth of the
 * manager's width when layout params are checked.
 */
package com.galtebex.venue.cabinremoteV3.ui.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

public class OffScreenLoadGM extends GridLayoutManager {
    private Context context;
    private int defaultExtraLayoutSpace=600;
    /**
     * -1 marks "not set". Any value of 0 or less falls back to defaultExtraLayoutSpace.
     */
    private int extraLayoutSpace=-1;

    public OffScreenLoadGM(Context context, int spanCount, int orientation, Boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        this.context = context;
    }

    public OffScreenLoadGM(Context context, int spanCount,  int orientation, Boolean reverseLayout, int extraLayoutSpace) {
        super(context, spanCount, orientation, reverseLayout);
        this.context = context;
        this.extraLayoutSpace = extraLayoutSpace;
    }

    public OffScreenLoadGM(Context context, int spanCount) {
        super(context,spanCount);
        this.context = context;
    }

    public OffScreenLoadGM(Context context, int spanCount, int extraLayoutSpace) {
        super(context,spanCount);
        this.context = context;
        this.extraLayoutSpace = extraLayoutSpace;
    }

    /**
     * Package-private. A new value is read on the next layout pass, when RecyclerView calls
     * getExtraLayoutSpace again.
     */
    void SetExtraLayoutSpace(int extraLayoutSpace) {
        this.extraLayoutSpace = extraLayoutSpace;
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        // For example, -1 or 0 gives 600, and 900 gives 900.
        if (extraLayoutSpace > 0) {

            return extraLayoutSpace;
        }
        return defaultExtraLayoutSpace;
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        // This overwrites the width of the params being checked. A manager 1000 px wide gives each
        // item 200 px. Returning true accepts every params object, so RecyclerView keeps it
        // instead of generating a replacement.
        lp.width = this.getWidth() / 5;
        return true;
    }
}
