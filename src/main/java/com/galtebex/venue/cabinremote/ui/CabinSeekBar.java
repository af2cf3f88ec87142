package com.galtebex.venue.cabinremote.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.galtebex.venue.cabinremote.R;

/**
 * A seek bar that reports only the user's changes, and not more often than the threshold: while
 * the thumb is dragged a change is reported at once if the last report is at least
 * thresholdInMillis old, otherwise it is held and reported when the threshold has passed. The
 * value the user lets go at is always reported. Changes made with setProgress are not reported,
 * so status shown on the bar is not sent back.
 */
public class CabinSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {

	public interface OnCabinSeekBarChangeLister {
		void onProgressChanged(CabinSeekBar seekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(CabinSeekBar seekBar);

		void onStopTrackingTouch(CabinSeekBar seekBar);
	}

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	private OnCabinSeekBarChangeLister mListener;
	private long thresholdInMillis;
	private long lastReportTime;
	private int lastReportedProgress;
	private boolean pending;
	private final Handler mHandler = new Handler();
	private Drawable mThumb;

	private final Runnable reportPending = new Runnable() {
		@Override
		public void run() {
			if (pending) {
				report(getProgress());
			}
		}
	};

	public CabinSeekBar(Context context) {
		super(context);
		init(null);
	}

	public CabinSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public CabinSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		// The default track is a layer list whose progressshape layer can be recoloured
		// (UITool.setSeekbarProgressColor); a layout may name its own.
		if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "progressDrawable") == null) {
			setProgressDrawable(getResources().getDrawable(R.drawable.cabin_seekbar_progress));
		}
		super.setOnSeekBarChangeListener(this);
	}

	public void setCabinSeekBarChangeLister(OnCabinSeekBarChangeLister listener) {
		mListener = listener;
	}

	public void setThresholdInMillis(long thresholdInMillis) {
		this.thresholdInMillis = thresholdInMillis;
	}

	private void report(int progress) {
		mHandler.removeCallbacks(reportPending);
		pending = false;
		lastReportTime = System.currentTimeMillis();
		lastReportedProgress = progress;
		if (mListener != null) {
			mListener.onProgressChanged(this, progress, true);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (!fromUser) {
			return;
		}
		long elapsed = System.currentTimeMillis() - lastReportTime;
		if (elapsed >= thresholdInMillis) {
			report(progress);
		} else if (!pending) {
			pending = true;
			mHandler.postDelayed(reportPending, thresholdInMillis - elapsed);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		lastReportedProgress = getProgress();
		if (mListener != null) {
			mListener.onStartTrackingTouch(this);
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The value let go at goes out at once unless it was the last one reported.
		if (pending || getProgress() != lastReportedProgress) {
			report(getProgress());
		}
		if (mListener != null) {
			mListener.onStopTrackingTouch(this);
		}
	}

	@Override
	public void setThumb(Drawable thumb) {
		super.setThumb(thumb);
		// Kept so getSeekBarThumb can return the drawable that was set.
		mThumb = thumb;
	}

	public Drawable getSeekBarThumb() {
		return mThumb;
	}
}
