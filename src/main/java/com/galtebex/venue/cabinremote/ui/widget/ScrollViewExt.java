package com.galtebex.venue.cabinremote.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A scroll view whose scrolling can be turned off, so that a widget inside it (a slider, a pad)
 * gets the drag.
 */
public class ScrollViewExt extends ScrollView {

	private boolean mEnableScrolling = true;

	public ScrollViewExt(Context context) {
		super(context);
	}

	public ScrollViewExt(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollViewExt(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setEnableScrolling(boolean enableScrolling) {
		this.mEnableScrolling = enableScrolling;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mEnableScrolling && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mEnableScrolling && super.onTouchEvent(ev);
	}
}
