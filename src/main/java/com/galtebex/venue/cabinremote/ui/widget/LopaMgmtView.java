/*
 * Extends the lopa base view with tappable areas. updateAreaInfo parses each area's
 * comma-separated coordinate string into its rectangle, and fitXY rescales those rectangles and
 * makes them square. A confirmed single tap is hit-tested against the rectangles. On a hit, the
 * tap's screen position is moved to where that area's centre appears, allowing for the view's
 * rotation, then turned into a zero-size rectangle relative to the popup container and passed with
 * the area to the AreaTouchListener. Button bitmaps are cached by name in mImageMap.
 */
package com.galtebex.venue.cabinremote.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.config.definition.IdValue;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.data.AreaInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LopaMgmtView extends LopaBaseView {

	protected AreaTouchListener areaTouchListener;

	/**
	 * Shared by fitXY, the hit test and the tap handler; updateAreaInfo replaces the whole list,
	 * and the rectangles inside it are edited in place.
	 */
	protected List<AreaInfo> mAreInfoList;

	protected final Paint mBitMapPaint = new Paint();

	/**
	 * Area under the most recent confirmed tap, or null when that tap missed every area.
	 */
	protected AreaInfo lastTouchAreaInfo;

	protected Map<String, Bitmap> mImageMap;

	protected View mPopupWindowContainer;

	public LopaMgmtView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.mContext = context;

		mImageMap = new HashMap<String, Bitmap>();

		mBitMapPaint.setTextAlign(Paint.Align.CENTER);
		mBitMapPaint.setStyle(Paint.Style.FILL);
		mBitMapPaint.setAntiAlias(true);
		mBitMapPaint.setFilterBitmap(true);
		mBitMapPaint.setDither(true);
		mBitMapPaint.setColorFilter(new LightingColorFilter(0x60cf7f, 1));

	}

	@Override
	public void fitXY() {
		if (null != mAreInfoList) {
			for (AreaInfo info : mAreInfoList) {
				scaleX(info.mRectF);
				scaleY(info.mRectF);
				float width, height;
				width = info.mRectF.right - info.mRectF.left;
				height = info.mRectF.bottom - info.mRectF.top;
				// Makes the rectangle square by cutting the longer side down to the shorter one,
				// with the top-left corner fixed: a 40x20 rectangle gets right = left + 20, and
				// equal sides are left alone.
				if (Float.compare(width, height) < 0) {
					info.mRectF.bottom = info.mRectF.top + width;
				} else if (Float.compare(width, height) >= 1) {
					info.mRectF.right = info.mRectF.left + height;
				}
			}

			mFitXY = true;
		} else {
			mFitXY = false;
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (null != getImageBitMap()) {
			drawArea(canvas);
		}

	}

	private void drawArea(Canvas canvas) {
	}

	protected Bitmap getBitMap(String imageName) {
		Bitmap bmp = null;
		// A null bitmap from the resource manager is stored too, so containsKey is true afterwards
		// and that name is not looked up again.
		if (mImageMap.containsKey(imageName)) {
			bmp = mImageMap.get(imageName);
		} else {

			// Load the bitmap only the first time and cache it.
			bmp = mResourceManager.getImageBitmap(imageName, ImageKind.BUTTON);
			mImageMap.put(imageName, bmp);
		}

		return bmp;
	}

	@Override
	public void updateAreaInfo(List<AreaInfo> areaInfoList) {
		this.mAreInfoList = areaInfoList;
		AreaInfo info;
		for (int i = 0; i < mAreInfoList.size(); i++) {
			info = mAreInfoList.get(i);
			if (null != info.mArea) {
				// A null area is skipped, and a coordinate string that does not split into exactly
				// four parts leaves the rectangle as it was.
				String[] values = info.mArea.getCoords().split(",");
				if (null != values && values.length == 4) {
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
		}
		// The rectangles hold raw coordinates again, so the flag is cleared to show that fitXY has
		// not scaled them yet.
		mFitXY = false;
	}

	protected int findTouchAreaIndex(float ex, float ey) {
		int index = -1;
		if (null != mAreInfoList) {
			for (int i = 0; i < mAreInfoList.size(); i++) {
				AreaInfo info = mAreInfoList.get(i);
				// When areas overlap, the first one in list order wins; -1 means no list or no
				// hit.
				if (info.mRectF.contains(ex, ey))
					return i;
			}
		}
		return index;
	}

	@Override
	protected void singleTapConfirmed(MotionEvent e) {
		// Adding the scroll offsets puts the tap in content coordinates, the same space as the
		// area rectangles.
		float x = e.getX() + getScrollX();
		float y = e.getY() + getScrollY();
		int index = findTouchAreaIndex(x, y);
		if (index != -1) {
			lastTouchAreaInfo = mAreInfoList.get(index);
		} else {
			lastTouchAreaInfo = null;
		}
		if (null == lastTouchAreaInfo) {
			return;
		}

		// Vector from the tap point to the area centre, in view coordinates, before rotation is
		// applied.
		float diffX = this.lastTouchAreaInfo.mRectF.centerX() - x;
		float diffY = this.lastTouchAreaInfo.mRectF.centerY() - y;

		x = e.getRawX();
		y = e.getRawY();

		// Map the offset to the area centre back through the current rotation.
		if(0 != rotatedAngle && 180 != rotatedAngle) {
			// At 90 the raw point moves by (-diffY, +diffX) and at 270 by (+diffY, -diffX); for
			// example, at 90 with diff (10, 4) it moves 4 left and 10 down.
			x += 90 == rotatedAngle ? (-diffY) : diffY; 
			y += 90 != rotatedAngle ? (-diffX) : diffX;
		} else {
			// At 0 the offset is added unchanged, and at 180 both of its parts are negated.
			x += 0 != rotatedAngle ? (-diffX) : diffX; 
			y += 0 != rotatedAngle ? (-diffY) : diffY;
		}

		// Multi-touch taps are ignored, so the listener only hears single-pointer taps.
		if (null != areaTouchListener && e.getPointerCount() <= 1) {
			Rect rect = getRectforPopupWindow(x, y);
			areaTouchListener.onTouch(lastTouchAreaInfo, rect);
		}

	}

	protected Rect getRectforPopupWindow(float x, float y) {
		Rect rect = null;

		// setPopupWindowContainer must have been called before a tap reaches here, since the
		// container's position is read.
		float left = x - this.mPopupWindowContainer.getLeft();
		float top = y - this.mPopupWindowContainer.getTop();

		// On phablets the header height is subtracted as well, so the anchor is measured from
		// below the header.
		if (TargetDeviceKind.PHABLET == CabinRemote.getApp().getAppSettings().getTargetDeviceKind()) {
			top = top - getResources().getDimensionPixelSize(R.dimen.header_height);
		}

		rect = new Rect();
		// Both corners share one point, so the rectangle only carries an anchor position for the
		// popup.
		rect.bottom = rect.top = (int) top;
		rect.right = rect.left = (int) left;

		return rect;
	}

	public void setPopupWindowContainer(View popupWindowContainer) {
		mPopupWindowContainer = popupWindowContainer;
	}

	public void setAreaTouchListener(AreaTouchListener listener) {
		this.areaTouchListener = listener;
	}

}
