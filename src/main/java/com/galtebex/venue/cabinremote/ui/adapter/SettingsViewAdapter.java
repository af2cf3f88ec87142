/*
 * Supplies one list row per SettingViewNode and opens a detail screen for the tapped row. getView
 * inflates a row with an icon, a localized title and a tinted arrow badge, keeps these views in a
 * ViewHolder tag, and remembers the parent ListView. Each row's touch listener highlights the row
 * on press and restores it on release or cancel. On release it also forwards the tap through that
 * ListView's performItemClick, which reaches onItemClick when this adapter is the list's item
 * click listener. setColorSetting must be called before the first getView, because rows read their
 * colors from mColorSetting.
 */
package com.galtebex.venue.cabinremote.ui.adapter;

import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.data.beans.config.SettingsScreenType;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.BaseFragmentImpl;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.ViewHolder;
import com.galtebex.venue.cabinremote.ui.datatypes.SettingViewNode;
import com.galtebex.venue.cabinremote.ui.fragment.SettingsDetailFragment;
import com.galtebex.venue.cabinremote.ui.fragment.SettingsFragment;
import com.galtebex.venue.cabinremote.util.Localization;

import java.util.ArrayList;
import java.util.List;

public class SettingsViewAdapter extends BaseAdapterImpl  implements AdapterView.OnItemClickListener{

    /**
     * Backs getCount and every position lookup, with list position used directly as the index. It
     * holds the caller's list reference as passed in.
     */
    private  List<SettingViewNode> mSettingScreen = null;
    final private SettingsFragment mFragment;
    private ColorSetting mColorSetting;
    /**
     * Null until the first getView call with a ListView parent. The touch listener needs it to
     * turn a touched row into a position.
     */
    private ListView mlistView;

    public SettingsViewAdapter(SettingsFragment fragment, ArrayList<SettingViewNode> settingViewNodeList) {
        mFragment = fragment;
        mSettingScreen = settingViewNodeList;
    }


    @Override
    public int getCount() {
        return mSettingScreen.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;

        // Captured here because the shared touch listener only receives the row view, not the
        // list.
        if (parent instanceof ListView) {

            mlistView =  (ListView) parent;
        }
        if (view == null) {

            // Inflating with a null root means the list supplies the layout parameters when it
            // attaches the row.
            view = mFragment.getActivity().getLayoutInflater().inflate(R.layout.list_row, null);
            // Throws if setColorSetting has not been called yet.
            view.setBackgroundColor(mColorSetting.getMenuBgColor());

            viewHolder = new ViewHolder();

            viewHolder.setIcon((ImageView) view.findViewById(R.id.iv_list_image));
            viewHolder.setTextView((TextView) view.findViewById(R.id.tv_list_title));
            mResourceManager.setImageBitmap(viewHolder.getIcon(), mSettingScreen.get(position).getImgId(), ImageKind.BUTTON, mColorSetting.getFgColor());
            viewHolder.getTextView().setText(Localization.localize(mSettingScreen.get(position).getText()));
            viewHolder.getTextView().setTextColor(mColorSetting.getFgColor());

            viewHolder.setBadge((ImageView)view.findViewById(R.id.iv_right_arrow));
            // Tints the badge background drawable with the foreground color using SRC_ATOP, so the
            // tint follows the drawable's own alpha.
            viewHolder.getBadge().getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);

            view.setTag(viewHolder);
            // Only freshly inflated rows get the listener; recycled rows already carry it.
            view.setOnTouchListener(itemTouchListener);
        } else {
            // Recycled rows rebind only the icon and the title. Background and text colors set at
            // inflation are not refreshed, so a later color change does not reach recycled rows.
            viewHolder = (ViewHolder) view.getTag();
            mResourceManager.setImageBitmap(viewHolder.getIcon(), mSettingScreen.get(position).getImgId(), ImageKind.BUTTON, mColorSetting.getFgColor());
            viewHolder.getTextView().setText(Localization.localize(mSettingScreen.get(position).getText()));
        }


        return view;
    }


    private void generateSettingsDetailScreen(String headerText,List<SettingsScreenType.Panel.SettingView> settingViewList) {
        // Reads the "context" argument of the settings fragment as a String, so that fragment must
        // have arguments set.
        SettingsDetailFragment fragment = SettingsDetailFragment.newInst(headerText, (String) mFragment.getArguments().get("context"));
        fragment.setSettingsViewList(settingViewList);
        // The detail fragment gets the setting views of one node plus the whole settings node of
        // the parent fragment.
        fragment.setSettingsNode(mFragment.getSettingsNode());
        mFragment.getBaseActivity().replaceFragment(R.id.home_fragment_container, fragment, BaseFragmentImpl.AnimationType.LEFT_RIGHT);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Runs after ACTION_UP has reset the background, so the tapped row ends in the active
        // color while the detail screen replaces this one.
        view.setBackgroundColor(mColorSetting.getMenuActiveColor());
        SettingViewNode node = mSettingScreen.get(position) ;
        // The header receives the node's raw text; localization is not applied here.
        generateSettingsDetailScreen(node.getText(), node.getSettingViewList());
    }

    /**
     * This function acts as on touch listener for each item of the list view
     * When the item is pressed, the background color is changed to the menu active color
     * when it is released or cancelled, the background color is set back to the menu background color
     */

    private View.OnTouchListener itemTouchListener = new View.OnTouchListener()
    {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent motionEvent)
        {
            // Only down, up and cancel are handled; moves and all other actions leave the row
            // unchanged.
            switch (motionEvent.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    v.setBackgroundColor(mColorSetting.getMenuActiveColor());
                    break;
                case MotionEvent.ACTION_UP:
                    // Release restores the background from the fragment's color settings, while
                    // press used the adapter's mColorSetting.
                    v.setBackgroundColor(mFragment.getColorSettings().getMenuBgColor());
                    // Forward the tap to the list view as an item click
                    if (mlistView != null)
                    {
                        // Returns INVALID_POSITION when the view is not currently a child of the
                        // list, for example after it has been scrolled off and recycled.
                        int tapItemPosition = mlistView.getPositionForView(v);

                        if (tapItemPosition != ListView.INVALID_POSITION)
                        {
                            mlistView.performItemClick(v,tapItemPosition,getItemId(tapItemPosition));
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    v.setBackgroundColor(mFragment.getColorSettings().getMenuBgColor());
                break;
            }

            // Consuming every event stops the list's own click detection from running for this
            // row, which is why ACTION_UP triggers the item click by hand.
            return true;
        }
    };
    @Override
    public ColorSetting getColorSetting() {
        return mColorSetting;
    }

    @Override
    public void setColorSetting(ColorSetting clr) {
        this.mColorSetting = clr;
    }
}
