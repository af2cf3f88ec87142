package com.galtebex.venue.cabinremote.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.exception.ConfigException;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.config.definition.ColorValue;

import java.util.List;

/**
 * Draw an interactive color picker. The user can select the desired color
 * by tapping anywhere within the color wheel or by dragging the color pointer
 * around the wheel.
 */
public class ColorPicker extends View {
	/**
	 * ColorInfoList value of adapter item.
	 */
	List<DataMapType.ItemList.Item> mColorInfoList;

	/**
	 * Color center radius.
	 */
	private int mColorCenterRadius;

	/**
	 * Color center halo radius.
	 */
	private int mColorCenterHaloRadius;
	/**
	 * Color pointer halo radius.
	 */
	private int mColorPointerHaloRadius;
	/**
	 * Color wheel radius.
	 */
	private int mColorWheelRadius;
	/**
	 * Color center new color.
	 */
	private int mCenterNewColor;
	/**
	 * Paint for the color center halo.
	 */
	private Paint mCenterHaloPaint;
	/**
	 * Color for new color center.
	 */
	private Paint mCenterNewPaint;
	private Paint mPointerHaloPaint;
	private Paint mColorWheelPaint;
	private RectF mColorWheelRectangle = new RectF();
	private RectF mCenterRectangle = new RectF();

	/**
	 * Whether the user is currently dragging the pointer.
	 */
	private boolean mUserIsMovingPointer = false;
	/**
	 * Color of the current item.
	 */
	private int mColor;

	/**
	 * The on color changed listener. Notify the new color when color value
	 * changes.
	 */
	private OnColorChangedListener onColorChangedListener;
	/**
	 * The on color selected listener. Notify the new color when user select the
	 * color.
	 */
	private OnColorSelectedListener onColorSelectedListener;

	private static final String STATE_PARENT = "parent";
	private static final String STATE_ANGLE = "angle";
	private float mTranslationOffset;
	private float mSlopX;
	private float mSlopY;
	private float mAngle;
	private int mPreferredColorWheelRadius;
	private int mPreferredColorCenterHaloRadius;
	private int mPreferredColorCenterRadius;
	private float mUnitAngle;

	private int colorIndex;
	private int oldChangedListenerColor;
	private DataMapType.ItemList.Item currentItem;

	private boolean mTouchAnywhereOnColorWheelEnabled = true;

	private Boolean IsColorValueChanged = false;
	private String TAG = getClass().getName();
	private Paint ring_paint = new Paint(Paint.ANTI_ALIAS_FLAG
			| Paint.ANTI_ALIAS_FLAG);
	private int thresholdInMillis;
	private Handler mHandler;
	/**
	 * Notify the user when color selected.
	 */
	public interface OnColorSelectedListener {
		/**
		 * Notify the color of color selected. On event listener.
		 * 
		 * @param color
		 *            Key of the color item which is selected.
		 */
		void onColorSelected(String color);
	}

	/**
	 * Notify the user when color changed.
	 */
	public interface OnColorChangedListener {
		/**
		 * Notify the color of color changed. On event listener.
		 * 
		 * @param color
		 *            Color value of the color item which is selected.
		 */
		void onColorChanged(int color);
	}

	public int getmTranslationOffset() {
		return (int) mTranslationOffset;
	}

	/**
	 * Set the listener on color changed.
	 * 
	 * @param listener
	 */
	public void setOnColorChangedListener(OnColorChangedListener listener) {
		this.onColorChangedListener = listener;
	}

	/**
	 * Return the listener on color changed.
	 * 
	 * @return onColorChangedListener
	 */
	public OnColorChangedListener getOnColorChangedListener() {
		return this.onColorChangedListener;
	}

	/**
	 * Settter for onColorSeleted listener
	 * 
	 * @param listener
	 */
	public void setOnColorSelectedListener(OnColorSelectedListener listener) {
		this.onColorSelectedListener = listener;
	}

	/**
	 * Getter for onColorSelected listener
	 * 
	 * @return onColorSelectedListener
	 */
	public OnColorSelectedListener getOnColorSelectedListener() {
		return this.onColorSelectedListener;
	}

	/**
	 * {@inheritDoc}
	 */
	public ColorPicker(Context context) {
		super(context);
		init(null, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public ColorPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public ColorPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	private void init(AttributeSet attrs, int defStyle) {
		int defaultColorWheelRadius;
		int defaultColorCenterRadius;
		int defaultColorPointerRadius;
		int colorPointerHaloRadius;

		// Renders in a software layer. The pointer is drawn with Canvas.drawVertices, which
		// hardware-accelerated canvases did not support on older platform versions.
		setSoftwareLayerEnable();
		final TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.ColorPicker, defStyle, 0);
		Resources res = getContext().getResources();

		defaultColorWheelRadius = res.getDimensionPixelSize(R.dimen.color_wheel_radius);
		defaultColorCenterRadius = res.getDimensionPixelSize(R.dimen.color_center_radius);
		defaultColorPointerRadius = res.getDimensionPixelSize(R.dimen.color_center_halo_radius);
		colorPointerHaloRadius = res.getDimensionPixelSize(R.dimen.color_pointer_halo_radius);

		// attribute indices within R.styleable.ColorPicker
		mColorWheelRadius = a.getDimensionPixelSize(4,
				defaultColorWheelRadius);
		// The preferred radii are kept because onMeasure overwrites the live ones and rescales the
		// center radii by the ratio between the measured and preferred wheel radius.
		mPreferredColorWheelRadius = mColorWheelRadius;
		mColorCenterRadius = a.getDimensionPixelSize(1,
				defaultColorCenterRadius);
		mPreferredColorCenterRadius = mColorCenterRadius;
		mColorCenterHaloRadius = a.getDimensionPixelSize(0,
				defaultColorPointerRadius);
		mPreferredColorCenterHaloRadius = mColorCenterHaloRadius;
		mColorPointerHaloRadius = a.getDimensionPixelSize(2,
				colorPointerHaloRadius);
		a.recycle();

		// default position
		mAngle = -(float) Math.PI / 2;

		mColorWheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG|Paint.ANTI_ALIAS_FLAG);
		mColorWheelPaint.setStyle(Paint.Style.FILL);

		mPointerHaloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPointerHaloPaint.setColor(0xFF000000);
		mPointerHaloPaint.setAlpha(0x50);

		mCenterNewPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// No color list exists yet, so calculateColor returns 0 and the center starts with color 0
		// until setColorInfoList is called.
		mCenterNewPaint.setColor(calculateColor(mAngle));
		mCenterNewPaint.setStyle(Paint.Style.FILL);

		mCenterHaloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCenterHaloPaint.setColor(Color.WHITE);
		ring_paint.setColor(Color.WHITE);
		ring_paint.setAntiAlias(true); // set anti alias so it smooths
		ring_paint.setStyle(Paint.Style.STROKE); // set stroke
		ring_paint.setStrokeCap(Paint.Cap.ROUND);
		ring_paint.setStrokeWidth(getResources().getDimension(
				R.dimen.color_ring_strock_size));
		mHandler = new Handler();
		IsColorValueChanged = false;

	}

	@Override
	protected void onDraw(Canvas canvas) {
// Moves the origin to the wheel center, so every rectangle and pointer point below is relative to
// (0,0).
canvas.translate(mTranslationOffset, mTranslationOffset);

// Draw order matters: the wheel first, then the pointer, then the center disc and ring on top.
drawColorWheelCircle(canvas, mColorWheelRectangle, mColorWheelPaint);
float[] newPointerPosition = calculatePointerPosition(mAngle);
drawPointerTriangle(newPointerPosition, canvas);
canvas.drawArc(mCenterRectangle, 0, 360, true, mCenterNewPaint);
// The ring starts at 105° and sweeps 330°, leaving a 30° gap from 75° to 105°. Canvas angles run
// clockwise from 3 o'clock, so the gap sits at the bottom.
canvas.drawArc(mCenterRectangle, 105, 330, false, ring_paint);
}

private void setSoftwareLayerEnable() {
	setLayerType(View.LAYER_TYPE_SOFTWARE, null);
}

private void drawColorWheelCircle(Canvas canvas, RectF rect, Paint paint) {
	// Nothing is drawn until setColorInfoList has supplied items.
	if (mColorInfoList == null)
		return;
	float angle = 0;
	// Each item gets an equal slice of mUnitAngle, starting at 3 o'clock and running clockwise;
	// with 6 items each slice is 60°. If a value fails to parse, that slice keeps the previous
	// item's paint color.
	for (int i = 0; i < mColorInfoList.size(); i++) {
		try {
			paint.setColor(ColorValue.parseValue(mColorInfoList.get(i)
					.getValue()));
		} catch (ConfigException e) {
			Log.debug(TAG, "Color Exception:" + mColorInfoList.get(i).getKey());
		}
		// we want to draw slightly overlapping arcs so the circle is
		// continuous.
		// otherwise the user will see a few pixels of background between
		// each color
		canvas.drawArc(rect, angle, mUnitAngle + 0.5f, true, paint);
		angle += mUnitAngle;
	}
}

/**
 * The triangle uses the left, right and far points. It is filled once through drawVertices and
 * again as a path with the same paint.
 */
private void drawPointerTriangle(float[] newPointerPosition, Canvas canvas) {
	// special logic to draw the triangle pointer shape.
	mPointerHaloPaint.setColor(Color.WHITE);
	float[] vertices = { newPointerPosition[2], newPointerPosition[3],
			newPointerPosition[4], newPointerPosition[5],
			newPointerPosition[6], newPointerPosition[7],
			newPointerPosition[2], newPointerPosition[3], };
	canvas.drawVertices(Canvas.VertexMode.TRIANGLES, 8, vertices, 0, null, 0,
			null, 0, null, 0, 0, mPointerHaloPaint);

	Path path = new Path();
	path.moveTo(newPointerPosition[2], newPointerPosition[3]);
	path.lineTo(newPointerPosition[4], newPointerPosition[5]);
	path.lineTo(newPointerPosition[6], newPointerPosition[7]);
	canvas.drawPath(path, mPointerHaloPaint);
}

@Override
protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	// Wheel plus pointer halo on each side; for example a radius of 100 and a halo of 10 give 220.
	final int intrinsicSize = (mPreferredColorWheelRadius + mColorPointerHaloRadius) * 2;

	final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
	final int widthAllowed = MeasureSpec.getSize(widthMeasureSpec);
	final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
	final int heightAllowed = MeasureSpec.getSize(heightMeasureSpec);

	final int widthToUse;
	if (widthMode == MeasureSpec.EXACTLY) {
		widthToUse = widthAllowed;
	} else if (widthMode == MeasureSpec.AT_MOST) {
		widthToUse = Math.min(intrinsicSize, widthAllowed);
	} else {
		widthToUse = intrinsicSize;
	}

	final int heightToUse;
	if (heightMode == MeasureSpec.EXACTLY) {
		heightToUse = heightAllowed;
	} else if (heightMode == MeasureSpec.AT_MOST) {
		heightToUse = Math.min(intrinsicSize, heightAllowed);
	} else {
		heightToUse = intrinsicSize;
	}

	// The smallest fit for this is the width and height.
	final int squaredSize = Math.min(widthToUse, heightToUse);

	setMeasuredDimension(squaredSize, squaredSize);
	mColorWheelRadius = squaredSize / 2;
	mTranslationOffset = mColorWheelRadius;

	mColorWheelRectangle.set(-mColorWheelRadius, -mColorWheelRadius,
			mColorWheelRadius, mColorWheelRadius);

	// Keeps the center in proportion to the wheel. A preferred center of 40 on a preferred wheel
	// of 100, measured at 110, gives 44.
	mColorCenterRadius = (int) (mPreferredColorCenterRadius 
			* ((float) mColorWheelRadius / (float) mPreferredColorWheelRadius));

	mColorCenterHaloRadius = (int) (mPreferredColorCenterHaloRadius 
			* ((float) mColorWheelRadius / (float) mPreferredColorWheelRadius));

	mCenterRectangle.set(-mColorCenterRadius, -mColorCenterRadius,
			mColorCenterRadius, mColorCenterRadius);
}

/**
 * Calculate the color using the supplied angle.
 * 
 * 
 * @return The ARGB value of the color on the color wheel at the specified
 *         angle.
 */
private int calculateColor(float angle) {
	// Returns 0 rather than the last color when there is no list.
	if (mColorInfoList == null)
		return 0;
	// atan2 angles run from -180° to 180° and are wrapped into 0..360 to match the drawn slices.
	// For example, -90° becomes 270°, which is index 4 of 6. As a side effect this sets colorIndex
	// and currentItem, which the move methods and the select notification read.
	float degrees = (float) (angle * 180f / Math.PI);
	colorIndex = (int) (Math.abs(degrees < 0 ? degrees + 360 : degrees) / mUnitAngle);

	try {
		currentItem = mColorInfoList.get(colorIndex);
		// On a parse failure currentItem is already updated, but mColor keeps its previous value.
		mColor = ColorValue.parseValue(currentItem.getValue());
	} catch (ConfigException e) {
		e.printStackTrace();
	}
	return mColor;
}

/**
 * Get the color corresponding to the angle around the color wheel.
 * 
 * @return The ARGB value of the color on the color wheel.
 */
public int getColor() {

	return mCenterNewColor;
}

/**
 * Stops parents such as scroll containers from taking over the gesture; the request is released
 * for touches the picker does not use.
 */
@Override
public boolean onTouchEvent(MotionEvent event) {

	// Convert coordinates to our internal coordinate system
	getParent().requestDisallowInterceptTouchEvent(true);
	float x = event.getX() - mTranslationOffset;
	float y = event.getY() - mTranslationOffset;

	switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Check whether the user pressed on (or near) the pointer
			if ((x >= -mColorCenterRadius && x <= mColorCenterRadius)
					&& (y >= -mColorCenterRadius && y <= mColorCenterRadius)) {
				// touches on the center are consumed without moving the pointer
			} else if ((Math.sqrt(x * x + y * y) <= mColorWheelRadius
					+ mColorPointerHaloRadius)
					&& (Math.sqrt(x * x + y * y) <= mColorWheelRadius
							- mColorPointerHaloRadius)
					&& mTouchAnywhereOnColorWheelEnabled) {
				// Reached only outside the center square and within mColorWheelRadius -
				// mColorPointerHaloRadius of the center, because both distance bounds must hold.
				mUserIsMovingPointer = true;
				mAngle = (float) Math.atan2(y - mSlopY, x - mSlopX);
				setNewCenterColor(calculateColor(mAngle));
				invalidate();
			} else {
				getParent().requestDisallowInterceptTouchEvent(false);
				return false;
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (mUserIsMovingPointer) {
				// The angle of the touch relative to the center decides the slice, whatever the
				// distance.
				mAngle = (float) Math.atan2(y - mSlopY, x - mSlopX);
				mCenterNewColor = calculateColor(mAngle);
				setNewCenterColor(mCenterNewColor);
			} else {
				getParent().requestDisallowInterceptTouchEvent(false);
				return false;
			}
			break;

		case MotionEvent.ACTION_UP:
			// The change flag is raised when the finger lifts and cleared on cancel; callers read
			// and reset it through the accessors.
			mUserIsMovingPointer = false;
			IsColorValueChanged = true;
			break;
		case MotionEvent.ACTION_CANCEL:
			IsColorValueChanged = false;
			break;
	}

	return true;
}

/**
 * Pointer points lie along the angle outward from the center disc. The base points sit at the
 * center radius ±0.25 rad (about 14°); the far tip sits at center + 3 × (halo − center). With
 * 40/50 that is 70, and the first point is at 60.
 */
private float[] calculatePointerPosition(float angle) {
	Log.debug(TAG, "angle:" + angle);
	// perimeter
	float x0 = (float) ((mColorCenterRadius
			+ (mColorCenterHaloRadius - mColorCenterRadius) * 2) * Math
					.cos(angle));
	float y0 = (float) ((mColorCenterRadius // radius of small circle
			+ (mColorCenterHaloRadius - mColorCenterRadius) * 2) * Math
					.sin(angle));

	// left
	float x1 = (float) (mColorCenterRadius * Math.cos(angle + 0.25));
	float y1 = (float) (mColorCenterRadius * Math.sin(angle + 0.25));

	// right
	float x2 = (float) (mColorCenterRadius * Math.cos(angle - 0.25));
	float y2 = (float) (mColorCenterRadius * Math.sin(angle - 0.25));

	// far
	float x3 = (float) ((mColorCenterRadius
			+ (mColorCenterHaloRadius - mColorCenterRadius) * 3) * Math
					.cos(angle));
	float y3 = (float) ((mColorCenterRadius
			+ (mColorCenterHaloRadius - mColorCenterRadius) * 3) * Math
					.sin(angle));

	return new float[] { x0, y0, x1, y1, x2, y2, x3, y3 };
}

/**
 * Debounce: each call cancels the pending select notification and reposts it, so onColorSelected
 * fires once, thresholdInMillis after the last change. onColorChanged fires only when the color
 * differs from the last one reported, which starts at 0.
 */
public void setNewCenterColor(int newColor) {
	mCenterNewColor = newColor;
	mCenterNewPaint.setColor(mCenterNewColor);
	mHandler.removeCallbacks(notifyselect);
	mHandler.postDelayed(notifyselect, thresholdInMillis);
	if (onColorChangedListener != null
			&& mCenterNewColor != oldChangedListenerColor) {
		onColorChangedListener.onColorChanged(mCenterNewColor);
		oldChangedListenerColor = mCenterNewColor;
	}
	invalidate();
}
private Runnable notifyselect = new Runnable() {
	@Override
	public void run() {
		if (onColorSelectedListener != null) {
			// Reports the key of the item last resolved by calculateColor.
			onColorSelectedListener.onColorSelected(currentItem.getKey());
		}
	}
};

@Override
protected Parcelable onSaveInstanceState() {
	// Force our ancestor class to save its state
	Parcelable superState = super.onSaveInstanceState();
	// The restore side expects exactly this Bundle shape: the parent state under "parent" and the
	// angle under "angle".
	Bundle state = new Bundle();
	state.putParcelable(STATE_PARENT, superState);
	state.putFloat(STATE_ANGLE, mAngle);

	return state;
}

@Override
protected void onRestoreInstanceState(Parcelable state) {
	Bundle savedState = (Bundle) state;

	Parcelable superState = savedState.getParcelable(STATE_PARENT);
	super.onRestoreInstanceState(superState);

	mAngle = savedState.getFloat(STATE_ANGLE);
	// Restoring recomputes the color from the angle and notifies both listeners as if the user had
	// moved.
	setNewCenterColor(calculateColor(mAngle));
}

public void setTouchAnywhereOnColorWheelEnabled(boolean enabled) {
	mTouchAnywhereOnColorWheelEnabled = enabled;
}

public boolean getTouchAnywhereOnColorWheel() {
	return this.mTouchAnywhereOnColorWheelEnabled;
}

/**
 * Targets the middle of the slice after colorIndex, wrapping to 0. With 6 slices and index 2 the
 * target is (3×60+30)%360 = 210°.
 */
public void moveToPrevious() {

	setColor((((colorIndex + 1) % mColorInfoList.size()) * mUnitAngle
			+ mUnitAngle / 2) % 360);

}

public void moveToNext() {

	// Targets the middle of the slice before colorIndex. Index 0 gives (0−30+360)%360 = 330°, the
	// last slice.
	setColor((((colorIndex) * mUnitAngle) - mUnitAngle / 2 + 360) % 360);

}

/**
 * Maps degrees 0..360 onto the -π..π range that atan2 produces. For example, 210° becomes -150°;
 * calculateColor wraps it back.
 */
private void setColor(float angle) {
	if (angle <= 180) {
		mAngle = (float) Math.toRadians(angle);
	} else {
		mAngle = -(float) (2 * Math.PI - Math.toRadians(angle));
	}
	setNewCenterColor(calculateColor(mAngle));
}

/**
 * Expects a non-empty list, since the slice size is 360 divided by the count. The current angle is
 * kept and the new color is announced.
 */
public void setColorInfoList(List<DataMapType.ItemList.Item> colors) {
	mColorInfoList = colors;
	mUnitAngle = 360f / mColorInfoList.size();
	mCenterNewColor = calculateColor(mAngle);
	setNewCenterColor(mCenterNewColor);
}

/**
 * Delay before onColorSelected; the default 0 posts it on the next message loop pass.
 */
public void setThresholdInMillis(int thresholdInMillis) {
	this.thresholdInMillis = thresholdInMillis;
}

public int getThresholdInMillis() {
	return thresholdInMillis;
}

/**
 * Matches keys ignoring case and uses the first match. The pointer moves to the middle of that
 * slice; a null or unknown key changes nothing.
 */
public void updateColor(String key) {
	if (key != null) {
		if (mColorInfoList != null && mColorInfoList.size() > 0) {
			int colorIndex = 0;
			boolean isfound = false;
			for (DataMapType.ItemList.Item item : mColorInfoList) {
				if (key.equalsIgnoreCase(item.getKey())) {
					isfound = true;
					break;
				}
				colorIndex++;
			}
			if (isfound) {

				setColor((((colorIndex) * mUnitAngle) + (mUnitAngle / 2)) % 360);
			}
		}
	}
}

public Boolean getIsColorValueChanged() {
	return IsColorValueChanged;
}

public void setIsColorValueChanged(Boolean isColorValueChanged) {
	this.IsColorValueChanged = isColorValueChanged;
}

}
