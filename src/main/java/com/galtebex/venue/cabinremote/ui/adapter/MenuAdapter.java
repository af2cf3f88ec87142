/*
 * Shows the main nodes from the CabinDesk singleton as rows of the navigation drawer and handles
 * taps on them. getView builds or reuses a row and styles it by node type: Home rows get a
 * translucent black background, and Entertainment rows get an enabled state and text colour that
 * follow isDisable. isEnabled and onItemClick share the rule that disabled nodes do nothing. A tap
 * runs the node's MainNodeAction for the first node kind present, or restarts HomeActivity for a
 * Home node, and then closes the drawer.
 */
package com.galtebex.venue.cabinremote.ui.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.data.beans.config.EntertainmentNodeType;
import com.galtebex.venue.cabinremote.data.config.definition.ColorValue;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.BaseActivityImpl;
import com.galtebex.venue.cabinremote.ui.ViewHolder;
import com.galtebex.venue.cabinremote.ui.action.MainNodeAction;
import com.galtebex.venue.cabinremote.ui.activity.HomeActivity;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.data.MainNodes;
import com.galtebex.venue.cabinremote.ui.datatypes.MainNodeBase;
import com.galtebex.venue.cabinremote.ui.fragment.HomeFragment;
import com.galtebex.venue.cabinremote.util.Localization;

/**
 * Adapter class showing the main nodes in the navigation drawer menu.
 */
public class MenuAdapter extends BaseAdapterImpl implements AdapterView.OnItemClickListener {

    private final BaseActivityImpl mActivity;
    private MainNodes mMainNodes = null;
    /**
     * Starts as opaque white and is replaced in the constructor by mAppSettings.getHiColor(),
     * which comes from the base adapter.
     */
    int mColor = 0xFFFFFFFF;
    private final DrawerLayout mDrawerLayout;

    public MenuAdapter(BaseActivityImpl activity, DrawerLayout drawerLayout) {
        super();

        this.mActivity = activity;
        // The node list is read once here. getCount, getView, isEnabled and onItemClick all index
        // into this same object by position.
        this.mMainNodes = CabinDesk.getInst().getMainNodes();
        this.mDrawerLayout = drawerLayout;
        this.mColor = this.mAppSettings.getHiColor();
    }

    @Override
    public int getCount() {
        return this.mMainNodes.getMainNodesAsList().size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View row = convertView;
        ViewHolder holder;

        MainNodeBase mainNodebase = this.mMainNodes.get(position);

        // A null convertView means the ListView has no row to recycle, so a new row and its
        // ViewHolder are made and kept in the tag. Later calls read the holder back from the tag.
        if (row == null) {
            LayoutInflater inflater = this.mActivity.getLayoutInflater();

            row = inflater.inflate(R.layout.left_nav_menu, null);

            holder = new ViewHolder();
            holder.setIcon((ImageView) row.findViewById(R.id.iv_left_nav_menu_icon));
            holder.setTextView((TextView) row.findViewById(R.id.tv_left_nav_menu_text));

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        // With no image id the drawable is cleared, so a recycled row does not keep the icon of
        // the node it showed before.
        if (mainNodebase.getImgId() != null && !mainNodebase.getImgId().isEmpty()) {
            this.mResourceManager.setImageBitmap(holder.getIcon(), mainNodebase.getImgId(), ImageKind.HOME_BUTTON, -1);
        } else {
            holder.getIcon().setImageDrawable(null);
        }

        // Looks the node up again by position, which gives the same node as mainNodebase above.
        holder.getTextView().setText(Localization.localize(this.mMainNodes.get(position).getText()));

        // Set Home nodes from here
        if (mainNodebase.getType().equals(HomeFragment.class.getName())) {
            // Home rows get a translucent black background (alpha 150 of 255). Their image is
            // redrawn as ImageKind.ICON, replacing the HOME_BUTTON image set above.
            row.setBackgroundColor(ColorValue.changeAlpha(Color.BLACK, 150));
            if (mainNodebase.getImgId() != null && !mainNodebase.getImgId().isEmpty()) {
                this.mResourceManager.setImageBitmap(holder.getIcon(), mainNodebase.getImgId(), ImageKind.ICON, -1);
            }
        } else {
            row.setBackgroundColor(Color.TRANSPARENT);
        }

        // Set Others node here
        if (mainNodebase.getType().equals(EntertainmentNodeType.class.getName())) {
            // Disabled Entertainment rows are drawn in DisabledGray and turned off. Enabled ones
            // are turned back on with white text, which undoes that state on a recycled row.
            if (mainNodebase.isDisable()) {
                row.setEnabled(false);
                holder.getTextView().setTextColor(row.getResources().getColor(R.color.DisabledGray));
            } else {
                row.setEnabled(true);
                holder.getTextView().setTextColor(row.getResources().getColor(R.color.White));
            }

            if (mainNodebase.getImgId() != null && !mainNodebase.getImgId().isEmpty()) {
                this.mResourceManager.setImageBitmap(holder.getIcon(), mainNodebase.getImgId(), ImageKind.HOME_BUTTON, -1);
            }
        }
        return row;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only Entertainment nodes marked disabled report false, so the ListView treats just those
        // rows as not clickable. Disabled nodes of other types still report true, and onItemClick
        // filters them out.
        MainNodeBase mainNodeBase = this.mMainNodes.get(position);
        if (mainNodeBase.getType().equals(EntertainmentNodeType.class.getName()) && mainNodeBase.isDisable()) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        MainNodeBase mainNodeBase = this.mMainNodes.get(position);
        // A disabled node is ignored completely, and the drawer stays open.
        if (!mainNodeBase.isDisable()) {
            MainNodeAction mainNodeAction = (MainNodeAction) mainNodeBase.getAction();
            // The action is made lazily and stored on the node, so later taps on the same node
            // reuse it.
            if (mainNodeAction == null) {
                mainNodeAction = new MainNodeAction();
                mainNodeBase.setAction(mainNodeAction);
            }
            // Only the first non-null node kind is handled, in this order: entertainment, generic,
            // settings, map. A Home node type is checked last.
            if (mainNodeBase.getEntNode() != null) {
                // Entertainment and Home taps reset CabinDesk with clear and then setUp before
                // they navigate. Other node kinds leave it as it is.
                CabinDesk.getInst().clear();
                CabinDesk.getInst().setUp();
                mainNodeAction.performEntAction(this.mActivity, mainNodeBase.getEntNode(), "", true);
            } else if (mainNodeBase.getGenericNode() != null) {
                mainNodeAction.performGeneAction(this.mActivity, mainNodeBase.getGenericNode(), "", true);
            } else if (mainNodeBase.getSettingsNode() != null) {
                mainNodeAction.performSettingsAction(this.mActivity, mainNodeBase.getSettingsNode(), "", true);
            } else if (mainNodeBase.getMapNode() != null) {
                mainNodeAction.performMapAction(this.mActivity, mainNodeBase.getMapNode(), "", true);
            } else if (mainNodeBase.getType().equals(HomeFragment.class.getName())) {
                CabinDesk.getInst().clear();
                CabinDesk.getInst().setUp();
                // Home starts a new HomeActivity with the "recreate" and "force_home" extras, then
                // finishes the current activity.
                Intent homeIntent = new Intent(this.mActivity, HomeActivity.class);
                homeIntent.putExtra("recreate", true);
                homeIntent.putExtra("force_home", true);
                this.mActivity.startActivity(homeIntent);
                this.mActivity.finish();
            }
            // The drawer closes after every tap on an enabled node, even when no branch above
            // matched.
            if (this.mDrawerLayout != null) {
                this.mDrawerLayout.closeDrawers();
            }
        }
    }
}
