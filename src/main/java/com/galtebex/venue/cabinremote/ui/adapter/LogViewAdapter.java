/*
 * Turns a map from second-based keys to stacks of log lines into list rows, one per key, and opens
 * the lines of a chosen key. The key list is copied and sorted once in the constructor, so keys
 * added to the map later get no row until a new adapter is made. A click marks the row and calls
 * generateLogViewDetailScreen. That method gives a LogViewDetailFragment the key's lines, the
 * host's settings and generic nodes, and the colour setting. It then shows the fragment either as
 * a child of the tablet log fragment or as a full screen.
 */
package com.galtebex.venue.cabinremote.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.data.beans.config.GenericNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.SettingsNodeType;
import com.galtebex.venue.cabinremote.ui.BaseFragmentImpl;
import com.galtebex.venue.cabinremote.ui.ViewHolder;
import com.galtebex.venue.cabinremote.ui.fragment.LogFragment;
import com.galtebex.venue.cabinremote.ui.fragment.LogFragmentTablet;
import com.galtebex.venue.cabinremote.ui.fragment.LogViewDetailFragment;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

/**
 * Lists the log entries grouped by second (newest first), titled with their time. Choosing one
 * shows its lines: on a phone as a new screen, on a tablet in the log screen's content pane.
 */
public class LogViewAdapter extends BaseAdapterImpl implements AdapterView.OnItemClickListener {

    private final BaseFragmentImpl mFragment;
    /**
     * Keys are seconds since the epoch (getTitle multiplies them by 1000); each value holds the
     * lines logged in that second.
     */
    private final HashMap<Long, Stack<String>> mLogs;
    private final List<Long> mKeys;
    private int mCurrentSelectedPosition = -1;

    public LogViewAdapter(BaseFragmentImpl fragment, HashMap<Long, Stack<String>> logs) {
        mFragment = fragment;
        // A null map is replaced by an empty one, which gives zero rows instead of failing on
        // keySet.
        mLogs = (logs != null) ? logs : new HashMap<Long, Stack<String>>();
        mKeys = new ArrayList<Long>(mLogs.keySet());
        // The keys sort in descending order, e.g. 100, 300, 200 become 300, 200, 100, so position
        // 0 is the newest second.
        Collections.sort(mKeys, Collections.<Long>reverseOrder());
    }

    @Override
    public int getCount() {
        return mKeys.size();
    }

    @Override
    public Object getItem(int position) {
        // The item of a row is its key, not its lines.
        return mKeys.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (parent instanceof ListView) {
            mlistView = (ListView) parent;
        }
        ViewHolder holder;
        if (convertView == null) {
            // There is only one layout, so the text colour is set once when the row is inflated
            // and kept when the row is recycled.
            convertView = mFragment.getActivity().getLayoutInflater().inflate(R.layout.list_row, null);
            holder = new ViewHolder();
            holder.setTextView((TextView) convertView.findViewById(R.id.tv_list_title));
            holder.setIcon((ImageView) convertView.findViewById(R.id.iv_list_image));
            holder.getTextView().setTextColor(mColorSetting.getFgColor());
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.getTextView().setText(getTitle(mKeys.get(position)));
        convertView.setBackgroundColor(position == mCurrentSelectedPosition
                ? mColorSetting.getMenuActiveColor() : mColorSetting.getMenuBgColor());
        return convertView;
    }

    private String getTitle(Long key) {
        // The seconds become milliseconds for Date, e.g. key 1500 gives 1500000 ms, formatted in
        // the default locale's date-and-time style.
        return DateFormat.getDateTimeInstance().format(new Date(key * 1000));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setCurrentSelectedPosition(position);
        Long key = mKeys.get(position);
        generateLogViewDetailScreen(key, getTitle(key));
    }

    /**
     * Redrawing after the change moves the highlight to the new row; -1 or any index outside the
     * list highlights none.
     */
    public void setCurrentSelectedPosition(int position) {
        mCurrentSelectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Shows the lines logged in the given second.
     */
    public void generateLogViewDetailScreen(Long key, String title) {
        String context = (String) mFragment.getArguments().get("context");
        // A null or empty title is rebuilt from the key, so direct callers may pass no title.
        if (title == null || title.isEmpty()) {
            title = getTitle(key);
        }
        LogViewDetailFragment detail = LogViewDetailFragment.newInst(title, context);
        SettingsNodeType settingsNode = null;
        GenericNodeType genericNode = null;
        if (mFragment instanceof LogFragment) {
            settingsNode = ((LogFragment) mFragment).getSettingsNode();
            genericNode = ((LogFragment) mFragment).getGenericNode();
        } else if (mFragment instanceof LogFragmentTablet) {
            settingsNode = ((LogFragmentTablet) mFragment).getSettingsNode();
            genericNode = ((LogFragmentTablet) mFragment).getGenericNode();
        }
        detail.setSettingsNode(settingsNode);
        detail.setGenericNode(genericNode);
        // getArguments is used without a null check, so this relies on newInst having given the
        // fragment an arguments bundle.
        detail.getArguments().putParcelable("colorSetting", mColorSetting);
        Stack<String> lines = mLogs.get(key);
        // A key with no lines in the map leaves the detail's list unset instead of passing null.
        if (lines != null) {
            detail.setSettingsViewList(lines);
        }
        if (mFragment instanceof LogFragmentTablet) {
            // On the tablet a direct call also moves the highlight to the key's row; indexOf gives
            // -1 for an unlisted key, which clears it.
            int index = mKeys.indexOf(key);
            if (index != mCurrentSelectedPosition) {
                setCurrentSelectedPosition(index);
            }
            detail.setChildFragment(true);
            // The detail becomes a child of the log fragment, so it goes away when the log screen
            // goes.
            mFragment.getChildFragmentManager().beginTransaction()
                    .replace(R.id.settings_screen_content_container, detail).commitAllowingStateLoss();
        } else {
            // On a phone the detail replaces the whole home container with a left-to-right
            // animation.
            mFragment.getBaseActivity().replaceFragment(R.id.home_fragment_container, detail,
                    BaseFragmentImpl.AnimationType.LEFT_RIGHT);
        }
    }
}
