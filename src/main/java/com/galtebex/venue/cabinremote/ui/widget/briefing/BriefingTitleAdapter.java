/*
 * Turns parsed briefing records into list rows, each showing a localized title and a marker icon
 * that is visible only on the row whose id matches the current briefing id. setBriefingTitle
 * replaces every row by copying each record's id and name, and setBriefingID stores the id to
 * mark; the caller must notify the data set for either change to show. Row views are recycled
 * through a ViewHolder kept in the view's tag, and the colors come from the color setting, which
 * must be set before the first row is built.
 */
package com.galtebex.venue.cabinremote.ui.widget.briefing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.comm.message.data.BriefingData;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.ViewHolder;
import com.galtebex.venue.cabinremote.ui.adapter.BaseAdapterImpl;
import com.galtebex.venue.cabinremote.util.Localization;

import java.util.ArrayList;
import java.util.List;

public class BriefingTitleAdapter extends BaseAdapterImpl {

    /**
     * Created empty in the constructor and never reassigned, so getCount returns 0 until titles
     * arrive.
     */
    private ArrayList<BriefingTitle> mBriefingTitleList;

    public class BriefingTitle{
        String mBriefingTitle;
        String mBriefingId;
    }
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * While null, no row shows the marker.
     */
    private String mBriefingID;

    public BriefingTitleAdapter(Context context) {

        mContext = context;
        mBriefingTitleList = new ArrayList<>();
        mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        return mBriefingTitleList.size();
    }

    @Override
    public BriefingTitle getItem(int position)
    {
        return mBriefingTitleList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The first ListView that asks for a row is kept in the base class field.
        if (mlistView == null && parent instanceof ListView) {
            mlistView = (ListView) parent;
        }
        ViewHolder holder;
        if (convertView == null)
        {
            // With a null root, the layout parameters on the row's root element in the layout file
            // are not applied.
            convertView = mLayoutInflater.inflate(R.layout.list_colors_play_pause, null);

            // The background is set only when a row is created, because recycled rows keep it.
            convertView.setBackgroundColor(mColorSetting.getMenuBgColor());
            holder = new ViewHolder();
            holder.setTextView((TextView)convertView.findViewById(R.id.tv_list_title));
            holder.setIcon((ImageView)convertView.findViewById(R.id.iv_play_selection));
            holder.getIcon().setVisibility(View.INVISIBLE);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.getTextView().setText(Localization.localize(getItem(position).mBriefingTitle));
        // Text and text color are set on every bind, since a recycled row may have shown another
        // item.
        holder.getTextView().setTextColor(mColorSetting.getFgColor());

        convertView.setOnTouchListener(itemTouchListener);
        // Mark the currently selected briefing
        if(mBriefingID != null && mBriefingID.equalsIgnoreCase(getItem(position).mBriefingId)){
            holder.getIcon().setVisibility(View.VISIBLE);
        }else{
            // Hiding the icon again is needed because a recycled row may still show the marker
            // from the item it held before.
            holder.getIcon().setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
    public void setColorSettings(ColorSetting colorSettings) {
        this.mColorSetting = colorSettings;
    }
    public void setBriefingTitle(List<BriefingData> listBriefingTitle) {

        mBriefingTitleList.clear();
        // Rows follow the input order, and the old rows are dropped first. Example: two records
        // give exactly two rows, whatever was shown before.
        for(BriefingData data :listBriefingTitle){
            BriefingTitle briefing =new BriefingTitle();
            briefing.mBriefingId = data.id;
            briefing.mBriefingTitle = data.name;
            mBriefingTitleList.add(briefing);
        }

    }
    public void setBriefingID(String briefingID) {
        mBriefingID =briefingID;
    }
}
