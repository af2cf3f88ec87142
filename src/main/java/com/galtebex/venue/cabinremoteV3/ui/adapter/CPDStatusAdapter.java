/*
 * Lists circuit breaker items in an AdapterView, each row showing the item's name, a status text
 * and a badge image. The status text and image come from the data map that
 * Utils.getDataMapForControlId returns for control id 2 of the widget, looked up with the item's
 * status string as the key. If that data map or the status entry is missing, the row reads "Error"
 * and keeps the fallback image name. A static table gives default image names for status codes "0"
 * to "7" when the data map entry has no image of its own.
 */
package com.galtebex.venue.cabinremoteV3.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.config.entityinfo.DataMapInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.widget.circuitbreaker.CircuitBreakerListItem;
import com.galtebex.venue.cabinremoteV3.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class CPDStatusAdapter extends BaseAdapter {

	private Context mContext;
	ArrayList<CircuitBreakerListItem> statusList;
	public WidgetInfo					mWidgetInfo;

	/**
	 * Default badge image names keyed by status code string. A status outside "0" to "7" gets null
	 * from this table.
	 */
	private static HashMap<String, String> imageHashMap = new HashMap<>();

	static {
		imageHashMap.put("0", "off_cpd_image");
		imageHashMap.put("1", "on_cpd_image");
		imageHashMap.put("2", "last_cpd_image");
		imageHashMap.put("3", "tripped_cpd_image");
		imageHashMap.put("4", "locked_cpd_image");
		imageHashMap.put("5", "blocked_cpd_image");
		imageHashMap.put("6", "failed_cpd_image");
		imageHashMap.put("7", "no_data_cpd_image");
	}

	public CPDStatusAdapter(Context context, ArrayList<CircuitBreakerListItem> list, WidgetInfo widgetInfo) {
		this.mContext = context;
		this.statusList = list;
		this.mWidgetInfo = widgetInfo;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so getView is never asked for a row in that case.
		if (statusList != null) {
			return statusList.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if (statusList != null) {
			return statusList.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View statusView = convertView;
		// Inflates only when there is no view to recycle. The title, status text and badge are all
		// set again below on every call, so a recycled row keeps nothing from its last item.
		if (statusView == null) {
			LayoutInflater layoutInflater  = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			statusView = layoutInflater.inflate(R.layout.cpd_status_item, parent, false);
		}

		final CircuitBreakerListItem status = (CircuitBreakerListItem) getItem(position);

		TextView mName = statusView.findViewById(R.id.cpd_status_title);
		TextView mDescription = statusView.findViewById(R.id.cpd_status_status);
		ImageView mImageView = (ImageView) statusView.findViewById(R.id.cpd_status_badge);

		// Used as-is when the data map or the status entry can't be found.
		String imageName = "CPDNotConfigured";

		mName.setText(status.getName());

		DataMapInfo cbDataMapInfo = Utils.getDataMapForControlId(2, mWidgetInfo);

		if (cbDataMapInfo != null) {
			// The item's status string is the key into the data map. For example, status "3" whose
			// entry has a null or empty img falls back to tripped_cpd_image from the static table.
			DataMapType.ItemList.Item statusItem = cbDataMapInfo.getItem(status.getStatus());
			if (statusItem != null) {
				mDescription.setText(statusItem.getValue());
				// Configured image if set, otherwise the default image for the status
				imageName = (statusItem.getImg() != null) ?
									(statusItem.getImg().compareToIgnoreCase("") != 0) ?
											statusItem.getImg() :
											imageHashMap.get(status.getStatus()) :
											imageHashMap.get(status.getStatus());
			} else {
				mDescription.setText("Error");
			}
		} else {
			mDescription.setText("Error");
		}
		// Runs on every path, so a recycled row's badge is always replaced, even when the status
		// text reads "Error".
		CabinRemote.getResourceManager().setImageBitmap(mImageView, imageName, ImageKind.NONE);
		return statusView;
	}
}
