package com.galtebex.venue.cabinremote.ui.showcase;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

import com.galtebex.venue.cabinremote.ui.BaseFragmentImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The coach-mark overlay: darkens the screen and leaves a clear hole around each view that a
 * coach mark explains, a circle (shape 1) or a half circle open to the bottom bar (shape 2).
 */
public class ShowcaseView extends View {

    private static final int SHAPE_CIRCLE = 1;
    private static final int SHAPE_SEMICIRCLE = 2;
    private static final int OVERLAY_COLOR = Color.argb(190, 0, 0, 0);

    private final Activity mActivity;
    private final Paint mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<RectF> mHoles = new ArrayList<RectF>();
    private final List<Integer> mShapes = new ArrayList<Integer>();

    public ShowcaseView(Context context, Activity activity) {
        super(context);
        mActivity = activity;
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setVisibility(GONE);
    }

    /**
     * Takes the holes from the fragment's views: each row is {view id, shape}. Views that are
     * missing or not shown get no hole.
     */
    public void setShowcaseView(int[][] showcaseViewId, BaseFragmentImpl fragment) {
        mHoles.clear();
        mShapes.clear();
        View root = (fragment.getView() != null) ? fragment.getView().getRootView() : mActivity.getWindow().getDecorView();
        for (int[] entry : showcaseViewId) {
            View target = root.findViewById(entry[0]);
            if (target == null || !target.isShown()) {
                continue;
            }
            int[] location = new int[2];
            target.getLocationOnScreen(location);
            mHoles.add(new RectF(location[0], location[1], location[0] + target.getWidth(), location[1] + target.getHeight()));
            mShapes.add(entry[1]);
        }
    }

    /**
     * Adds a circular hole centred on the given screen position, one button across.
     */
    public void setShowCasePosition(float x, float y) {
        float radius = getResources().getDisplayMetrics().density * 48;
        mHoles.add(new RectF(x - radius, y - radius, x + radius, y + radius));
        mShapes.add(SHAPE_CIRCLE);
    }

    public void show() {
        setVisibility(VISIBLE);
        invalidate();
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(OVERLAY_COLOR);
        for (int i = 0; i < mHoles.size(); i++) {
            RectF hole = mHoles.get(i);
            float radius = Math.max(hole.width(), hole.height()) / 2 + 8;
            if (mShapes.get(i) == SHAPE_SEMICIRCLE) {
                // Open towards the bar below: only the upper half is drawn round.
                RectF arc = new RectF(hole.centerX() - radius, hole.bottom - radius, hole.centerX() + radius, hole.bottom + radius);
                canvas.drawArc(arc, 180, 180, true, mClearPaint);
            } else {
                canvas.drawCircle(hole.centerX(), hole.centerY(), radius, mClearPaint);
            }
        }
    }
}
