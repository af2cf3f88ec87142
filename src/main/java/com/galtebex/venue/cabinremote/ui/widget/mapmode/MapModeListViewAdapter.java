/*
 * Feeds an ExpandableListView with map modes grouped under headers: each
 * MapModesLayout1.HeaderInfo is a group, and its mode list supplies the children. Group and child
 * rows are inflated from their own layouts when no recycled view is given. Their names are trimmed
 * and localized, and all text uses the foreground color of the color setting passed in. updateData
 * swaps the whole list in place.
 */
package com.galtebex.venue.cabinremote.ui.widget.mapmode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.util.Localization;

import java.util.ArrayList;

public class MapModeListViewAdapter extends BaseExpandableListAdapter {
    private ArrayList<MapModesLayout1.HeaderInfo> modeTypesList;
    private Context context;

    /**
     * The default instance is overwritten by the constructor, so the rows use whatever color
     * setting the caller passes.
     */
    private ColorSetting mColorSetting = ColorSetting.newIntance();

    public MapModeListViewAdapter(Context c, ArrayList<MapModesLayout1.HeaderInfo> modeList,
            ColorSetting colorSetting) {
        context = c;
        modeTypesList = modeList;
        mColorSetting = colorSetting;
    }

    @Override
    public int getGroupCount() {
        return modeTypesList.size();

    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Expects groupPosition to lie within the group list; an index outside it throws
        // IndexOutOfBoundsException.
        return modeTypesList.get(groupPosition).getModeList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return modeTypesList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null instead of throwing when either index is outside the current lists; for
        // example, childPosition 4 in a group of 3 children gives null.
        if (groupPosition < modeTypesList.size()) {
            ArrayList<MapModeDataItem> children = modeTypesList.get(groupPosition).getModeList();
            if (childPosition < children.size()) {
                return children.get(childPosition);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so an id only identifies a row within
        // the current list and can point elsewhere after updateData.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        MapModesLayout1.HeaderInfo header = (MapModesLayout1.HeaderInfo) getGroup(groupPosition);
        // Rows are inflated only when no recycled view is passed in; recycled rows are rebound
        // here with the new header text and color.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = infalInflater.inflate(R.layout.layout_mapmode_header_row, null);

        }
        TextView heading = (TextView) convertView.findViewById(R.id.heading);
        heading.setText(Localization.localize(header.getName().trim()));
        heading.setTextColor(mColorSetting.getFgColor());

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        MapModeDataItem child = (MapModeDataItem) getChild(groupPosition, childPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = infalInflater.inflate(R.layout.layout_mapmode_child_row, null);

        }
        TextView listChild = (TextView) convertView.findViewById(R.id.childItem);
        // A null child from an out-of-range position leaves the row's previous text in place,
        // which shows on recycled rows.
        if (child != null && listChild != null) {
            listChild.setText(Localization.localize(child.getName().trim()));
        }
        listChild.setTextColor(mColorSetting.getFgColor());
        return convertView;

    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void updateData(ArrayList<MapModesLayout1.HeaderInfo> newList) {
        // Only the reference is replaced; the adapter does not notify the list here, so the rows
        // refresh only after notifyDataSetChanged.
        modeTypesList = newList;
    }

}
