package com.galtebex.venue.cabinremote.util;

import android.content.Context;

/**
 * UI size helpers.
 */
public class UIFileTool {

    private UIFileTool() {}

    /**
     * Density-independent pixels to pixels on this screen, rounded.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
