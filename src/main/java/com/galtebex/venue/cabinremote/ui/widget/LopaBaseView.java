/*
 * Displays a map bitmap that the user can pinch-zoom, drag-pan and twist-rotate, with rotation
 * snapped to quarter turns. Touch events go to a scale detector, a tap/double-tap detector and a
 * rotation detector, which all write the shared mCurrentMode; onTouchEvent pans only while that
 * mode is not zooming or rotating. Panning goes through scrollBy, which checks the scroll limits
 * that updateScrollLimits derives from mScaleFactor and rotatedAngle. onDraw applies mScaleFactor,
 * except while a scale animation runs. Subclasses plug in through singleTapConfirmed, fitXY and
 * touchActionDown/Up, and listeners hear about scroll, rotation and magnification changes.
 */
package com.galtebex.venue.cabinremote.ui.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.core.RotationGestureDetector;
import com.galtebex.venue.cabinremote.ui.data.AreaInfo;

import java.util.List;

public abstract class LopaBaseView extends ImageView {

	/**
	 * Pixel distance on either axis between the down point and a tapped point beyond which
	 * isMetScrollThroshold reports a pan rather than a tap.
	 */
	private static final float MIN_THRESHOLD = 30;
	private String mCoords = "";
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;
	private RotationGestureDetector mRotationDector;
	private boolean animInProg;
	protected Context mContext = null;
	/**
	 * Drawable intrinsic size times dpiScale, filled in by onMeasure; they stay -1 until the first
	 * measure pass, so scaleX/scaleY need that pass first.
	 */
	private float mWidth = -1;
	private float mHeight = -1;
	protected float mMeasuredWidth = -1;
	protected float mMeasuredHeight = -1;
	// These values are used to scale the width/height of the map.
	private float mHeightScaleFacator = -1;
	private float mWidthScaleFacator = -1;
	/**
	 * Subtracted from the view height in scaleY, half of it added back as a top offset.
	 */
	protected int navigationBarHeight;
	/**
	 * At rest a multiple of 90 kept in the range 0 to 359 by the rotation paths; the live
	 * pinch-rotation angle is added on top of it.
	 */
	protected float rotatedAngle;
	private Bitmap bm;
	private LopaViewListener mLopaListener;
	protected final Rect mBoundRect = new Rect();
	protected ResourceManager mResourceManager;
	private int dpiScale;
    /**
     * While false, the next onDraw calls fitXY once and sets it true; clearView clears it so
     * fitting runs again.
     */
    protected boolean mFitXY = false;
    /**
     * Canvas of the most recent onDraw, kept for subclasses.
     */
    protected Canvas mCanvas;

	// zooming
	public float mScaleFactor = 1f;
	/**
	 * Symmetric bounds around zero for scrollX/scrollY, each half of the scaled overflow on that
	 * axis; all zero when nothing overflows.
	 */
	private float mMaxScrollX;
	private float mMaxScrollY;
	private float mMinScrollX;
	private float mMinScrollY;
	private boolean enableScaling = true;
	private boolean enableRotation = true;

	// Current touch mode (zooming, pan etc.)
	private Mode mCurrentMode = Mode.NONE;
	// Starting point of drag/pan motion
    protected float mDownX;
    protected float mDownY;
    // Last point of drag/pan motion
	private float mDx;
	private float mDy;

	private OnMagnificationChangedListener magnificationChangedListener;
	/**
	 * Base magnification; setScaleFactor reports it multiplied by mScaleFactor.
	 */
	protected int mCurrentMagnification;

	public LopaBaseView(Context context) {
		super(context);
	}

	/**
	 * Only this constructor creates the three detectors, stores mContext and fetches the resource
	 * manager, which onTouchEvent and onMeasure rely on.
	 */
	public LopaBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		mGestureDetector = new GestureDetector(context, new GestureListener());
		mResourceManager = CabinRemote.getApp().getResourceManager();
		mRotationDector = new RotationListener(this);
	}

	public LopaBaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		this.bm = bm;
	}

	public Bitmap getImageBitMap() {
		return bm;
	}

    /**
     * Hook run on a confirmed tap, and on a double tap while scaling is disabled.
     */
    protected void singleTapConfirmed(MotionEvent event) {}

    public void clearView() {
        mFitXY = false;
        invalidate();
    }

    protected void fitXY() {}

    public void updateFitXY(boolean fitXY) {
        this.mFitXY = fitXY;
    }

	/**
	 * Maps a map-space vertical range into view pixels. Example: mHeight 1000, view height 600,
	 * bar 100 gives factor 2, so top 200 becomes 50 + 100 = 150; navigationBarHeight / 2 is
	 * integer division, so a bar of 101 still adds 50.
	 */
	public void scaleY(RectF rect) {
		// The rect here is in the coordinate system of the map. We need
		// to scale it to the height of the map as rendered on the display.
		mHeightScaleFacator = mHeight / (this.getHeight() - navigationBarHeight);

		rect.top = navigationBarHeight / 2 + rect.top / mHeightScaleFacator;
		rect.bottom = navigationBarHeight / 2 + rect.bottom / mHeightScaleFacator;
	}

	/**
	 * Example: mWidth 800 and view width 400 give factor 2, so left 300 becomes 150.
	 */
	public void scaleX(RectF rect) {
		mWidthScaleFacator = mWidth / this.getWidth();
		rect.left = rect.left / mWidthScaleFacator;
		rect.right = rect.right / mWidthScaleFacator;
	}

	public String getCoords() {
		return mCoords;
	}

	public void setCoords(String coords) {
		mCoords = coords;
	}

	/**
	 * Records the measured size and the drawable's intrinsic size,
	 * doubled on low-density screens.
	 */
	@SuppressLint("DrawAllocation")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		 mMeasuredHeight = getMeasuredHeight();
		 mMeasuredWidth = getMeasuredWidth();

		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		dpiScale = 1;
		if (metrics.densityDpi < 160)
			dpiScale = 2;
		// getDrawable() must already be set here, as its intrinsic size is read on every measure.
		mHeight = dpiScale * getDrawable().getIntrinsicHeight();
		mWidth = dpiScale * getDrawable().getIntrinsicWidth();
		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onDraw(Canvas pCanvas) {
		super.onDraw(pCanvas);

        mCanvas = pCanvas;

        if(!mFitXY){
            fitXY();
            mFitXY = true;
        }

		// During scaleWithAnimation the animators own scaleX/scaleY; writing mScaleFactor here
		// would jump straight to the end value.
		if (!animInProg) {
			setScaleX(mScaleFactor);
			setScaleY(mScaleFactor);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false while a scale animation runs drops the whole touch stream until it ends.
		if (animInProg)
			return false;

		if (enableScaling) {
			// Let the ScaleGestureDetector inspect all events.
			mScaleDetector.onTouchEvent(ev);
		}

		// The tap detector always sees events, so taps and double taps work even with scaling or
		// rotation off.
		mGestureDetector.onTouchEvent(ev);
		if (enableRotation)
			mRotationDector.onTouchEvent(ev);
		final int action = ev.getAction();
		final float curX = ev.getX();
		final float curY = ev.getY();
		// getAction() is compared unmasked; secondary-pointer down/up events match none of these
		// cases and are left to the detectors.
		switch (action) {
        case MotionEvent.ACTION_MOVE:
            // move to the request point
            if (mCurrentMode != Mode.ZOOMING
                    && mCurrentMode != Mode.ROTATING) {
                mCurrentMode = Mode.SCROLLING;
                // Example: last x 100, current x 130 gives offset -30, so the content moves right
                // with the finger.
                int offsetX = (int) (mDx - curX);
                int offsetY = (int) (mDy - curY);
                scrollBy(offsetX, offsetY);
            }

            // Updated even when not panning, so a pan that resumes after a zoom does not jump.
            mDx = curX;
            mDy = curY;
            break;

        case MotionEvent.ACTION_DOWN:
            mDownX = mDx = ev.getX();
            mDownY = mDy = ev.getY();
            touchActionDown(ev);
            break;

        case MotionEvent.ACTION_UP:
            touchActionUp(ev);
            // Mode returns to NONE on every lift, before the delayed tap confirmation runs.
            mCurrentMode = Mode.NONE;
            break;
        }
        // Returning true keeps the remaining events of the gesture coming to this view.
        return true;
	}

    protected void touchActionUp(MotionEvent event){}

    protected void touchActionDown(MotionEvent event){}

	// Determines whether it passed tap or pan based on the down x,y and
	// the actual up x,y coords
	private boolean isMetScrollThroshold(float endX, float endY) {
		float diffX = Math.abs(mDownX - endX);
		float diffY = Math.abs(mDownY - endY);

		return diffX > MIN_THRESHOLD || diffY > MIN_THRESHOLD;
	}

	/**
	 * Animates zoom back to 1 and scroll back to the origin over 500 ms; the limits are recomputed
	 * at once for scale 1, before the animations finish.
	 */
	private void resetUserAction() {
		setScaleFactor(1);
		scaleWithAnimation();
		ObjectAnimator anim = ObjectAnimator.ofInt(LopaBaseView.this, "scrollY",
				new int[] { this.getScrollY(), 0 }).setDuration(500);
		anim.start();

		ObjectAnimator anim2 = ObjectAnimator.ofInt(LopaBaseView.this, "scrollX",
				new int[] { this.getScrollX(), 0 }).setDuration(500);
		anim2.start();

		updateScrollLimits();
	}

	/*
	 * In each step of scaling, update the scrolling limit.
	 */
	private void updateScrollLimits() {
		if (rotatedAngle == 270f || rotatedAngle == 90f) {
			float scrollLimitBalance = (getHeight() * mScaleFactor)
					- (getWidth() * mScaleFactor);
			float scrollBalanceLimit = (getWidth() * mScaleFactor)
					- (getHeight() * mScaleFactor);

			if (scrollBalanceLimit > 0) {
				mMinScrollX = -(scrollBalanceLimit / 2);
				mMaxScrollX = scrollBalanceLimit / 2;
			} else {
				mMinScrollX = 0;
				mMaxScrollX = 0;
			}

			if (scrollLimitBalance > 0) {
				mMinScrollY = -(scrollLimitBalance / 2);
				mMaxScrollY = scrollLimitBalance / 2;
			} else {
				mMinScrollY = 0;
				mMaxScrollY = 0;
			}

		} else {
			float scrollLimitBalance = (getWidth() * mScaleFactor)
					- getWidth();
			float scrollBalanceLimit = (getHeight() * mScaleFactor)
					- getHeight();

			if (scrollLimitBalance > 0) {
				mMinScrollX = -(scrollLimitBalance / 2);
				mMaxScrollX = scrollLimitBalance / 2;
			} else {
				mMaxScrollX = 0;
				mMinScrollX = 0;
			}

			if (scrollBalanceLimit > 0) {
				mMinScrollY = -(scrollBalanceLimit / 2);
				mMaxScrollY = scrollBalanceLimit / 2;
			} else {
				mMaxScrollY = 0;
				mMinScrollY = 0;
			}
		}
	}

	/*
	 * Copy valid scroll value
	 */
	private void resetScroll() {
		int valY = this.getScrollY();
		int valX = this.getScrollX();

		if (this.getScrollY() < mMinScrollY) {
			valY = (int) mMinScrollY;
		} else if (this.getScrollY() > mMaxScrollY) {
			valY = (int) mMaxScrollY;
		}

		if (this.getScrollX() < mMinScrollX) {
			valX = (int) mMinScrollX;
		} else if (this.getScrollX() > mMaxScrollX) {
			valX = (int) mMaxScrollX;
		}

		ObjectAnimator anim = ObjectAnimator.ofInt(LopaBaseView.this, "scrollY",
				new int[] { this.getScrollY(), valY }).setDuration(500);
		anim.start();

		ObjectAnimator anim2 = ObjectAnimator.ofInt(LopaBaseView.this, "scrollX",
				new int[] { this.getScrollX(), valX }).setDuration(500);
		anim2.start();

	}

	@Override
	public void scrollBy(int dx, int dy) {
		// Drop the movement on an axis whose next position leaves the limits
		float nextYpos = this.getScrollY() + dy;
		float nextXpos = this.getScrollX() + dx;
		int finalDy = !(nextYpos >= mMinScrollY) || !(nextYpos <= mMaxScrollY) ? 0 : dy;
		int finalDx = !(nextXpos >= mMinScrollX) || !(nextXpos <= mMaxScrollX) ? 0 : dx;

		super.scrollBy(finalDx, finalDy);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mLopaListener != null)
			mLopaListener.OnScrollChanged();
	}

	/**
	 * Ignored mid-gesture. The animator captures 360 as its end value before rotatedAngle wraps to
	 * 0, so the view ends at rotation 360 while onRotationEnd, reading the field at the end,
	 * reports 0.
	 */
	public void performLopaRotate() {
		if (mCurrentMode != Mode.NONE)
			return;
		float oldRotatedAng = rotatedAngle;
		rotatedAngle += 90f;

		ObjectAnimator anim = ObjectAnimator.ofFloat(LopaBaseView.this, "rotation",
				new float[] { oldRotatedAng, rotatedAngle }).setDuration(500);

		anim.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (mLopaListener != null)
					mLopaListener.onRotationEnd(rotatedAngle);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

		});
		anim.start();
		rotatedAngle = (rotatedAngle == 360) ? 0 : rotatedAngle;
		resetUserAction();

		invalidate();
	}

	@Override
	public void setRotation(float rotation) {
		super.setRotation(rotation);
		if (mLopaListener != null)
			mLopaListener.OnRotation(rotation);
	}

	private class RotationListener extends RotationGestureDetector {

		public RotationListener(View view) {
			super(view);

		}

		@Override
		public void onRotation(RotationGestureDetector detector) {
            // The detector's angle is used as the total turned since the gesture began, added to
            // the resting angle each event.
            float newRotAngle = rotatedAngle + detector.getAngle();
            mCurrentMode = Mode.ROTATING;
            setRotation(newRotAngle);
        }

		@Override
		public void onRotationEnd(RotationGestureDetector detector) {

			// rotate only by 90,180,270,360..degrees. Compensate the
			// fractioned part of the angle rotated.
			float correctionAngle = 0;
			// Java's % keeps the sign, so a negative remainder is checked against -45 as well.
			// For example 130 gets -40 to reach 90, 60 gets +30 to reach 90, and -60
			// gets -30 to reach -90.
			if (detector.getAngle() % 90 > 45) {
				correctionAngle = 90 - (detector.getAngle() % 90);
			} else if (detector.getAngle() % 90 < -45) {
				correctionAngle = -90 - (detector.getAngle() % 90);
			} else {
				correctionAngle = -(detector.getAngle() % 90);
			}

			// Example: resting 0, angle -60: -60 % 90 is -60, below -45, so correction is -30 and
			// rotatedAngle becomes -90, animated from -60; the negative branch then stores 270,
			// which looks the same.
			float preEndRot = rotatedAngle;
			rotatedAngle += detector.getAngle() + correctionAngle;
			ObjectAnimator anim = ObjectAnimator.ofFloat(mView, "rotation",
					new float[] { detector.getAngle() + preEndRot,
							rotatedAngle }).setDuration(500);
			anim.start();

			if (rotatedAngle >= 0) {
				rotatedAngle = rotatedAngle % 360;
			} else {
				// A single +360 is added, so this assumes the snapped result is not below -360.
				rotatedAngle += 360;
			}

			invalidate();

			// A twist that snaps back to the same quarter keeps the current zoom and scroll.
			if (preEndRot != rotatedAngle) {
				resetUserAction();
			}

			if (mLopaListener != null)
				mLopaListener.onRotationEnd(rotatedAngle);
		}
	}

	private class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			mCurrentMode = Mode.ZOOMING;
			return super.onScaleBegin(detector);
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			mCurrentMode = Mode.ZOOMING;
			// Detector factors are incremental per event. Example: 1.5 times 1.6 is 2.4, clamped
			// to 2.
			mScaleFactor *= detector.getScaleFactor();

			// Don't let the object get too small or too large.
			mScaleFactor = Math.max(1, Math.min(mScaleFactor, 2));
			setScaleFactor(mScaleFactor);

			updateScrollLimits();
			invalidate();
			return super.onScale(detector);
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			// if the scroll limits received are out of bounds re-adjust back to
			// the max possible scroll
			// limit.
			resetScroll();
			mCurrentMode = Mode.NONE;
			super.onScaleEnd(detector);
		}
	}

	/**
	 * Only records and reports the factor. Example: magnification 100 and factor 1.5 report 150;
	 * the int cast truncates.
	 */
	public void setScaleFactor(float scaleFactor) {
		mScaleFactor = scaleFactor;
		if (magnificationChangedListener != null) {
			int newMagnification = (int) (mScaleFactor * mCurrentMagnification);
			magnificationChangedListener.OnMagnificationChanged(this,
					newMagnification);
			magnificationChangedListener
					.onScaleChanged(this, mScaleFactor);

		}
	}

	public void setMagnificationChangedListener(
			OnMagnificationChangedListener magnificationChangedListener) {
		this.magnificationChangedListener = magnificationChangedListener;
	}

	public void updateAreaInfo(List<AreaInfo> areainfo) {

	}

	/**
	 * The listener sits on animX only; both animators share a duration. animInProg blocks touches
	 * and keeps onDraw from overwriting the animated scale, and the end clamps scroll.
	 */
	private void scaleWithAnimation() {
		ObjectAnimator animX = ObjectAnimator.ofFloat(this, "scaleX",
				new float[] { this.getScaleX(), mScaleFactor }).setDuration(500);
		ObjectAnimator animY = ObjectAnimator.ofFloat(this, "scaleY",
				new float[] { this.getScaleY(), mScaleFactor }).setDuration(500);

		animX.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				mCurrentMode = Mode.ZOOMING;
				animInProg = true;
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				mCurrentMode = Mode.NONE;
				animInProg = false;
				resetScroll();
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		animX.start();
		animY.start();

	}

	private class GestureListener extends
			GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// Calls the subclass hook, then returns the mode to NONE.
			if (mCurrentMode == Mode.NONE
					|| !isMetScrollThroshold(e.getX(), e.getY()))
				singleTapConfirmed(e);
			// change the mode back to None upon tap confirmed
			mCurrentMode = Mode.NONE;
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent mv) {
			// treat a double-tap as a single tap when scaling is disabled.
			if (!enableScaling) {
				singleTapConfirmed(mv);
				return true;
			}

			float newScaleFactor = 1;
			// Exactly 2 goes back to 1; any other factor, such as 1.4, goes to 2. Limits are
			// updated before animating so the end-of-animation clamp uses them.
			if (mScaleFactor == newScaleFactor + 1) {
				setScaleFactor(newScaleFactor);
			} else {
				setScaleFactor(newScaleFactor + 1);
			}
			updateScrollLimits();
			scaleWithAnimation();
			return true;
		}
	}

	/**
	 * Shared by the detectors and onTouchEvent; ZOOMING and ROTATING block panning, and only NONE
	 * lets performLopaRotate run.
	 */
	private enum Mode {
		NONE, ZOOMING, SCROLLING, ROTATING
	}

	public interface OnMagnificationChangedListener {
		void OnMagnificationChanged(LopaBaseView source, int magnification);

		void onScaleChanged(LopaBaseView source, float scaleFactor);
	}

	public interface LopaViewListener {
		void OnScrollChanged();

		void OnRotation(float rotation);

		void onRotationEnd(float rotation);
	}

	public void setLopaViewListener(LopaViewListener lopaListener) {
		mLopaListener = lopaListener;

	}
	
	public void setEnableScaling(boolean enableScaling){
		this.enableScaling = enableScaling;
	}

	public void setEnableRotation(boolean enableRotation) {
		this.enableRotation = enableRotation;
	}

	public int getCurrentMagnification() {
		return mCurrentMagnification;
	}

	public void setCurrentMagnification(int currentMagnification) {
		mCurrentMagnification = currentMagnification;
	}

	/**
	 * Returns the top and left offset of the bitmap within the view,
	 * including padding and margins.
	 */
	public int[] getBitmapOffset() {
		int[] bitmapOffset = new int[2];
		float[] matrixValues = new float[9];
		this.getImageMatrix().getValues(matrixValues);
		bitmapOffset[0] = (int)matrixValues[Matrix.MTRANS_Y];
		bitmapOffset[1]= (int) matrixValues[Matrix.MTRANS_X];
		ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
		int paddingTop = this.getPaddingTop();
		int paddingLeft = this.getPaddingLeft();
		bitmapOffset[0] +=paddingTop+marginParams.topMargin;
		bitmapOffset[1] += paddingLeft+marginParams.leftMargin;
		return bitmapOffset;
	}

	/**
	 * Only affects later scaleY calls.
	 */
	public void setNavigationBarHeight(int barHeight) {
		this.navigationBarHeight = barHeight;

	}
}
