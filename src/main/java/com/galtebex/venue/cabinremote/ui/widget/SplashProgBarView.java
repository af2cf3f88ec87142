/*
 * Draws a horizontal row of white circles as a step indicator: the first mIndex circles are a ring
 * with a filled disc inside, and the rest are rings only. Sizes come from dimension resources when
 * the view is built. onMeasure sizes the view to fit exactly mCircleCount circles, and
 * updateCircle changes how many are filled and requests a redraw.
 */
package com.galtebex.venue.cabinremote.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.galtebex.venue.cabinremote.R;

public class SplashProgBarView extends View {

    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mIndex = 0;
    private float mMargin = 40;
    private int mCircleCount = 6;
    private float mRadius;
    private float mRadiusGap;
    private int mWidth;
    private int mHeight;

    public SplashProgBarView(final Context context,
            final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.initView(context);
    }

    public SplashProgBarView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    public SplashProgBarView(Context context) {
        super(context);
        this.initView(context);
    }

    public void updateCircle(int index) {

        // Accepts 0 through mCircleCount inclusive, so every circle can be filled; any other value
        // is ignored and nothing is redrawn.
        if ((index > -1) & (index <= mCircleCount)) {
            mIndex = index;
            this.invalidate();
        }
    }

    public void setCircleCount(int pCircleCount) {
        // Only stores the count, which onMeasure and onDraw read the next time they run.
        mCircleCount = pCircleCount;
    }

    private void initView(Context context) {
        mRadius = context.getResources().getDimension(R.dimen.probar_circle_radius);
        mRadiusGap =
            context.getResources().getDimension(R.dimen.probar_circle_radius_gap);
       mMargin  = context.getResources().getDimension(R.dimen.probar_circle_margin);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2.0f);
        mPaint.setColor(Color.WHITE);
        mPaint.setDither(true);

        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(Color.WHITE);
        mPaintFill.setDither(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each circle takes its diameter plus one margin. For example, 6 circles of radius 10 with
        // margin 40 give 6*20 + 6*40 = 360 px.
        mWidth = (int) ((int) (mCircleCount * (2 * mRadius)) + mCircleCount * (mMargin));
        mHeight =
            (int) mRadius * 2 + this.getPaddingBottom() + this.getPaddingTop();
        this.setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        float cx;
        float cy;

        // The first centre sits half a margin plus a radius from the left edge, and each next
        // centre is one diameter plus one margin further on. With radius 10 and margin 40 the
        // centres fall at 30, 90, up to 330, which leaves the same half margin on the right of the
        // 360 px width.
        cx = (float) (mRadius + 0.5 * mMargin);
        cy = mHeight / 2;
        for (int i = 1; i <= mCircleCount; i++) {
            if (i <= mIndex) {
                // set circle fill;
                canvas.drawCircle(cx, cy, mRadius, mPaint);
                canvas.drawCircle(cx, cy, mRadius - mRadiusGap, mPaintFill);
            } else {
                // set circle only outside ring
                canvas.drawCircle(cx, cy, mRadius, mPaint);
            }
            cx += mRadius * 2 + mMargin;
        }
    }

}
