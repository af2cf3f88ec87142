package com.galtebex.venue.cabinremote.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.ui.widget.SwitchStateDrawable;

/**
 * An on/off switch whose track is a SwitchStateDrawable coloured by state. The user's changes (a
 * tap or a drag of the thumb) are reported to the OnSwitchClickListener, not more often than the
 * threshold: a change is reported at once if the last report is at least thresholdInMillis old,
 * otherwise the state the switch ends in is reported when the threshold has passed. Changes made
 * with setChecked by the code (status shown on the switch) are not reported.
 */
public class CabinSwitch extends SwitchCompat {

	public interface OnSwitchClickListener {
		void onClick(CabinSwitch cabinSwitch);
	}

	private OnSwitchClickListener mListener;
	private SwitchStateDrawable mSwitchStateDrawable;
	private long thresholdInMillis;
	private long lastReportTime;
	private boolean pending;
	private boolean userInput;
	private boolean reporting;
	private final Handler mHandler = new Handler();

	private final Runnable reportPending = new Runnable() {
		@Override
		public void run() {
			if (pending) {
				report();
			}
		}
	};

	public CabinSwitch(Context context) {
		super(context);
		init();
	}

	public CabinSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CabinSwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		Drawable track = getResources().getDrawable(R.drawable.cabin_switch_track);
		mSwitchStateDrawable = new SwitchStateDrawable(new Drawable[]{track});
		setTrackDrawable(mSwitchStateDrawable);
	}

	public SwitchStateDrawable getSwitchStateDrawable() {
		return mSwitchStateDrawable;
	}

	public void setTrackCheckedColor(int color) {
		mSwitchStateDrawable.setOnStateColor(color);
		refreshDrawableState();
	}

	public void setTrackUnCheckedColor(int color) {
		mSwitchStateDrawable.setOffStateColor(color);
		refreshDrawableState();
	}

	public long getThresholdInMillis() {
		return thresholdInMillis;
	}

	public void setThresholdInMillis(long thresholdInMillis) {
		this.thresholdInMillis = thresholdInMillis;
	}

	public void setCabinSwitchClickListener(OnSwitchClickListener listener) {
		mListener = listener;
	}

	private void report() {
		mHandler.removeCallbacks(reportPending);
		pending = false;
		lastReportTime = System.currentTimeMillis();
		if (mListener != null) {
			reporting = true;
			try {
				mListener.onClick(this);
			} finally {
				reporting = false;
			}
		}
	}

	private void onUserChange() {
		long elapsed = System.currentTimeMillis() - lastReportTime;
		if (elapsed >= thresholdInMillis) {
			report();
		} else if (!pending) {
			pending = true;
			mHandler.postDelayed(reportPending, thresholdInMillis - elapsed);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A drag of the thumb changes the state here, a tap in performClick.
		userInput = true;
		try {
			return super.onTouchEvent(event);
		} finally {
			userInput = false;
		}
	}

	@Override
	public boolean performClick() {
		userInput = true;
		try {
			return super.performClick();
		} finally {
			userInput = false;
		}
	}

	@Override
	public void setChecked(boolean checked) {
		boolean changed = checked != isChecked();
		super.setChecked(checked);
		if (changed && userInput && !reporting) {
			onUserChange();
		}
	}
}
