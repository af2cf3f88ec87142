/*
 * Image view that reports a held press. On press it shows a pressed look and starts a
 * java.util.Timer that fires after 600 ms and then every 650 ms; each tick posts a
 * ContinuesPressListener callback to the handler's thread. On release it restores the normal look,
 * stops the timer and performs a click; a cancel does the same without the click. setSelector
 * shows the press by swapping backgrounds and setAlphaSelector by fading the view, and each
 * installs its own touch listener, so only the last one called is active.
 */
package com.galtebex.venue.cabinremote.ui.widget.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.galtebex.venue.cabinremote.ui.ColorSetting;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A custom imageView
 */
public class ControlImageView extends ImageView{

    /**
     * If this is null, ticks still run but nothing is notified.
     */
    private ContinuesPressListener mContinuesPressListener;

    private Timer mTimer;
    /**
     * The handler is created with the view, so it binds to the looper of the thread that
     * constructs the view, normally the main thread, where listener calls have to run.
     */
    final Handler handler = new Handler();
    /**
     * This field is filled in advance so that an UP or CANCEL without a prior DOWN can call cancel
     * on it without a null check.
     */
    private TimerTask mTimerTask = new ContinuesPressTask();

    public ControlImageView(Context context) {
        super(context);
    }

    public ControlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ControlImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Set the listener that will be notified
     * @param continuesPressListener the listener
     */
    public void setContinuesPressListener(ContinuesPressListener continuesPressListener) {
        this.mContinuesPressListener = continuesPressListener;
    }

    /**
     * Set new selectors for pressed and released
     * @param downDrawable drawable for down
     * @param upDrawable drawable for up
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setSelector(final BitmapDrawable downDrawable, final BitmapDrawable upDrawable) {
        // The released drawable is shown at once, before any touch arrives.
        setBackgroundDrawable(upDrawable);

        setOnTouchListener(new OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View view, MotionEvent event) {

                switch (MotionEventCompat.getActionMasked(event)) {
                    case MotionEvent.ACTION_DOWN:
                        setBackgroundDrawable(downDrawable);
                        // A TimerTask can be scheduled only once, so each press creates a new task
                        // and timer. Example: holding for 2 seconds fires ticks at 600, 1250 and
                        // 1900 ms, so the listener runs three times before the click on release.
                        mTimerTask = new ContinuesPressTask();
                        mTimer = new Timer();
                        mTimer.scheduleAtFixedRate(mTimerTask, 600, 650);
                        break;
                    case MotionEvent.ACTION_UP:
                        // The task and the timer are both cancelled so no more ticks fire, but a
                        // tick already posted to the handler can still reach the listener.
                        mTimerTask.cancel();
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        setBackgroundDrawable(upDrawable);
                        // The click comes after any held-press ticks, so a long press produces
                        // both.
                        performClick();
                        break;
                    // A cancelled gesture, such as one taken over by a parent view, restores the
                    // look but performs no click.
                    case MotionEvent.ACTION_CANCEL:
                        mTimerTask.cancel();
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        setBackgroundDrawable(upDrawable);
                        break;
                }

                // Returning true for every action makes this view keep receiving the later events
                // of the gesture.
                return true;
            }
        });
    }


    /**
     * Set alpha selection
     *
     * @param colorSetting the colorSettings object
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setAlphaSelector(ColorSetting colorSetting) {
        setOnTouchListener(new OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View view, MotionEvent event) {

                switch (MotionEventCompat.getActionMasked(event)) {
                    case MotionEvent.ACTION_DOWN:
                        // The view fades to 20 percent opacity while pressed; the timer handling
                        // is the same as in setSelector.
                        setAlpha(0.2F);
                        mTimerTask = new ContinuesPressTask();
                        mTimer = new Timer();
                        mTimer.scheduleAtFixedRate(mTimerTask, 600, 650);
                        break;
                    case MotionEvent.ACTION_UP:
                        mTimerTask.cancel();
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        setAlpha(1.0F);
                        performClick();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        mTimerTask.cancel();
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        setAlpha(1.0F);
                        break;
                }

                return true;
            }
        });
    }

    private class ContinuesPressTask extends java.util.TimerTask {

        @Override
        public void run() {
            // A TimerTask runs on the timer's background thread, so the listener call is posted to
            // the handler to run on the view's thread.
            handler.post(new Runnable() {
                public void run() {
                    if (mContinuesPressListener != null) {
                        mContinuesPressListener.onContinuesPress(ControlImageView.this);
                    }

                }
            });
        }
    }


    /**
     * Listener for receiving press notifications
     */
    public interface ContinuesPressListener {
        /**
         * Called when the press is held down
         *
         * @param view the view that is send out the event
         */
        void onContinuesPress(ControlImageView view);
    }

}
