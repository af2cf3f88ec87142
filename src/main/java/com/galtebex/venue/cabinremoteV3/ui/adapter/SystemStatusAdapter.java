/*
 * Feeds an ExpandableListView from a SparseArray of PortSystemStatusItem, where the entry at each
 * group position is one group and its childrenText and childrenImage lists give that group's rows.
 * Group rows show the item's title, a badge bitmap fetched by image name from the app resource
 * manager, and an up or down arrow that is hidden when the group has no children. Child rows read
 * the text and the bitmap at the same child index from the owning group's two lists, so those
 * lists have to stay in step. A row view handed back by the list is reused, and a layout is
 * inflated only when none is given.
 */
package com.galtebex.venue.cabinremoteV3.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremoteV3.ui.fragment.StatusSystem;
import com.galtebex.venue.cabinremoteV3.util.PortSystemStatusItem;

/**
 * This adapter is used to load the expandable system status list using
 * listrow_group.xml for groups and listrow_details.xml for children.
 */
public class SystemStatusAdapter extends BaseExpandableListAdapter {
    private static final String TAG = SystemStatusAdapter.class.getCanonicalName();

    /**
     * Looked up with get(groupPosition) while getGroupCount returns size(), so the keys must run
     * from 0 to size-1. SparseArray.get returns null for a missing key, and the field reads that
     * follow would then fail.
     */
    private SparseArray<PortSystemStatusItem> groups;
    public StatusSystem activity;
    private Context mContext;
    private String text;
    private WidgetInfo mWidgetInfo;

    /**
     * The WidgetInfo is only stored here; the two-argument constructor leaves it null.
     */
    public SystemStatusAdapter(Context context,
                               SparseArray<PortSystemStatusItem> groups,
                               WidgetInfo widgetInfo) {
        mContext = context;
        this.groups = groups;
        this.mWidgetInfo = widgetInfo;
    }

    public SystemStatusAdapter(Context context,
                               SparseArray<PortSystemStatusItem> groups) {
        mContext = context;
        this.groups = groups;
    }

    /**
     * Returns the whole group item, not a single row. getChildView then indexes the group's
     * childrenText and childrenImage with childPosition itself.
     */
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Reassigned on every getChildView call, so it only refers to the badge of the child row bound
     * most recently.
     */
    ImageView imageBadgeChild;

    public View getChildView(final int groupPosition, final int childPosition,boolean isLastChild, View convertView, ViewGroup parent)
    {

        PortSystemStatusItem child = (PortSystemStatusItem) getChild(groupPosition, childPosition);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            // Inflating with a null parent means the root layout params of listrow_details are not
            // applied to the row.
            convertView = inflater.inflate(R.layout.listrow_details, null);
        }
        CheckedTextView textView=(CheckedTextView) convertView.findViewById(R.id.textView1);
        // childrenText and childrenImage are read at the same index, so both must hold an entry at
        // every childPosition up to getChildrenCount.
        textView.setText(child.childrenText.get(childPosition));
        imageBadgeChild = (ImageView) convertView.findViewById(R.id.imageBadgeChild);
        imageBadgeChild.setImageBitmap(child.childrenImage.get(childPosition));
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
            }
        });
        return convertView;
    }

    public int getChildrenCount(int groupPosition) {
            // The child count comes from childrenText alone, and childrenImage is expected to be
            // at least as long.
            return groups.get(groupPosition).childrenText.size();
    }

    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    public int getGroupCount() {
        return groups.size();
    }

    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }

    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    /**
     * Positions serve as ids. Because hasStableIds returns false, the list does not rely on these
     * ids across data changes.
     */
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    ImageView imageBadge;

    public View getGroupView(int groupPosition, boolean isExpanded,   View convertView, ViewGroup parent)
    {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

         if (convertView == null) {
            convertView = inflater.inflate(R.layout.listrow_group, null);
        }
        PortSystemStatusItem group = (PortSystemStatusItem) getGroup(groupPosition);
        CheckedTextView textView=(CheckedTextView) convertView
                .findViewById(R.id.textView1);
        textView.setText(group.getTitle());
        ImageView statusGroupIndicator=(ImageView) convertView
                .findViewById(R.id.ivGroupIndicator);
        imageBadge = (ImageView) convertView.findViewById(R.id.imageBadge);
        // When the item names no badge, the bdg_sts_unknown image is used instead. Both branches
        // ask the resource manager with ImageKind.NONE.
        if(group.getImageName()!= null)
            imageBadge.setImageBitmap(CabinRemote.getResourceManager().getImageBitmap(group.getImageName(), ImageKind.NONE));
        else
            imageBadge.setImageBitmap(CabinRemote.getResourceManager().getImageBitmap("bdg_sts_unknown", ImageKind.NONE));
        // INVISIBLE rather than GONE keeps the arrow's space in the row, so titles line up whether
        // or not a group has children. The up or down image is still set below in either case.
        if( getChildrenCount(groupPosition)>0)
        {
            statusGroupIndicator.setVisibility(View.VISIBLE);
        }
        else
        {
            statusGroupIndicator.setVisibility(View.INVISIBLE);
        }
        // isExpanded comes from the list: an open group shows the up arrow, a closed one shows the
        // down arrow.
        if(isExpanded)
        {
            statusGroupIndicator.setImageResource(R.drawable.ctrl_up_idle);
        }
        else
        {
            statusGroupIndicator.setImageResource(R.drawable.ctrl_down_idle);
        }
        return convertView;
    }

    public boolean hasStableIds() {
        return false;
    }

    /**
     * Returning true lets the list treat every child row as selectable.
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
