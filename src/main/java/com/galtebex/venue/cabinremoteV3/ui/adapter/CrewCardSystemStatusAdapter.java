/*
 * Adapter for a list of SystemStatusAdapterItem entries that shows each entry as a row with its
 * title and a dot image. getView inflates a row layout only when no recycled view is offered. It
 * caches the row's two child views in a ViewHolder stored as the view's tag. It then fills the
 * cached views from the item at that position, loading the bitmap by name through the shared
 * CabinRemote resource manager.
 */
package com.galtebex.venue.cabinremoteV3.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremoteV3.util.SystemStatusAdapterItem;

import java.util.List;

public class CrewCardSystemStatusAdapter extends ArrayAdapter<SystemStatusAdapterItem> {
    Context mContext;
    List<SystemStatusAdapterItem> statusList;
    public CrewCardSystemStatusAdapter(Context context, int resource, List<SystemStatusAdapterItem> objects) {
        super(context, resource, objects);
        // The context is kept because getView uses it to get the layout inflater service.
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SystemStatusAdapterItem spinnerViewItem = getItem(position);

        ViewHolder viewHolder;

        LayoutInflater inflater = ( LayoutInflater ) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row and its holder are created only when the list has no view to recycle, so
        // findViewById runs once per row view rather than once per bind.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.crew_card_system_status_adapter,null);

            viewHolder = new ViewHolder();
            viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.connection_name);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.dot);
            convertView.setTag(viewHolder);
        }else {
            // A recycled view always carries the holder attached to it when it was first inflated.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.txtTitle.setText(spinnerViewItem.getTitle());
        // The bitmap is fetched again on every bind, looked up by the item's image name with
        // ImageKind.NONE.
        viewHolder.imageView.setImageBitmap(CabinRemote.getResourceManager().getImageBitmap(spinnerViewItem.getImageName(), ImageKind.NONE));

        return convertView;
    }
    private class ViewHolder {
        TextView txtTitle;
        ImageView imageView;
    }
}
