package com.galtebex.venue.cabinremote.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * A grid of node buttons. Expanded, it is as tall as all its rows, so it can sit inside a scroll
 * view without scrolling itself.
 */
public class ExGridView extends GridView {

	private boolean mExpanded = false;

	public ExGridView(Context context) {
		super(context);
	}

	public ExGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setExpanded(boolean expanded) {
		this.mExpanded = expanded;
	}

	/** Layout parameters for a node view placed in this grid. */
	@Override
	public AbsListView.LayoutParams generateDefaultLayoutParams() {
		return new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mExpanded) {
			// The largest height a measure spec can carry, so every row is measured.
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
			ViewGroup.LayoutParams params = getLayoutParams();
			if (params != null) {
				params.height = getMeasuredHeight();
			}
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
