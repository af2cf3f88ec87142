/*
 * Static helpers that give views pressed feedback through touch listeners, and that tint seek bar
 * progress. The setSelector variants swap an image view's background between a down and an up
 * drawable, optionally tinted, and call performClick on release. setAlphaSelector dims a view
 * while it is pressed, and for views tagged "BACK_BUTTON" it fires a long click after a one-second
 * hold. Each listener returns true, so the view's own onTouchEvent never runs and clicks come only
 * from the performClick calls here.
 */
package com.galtebex.venue.cabinremote.ui.core;

import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.ui.ColorSetting;

import java.util.List;

/**
 * An UITool provides image button selector
 */
public class UITool {

    private UITool() {

    }

    /**
     * This method set up button selector for normal button
     */
    public static void setSelector(final ImageView imageView, final BitmapDrawable downDrawble,
                                   final BitmapDrawable upDrawable, final ColorSetting colorSetting) {
        imageView.setBackgroundDrawable(upDrawable);
        // mutate() gives this drawable its own state, so the tint does not spread to other
        // drawables that share the same bitmap state. The up state uses the menu background color
        // and the down state uses the foreground color, reapplied on every swap.
        upDrawable.mutate().setColorFilter(colorSetting.getMenuBgColor(), PorterDuff.Mode.SRC_ATOP);
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (MotionEventCompat.getActionMasked(event)) {
                    case MotionEvent.ACTION_DOWN:
                        imageView.setBackgroundDrawable(downDrawble);
                        downDrawble.mutate().setColorFilter(colorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
                        break;
                    case MotionEvent.ACTION_UP:
                        imageView.setBackgroundDrawable(upDrawable);
                        upDrawable.mutate().setColorFilter(colorSetting.getMenuBgColor(), PorterDuff.Mode.SRC_ATOP);
                        // The release position is not checked, so lifting the finger anywhere
                        // after a press counts as a click; a cancel only restores the up image.
                        imageView.performClick();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        imageView.setBackgroundDrawable(upDrawable);
                        upDrawable.mutate().setColorFilter(colorSetting.getMenuBgColor(), PorterDuff.Mode.SRC_ATOP);
                        break;
                }
                return true;
            }

        });
    }

    /**
     * Provides a selector without a color filter on the up drawable.
     */
    public static void setSelector(final ImageView imageView, final BitmapDrawable downDrawble,
                                   final BitmapDrawable upDrawable) {
        // Passing 0 makes the overload below skip the tint.
        setSelector(imageView, downDrawble, upDrawable, 0);
    }

    public static void setSelector(final ImageView imageView, final BitmapDrawable downDrawble,
                                   final BitmapDrawable upDrawable, int bgColor) {
        // 0 means "no tint", so a fully transparent color cannot be applied through this
        // parameter.
        if(bgColor != 0) {
            upDrawable.mutate().setColorFilter(bgColor, PorterDuff.Mode.SRC_ATOP);
        }
        imageView.setBackgroundDrawable(upDrawable);

        imageView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (MotionEventCompat.getActionMasked(event)) {
                    case MotionEvent.ACTION_DOWN:
                        imageView.setBackgroundDrawable(downDrawble);
                        break;
                    case MotionEvent.ACTION_UP:
                        imageView.setBackgroundDrawable(upDrawable);
                        imageView.performClick();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        imageView.setBackgroundDrawable(upDrawable);
                        break;
                }
                return true;
            }

        });
    }

    /**
     * To give alpha effect on views
     */
    public static void setAlphaSelector(final View view) {
        if (view == null)
            return;
        view.setOnTouchListener(new View.OnTouchListener() {
            // The view from the latest touch is captured here so that the delayed runnable can
            // long-click it.
            View v = null;

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    v.performLongClick();
                }
            };

            long clickStartTime = 0;

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                this.v = view;
                switch (MotionEventCompat.getActionMasked(event)) {

                    case MotionEvent.ACTION_DOWN:
                        // The view drops to 20% opacity while pressed and is restored on release
                        // or cancel.
                        view.setAlpha(0.2f);
                        // Only views whose tag text is "BACK_BUTTON" get the timed long click;
                        // other views just click on release.
                        if (view.getTag() != null && "BACK_BUTTON".equals(view.getTag().toString())) {
                            clickStartTime = System.currentTimeMillis();
                            view.postDelayed(runnable, 1000);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        view.setAlpha(1);
                        if (view.getTag() != null && "BACK_BUTTON".equals(view.getTag().toString())) {

                            long totalTime = System.currentTimeMillis() - clickStartTime;
                            // For example, a release after 400 ms cancels the pending long click
                            // and clicks; a release after 1200 ms does nothing more, because the
                            // long click already ran at 1000 ms.
                            if (totalTime < 1000) {
                                view.removeCallbacks(runnable);
                                view.performClick();
                            }

                        } else
                            view.performClick();
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        view.setAlpha(1);
                        if (view.getTag() != null && "BACK_BUTTON".equals(view.getTag().toString())) {
                            // A cancel drops any pending long click without clicking.
                            view.removeCallbacks(runnable);
                        }
                        break;

                }
                return true;
            }
        });
    }

    /**
     * To set the seekbar progress color using our own color instead of default color.
     * @param seekBar to set the progress color
     */
    public static void setSeekbarProgressColor(SeekBar seekBar, ColorSetting colorSetting) {
        // The progress drawable must be a LayerDrawable that contains a ClipDrawable layer with
        // the id progressshape. SRC_IN replaces that layer's visible pixels with the foreground
        // color while keeping their shape.
        LayerDrawable progressLayerDrawable = (LayerDrawable) seekBar.getProgressDrawable();
        ClipDrawable progressClipDrawable = (ClipDrawable) progressLayerDrawable.findDrawableByLayerId(R.id.progressshape);
        progressClipDrawable.setColorFilter(colorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
    }

    /**
     * To set the {@link SeekBar} progress color for a list of seekbars.
     *
     * @param seekBars to set the progress color
     */
    public static void setMultipleSeekbarsProgressColor(List<SeekBar> seekBars, ColorSetting colorSetting) {
        // Applies the same foreground tint to each seek bar in order; an empty list changes
        // nothing.
        for (SeekBar seekBar : seekBars) {
            setSeekbarProgressColor(seekBar, colorSetting);
        }
    }
}
