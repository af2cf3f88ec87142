/*
 * Fills each list row with a circuit breaker item's title and a status dot bitmap looked up by the
 * item's image name. Rows are inflated once and reused, with their two child views cached in a
 * ViewHolder stored as the row's tag.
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
import com.galtebex.venue.cabinremoteV3.util.CircuitBreakerAdapterItem;

import java.util.List;

public class CrewCardCircuitBreakerAdapter extends ArrayAdapter<CircuitBreakerAdapterItem> {
    List<CircuitBreakerAdapterItem> statusList;
    Context mContext;

    public CrewCardCircuitBreakerAdapter(Context context, int resourceId, List<CircuitBreakerAdapterItem> items) {
        super(context, resourceId, items);
        mContext = context;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CircuitBreakerAdapterItem item = getItem(position);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder;

        if (convertView == null) {
            // Rows always come from crew_card_circuit_breaker_adapter; the layout id given to the
            // constructor only goes to the superclass.
            convertView = inflater.inflate(R.layout.crew_card_circuit_breaker_adapter, null);

            holder = new ViewHolder();
            holder.txtTitle = (TextView) convertView.findViewById(R.id.connection_name);
            holder.imageView = (ImageView) convertView.findViewById(R.id.dot);

            convertView.setTag(holder);
        } else {
            // A reused row already carries its holder in the tag, so no findViewById is repeated.
            holder = (ViewHolder) convertView.getTag();
        }

        holder.txtTitle.setText(item.getTitle());
        // The dot bitmap is fetched by name from the resource manager with ImageKind.NONE on every
        // call, including for reused rows.
        holder.imageView.setImageBitmap(CabinRemote.getResourceManager().getImageBitmap(item.getImageName(), ImageKind.NONE));
        return convertView;
    }

    private class ViewHolder {
        ImageView imageView;
        TextView txtTitle;
    }
}//end class
