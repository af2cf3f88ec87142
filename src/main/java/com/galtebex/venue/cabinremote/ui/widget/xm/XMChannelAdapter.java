/*
 * Shows a flat list of radio channels, one row per channel with the text "number  -  name".
 * setChannel turns each channel into a display string that getItem and getView read. getView
 * stores the parent ListView in mlistView, which the shared touch listener uses to turn a finger
 * lift into an item click. Touching a row highlights it, and lifting the finger clears the
 * highlight, fires the click and runs a fade.
 */
package com.galtebex.venue.cabinremote.ui.widget.xm;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.data.beans.xmconfig.XMRadioConfiguration.Channel;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.ViewHolder;
import com.galtebex.venue.cabinremote.ui.adapter.BaseAdapterImpl;
import com.galtebex.venue.cabinremote.util.Localization;

import java.util.ArrayList;
import java.util.List;

/**
 * XM Channel adapter
 */

public class XMChannelAdapter extends BaseAdapterImpl  {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private ArrayList<XMRadioChannelList> mXMRadioChannelList;
	private ColorSetting mColorSetting;
	/**
	 * Assigned in getView from the parent, so a touch does not produce an item click until at
	 * least one row has been built.
	 */
	private ListView mlistView;
	
	private OnTouchListener itemTouchListener = new OnTouchListener() {
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(final View v, MotionEvent event) {
			// A new fade from the highlight colour to transparent is built on every touch event,
			// but only ACTION_UP starts it.
			final int id = Color.TRANSPARENT;
			ValueAnimator colorAnimation;
			if(mColorSetting != null) {
				colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(),
											mColorSetting.getMenuActiveColor(),id);
			}
			else {
				colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), Color.WHITE, id);
			}

			colorAnimation.addUpdateListener(new AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animator) {
					 v.setBackgroundColor((Integer)animator.getAnimatedValue());
				}
			});
			colorAnimation.setRepeatCount(0);
			switch (event.getAction()) {

			// ACTION_DOWN highlights the row with the menu active colour, or white when no
			// ColorSetting is set.
			case MotionEvent.ACTION_DOWN:
				if(mColorSetting != null) {
					v.setBackgroundColor(mColorSetting.getMenuActiveColor());
				}
				else {
					v.setBackgroundColor(Color.WHITE);
				}
				break;
			case MotionEvent.ACTION_UP:
				// On lift, the background is set to transparent and then the item click is fired
				// through the list.
				v.setBackgroundColor(Color.TRANSPARENT);
				if(mlistView instanceof ListView){
					int positionForView = mlistView.getPositionForView(v);
					if(positionForView != AdapterView.INVALID_POSITION){
						mlistView.performItemClick(v,positionForView, getItemId(positionForView));
					}
				}
				// The fade then briefly shows the highlight colour again and returns to
				// transparent.
				colorAnimation.start();
				colorAnimation.setDuration(500);
				break;
			// On a cancelled gesture, for example when the list starts scrolling, only the
			// highlight is cleared and no click is fired.
			case MotionEvent.ACTION_CANCEL:
				 v.setBackgroundColor(Color.TRANSPARENT);
				break;
			default:
				break;
			}
			// Returning true consumes every event, so the click reaches listeners only through
			// performItemClick.
			return true;
		}
	};

	public XMChannelAdapter(Context context) {
		mContext = context;
		mXMRadioChannelList = new ArrayList<>();
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mXMRadioChannelList.size();
	}

	@Override
	public XMRadioChannelList getItem(int position) {
		return mXMRadioChannelList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AbsListView list = null;
		View view;
		if(parent instanceof ListView) {
			list = (ListView) parent;
		}
		
		if(list instanceof ListView) {
			mlistView = (ListView) list;
		}
		
		if(convertView == null) {
			ViewHolder holder = new ViewHolder();
			view = mLayoutInflater.inflate(R.layout.component_xm_listview, null);
			holder.setTextView((TextView) view.findViewById(R.id.xm_listitem_txt));
			holder.setIcon((ImageView) view.findViewById(R.id.xm_listview_image));
			view.setTag(holder);
		}
		else {
			view = convertView;
		}
		// The holder comes from the tag for both new and recycled rows; only its text view is used
		// here.
		ViewHolder holder = (ViewHolder) view.getTag();
		holder.getTextView().setText(Localization.localize(getItem(position).mChannelName));
		// Unlike the category adapter, the text colour is applied on every bind, so a recycled row
		// picks up a ColorSetting changed later.
		if(mColorSetting != null) {
			holder.getTextView().setTextColor(mColorSetting.getFgColor());
		}
		else {
			holder.getTextView().setTextColor(Color.WHITE);
		}
		view.setOnTouchListener(itemTouchListener);
		return view;
	}

	public void setColorSettings(ColorSetting settings) {
		mColorSetting = settings;
	}

	/**
	 * Example: a channel with number 20 and name Hits becomes "20  -  Hits", with two spaces on
	 * each side of the dash. The previous entries are cleared first.
	 */
	public void setChannel(List<Channel> channels) {
		mXMRadioChannelList.clear();
		for (Channel channel : channels){
			XMRadioChannelList tmpChannelList = new XMRadioChannelList();
			tmpChannelList.mChannelName = channel.getNumber() +"  -  "+ channel.getName();
			mXMRadioChannelList.add(tmpChannelList);
		}
	}

	/**
	 * Holds only the formatted display string for one row.
	 */
	public class XMRadioChannelList{
		public String mChannelName;
	}

}
