/*
 * Backs a ListView with the screens of a generic node and, as its click listener, opens the chosen
 * one. getView builds either a text row or a navigation icon, depending on mFullScreen, and
 * highlights the selected item only in the icon layout. A click stores the position, redraws to
 * move the highlight, and passes the screen to genericPanelContinueDialog. That method builds a
 * GenericPanelFragment or a GenericLopaFragment, chosen by the screen's panel type. In full screen
 * the new fragment replaces the home container through the activity; otherwise it goes into the
 * hosting fragment's content pane as a child fragment.
 */
package com.galtebex.venue.cabinremote.ui.adapter;

import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.data.beans.config.GenericNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.GenericPanelType;
import com.galtebex.venue.cabinremote.data.beans.config.LopaAreaViewType;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.BaseFragmentImpl;
import com.galtebex.venue.cabinremote.ui.ViewHolder;
import com.galtebex.venue.cabinremote.ui.data.GenericScreenNodes;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericScreenBase;
import com.galtebex.venue.cabinremote.ui.fragment.GenericLopaFragment;
import com.galtebex.venue.cabinremote.ui.fragment.GenericPanelFragment;
import com.galtebex.venue.cabinremote.ui.fragment.GenericScreenFragment;
import com.galtebex.venue.cabinremote.ui.fragment.GenericScreenFragmentTablet;
import com.galtebex.venue.cabinremote.util.Localization;

/**
 * The screens of a generic node. On a tablet (not full screen) they are icons beside a content
 * pane that shows the chosen screen; on a phone (full screen) they are rows, and the chosen screen
 * replaces the list.
 */
public class GenericScreenNavAdapter extends BaseAdapterImpl implements AdapterView.OnItemClickListener {

    private final BaseFragmentImpl mFragment;
    private final GenericScreenNodes mNodes;
    private final boolean mFullScreen;
    /**
     * Index of the chosen screen in mNodes, or -1 until a click or a direct call of
     * genericPanelContinueDialog sets it.
     */
    private int mSelectedPosition = -1;

    public GenericScreenNavAdapter(BaseFragmentImpl fragment, GenericScreenNodes nodes, boolean fullScreen) {
        mFragment = fragment;
        mNodes = nodes;
        mFullScreen = fullScreen;
        // The host's colour setting drives the text colour, the badge tint and the normal and
        // active backgrounds drawn in getView.
        setColorSetting(fragment.getColorSettings());
    }

    @Override
    public int getCount() {
        return mNodes == null ? 0 : mNodes.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (parent instanceof ListView) {
            mlistView = (ListView) parent;
        }
        ViewHolder holder;
        // mFullScreen is final, so one adapter inflates only one layout, and a recycled view
        // always carries a holder made for that layout.
        if (convertView == null) {
            holder = new ViewHolder();
            if (mFullScreen) {
                convertView = mFragment.getInflater().inflate(R.layout.list_row, null);
                holder.setTextView((TextView) convertView.findViewById(R.id.tv_list_title));
                holder.setIcon((ImageView) convertView.findViewById(R.id.iv_list_image));
                holder.setBadge((ImageView) convertView.findViewById(R.id.iv_right_arrow));
                // SRC_ATOP keeps the shape of the arrow's background drawable but paints it in the
                // foreground colour.
                holder.getBadge().getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
                holder.getTextView().setTextColor(mColorSetting.getFgColor());
            } else {
                // No text view is set on the holder in the icon layout, which is why the title
                // step below checks for null.
                convertView = mFragment.getInflater().inflate(R.layout.generic_screen_navi_item, null);
                holder.setIcon((ImageView) convertView.findViewById(R.id.iv_thumbnail));
            }
            convertView.setTag(holder);
            convertView.setOnTouchListener(itemTouchListener);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GenericScreenBase base = mNodes.get(position);
        mResourceManager.setImageBitmap(holder.getIcon(), base.getImgId(), ImageKind.BUTTON, mColorSetting.getFgColor());
        if (holder.getTextView() != null) {
            holder.getTextView().setText(Localization.localize(base.getText()));
        }
        // Only the icon layout shows a highlight; in full screen the chosen screen replaces the
        // list, so its rows keep the menu background.
        convertView.setBackgroundColor(!mFullScreen && position == mSelectedPosition
                ? mColorSetting.getMenuActiveColor() : mColorSetting.getMenuBgColor());
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // notifyDataSetChanged redraws the visible items, so the old highlight goes and the new
        // one appears.
        mSelectedPosition = position;
        notifyDataSetChanged();
        GenericScreenBase base = mNodes.get(position);
        genericPanelContinueDialog(base.getText(), base);
    }

    /**
     * Opens the given screen: its widget panels, or its LOPA panel.
     */
    public void genericPanelContinueDialog(String text, GenericScreenBase base) {
        String context = (String) mFragment.getArguments().get("context");
        String title = Localization.localize(text);
        GenericNodeType genericNode = getGenericNode();
        // Set only when the host is the tablet fragment; otherwise null, and it is passed on only
        // in the non-full-screen case.
        GenericScreenFragmentTablet parent = (mFragment instanceof GenericScreenFragmentTablet)
                ? (GenericScreenFragmentTablet) mFragment : null;
        // On a direct call without a click, the highlight follows the screen's place in the list;
        // indexOf gives -1 when base is not listed, which leaves nothing highlighted.
        if (mSelectedPosition == -1 && mNodes != null) {
            mSelectedPosition = mNodes.get().indexOf(base);
        }

        BaseFragmentImpl screen = null;
        // The panel type holds a class name: GenericPanelType selects widget panels and
        // LopaAreaViewType a LOPA panel. Any other value leaves screen null, and the method
        // returns without opening anything.
        if (GenericPanelType.class.getName().equals(base.getPanelType())) {
            GenericPanelFragment panel = GenericPanelFragment.newInst(title, context);
            panel.setGenericNode(genericNode);
            panel.setGenericScreen(base.getGenericScreen());
            // In the pane layout the new screen is marked as a child and linked to the tablet
            // host.
            if (!mFullScreen) {
                panel.setChildFragment(true);
                panel.setParentFragment(parent);
            }
            screen = panel;
        } else if (LopaAreaViewType.class.getName().equals(base.getPanelType())) {
            GenericLopaFragment lopa = GenericLopaFragment.newInst(title, context);
            lopa.setGenericNode(genericNode);
            lopa.setGenericScreen(base.getGenericScreen());
            if (!mFullScreen) {
                lopa.setChildFragment(true);
                lopa.setParentFragment(parent);
            }
            screen = lopa;
        }
        if (screen == null) {
            return;
        }
        // On a phone the screen takes over the home container with a left-to-right animation
        // instead of sitting beside the list.
        if (mFullScreen) {
            mFragment.getBaseActivity().replaceFragment(R.id.home_fragment_container, screen,
                    BaseFragmentImpl.AnimationType.LEFT_RIGHT);
        } else {
            // A child of the screen list, so it goes when the list goes.
            mFragment.getChildFragmentManager().beginTransaction()
                    .replace(R.id.generic_screen_content_container, screen).commitAllowingStateLoss();
        }
    }

    /**
     * The tablet class is tested first; a host of neither type gives null, and the new screen
     * receives that as its generic node.
     */
    private GenericNodeType getGenericNode() {
        if (mFragment instanceof GenericScreenFragmentTablet) {
            return ((GenericScreenFragmentTablet) mFragment).getGenericNode();
        } else if (mFragment instanceof GenericScreenFragment) {
            return ((GenericScreenFragment) mFragment).getGenericNode();
        }
        return null;
    }
}
