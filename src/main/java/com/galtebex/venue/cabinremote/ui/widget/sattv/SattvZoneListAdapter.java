/*
 * Lists satellite-TV zone names in a ListView and turns a touch on a row into a highlight and an
 * item click on that list. setSattvTuningList copies each zone's name into the backing list, and
 * getView binds the localized name and text color. One touch listener, attached in getView, gives
 * the touch feedback and forwards the release as a click. Colors come from mColorSetting, which
 * setColorSettings must supply before rows are bound or touched.
 */
package com.galtebex.venue.cabinremote.ui.widget.sattv;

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
import com.galtebex.venue.cabinremote.comm.message.data.SattvZoneLists;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.ViewHolder;
import com.galtebex.venue.cabinremote.ui.adapter.BaseAdapterImpl;
import com.galtebex.venue.cabinremote.util.Localization;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter used in the Sattv widget for its zone list view.
 */

public class SattvZoneListAdapter extends BaseAdapterImpl {

    /**
     * Row model holding only the zone name copied from SattvZoneLists.Zone.
     */
    public class SattvRecieverName {
        String mRecieverName;
    }

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ArrayList<SattvRecieverName> mSattvRecieverName;
    private ColorSetting mColorSetting;
    /**
     * Set from the parent in getView and read by the touch listener. It is null until a row has
     * been bound inside a ListView, and while it is null, releases fire no click.
     */
    private ListView mlistView;

    public SattvZoneListAdapter(Context context) {
        this.mContext = context;
        this.mSattvRecieverName = new ArrayList<>();
        this.mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mSattvRecieverName.size();
    }

    @Override
    public SattvRecieverName getItem(int position) {
        return mSattvRecieverName.get(position);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;

        if (parent instanceof ListView)
            mlistView = (ListView) parent;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            // No background color is set at inflation; the row starts with the layout's own
            // background until the listener sets it to transparent.
            convertView = mLayoutInflater.inflate(R.layout.component_xm_listview, null);
            viewHolder.setTextView((TextView) convertView.findViewById(R.id.xm_listitem_txt));

            viewHolder.setIcon((ImageView) convertView.findViewById(R.id.xm_listview_image));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The listener is attached on every bind, recycled rows included. It finds its row through
        // the ListView at touch time, so it needs no per-row state.
        convertView.setOnTouchListener(itemTouchListener);
        // Text and color are reapplied on every bind because a recycled view may still show
        // another zone's name.
        viewHolder.getTextView().setText(Localization.localize(getItem(position).mRecieverName));
        viewHolder.getTextView().setTextColor(mColorSetting.getFgColor());
        return convertView;
    }

    /**
     * Sets the list of zones to display in the adapter.
     *
     * @param zoneList list of zones.
     */
    public void setSattvTuningList(List<SattvZoneLists> zoneList) {

        // Replaces the rows rather than appending to them; an empty list leaves zero rows.
        mSattvRecieverName.clear();

        for (SattvZoneLists sattvZoneLists : zoneList) {
            SattvRecieverName recieverName = new SattvRecieverName();
            recieverName.mRecieverName = sattvZoneLists.Zone;
            mSattvRecieverName.add(recieverName);
        }

    }

    /**
     * Returns true for every event, so the ListView never sees the tap and the item click has to
     * be issued by hand on ACTION_UP.
     */
    private View.OnTouchListener itemTouchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(final View view, MotionEvent event) {
            // Fades from the active color to Color.TRANSPARENT; a new animator is built on each
            // event but started only on release.
            final ValueAnimator valueAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), mColorSetting.getMenuActiveColor(), Color.TRANSPARENT);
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
                // A cancelled gesture restores transparency without raising a click.
                case MotionEvent.ACTION_CANCEL:
                    view.setBackgroundColor(Color.TRANSPARENT);
                    break;
                case MotionEvent.ACTION_UP:
                    view.setBackgroundColor(Color.TRANSPARENT);

                    if (mlistView != null) {
                        int position = mlistView.getPositionForView(view);
                        // INVALID_POSITION means the view is not mapped to a list position; no
                        // click is raised then.
                        if (position != ListView.INVALID_POSITION) {
                            mlistView.performItemClick(
                                    view,
                                    position,
                                    getItemId(position));
                        }
                    }

                    // The fade starts after the background was already reset, so the released row
                    // flashes the active color once more before fading to transparent.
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
