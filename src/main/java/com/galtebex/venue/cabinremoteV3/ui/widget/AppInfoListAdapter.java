/*
 * Shows a list of setting entries as label and value rows, with each value looked up by its
 * setting name through an AppInfo instance. Tapping the row whose setting is LOGS, in any letter
 * case, opens the owning fragment's log viewer. getView stores the setting name in each row's tag,
 * and onClick reads that tag back to choose the action, so both must agree on that string.
 */
package com.galtebex.venue.cabinremoteV3.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.AppInfo;
import com.galtebex.venue.cabinremote.data.beans.config.GenericScreenType;

import java.util.ArrayList;
import java.util.Locale;

public class AppInfoListAdapter extends ArrayAdapter<GenericScreenType.SettingPanel.SettingView>  implements View.OnClickListener {
    Context mContext;
    private AppInfo mAppInfo;
    private int selectedPosition = -1; // no selection yet

    private ArrayList<GenericScreenType.SettingPanel.SettingView> appInfoList;
    private AppInfoFragment mAppInfoFragment;

    // Adapter constructor
    public AppInfoListAdapter(Context context, int textViewResourceId, ArrayList<GenericScreenType.SettingPanel.SettingView> objects, AppInfoFragment appInfoFragment) {
        super(context, textViewResourceId, objects);
        // getView reads each row's item from this list by position.
        this.appInfoList = objects;
        mAppInfo = new AppInfo();
        mAppInfoFragment = appInfoFragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        GenericScreenType.SettingPanel.SettingView appInfoItem = appInfoList.get(position);
        // A new view is inflated for every row
        convertView=LayoutInflater.from(getContext()).inflate(R.layout.app_info_list_item, parent, false);
        TextView label=(TextView) convertView.findViewById(R.id.label);
        TextView value = (TextView) convertView.findViewById(R.id.value);

        //Set the label
        label.setText(appInfoItem.getLabel() != null? appInfoItem.getLabel() : "");

        //Set the value
        value.setText(mAppInfo.getAppInfo(appInfoItem.getSetting()));
        // The value lookup runs before this check, and the click listener is attached only to LOGS
        // rows, so tapping any other row does nothing.
        if(appInfoItem.getSetting().compareToIgnoreCase("LOGS") == 0) {  //set the onClick listener
            convertView.setOnClickListener(this);
        }
        //Set the entity (setting) name
        convertView.setTag(appInfoItem.getSetting());
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag is the setting name stored by getView, and upper-casing with Locale.ROOT matches
        // the case-insensitive test used there.
        String setting = v.getTag().toString();    //determine the setting
        switch (setting.toUpperCase(Locale.ROOT)) {
            case "LOGS":
                mAppInfoFragment.displayLogViewer();
                break;
        }
    }
}
