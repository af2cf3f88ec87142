/*
 * Draws each AreaInfo's icon bitmap inside its rectangle over the LOPA base view and turns a tap
 * on an area into a popup anchor. updateAreaInfo reads each area's "left,top,right,bottom" coords
 * into its mRectF and clears mFitXY; fitXY scales the rects to the view, squares them and sets
 * mFitXY. onDraw draws areas only once the base image bitmap exists. singleTapConfirmed finds the
 * first rect under the touch, works out the area centre in screen coordinates with rotation taken
 * into account, and passes a zero-size Rect relative to mPopupWindowContainer to
 * areaTouchListener. setPopupWindowContainer must be called before a tapped area reaches a
 * listener.
 */
package com.galtebex.venue.cabinremote.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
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

/**
 * Displays the area images on the LOPA view
 * */
public class GenericLopaView extends LopaBaseView {
	// area info list
	protected List<AreaInfo> mAreInfoList;

	/**
	 * Cached bitmaps by image id, including null results, so a failed lookup is not retried.
	 */
	protected Map<String, Bitmap> mImageMap; // image map, cache images
	protected final Paint mBitMapPaint; // bitmap painter
	
	protected View mPopupWindowContainer;

	protected AreaTouchListener areaTouchListener;

	protected AreaInfo lastTouchAreaInfo;

	public GenericLopaView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mImageMap = new HashMap<String, Bitmap>();
		mBitMapPaint = new Paint();
		mBitMapPaint.setTextAlign(Paint.Align.CENTER);
		mBitMapPaint.setStyle(Paint.Style.FILL);
		mBitMapPaint.setAntiAlias(true);
		mBitMapPaint.setFilterBitmap(true);
		mBitMapPaint.setDither(true);
		// Default filter; drawArea replaces it with each area's own mColorFilter on every draw.
		final LightingColorFilter filter = new LightingColorFilter(0x60CF7F, 0x000001);
		mBitMapPaint.setColorFilter(filter);
	}

	@Override
	public void setScaleFactor(float scaleFactor) {
		super.setScaleFactor(scaleFactor);
	}

    /**
     * to fit view size, x and y fixed
     * */
	public void fitXY() {
		// Each rect is scaled, then cut to a square of its shorter side while keeping its top-left
		// corner; e.g. 40x60 becomes 40x40 and 80x50 becomes 50x50, and equal sides stay as they
		// are.
		if (this.mAreInfoList != null) {
			for (final AreaInfo areaInfo : this.mAreInfoList) {
				scaleX(areaInfo.mRectF);
				scaleY(areaInfo.mRectF);

				final float width = areaInfo.mRectF.right
						- areaInfo.mRectF.left;
				final float height = areaInfo.mRectF.bottom
						- areaInfo.mRectF.top;
				final int flag = Float.compare(width, height);

				if (flag < 0) {
					areaInfo.mRectF.bottom = areaInfo.mRectF.top + width;
				} else if (flag >= 1) {
					areaInfo.mRectF.right = areaInfo.mRectF.left + height;
				}
			}
			// mFitXY is true only when there was a list to fit.
			mFitXY = true;
		} else {
			mFitXY = false;
		}
	}

	public void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		// Areas are drawn only once the base image bitmap is available.
		if (this.getImageBitMap() != null) {
			this.drawArea(canvas);
		}
	}

	// draw areas
	private void drawArea(Canvas canvas) {
		if (this.mAreInfoList != null) {
			for (int i = 0; i < this.mAreInfoList.size(); i++) {

				AreaInfo area = this.mAreInfoList.get(i);

				final String imgId = area.img;
				final RectF rectf = area.mRectF;
				// The shared paint takes each area's filter just before that area is drawn.
				mBitMapPaint.setColorFilter(area.mColorFilter);
				Bitmap bm = getBitMap(imgId);
				canvas.save();
				float originalX = rectf.left + rectf.width() / 2;
				// The pivot is the rect centre moved down by half of mBoundRect's height; save and
				// restore per area keep the rotations from adding up.
				float originalY = rectf.top + rectf.height() / 2
						+ (mBoundRect.bottom - mBoundRect.top) / 2;
				canvas.rotate(-rotatedAngle, originalX, originalY);
				if (bm != null) {
					// With a null source rect, the whole bitmap is stretched to fill the area
					// rect.
					canvas.drawBitmap(bm, null, rectf, mBitMapPaint);
				}
				canvas.restore();
			}

		}
	}

	protected Bitmap getBitMap(String id) {
		// containsKey also matches cached nulls, so a missing icon is requested only once.
		if (this.mImageMap.containsKey(id)) {
			return this.mImageMap.get(id);
		}
		Bitmap bm = mResourceManager.getImageBitmap(id, ImageKind.ICON);
		this.mImageMap.put(id, bm);
		return bm;
	}

	/**
	 * set the area list and read the rect of each area from its coords
	 * */
	public void updateAreaInfo(List<AreaInfo> list) {
		// The list must be non-null, and every area with mArea set needs non-null coords; a coords
		// string that does not split into four parts leaves that rect unchanged.
		this.mAreInfoList = list;

		for (int i = 0; i < this.mAreInfoList.size(); i++) {
			AreaInfo area = this.mAreInfoList.get(i);
			if (area.mArea != null) {
				String coords = area.mArea.getCoords();
				String[] arraySet = coords.split(",");
				if (arraySet.length == 4) {
					float left = IdValue.toFloatValue(arraySet[0]);
					float top = IdValue.toFloatValue(arraySet[1]);
					float right = IdValue.toFloatValue(arraySet[2]);
					float bottom = IdValue.toFloatValue(arraySet[3]);

					area.mRectF.left = left;
					area.mRectF.top = top;
					area.mRectF.right = right;
					area.mRectF.bottom = bottom;
				}
			}

		}
		// Fresh unscaled coordinates mark the view unfitted until fitXY runs again.
		mFitXY = false;
	}

	/**
	 * Returns the index of the first rect containing the point, or -1 if none does.
	 */
	protected int findTouchAreaIndex(float x, float y) {
		int index = -1;

		// return index
		if (mAreInfoList != null) {
			for (int i = 0; i < mAreInfoList.size(); i++) {
				if (mAreInfoList.get(i).mRectF.contains(x, y)) {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	@Override
	protected void singleTapConfirmed(MotionEvent e) {
		float x = e.getX() + getScrollX();
		float y = e.getY() + getScrollY();

		int index = this.findTouchAreaIndex(x, y);
		if (index != -1) {
			lastTouchAreaInfo = mAreInfoList.get(index);
		} else {
			lastTouchAreaInfo = null;
		}

		if (lastTouchAreaInfo != null) {
			// Offset from the touch point to the area centre, in content coordinates.
			float x1 = lastTouchAreaInfo.mRectF.centerX() - x;
			float y1 = lastTouchAreaInfo.mRectF.centerY() - y;

			float rawX = 0;
			float rawY = 0;
			// Maps that offset onto screen axes: at 0 it is added, at 180 negated, and at 90 rawX
			// subtracts y1 and rawY adds x1; any other angle takes the 270 mapping. E.g.
			// unrotated, raw x 300 with x1 10 gives rawX 310.
			if (rotatedAngle != 0 && rotatedAngle != 180) {
				rawX = e.getRawX() + ((rotatedAngle == 90) ? -y1 : y1);
				rawY = e.getRawY() + (!(rotatedAngle == 90) ? -x1 : x1);
			} else {
				rawX = e.getRawX() + (!(rotatedAngle == 0) ? -x1 : x1);
				rawY = e.getRawY() + (!(rotatedAngle == 0) ? -y1 : y1);
			}

			// Multi-touch taps are ignored.
			if (areaTouchListener != null && (e.getPointerCount() <= 1)) {
				areaTouchListener.onTouch(lastTouchAreaInfo,
						getRectforPopupWindow(rawX, rawY));
			}
		}
	}

	protected Rect getRectforPopupWindow(float x, float y) {
		// Screen coordinates become offsets from the container's top-left; on a PHABLET target the
		// header height is also subtracted.
		float dx = x - this.mPopupWindowContainer.getLeft();
		float dy = y - this.mPopupWindowContainer.getTop();
		if (CabinRemote.getApp().getAppSettings().getTargetDeviceKind() == TargetDeviceKind.PHABLET) {
			dy -= this.getResources().getDimensionPixelSize(R.dimen.header_height);
		}

		// A zero-size rect marks just the anchor point.
		Rect rect = new Rect();
		rect.top   = (int) dy;
		rect.left  = (int) dx;
		rect.right = (int) dx;
		rect.bottom= (int) dy;

		return rect;
	}
	
	public void setPopupWindowContainer(View v) {
		this.mPopupWindowContainer = v;
	}

	public void setAreaTouchListener(AreaTouchListener listener) {
		this.areaTouchListener = listener;
	}

}
