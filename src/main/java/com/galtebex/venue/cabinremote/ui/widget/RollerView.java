/*
 * Shows adapter items in a vertical LinearLayout inside a ScrollView and rebuilds them whenever
 * the adapter signals a change through the registered observer. Each item gets a click listener
 * that passes its adapter index to every registered listener in the order they were added.
 * setCurrentItem marks one child as selected and scrolls to it, and the current index survives
 * rebuilds.
 */
package com.galtebex.venue.cabinremote.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.galtebex.venue.cabinremote.ui.widget.adapter.RollerAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * A scrolling column of items taken from a RollerAdapter; tapping an item tells the clicking
 * listeners its index. The current item is scrolled into view and shown selected.
 */
public class RollerView extends ScrollView {

	public interface OnRollerClickedListener {
		void onItemClicked(RollerView wheel, int itemIndex);
	}

	private final LinearLayout mItemsLayout;
	private final List<OnRollerClickedListener> mClickingListeners = new LinkedList<OnRollerClickedListener>();
	private RollerAdapter mViewAdapter;
	/**
	 * Index among the built children; it is not reduced when the adapter shrinks, so a rebuild
	 * then marks nothing selected.
	 */
	private int mCurrentItem = 0;

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			buildItems();
		}
	};

	public RollerView(Context context) {
		this(context, null);
	}

	public RollerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mItemsLayout = new LinearLayout(context);
		mItemsLayout.setOrientation(LinearLayout.VERTICAL);
		// A ScrollView holds a single child, so every item goes into this layout.
		addView(mItemsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setViewAdapter(RollerAdapter adapter) {
		// The old adapter is unregistered so that its changes no longer rebuild this view.
		if (mViewAdapter != null) {
			mViewAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mViewAdapter = adapter;
		if (mViewAdapter != null) {
			mViewAdapter.registerDataSetObserver(mDataObserver);
		}
		buildItems();
	}

	public void addClickingListener(OnRollerClickedListener listener) {
		mClickingListeners.add(listener);
	}

	/**
	 * Makes the item current: it is shown selected and scrolled into view (smoothly when
	 * animated). An index out of range is ignored.
	 */
	public void setCurrentItem(int index, boolean animated) {
		// The range check uses the built children, so calls made before the adapter is set or has
		// items are ignored.
		if (index < 0 || index >= mItemsLayout.getChildCount()) {
			return;
		}
		mCurrentItem = index;
		for (int i = 0; i < mItemsLayout.getChildCount(); i++) {
			mItemsLayout.getChildAt(i).setSelected(i == index);
		}
		View item = mItemsLayout.getChildAt(index);
		if (animated) {
			// Scrolls so that the item's top meets the view's top; ScrollView keeps the offset
			// within its scroll range.
			smoothScrollTo(0, item.getTop());
		} else {
			scrollTo(0, item.getTop());
		}
	}

	private void buildItems() {
		mItemsLayout.removeAllViews();
		if (mViewAdapter == null) {
			return;
		}
		for (int i = 0; i < mViewAdapter.getItemsCount(); i++) {
			View item = mViewAdapter.getItem(i, null, mItemsLayout);
			// A null item is skipped; the index captured below is still the adapter index, and
			// that index is what listeners receive.
			if (item == null) {
				continue;
			}
			// Final copy for the anonymous listener, so each item reports its own index.
			final int index = i;
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					for (OnRollerClickedListener listener : mClickingListeners) {
						listener.onItemClicked(RollerView.this, index);
					}
				}
			});
			mItemsLayout.addView(item);
		}
		// Reapplies the selection after a rebuild without scrolling; an index at or past the new
		// child count leaves every child unselected.
		if (mCurrentItem < mItemsLayout.getChildCount()) {
			mItemsLayout.getChildAt(mCurrentItem).setSelected(true);
		}
	}
}
