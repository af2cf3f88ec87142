/*
 * Shows the seat map image with a button bitmap drawn over each area that has an active item, and
 * lets the user pinch-zoom, drag-scroll within computed limits and rotate in quarter turns.
 * updateAreaInfo parses area coordinates into image-space rectangles. onMeasure derives
 * measured-to-intrinsic scale factors, and the next onDraw uses them in fitXY to move the
 * rectangles into view space, then applies the zoom and draws. onTouchEvent feeds a
 * ScaleGestureDetector whose listener updates mScaleFactor, scrolls on moves unless zooming, and
 * on release reports a tapped area and a popup anchor to the AreaTouchListener. Rotation, zoom and
 * scrolling share the lock flags and the min/max scroll fields.
 */
package com.galtebex.venue.cabinremote.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.config.definition.IdValue;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.data.AreaInfo;

import java.util.List;

/**
 * SeatMgtContextView class is for the seat area on the seat management page.
 * 
 */
public class SeatMgtContextView extends ImageView {

	private enum Mode {
		NONE, ZOOMING, SCROLLING, ROTATING;
	}
	
	/**
	 * Rotation in degrees; performLopaRotate keeps it at 0, 90, 180 or 270.
	 */
	private int rotatedAngle;

	/**
	 * Distance in pixels a finger must move on either axis from the down point before a release
	 * stops counting as a tap.
	 */
	private static final float MIN_THRESHOLD = 30;

	private String mCoords = "";

	private Context mContext = null;

	private final Paint mRectPaint = new Paint();

	private final Paint mBitMapPaint = new Paint();

	private float mWidth = -1;
	private float mHeight = -1;

	private float mMeasuredWidth = -1;
	private float mMeasuredHeight = -1;

	/**
	 * Measured size divided by the drawable's intrinsic size for each axis, set in onMeasure and
	 * -1 until then; scaleX and scaleY multiply by these.
	 */
	private float mHeightScaleFacator = -1;
	private float mWidthScaleFacator = -1;

	private boolean mFitXY = false;

	private ResourceManager mResourceManager;

	private List<AreaInfo> mAreInfoList;

	/**
	 * True stops that axis from scrolling; scale and performLopaRotate recompute both flags.
	 */
	private boolean lockScrollX = true;
	private boolean lockScrollY = true;

	public float mScaleFactor = 1.f;
	private ScaleGestureDetector mScaleDetector;

	private AreaTouchListener areaTouchListener;

	private Mode mCurrentMode = Mode.NONE;

	/**
	 * Down position for the tap threshold; mDx and mDy hold the last pointer position and give the
	 * per-move scroll delta.
	 */
	private float mDownX;
	private float mDownY;
	private float mDx;
	private float mDy;
	private float mMinScale;

	private AreaInfo lastTouchAreaInfo;

	private int mActivePointerId;

	private View mPopupWindowContainer;

	/**
	 * Scroll limits derived by computeScrollValues from the current size and zoom.
	 */
	private int minScrollX;
	private int maxScrollX;

	private int minScrollY;
	private int maxScrollY;

	public SeatMgtContextView(Context context) {
		super(context);
	}

	/**
	 * The scale detector and resource manager used by onTouchEvent and drawArea are set up only in
	 * this constructor.
	 */
	public SeatMgtContextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.mContext = context;

		mScaleDetector = new ScaleGestureDetector(mContext, new ScaleListener());

		mRectPaint.setStyle(Paint.Style.FILL_AND_STROKE);

		mBitMapPaint.setTextAlign(Paint.Align.CENTER);
		mBitMapPaint.setStyle(Paint.Style.FILL);
		mBitMapPaint.setAntiAlias(true);
		mBitMapPaint.setFilterBitmap(true);
		mBitMapPaint.setDither(true);
		mBitMapPaint.setColorFilter(new LightingColorFilter(0x60cf7f, 1));

		CabinRemote.getApp();
		mResourceManager = CabinRemote.getResourceManager();
	}

	public SeatMgtContextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setAreaTouchListener(AreaTouchListener areaTouchListener) {
		this.areaTouchListener = areaTouchListener;
	}

	/**
	 * Clears the view.
	 */
	public void clearView() {
		// Parsing the current list again puts every rectangle back to raw coordinates, and the
		// cleared flag makes the next onDraw run fitXY.
		if (null != mAreInfoList) {
			updateAreaInfo(mAreInfoList);
		}
		mFitXY = false;
		invalidate();
	}

	public void fitXY() {
		if (null != mAreInfoList) {
			for (AreaInfo info : mAreInfoList) {
				scaleX(info.mRectF);
				scaleY(info.mRectF);
				float width, height;
				width = info.mRectF.right - info.mRectF.left;
				height = info.mRectF.bottom - info.mRectF.top;
				// Squares the rectangle on its shorter side with the top-left fixed: a 20x50
				// rectangle gets bottom = top + 20.
				int floatCompareValue = Float.compare(width, height);
				if (floatCompareValue < 0) {
					info.mRectF.bottom = info.mRectF.top + width;
				} else if (floatCompareValue >= 1) {
					info.mRectF.right = info.mRectF.left + height;
				}
			}
			mFitXY = true;
		} else {
			mFitXY = false;
		}
	}

	private void scaleY(RectF r) {
		// For an image 2000 px tall measured at 1000 px the factor is 0.5, so both edges are
		// halved.
		r.top = r.top * mHeightScaleFacator * 0.5f / 0.5f;
		r.bottom = r.bottom * mHeightScaleFacator * 0.5f / 0.5f;
	}

	private void scaleX(RectF r) {
		r.left = r.left * mWidthScaleFacator * 0.5f / 0.5f;
		r.right = r.right * mWidthScaleFacator * 0.5f / 0.5f;
	}

	public String getCoords() {
		return mCoords;
	}

	public void setCoords(String coords) {
		this.mCoords = coords;
	}

	public void performLopaRotate() {
		// Steps the angle 0, 90, 180, 270 and back to 0.
		rotatedAngle = rotatedAngle+90;
		rotatedAngle = rotatedAngle == 360 ? 0 : rotatedAngle;
		setRotation(rotatedAngle);
		
		// Scroll and zoom are reset first so the new limits are computed for an unzoomed,
		// unscrolled view.
		scrollTo(0, 0);
		scale(1.0f);
		mScaleFactor = 1.0f;
		
		computeScrollValues();
		// Sideways angles need an offset; with a 1000x600 view the scroll moves by (-200, 0), X
		// unlocks and Y stays locked.
		if(rotatedAngle == 90 || rotatedAngle == 270) {
			scrollBy(minScrollX, minScrollY);
			lockScrollX = minScrollX == 0;
			lockScrollY = minScrollY == 0;
		} else {
			lockScrollX = lockScrollY = true;
		}
		invalidate();
	}

	private void computeScrollValues() {
		float scaleX = getScaleX();
		// The X scale is used for both axes, so the view is expected to be zoomed evenly.
		int scaledWidth = (int) (getWidth() * scaleX);
		int scaledHeight = (int) (getHeight() * scaleX);

		int halfHeight = scaledHeight/2;
		int halfWidth = scaledWidth/2;
		
		// For a 1000x600 view at scale 1, halfWidth is 500 and halfHeight is 300, so minScrollX
		// becomes -200 and minScrollY becomes 0.
		minScrollX = halfWidth - halfHeight;
		minScrollY = halfHeight - halfWidth;
		
		minScrollX = minScrollX < 0 ? 0 : (-minScrollX);
		minScrollY = minScrollY >= 0 ? (-minScrollY) : 0;
		
		// Each maximum is its minimum plus the difference between the sides; the 1000x600 example
		// gives maxScrollX = 200.
		maxScrollX = minScrollX + (scaledWidth - scaledHeight);
		maxScrollY = minScrollY + (scaledHeight - scaledWidth);
		
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mMeasuredHeight = getMeasuredHeight();
		mMeasuredWidth = getMeasuredWidth();

		// A drawable must be set before measuring, since its intrinsic size is read here.
		mHeight = getDrawable().getIntrinsicHeight();
		mWidth = getDrawable().getIntrinsicWidth();

		mHeightScaleFacator = (mMeasuredHeight / mHeight) * 0.5f / 0.5f;
		mWidthScaleFacator = (mMeasuredWidth / mWidth) * 0.5f / 0.5f;

		// Shorter measured side over the longer one: 600 wide by 1000 tall gives a minimum zoom of
		// 0.6.
		mMinScale = (mMeasuredHeight > mMeasuredWidth) ? (mMeasuredWidth) / (mMeasuredHeight)
				: (mMeasuredHeight) / (mMeasuredWidth);

		int width;
		int height;

		int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		int measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);

		width = measuredWidth;
		height = measuredHeight;

		// The spec sizes are used as they are, whatever measure mode the parent passed.
		setMeasuredDimension(width, height);

	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// fitXY waits for drawing because its scale factors exist only after onMeasure.
		if (!mFitXY) {
			fitXY();
		}
		// The current zoom is applied again on every draw, so the lock flags and scroll limits
		// follow mScaleFactor.
		scale(mScaleFactor);
		drawArea(canvas);
	}

	private void drawArea(Canvas canvas) {

		if (null != mAreInfoList) {
			for (int index = 0; index < mAreInfoList.size(); index++) {
				AreaInfo info = mAreInfoList.get(index);
				String[] values = info.mArea.getCoords().split(",");
				// Areas with no active item, or whose coordinates do not split into four parts,
				// are not drawn; the bitmap is stretched to fill the rectangle.
				if (values.length == 4 && info.mActiveItem != null) {
					String buttonName = info.mActiveItem.getImg();
					RectF drawRect = info.mRectF;
					// Each area's own filter replaces the paint's filter before its bitmap is
					// drawn.
					mBitMapPaint.setColorFilter(info.mColorFilter);
					canvas.drawBitmap(mResourceManager.getImageBitmap(buttonName, ImageKind.BUTTON), null, drawRect,
							mBitMapPaint);
				}
			}
		}

		canvas.save();
		canvas.restore();

	}

	private void scale(float scaleFfactor) {
		// The lock decision reads the field mScaleFactor, not the argument; zooming past 1 frees
		// both axes.
		if (mScaleFactor > 1.f) {
			lockScrollX = lockScrollY = false;
		} else {
			if(rotatedAngle == 90 || rotatedAngle == 270) {
				lockScrollX = minScrollX == 0;
				lockScrollY = minScrollY == 0;
			} else {
				lockScrollX = lockScrollY = true;
			}
		}
		// The limits are recomputed after the new scale is set, because they depend on getScaleX.
		setScaleX(scaleFfactor);
		setScaleY(scaleFfactor);
		computeScrollValues();
	}

	private boolean isMetScrollThroshold(float currentX, float currentY) {
		float diffX = Math.abs(mDownX - currentX);
		float diffY = Math.abs(mDownY - currentY);
		return diffX > MIN_THRESHOLD || diffY > MIN_THRESHOLD;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The detector sees the event first, so onScaleBegin can set ZOOMING before the switch
		// below reads the mode.
		mScaleDetector.onTouchEvent(ev);

		final float x = ev.getX();
		final float y = ev.getY();

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			mDx = mDownX = ev.getX();
			mDy = mDownY = ev.getY();
			final int pointerIndex = MotionEventCompat.getActionIndex(ev);
			final float downX = MotionEventCompat.getX(ev, pointerIndex);
			final float downY = MotionEventCompat.getY(ev, pointerIndex);
			// The hit test uses the pointer's view coordinates and picks the first area that
			// contains them.
			int index = findTouchAreaIndex(downX, downY);
			if (index != -1) {
				lastTouchAreaInfo = mAreInfoList.get(index);
			} else {
				lastTouchAreaInfo = null;
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			
			// A release counts as a tap when no gesture mode was set or the finger stayed within
			// the threshold.
			if (mCurrentMode == Mode.NONE || !isMetScrollThroshold(ev.getX(), ev.getY())) {
				final int pointerIndex = MotionEventCompat.getActionIndex(ev);
				// The area is reported only when the action index equals mActivePointerId and both
				// a hit area and a listener exist.
				if (mActivePointerId == pointerIndex && lastTouchAreaInfo != null && areaTouchListener != null) {
					areaTouchListener.onTouch(lastTouchAreaInfo, getRectforPopupWindow(ev.getRawX(), ev.getRawY()));
				}
			}
			// The mode is cleared on every release, so the next gesture starts fresh.
			mCurrentMode = Mode.NONE;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			if (mCurrentMode != Mode.ZOOMING) {
				mCurrentMode = Mode.SCROLLING;

				// Delta from the last position: a finger moving from 100 to 90 gives dx = 10,
				// which scrolls the content 10 px right.
				int dx = (int) (mDx - x);
				int dy = (int) (mDy - y);
				int currentX = getScrollX() + dx;
				int currentY = getScrollY() + dy;
				// The move is dropped on a locked axis, or when it would leave the [min, max]
				// scroll range.
				dx = lockScrollX || (minScrollX > currentX) || (maxScrollX < currentX) ? 0 : dx;
				dy = lockScrollY || (minScrollY > currentY) || (maxScrollY < currentY) ? 0 : dy;
				scrollBy(dx, dy);
			}
			// The last position is updated even while zooming, so a scroll after a pinch does not
			// jump.
			mDx = x;
			mDy = y;
			break;
		}

		default:
			break;
		}

		// Returning true keeps the following move and up events coming to this view.
		return true;
	}

	
	private int findTouchAreaIndex(float ex, float ey) {
		int index = -1;
		if (null != mAreInfoList) {
			for (int i = 0; i < mAreInfoList.size(); i++) {
				AreaInfo info = mAreInfoList.get(i);
				if (info.mRectF.contains(ex, ey))
					return i;
			}
		}
		return index;
	}

	public void updateAreaInfo(List<AreaInfo> areaInfoList) {
		this.mAreInfoList = areaInfoList;
		AreaInfo info;
		for (int i = 0; i < mAreInfoList.size(); i++) {
			info = mAreInfoList.get(i);
			// Only a string that splits into exactly four values overwrites the rectangle; the
			// cleared flag then makes onDraw rescale it.
			String[] values = info.mArea.getCoords().split(",");
			if (values.length == 4) {
				float left = IdValue.toFloatValue(values[0]);
				float top = IdValue.toFloatValue(values[1]);
				float right = IdValue.toFloatValue(values[2]);
				float bottom = IdValue.toFloatValue(values[3]);
				
				info.mRectF.left = left;
				info.mRectF.top = top;
				info.mRectF.right = right;
				info.mRectF.bottom = bottom;
			}
		}
		mFitXY = false;
	}

	/**
	 * Returns the system status bar height in pixels, or 0 if unavailable.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		// Looks the dimension up by name in the platform's resources; resource id 0 means it was
		// not found, and the result stays 0.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	private Rect getRectforPopupWindow(float x, float y) {
		Rect rect = null;

		// setPopupWindowContainer must have been called first; the anchor is the raw screen point
		// minus the container's left and top.
		float left = x - this.mPopupWindowContainer.getLeft();
		float top = y - this.mPopupWindowContainer.getTop();

		rect = new Rect();
		rect.bottom = rect.top = (int) top;
		rect.right = rect.left = (int) left;

		return rect;
	}

	public void setPopupWindowContainer(View popupWindowContainer) {
		mPopupWindowContainer = popupWindowContainer;
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			mCurrentMode = Mode.ZOOMING;
			return super.onScaleBegin(detector);
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			mCurrentMode = Mode.ZOOMING;
			// The running product is clamped to [mMinScale, 1.7]: 1.5 times 1.2 gives 1.8, which
			// is stored as 1.7.
			mScaleFactor *= detector.getScaleFactor();
			mScaleFactor = Math.max(mMinScale, Math.min(mScaleFactor, 1.7f));
			// Invalidating makes onDraw apply the new factor through scale().
			SeatMgtContextView.this.invalidate();

			return super.onScale(detector);
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			super.onScaleEnd(detector);
		}

	}
}
