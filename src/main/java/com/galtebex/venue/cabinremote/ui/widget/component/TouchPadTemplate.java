/*
 * Base for square touch pads built from stacked segment images. The constructor inflates the
 * subclass layout, collects the segments and idle background from the subclass hooks, dims every
 * segment, and listens for touches on each one. A press goes to the first segment whose pixel
 * under the finger is not transparent. That segment is highlighted and reported to the
 * press-and-release and press-and-hold listeners, and while held it is reported again on a timer
 * whose ticks are posted through a handler. Release or cancel removes the highlight and stops the
 * timer, and a release also clicks the segment. Press and reset both read the color setting, so
 * set it before the first touch.
 */
package com.galtebex.venue.cabinremote.ui.widget.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public abstract class TouchPadTemplate extends RelativeLayout implements View.OnTouchListener {
    protected ColorSetting colorSetting;
    private boolean forceColorfill = false;
    /**
     * Segments in the order of the map's values(). Indexes returned by findTouchImageIndex point
     * into this list.
     */
    private List<ImageView> padImageList;
    private List<ImageView> padImageListWithAlpha;
    private Map<Integer, ImageView> padImagMap;
    private Map<Integer, ImageView> padImagMapWithAlpha;
    private ImageView backgroundImageView;
    private ImageView lastTouchImage;
    private int mActivePointerId;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private PressAndHoldListener pressAndHoldListener;
    private PressAndReleaseListener pressAndReleaseListener;
    private TargetDeviceKind targetDeviceKind;

    /**
     * Created during construction, so it posts to the Looper of the thread that built the view.
     * Hold ticks from the timer thread reach the listener there.
     */
    final Handler handler = new Handler();

    public TouchPadTemplate(Context context) {
        super(context);
        init(null);
    }

    public TouchPadTemplate(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TouchPadTemplate(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    @SuppressLint("UseSparseArrays")
    private void init(AttributeSet attrs, int defStyle) {
        // Inflate first, because the subclass hooks below find their images among the children
        // attached here.
        int rootLayout = getRootLayout();
        LayoutInflater.from(getContext()).inflate(rootLayout, this, true);

        padImagMap = getPadImageMap();
        // Calls getPadImageMap a second time on the same inflated layout, so both maps and both
        // lists hold the same view objects.
        padImagMapWithAlpha = getPadImageMapAlpha0_2();
        backgroundImageView = getIdleBackground();
        padImageList = new ArrayList<ImageView>(padImagMap.values());
        padImageListWithAlpha = new ArrayList<ImageView>(padImagMapWithAlpha.values());
        // Read once here. In resetColorState it decides whether a released segment is re-tinted.
        targetDeviceKind = CabinRemote.getApp().getAppSettings().getTargetDeviceKind();
        addOnTouchListener();
    }

    @SuppressLint("UseSparseArrays")
    protected Map<Integer, ImageView> getPadImageMapAlpha0_2() {
        // Keys are renumbered 0, 1, 2 and so on in values() iteration order, so they need not
        // match the subclass constants; keys 1 and 2, for example, come back as 0 and 1. Each
        // image is set to 15 percent opacity, which is how the segments look at rest.
        int i = 0;
        Map<Integer, ImageView> padAlphaImagMap = new HashMap<Integer, ImageView>(5);
        for (ImageView iv : getPadImageMap().values()) {
            iv.setAlpha((float) 0.15);
            padAlphaImagMap.put(Integer.valueOf(i), iv);
            i++;
        }
        return padAlphaImagMap;
    }

    protected abstract Map<Integer, ImageView> getPadImageMap();

    protected abstract int getRootLayout();

    public void setPressAndHoldListener(PressAndHoldListener pressAndHoldListener) {
        this.pressAndHoldListener = pressAndHoldListener;
    }

    public void setPressAndReleaseListener(PressAndReleaseListener pressAndReleaseListener) {
        this.pressAndReleaseListener = pressAndReleaseListener;
    }

    public void forceColorFill() {
        forceColorfill = true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return onTouch(padImageList, event);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        for (ImageView iv : padImageList) {
            iv.setOnTouchListener(this);
        }
    }

    /**
     * With forced fill, each dimmed segment is tinted with the menu background over its drawn
     * shape only (SRC_IN). The idle background is always multiplied by the foreground color.
     */
    public void setColorSetting(ColorSetting colorSetting) {

        this.colorSetting = colorSetting;
        if (forceColorfill) {
            for (ImageView iv : padImageListWithAlpha) {
                iv.setColorFilter(colorSetting.getMenuBgColor(), PorterDuff.Mode.SRC_IN);
            }
        }
        backgroundImageView.setColorFilter(colorSetting.getFgColor(), PorterDuff.Mode.MULTIPLY);
    }

    public ImageView findPadControlByKey(int key) {
        return padImagMap.get(key);
    }

    public ImageView getPadBackgroundByKey() {
        return backgroundImageView;
    }


    private void addOnTouchListener() {
        for (ImageView iv : padImageList) {
            iv.setOnTouchListener(this);
        }

    }

    /**
     * Returns true for every event so the segment keeps receiving the rest of the gesture. Moves
     * are ignored, so sliding onto another segment does not change the target.
     */
    protected boolean onTouch(List<ImageView> imageViewList, MotionEvent event) {
        final int action = MotionEventCompat.getActionMasked(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                if (event.getPointerCount() == 1) {
                    mActivePointerId = event.getPointerId(0);
                    final int pointerIndex = MotionEventCompat.getActionIndex(event);
                    final float x = MotionEventCompat.getX(event, pointerIndex);
                    final float y = MotionEventCompat.getY(event, pointerIndex);
                    // The coordinates are relative to the image that received the event, and they
                    // are tested against every segment in list order.
                    int index = findTouchImageIndex(Float.valueOf(x).intValue(), Float.valueOf(y).intValue());
                    if (index != -1) {
                        lastTouchImage = padImageList.get(index);
                        if (this.pressAndReleaseListener != null) {
                            pressAndReleaseListener.onPressAndRelease(ButtonStatus.PRESSED, lastTouchImage);
                        }
                        if (pressAndHoldListener != null) {
                            pressAndHoldListener.onLongPress(ButtonStatus.PRESSED, lastTouchImage);
                            mTimerTask = new PressAndHoldTask(lastTouchImage);
                            mTimer = new Timer();
                            // The first repeat comes after 600 ms, then every 650 ms. A 2 s hold
                            // gives ticks at 0.6, 1.25 and 1.9 s, each reporting PRESSEDANDHELD.
                            mTimer.scheduleAtFixedRate(mTimerTask, 600, 650);
                        }
                        // The highlight paints the foreground color over the drawable's opaque
                        // pixels (SRC_ATOP). resetColorState removes it.
                        lastTouchImage.getDrawable().setColorFilter(colorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
                    } else {
                        lastTouchImage = null;
                    }
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                final int pointerIndex = MotionEventCompat.getActionIndex(event);
                if (mActivePointerId == pointerIndex) {
                    if (lastTouchImage != null) {
                        resetColorState(lastTouchImage);
                        if (pressAndReleaseListener != null) {
                            pressAndReleaseListener.onPressAndRelease(ButtonStatus.RELEASED, lastTouchImage);
                        }
                        if (pressAndHoldListener != null) {
                            mTimerTask.cancel();
                            if (mTimer != null) {
                                mTimer.cancel();
                                mTimer = null;
                            }
                            pressAndHoldListener.onRelease(ButtonStatus.RELEASED, lastTouchImage);
                        }
                        // Clicks the segment after both listeners have seen the release, so its
                        // click handler runs last.
                        lastTouchImage.performClick();
                    }
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                // A cancelled gesture resets the pad but neither reports a release nor clicks
                final int pointerIndex = MotionEventCompat.getActionIndex(event);
                // Cancel still reports RELEASED to the press-and-release listener, but it skips
                // onRelease and the click.
                if (mActivePointerId == pointerIndex) {
                    if (lastTouchImage != null) {
                        resetColorState(lastTouchImage);
                        if (pressAndReleaseListener != null) {
                            pressAndReleaseListener.onPressAndRelease(ButtonStatus.RELEASED, lastTouchImage);
                        }
                        if (pressAndHoldListener != null) {
                            mTimerTask.cancel();
                            if (mTimer != null) {
                                mTimer.cancel();
                                mTimer = null;
                            }
                        }
                    }
                }
                break;
            }
        }
        return true;
    }

    /**
     * On phones and phablets, or with forced fill, the segment is re-tinted with the menu
     * background. Without forced fill, the press highlight on the drawable is cleared, so a tablet
     * without forced fill just returns to the image's own colors.
     */
    protected void resetColorState(ImageView imageView) {
        if (TargetDeviceKind.PHONE == targetDeviceKind || TargetDeviceKind.PHABLET == targetDeviceKind
                || forceColorfill) {
            imageView.setColorFilter(colorSetting.getMenuBgColor(), PorterDuff.Mode.SRC_IN);
        }

        if (!forceColorfill) {
            imageView.getDrawable().clearColorFilter();
        }

    }

    /**
     * Returns the index of the first segment whose pixel at the point has non-zero alpha, or -1
     * when every segment is transparent or out of range there.
     */
    private int findTouchImageIndex(int x, int y) {
        int result = -1;
        for (int i = 0; i < padImageList.size(); i++) {
            ImageView imageView = padImageList.get(i);
            int alpha = getTouchColor(imageView, x, y);
            if (alpha != 0 && alpha != -1) {
                result = i;
                break;
            }
        }
        return result;
    }

    protected abstract ImageView getIdleBackground();

    // Alpha of the view's pixel under the given point, or -1 when the point lies outside the view
    public static int getTouchColor(ImageView sImageView, int x, int y) {
        // The drawing cache supplies the rendered bitmap to sample. The touch point is mapped
        // through the inverse of the view's transform matrix into bitmap coordinates.
        sImageView.setDrawingCacheEnabled(true);
        Matrix invertMatrix = new Matrix();
        Matrix m = sImageView.getMatrix();
        m.invert(invertMatrix);
        float[] vw = new float[2];
        vw[0] = x;
        vw[1] = y;
        invertMatrix.mapPoints(vw);

        Bitmap bitmap = sImageView.getDrawingCache();
        int xx = (int) vw[0];
        int yy = (int) vw[1];
        // The bounds exclude row and column 0, so a point there also yields -1, which
        // findTouchImageIndex treats like a transparent pixel.
        if (xx > 0 && yy > 0 && xx < bitmap.getWidth() && yy < bitmap.getHeight()){
            return Color.alpha(bitmap.getPixel(xx, yy));
        }
        return -1;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Keep the pad square, using the spec of the smaller size
        if (MeasureSpec.getSize(widthMeasureSpec) > MeasureSpec.getSize(heightMeasureSpec)) {
            // Example: width 800 and height 600 measure both sides against the 600 height spec.
            // When width is not larger, the width spec is used for both sides.
            widthMeasureSpec = heightMeasureSpec;
        }
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    private class PressAndHoldTask extends TimerTask {

        private final ImageView imageView;

        private PressAndHoldTask(ImageView imageView) {
            this.imageView = imageView;
        }


        @Override
        public void run() {
            // Runs on the timer thread, so the listener call is posted to the handler. The
            // listener is checked again when the post runs.
            handler.post(new Runnable() {
                @Override
                public void run() {

                    if (pressAndHoldListener != null) {
                        pressAndHoldListener.onLongPress(ButtonStatus.PRESSEDANDHELD, imageView);
                    }
                }
            });
        }
    }
}
