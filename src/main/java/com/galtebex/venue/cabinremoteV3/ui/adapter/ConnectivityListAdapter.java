/*
 * Shows connection names with a status dot, reading names and statuses from two lists paired by
 * position. Both lists and the resource manager are static, so every instance shares them, and
 * constructing a new adapter replaces the lists that earlier instances were showing. getStatusList
 * exposes the current status list to other code. A row whose status is "Disabled" is left blank.
 */
package com.galtebex.venue.cabinremoteV3.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;

import java.util.ArrayList;

public class ConnectivityListAdapter extends BaseAdapter {

    private Context mContext;
    private static ArrayList<String> statusList;
    private static ArrayList<String> mList;

    protected static ResourceManager mResourceManager;

    static {
        CabinRemote.getApp();
        // The resource manager is fetched once, when the class loads, after CabinRemote.getApp()
        // has run.
        mResourceManager = CabinRemote.getResourceManager();
    }

    /**
     * Overwrites the shared static lists for every existing instance, not just this one.
     */
    public ConnectivityListAdapter(Context context, ArrayList<String> list, ArrayList<String> statusList) {
        this.mContext = context;
        ConnectivityListAdapter.mList = list;
        ConnectivityListAdapter.statusList = statusList;
    }

    public static ArrayList<String> getStatusList() {
        return statusList;
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int index) {
        try {
            return mList.get(index);
        } catch (ArrayIndexOutOfBoundsException e) {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View conView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View view = conView;
        if (view == null) {
            view = inflater.inflate(R.layout.v3connectivity_list_item, null);
        }

        ImageView statusImage = view.findViewById(R.id.dot);
        TextView connectionName = view.findViewById(R.id.connection_name);

        // Guards only against positions past the name list. statusList must hold at least as many
        // entries as mList, and "Disabled" is matched ignoring case.
        if (position < mList.size()) {
            // Disabled connections are left blank; the status names the dot image
            if (statusList.get(position).compareToIgnoreCase("Disabled") != 0) {
                connectionName.setText(mList.get(position));

                mResourceManager.setImageBitmap(statusImage, statusList.get(position), ImageKind.NONE);
            } else {
                // Both views are cleared explicitly because a recycled row may still show another
                // connection.
                connectionName.setText("");
                statusImage.setImageDrawable(null);
            }
        }
        return view;
    }
}
