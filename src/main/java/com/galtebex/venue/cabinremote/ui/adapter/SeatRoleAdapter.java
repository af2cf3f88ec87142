/*
 * Lists seat sub-contexts as rows showing a localized label and a selection icon. The icon is
 * visible only on rows whose label equals that of the active sub-context read at construction.
 * Colours come from the GUI plan main node. Each row's touch listener highlights it while pressed
 * and, on release, turns the touch into a ListView item click. The ListView is taken from the
 * parent passed to getView, so clicks are raised only after a row has been laid out inside a
 * ListView.
 */
package com.galtebex.venue.cabinremote.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2.ContextList.Context.SubContextList.SubContext;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2.GuiPlanList.GuiPlan.MainNode;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.ViewHolder;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.util.Localization;

import java.util.ArrayList;
import java.util.List;

/*
 * Adapter to set seat
 */
public class SeatRoleAdapter extends BaseAdapterImpl {
    private List<SubContext> mSubContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Read once in the constructor, so a later change of sub-context is not shown until a new
     * adapter is built.
     */
    private SubContext mActiveSubContext;
    private ColorSetting mColorSettings;

    public SeatRoleAdapter(Context context, List<SubContext> subContexts) {
        // A null list becomes an empty one, so getCount returns zero instead of failing.
        if (subContexts == null) {
            mSubContext = new ArrayList<>();
        } else {
            mSubContext = subContexts;
        }
        mLayoutInflater = LayoutInflater.from(context);
        mActiveSubContext = CabinRemote.getApp().getCabinProxy().getContextManager().getActiveContextInfo()
                .getActiveSubContext();
        MainNode gUIPlanMainNode = CabinDesk.getInst().getGUIPlanMainNode();
        // Only the four colours the rows use are copied from the main node.
        mColorSettings = ColorSetting.newIntance();
        mColorSettings.setBgColor(gUIPlanMainNode.getBgColor());
        mColorSettings.setFgColor(gUIPlanMainNode.getFgColor());
        mColorSettings.setMenuActiveColor(gUIPlanMainNode.getMenuActiveColor());
        mColorSettings.setMenuBgColor(gUIPlanMainNode.getMenuBgColor());
    }

    @Override
    public SubContext getItem(int position) {
        return mSubContext.get(position);
    }

    @Override
    public int getCount() {
        return mSubContext.size();
    }

    /**
     * Captured from getView's parent so the touch listener can map a touched row back to its
     * position.
     */
    private ListView mlistView;

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (parent instanceof ListView) {
            mlistView = (ListView) parent;
        }
        ViewHolder viewHolder;

        if (view == null) {
            // New rows are inflated without a parent and styled once; a recycled row reuses the
            // ViewHolder from its tag, and only its label and icon visibility are updated.
            view = mLayoutInflater.inflate(R.layout.list_colors_row, null);
            view.setBackgroundColor(mColorSettings.getMenuBgColor());
            viewHolder = new ViewHolder();
            viewHolder.setTextView((TextView) view.findViewById(R.id.tv_list_title));
            viewHolder.setIcon((ImageView) view.findViewById(R.id.iv_right_selection));
            // Tints the icon's background drawable with the foreground colour using SRC_ATOP.
            viewHolder.getIcon().getBackground().setColorFilter(mColorSettings.getFgColor(), PorterDuff.Mode.SRC_ATOP);
            viewHolder.getTextView().setTextColor(mColorSettings.getFgColor());
            view.setTag(viewHolder);
            view.setOnTouchListener(itemTouchListener);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.getTextView().setText(Localization.localize(getItem(position).getLabel()));
        // Selection is matched by label text, not by identity; two sub-contexts sharing the active
        // label would both show the icon.
        if (getItem(position).getLabel().equals(mActiveSubContext.getLabel())) {
            viewHolder.getIcon().setVisibility(View.VISIBLE);
        } else {
            viewHolder.getIcon().setVisibility(View.INVISIBLE);
        }
        return view;
    }

    private OnTouchListener itemTouchListener = new OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setBackgroundColor(mColorSettings.getMenuActiveColor());
                    break;

                case MotionEvent.ACTION_UP:
                    // Release restores the normal colour and, if the row still maps to a valid
                    // position in the captured list, fires performItemClick so the list's item
                    // click listener handles the choice.
                    v.setBackgroundColor(mColorSettings.getMenuBgColor());
                    if (mlistView != null) {
                        int position = mlistView.getPositionForView(v);
                        if (position != ListView.INVALID_POSITION) {
                            mlistView.performItemClick(v, position, getItemId(position));
                        }
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                    // A cancelled touch only restores the colour; no click is raised.
                    v.setBackgroundColor(mColorSettings.getMenuBgColor());
                    break;
            }
            // Returning true consumes every event, so the row's own click handling never runs;
            // this is why the click is raised by hand on ACTION_UP.
            return true;
        }
    };
}
