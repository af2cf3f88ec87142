/*
 * Backs the XM preset list: it keeps numbered preset labels, builds rows for them and drives their
 * touch highlight and clicks itself. setPreset turns a bracketed, comma-separated string into the
 * label list, and getView renders each label while remembering the ListView that asked for it.
 * Each row's touch listener consumes every event, highlights the row on press, and on release
 * calls performItemClick on that remembered ListView so its item click listener still runs, then
 * fades the highlight out. Colors come from setColorSettings; without them both the text and the
 * highlight are white.
 */
package com.galtebex.venue.cabinremote.ui.widget.xm;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.ViewHolder;
import com.galtebex.venue.cabinremote.ui.adapter.BaseAdapterImpl;
import com.galtebex.venue.cabinremote.util.Localization;

import java.util.ArrayList;

public class XMPresetAdapter extends BaseAdapterImpl {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private ArrayList<XMRadioPresetsList> mXMRadioPresetList;
	private ColorSetting mColorSetting;
	/**
	 * Set in getView from the row's parent; it stays null until a row is bound inside a ListView,
	 * and while it is null a release fires no click.
	 */
	private ListView mlistView;

	public XMPresetAdapter(Context context) {
		this.mContext = context;
		this.mXMRadioPresetList = new ArrayList<XMRadioPresetsList>();
		this.mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Returns the adapter's own list, so edits made through it change what getCount and getView
	 * see.
	 */
	public ArrayList<XMRadioPresetsList> getPresetAdpater() {
		return mXMRadioPresetList;
	}

	@Override
	public int getCount() {
		return mXMRadioPresetList.size();
	}

	@Override
	public XMRadioPresetsList getItem(int position) {
		return mXMRadioPresetList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder = null;

		if(parent instanceof ListView) {
			mlistView = (ListView) parent;
		}

		// New rows keep their text and icon views in a ViewHolder tag; recycled rows read it back
		// instead of searching the view tree again.
		if (convertView == null) {
			holder = new ViewHolder();
			v = mLayoutInflater.inflate(R.layout.component_xm_listview, null);
			holder.setTextView((TextView) v.findViewById(R.id.xm_listitem_txt));
			holder.setIcon((ImageView) v.findViewById(R.id.xm_listview_image));
			v.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.getTextView().setText(Localization.localize(getItem(position).mPreset));
		if (mColorSetting != null) {
			holder.getTextView().setTextColor(mColorSetting.getFgColor());
		} else {
			holder.getTextView().setTextColor(Color.WHITE);

		}
		v.setOnTouchListener(itemTouchListener);
		return v;
	}


    private View.OnTouchListener itemTouchListener = new View.OnTouchListener() {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(final View view, MotionEvent motionEvent) {
            // A fresh animator is built on every touch event, but only the one built for ACTION_UP
            // is ever started.
            ValueAnimator colorAnimation = null;
            if (mColorSetting != null) {
                colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), mColorSetting.getMenuActiveColor(), Color.TRANSPARENT);
            }
            else
            {
                colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), Color.WHITE, Color.TRANSPARENT);
            }
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    view.setBackgroundColor((int) animator.getAnimatedValue());
                }
            });
            colorAnimation.setRepeatCount(0);

            // Returning true below consumes every event on the row, so the list never sees the tap
            // and the click has to be raised by hand on ACTION_UP.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    if (mColorSetting != null) {
                        view.setBackgroundColor(mColorSetting.getMenuActiveColor());
                    }
                    else
                    {
                        view.setBackgroundColor(Color.WHITE);
                    }

                }
                break;


                case MotionEvent.ACTION_UP: {
                    view.setBackgroundColor(Color.TRANSPARENT);
                    if (mlistView != null) {
                        // INVALID_POSITION comes back when the row is no longer a child of the
                        // list, and then no click is sent.
                        int position = mlistView.getPositionForView(view);
                        if (position != ListView.INVALID_POSITION) {
                            mlistView.performItemClick(view, position, getItemId(position));
                        }
                    }
                    // Fades the row from the highlight color back to transparent over the
                    // following frames.
                    colorAnimation.start();
                    colorAnimation.setDuration(500);
                }


                break;

                case MotionEvent.ACTION_CANCEL:
                    view.setBackgroundColor(Color.TRANSPARENT);
                    break;
            }
            return true;
        }
    };

	public void setColorSettings(ColorSetting colorSettings) {
		mColorSetting = colorSettings;
	}

	/**
	 * Replaces all labels. Example: ["Jazz","Rock"] loses its outer brackets, splits on commas,
	 * loses each entry's outer quotes, and becomes "1.  Jazz" and "2.  Rock". A comma inside a
	 * name splits it into two entries, an empty string yields the single label "1.  ", and null
	 * throws.
	 */
	public void setPreset(String dataTokens) {
		dataTokens = dataTokens.replaceAll("^\\[|\\]$", "");
		mXMRadioPresetList.clear();
		int count = 1;
		for (String entry : dataTokens.split(",")) {
			entry = entry.replaceAll("^\"|\"$", "");
			XMRadioPresetsList xmRadioList = new XMRadioPresetsList();
			xmRadioList.mPreset = count + ".  " + entry;
			mXMRadioPresetList.add(xmRadioList);
			count++;
		}
	}
	public class XMRadioPresetsList {
		public String mPreset;
	}
}
