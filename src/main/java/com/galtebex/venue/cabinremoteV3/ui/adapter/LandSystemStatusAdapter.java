/*
 * Lists status rows, each showing a title in a checkable text view and a badge bitmap looked up by
 * name through the resource manager. The rows come from the list passed to ArrayAdapter. getView
 * reuses recycled rows through a holder kept in the view's tag, so the two view lookups run once
 * per inflated row rather than on every bind.
 */
package com.galtebex.venue.cabinremoteV3.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremoteV3.util.LandSystemStatusItem;

import java.util.List;

public class LandSystemStatusAdapter extends ArrayAdapter<LandSystemStatusItem> {
	Context context;

	/**
	 * resourceId is passed only to ArrayAdapter. getView itself always inflates listrow_group.
	 */
	public LandSystemStatusAdapter(Context context, int resourceId,
								   List<LandSystemStatusItem> groupNames) {
		super(context, resourceId, groupNames);
		this.context = context;
	}

	/*private view holder class*/
	private class ViewHolder {
		ImageView imageView;
		CheckedTextView txtTitle;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		LandSystemStatusItem rowItem = getItem(position);

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listrow_group, null);
			holder = new ViewHolder();
			holder.txtTitle = (CheckedTextView) convertView.findViewById(R.id.textView1); 
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageBadge); 
			// The else branch depends on every recycled row carrying this holder in its tag.
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// Title and badge are both set on every call, recycled rows included, so nothing shown for
		// an earlier position remains.
		holder.txtTitle.setText(rowItem.getTitle());

		holder.imageView.setImageBitmap(CabinRemote.getResourceManager().getImageBitmap(rowItem.getImageName(),ImageKind.NONE));
		return convertView;
	}

}
