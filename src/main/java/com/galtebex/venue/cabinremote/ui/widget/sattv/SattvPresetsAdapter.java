/*
 * Shows satellite-TV preset names as rows of a ListView and turns a touch on a row into a
 * highlight plus an item click. setPresetsName rebuilds the backing list from PresetData, and
 * getView binds each row's localized name and colors. One touch listener, attached in getView,
 * flashes the row and forwards the release to the owning ListView. setColorSettings must be called
 * before any row is drawn or touched, since both getView and the listener read mColorSetting
 * without a null check.
 */
package com.galtebex.venue.cabinremote.ui.widget.sattv;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.comm.message.data.PresetData;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.ViewHolder;
import com.galtebex.venue.cabinremote.ui.adapter.BaseAdapterImpl;
import com.galtebex.venue.cabinremote.util.Localization;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the presets view of the sattv widget.
 */

public class SattvPresetsAdapter extends BaseAdapterImpl {

    /**
     * Row model holding the preset's display name and its index; getView reads only the name.
     */
    public class SattvPresetsName {
        String mPresetName;
        String mPresetNo;
    }

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ArrayList<SattvPresetsName> mSattvPresetsList;
    private ColorSetting mColorSetting;
    /**
     * Taken from the parent in getView so the touch listener can map a touched row back to its
     * position. It stays null until a row has been bound inside a ListView.
     */
    private ListView mlistView;

    public SattvPresetsAdapter(Context context) {
        this.mContext = context;
        this.mSattvPresetsList = new ArrayList<>();
        this.mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mSattvPresetsList.size();
    }

    @Override
    public SattvPresetsName getItem(int position) {
        return mSattvPresetsList.get(position);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        // Only a ListView parent is kept. Under any other parent, releasing a touch resets the row
        // color but fires no item click.
        if(parent instanceof ListView)
            mlistView = (ListView)parent;
        ViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.component_xm_listview, null);
            // The background is set only when the row is first inflated; recycled rows keep
            // whatever color the touch listener last gave them.
            convertView.setBackgroundColor(mColorSetting.getMenuBgColor());
            viewHolder.setTextView((TextView) convertView.findViewById(R.id.xm_listitem_txt));

            viewHolder.setIcon((ImageView) convertView.findViewById(R.id.xm_listview_image));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // getItem throws for a position outside the list, so the list contents and getCount must
        // stay in step.
        viewHolder.getTextView().setText(Localization.localize(getItem(position).mPresetName));
        viewHolder.getTextView().setTextColor(mColorSetting.getFgColor());
        // Every bound row gets the same listener instance. It works out the row from the view at
        // touch time rather than from this position, so recycled rows never carry a stale
        // position.
        convertView.setOnTouchListener(itemTouchListener);
        return convertView;
    }

    public void setPresetsName(List<PresetData> strPresetNames) {
        // Clearing first makes a repeated call replace the rows instead of appending to them; an
        // empty list leaves zero rows.
        mSattvPresetsList.clear();

        for (PresetData presetData : strPresetNames) {
            SattvPresetsName presetsNames = new SattvPresetsName();
            presetsNames.mPresetName = presetData.name;
            presetsNames.mPresetNo = presetData.idx;
            mSattvPresetsList.add(presetsNames);
        }
    }

    /**
     * Returns true for every event, so the row consumes the whole gesture and ListView's own click
     * handling never runs; the click is raised by hand on ACTION_UP instead.
     */
    private View.OnTouchListener itemTouchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(final View view, MotionEvent event) {
            // A fresh animator fading from the active color back to the menu background is built
            // for every event, but it is only started on ACTION_UP.
            final ValueAnimator valueAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), mColorSetting.getMenuActiveColor(), mColorSetting.getMenuBgColor());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    view.setBackgroundColor((Integer) animator.getAnimatedValue());
                }
            });
            valueAnimator.setRepeatCount(0);

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    view.setBackgroundColor(mColorSetting.getMenuActiveColor());
                    break;

                case MotionEvent.ACTION_CANCEL:
                    view.setBackgroundColor(mColorSetting.getMenuBgColor());
                    break;

                case MotionEvent.ACTION_UP:

                    view.setBackgroundColor(mColorSetting.getMenuBgColor());

                    if (mlistView != null) {
                        int position = mlistView.getPositionForView(view);
                        // INVALID_POSITION means the view is not mapped to any list position, and
                        // then no click is raised.
                        if (position != ListView.INVALID_POSITION) {
                            mlistView.performItemClick(
                                    view,
                                    position,
                                    getItemId(position));
                        }
                    }


                    // The fade starts after the background was already reset on release, so the
                    // row flashes the active color once more before settling on the menu
                    // background.
                    valueAnimator.start();
                    valueAnimator.setDuration(500);
                    break;

                default:
                    break;
            }
            return true;
        }
    };

    /**
     * Sets the color settings
     *
     * @param colorSetting the colors setting
     */
    public void setColorSettings(ColorSetting colorSetting) {
        mColorSetting = colorSetting;

    }
}
