/*
 * When expanded, the list reports the height of all its rows instead of its given height. It
 * measures with a very large AT_MOST height and writes the result into its layout params;
 * setExpanded takes effect at the next measure pass.
 */
package com.galtebex.venue.cabinremote.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * A list view that, expanded, is as tall as all its rows, so it can sit inside a scroll view.
 */
public class ExpandedListView extends ListView {

	private boolean mExpanded = false;

	public ExpandedListView(Context context) {
		super(context);
	}

	public ExpandedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandedListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setExpanded(boolean expanded) {
		this.mExpanded = expanded;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mExpanded) {
			// Integer.MAX_VALUE >> 2 stays within the size bits of a measure spec, and under
			// AT_MOST the list grows to fit every row.
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
			ViewGroup.LayoutParams params = getLayoutParams();
			if (params != null) {
				// The measured height is stored in the params so the parent lays the list out at
				// its full height; params are null before the view is attached.
				params.height = getMeasuredHeight();
			}
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
