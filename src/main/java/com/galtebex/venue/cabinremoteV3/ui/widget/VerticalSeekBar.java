/*
 * Turns the stock SeekBar upright by measuring, sizing and drawing it as a horizontal bar rotated
 * a quarter turn, and maps vertical touch positions to progress itself. It keeps its own change
 * listener, which only onTouchEvent calls.
 */
package com.galtebex.venue.cabinremoteV3.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

@SuppressLint("AppCompatCustomView")
public class VerticalSeekBar extends SeekBar {

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passes swapped dimensions so the base SeekBar lays itself out as if horizontal. onMeasure
     * swaps the specs for the same reason and swaps the measured size back, and onDraw rotates the
     * canvas to match.
     */
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    protected synchronized void onMeasure(int widthMeasureSpec,
                                          int heightMeasureSpec) {
        // Heights become widths for the base measurement, and the result is swapped back so the
        // parent sees a tall view.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    protected synchronized void onDraw(Canvas c) {
        // Rotating by -90 then shifting by -height maps the horizontal x axis onto the view from
        // bottom (x = 0) to top (x = height), so low progress draws at the bottom.
        c.rotate(-90);
        c.translate(-getHeight(), 0);

        super.onDraw(c);
    }

    private OnSeekBarChangeListener seekListener;

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener mListener) {
        // Kept here instead of passed to the base class, so the base never reports changes; every
        // callback comes from onTouchEvent.
        seekListener = mListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (seekListener != null)
                    seekListener.onStartTrackingTouch(this);
                break;
            case MotionEvent.ACTION_UP:
                if (seekListener != null)
                    seekListener.onStopTrackingTouch(this);
                break;
            case MotionEvent.ACTION_CANCEL:
                if (seekListener != null)
                    seekListener.onStopTrackingTouch(this);
                break;

            case MotionEvent.ACTION_MOVE:
                // The top of the view gives max and the bottom gives 0: with max 100, height 400
                // and y 100, progress is 100 - 25 = 75. Touches outside the view give values
                // beyond that range, which setProgress clamps.
                setProgress((int) (getMax() - (getMax() * event.getY() / getHeight())));
                // Re-applies the swapped size so the base bar recomputes its drawing for the new
                // progress.
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                if (seekListener != null)
                    seekListener.onProgressChanged(this, getProgress(), true);
                break;
        }
        return true;
    }

}
