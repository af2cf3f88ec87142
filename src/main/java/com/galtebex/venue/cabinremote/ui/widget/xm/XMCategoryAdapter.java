/*
 * Shows radio channels grouped by category in an expandable list, one group row per category and
 * one child row per channel. setXMChannels copies the channel list and rebuilds two structures:
 * category names in the order they first appear, and a map from each name to its channels. Both
 * the group and child getters read these structures. getGroupView stores the parent list in
 * mlistView, which the group-row touch listener needs before it can act. onGroupClick works like
 * an accordion, so at most the clicked group and no earlier one stays open.
 */
package com.galtebex.venue.cabinremote.ui.widget.xm;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.data.beans.xmconfig.XMRadioConfiguration;
import com.galtebex.venue.cabinremote.data.beans.xmconfig.XMRadioConfiguration.Channel;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.util.Localization;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * XM Categories adapter
 */

public class XMCategoryAdapter extends BaseExpandableListAdapter implements OnGroupClickListener{

	/**
	 * Group position from the last onGroupClick call, used to collapse that group when another one
	 * is tapped; it starts at 0.
	 */
	private int previousPosition;
	/**
	 * Assigned only in getGroupView from its parent, so the touch listener does nothing until at
	 * least one group row has been built.
	 */
	private ExpandableListView mlistView;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Category names in the order each first appears in mXMChannels; this order sets the group
	 * positions.
	 */
	private ArrayList<String> mCategoryList;
	private HashMap<String,List<XMRadioConfiguration.Channel>> mXMCategoryMap;
	private List<Channel> mXMChannels;
	private ColorSetting mColorSetting;

	/**
	 * Shared by every group row; it reacts only on ACTION_UP and turns the touch into a list item
	 * click plus a short background colour fade.
	 */
	private OnTouchListener itemTouchListener = new OnTouchListener() {
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_UP:
				if(mlistView != null){
					// The position is the row's flat position in the list, and the code below uses
					// it as the group index.
					int positionForView = mlistView.getPositionForView(v);
					if(positionForView != AdapterView.INVALID_POSITION){
						// The expanded state is read before performItemClick, so it reflects the
						// group as it was before this tap toggles it.
						boolean state = false;
						ExpandableListView parent = (ExpandableListView) v.getParent();
						if(parent != null) {
							state = parent.isGroupExpanded(positionForView);
						}
						
						final int id = Color.TRANSPARENT;
						ValueAnimator colorAnimation;
						// If the group was open (and so is about to collapse), the fade runs from
						// the background colour to transparent; if it was closed, it runs to the
						// menu active colour.
						if(mColorSetting != null) {
							colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(),
									mColorSetting.getBgColor(),
									(state)? id : mColorSetting.getMenuActiveColor());
						}
						else {
							// Color.TRANSPARENT is 0, so without a ColorSetting both ends are 0
							// and the row stays transparent.
							colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), 0, (state)? id : 0);
						}
						// Lets the ExpandableListView dispatch the click itself, which for a group
						// row reaches a registered OnGroupClickListener such as onGroupClick
						// below.
						mlistView.performItemClick(v,positionForView, getCombinedGroupId(positionForView));
						colorAnimation.setDuration(200);
						colorAnimation.addUpdateListener(new AnimatorUpdateListener() {
							@Override
							public void onAnimationUpdate(ValueAnimator animator) {
								v.setBackgroundColor((Integer)animator.getAnimatedValue());
							}
						});
						colorAnimation.setRepeatCount(0);
						colorAnimation.start();
					}
				}
				 
				break;
			default:
				break;
			}
			// Returning true consumes every touch event, so the row's own click handling never
			// runs and the click arrives only through performItemClick.
			return true;
		}
	};

	public XMCategoryAdapter(Context context)
	{
		mContext = context;
		mXMChannels = new ArrayList<>();
		mXMCategoryMap = new HashMap<String,List<XMRadioConfiguration.Channel>>();
		mCategoryList = new ArrayList<>();
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// mXMChannels is empty at this point, so the adapter starts with no groups until
		// setXMChannels is called.
		generateCategryMap();
	}

	/**
	 * Example: channels A(Pop), B(Rock), C(Pop) give mCategoryList [Pop, Rock] and a map Pop→[A,
	 * C], Rock→[B]. Each name goes into the list exactly once, when its map entry is created, so
	 * every group has a map entry.
	 */
	private void generateCategryMap() {
		mXMCategoryMap.clear();
		mCategoryList.clear();
		for (Channel channel : mXMChannels) {
			if(mXMCategoryMap.containsKey(channel.getCategory()))
			{
				mXMCategoryMap.get(channel.getCategory()).add(channel);
			}
			else
			{
				List<XMRadioConfiguration.Channel> list = new ArrayList<XMRadioConfiguration.Channel>();
				list.add(channel);
				mXMCategoryMap.put(channel.getCategory(),list);
				mCategoryList.add(channel.getCategory());
			}
		}
	}

	@Override
	public int getGroupCount() {
		return mCategoryList.size();
	}

	@Override
	public String getGroup(int groupPosition) {
		return mCategoryList.get(groupPosition);
	}

	@Override
	public XMRadioConfiguration.Channel getChild(int groupPosition, int childPosition) {
		String category = getGroup(groupPosition);
		// The map lookup cannot miss for a valid group position, because generateCategryMap fills
		// the list and the map together.
		return mXMCategoryMap.get(category).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they change whenever setXMChannels reorders the categories.
		return false;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		String category = getGroup(groupPosition);
		return mXMCategoryMap.get(category).size();
	}

	@Override
	public View getGroupView(int groupPosition,boolean isExpanded, View convertView, ViewGroup parent) {
		AbsListView list = null;
		if(parent instanceof ListView) {
			list = (ExpandableListView) parent;
		}

		if(list instanceof ListView) {
			mlistView = (ExpandableListView) list;
		}
		
		// Text and arrow colours are applied only when a row is first inflated; a recycled row
		// keeps the colours it was created with.
		if(convertView == null) {
			viewHolder holder = new viewHolder();
			convertView = mLayoutInflater.inflate(R.layout.component_xm_listview, null);
			holder.symbolTextView = (TextView) convertView.findViewById(R.id.xm_listitem_txt);
			holder.subTextView = (ImageView) convertView.findViewById(R.id.xm_listview_image);
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.right_arrow);
			if(mColorSetting != null) {
				holder.symbolTextView.setTextColor(mColorSetting.getFgColor());
				// mutate() gives this row its own drawable state, so the colour filter does not
				// change other drawables loaded from the same resource.
				drawable.mutate().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
			}
			else {
				holder.symbolTextView.setTextColor(Color.WHITE);
				drawable.mutate().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
			}
			
			holder.subTextView.setImageDrawable(drawable);
			convertView.setTag(holder);
			holder.symbolTextView.setText(Localization.localize(getGroup(groupPosition)));
		}
		else {
			viewHolder holder = (viewHolder) convertView.getTag();
			holder.symbolTextView.setText(Localization.localize(getGroup(groupPosition)));
			// Clears any colour a fade from the touch listener left on the recycled row.
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}
		convertView.setOnTouchListener(itemTouchListener);
		return convertView;
	}
	
	public void setColorSetting(ColorSetting settings) {
		mColorSetting = settings;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
		viewHolder holder;
		if(convertView == null) {
			holder = new viewHolder();
			convertView = mLayoutInflater.inflate(R.layout.component_xm_listview, null);
			holder.symbolTextView = (TextView) convertView.findViewById(R.id.xm_listitem_txt);
			if(mColorSetting != null) {
				convertView.setBackgroundColor(mColorSetting.getMenuActiveColor());
				holder.symbolTextView.setTextColor(mColorSetting.getFgColor());
			}
			else {
				convertView.setBackgroundColor(Color.TRANSPARENT);
				holder.symbolTextView.setTextColor(Color.WHITE);
			}
			holder.symbolTextView.setTextSize(16);
			convertView.setTag(holder);
		}
		else{
			holder = (viewHolder) convertView.getTag();
		}
		// For example, a channel with number 20 and name Hits is shown as "20 - Hits".
		holder.symbolTextView.setText(getChild(groupPosition, childPosition).getNumber()+ " - " +getChild(groupPosition, childPosition).getName());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public void setXMChannels(List<Channel> channels) {
		// The channels are copied into the adapter's own list; passing null leaves no channels and
		// no groups.
		mXMChannels.clear();
		if(channels != null) {
			mXMChannels.addAll(channels);
		}
		generateCategryMap();
	}

	private class viewHolder{
		private TextView symbolTextView;
		private ImageView subTextView;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Example: group 1 is open and group 3 is tapped, so 1 collapses, 3 expands, and
		// previousPosition becomes 3. Tapping 3 again skips this step because previousPosition
		// equals 3, and the toggle below collapses it.
		if(parent.isGroupExpanded(previousPosition) && previousPosition != groupPosition ) {
			parent.collapseGroup(previousPosition);
		}
		
		if(parent.isGroupExpanded(groupPosition)) {
			parent.collapseGroup(groupPosition);
		}
		else {
			parent.expandGroup(groupPosition, true);
		}
		previousPosition = groupPosition;
		// Returning true marks the click as handled, so the list does not also run its default
		// expand or collapse.
		return true;
	}
}
