/*
 * Feeds entertainment nodes to a list or grid, with each node building and keeping its own view
 * instead of the adapter recycling convertView. Each call refreshes that view's message sender,
 * colours, content and visibility from the node, so repeated calls reflect the node's current
 * state.
 */
package com.galtebex.venue.cabinremote.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.galtebex.venue.cabinremote.ui.data.Entertainments;
import com.galtebex.venue.cabinremote.ui.datatypes.EntertainmentNode;
import com.galtebex.venue.cabinremote.ui.fragment.GenericNodeTypeEntmentOutputViewFragment;
import com.galtebex.venue.cabinremote.ui.widget.ExGridView;

public class GenericNodeEntmentOutputViewAdapter extends BaseAdapterImpl {

    private final GenericNodeTypeEntmentOutputViewFragment mFragment;
    private final Entertainments mEntNodes;

    public GenericNodeEntmentOutputViewAdapter(GenericNodeTypeEntmentOutputViewFragment fragment,
            Entertainments entNodes) {
        mFragment = fragment;
        mEntNodes = entNodes;
        setColorSetting(mFragment.getColorSettings());
    }

    @Override
    public int getCount() {
        return mEntNodes.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final EntertainmentNode node = mEntNodes.get(position);

        // The first use builds the view and tags it with the position it was first shown at.
        if (node.getNodeView() == null) {
            node.buildNodeView(mFragment.getBaseActivity()).setTag(position);
        } else {
            View nodeView = node.getNodeView();

            // A View can have only one parent, so a cached view still attached to some non-list
            // container is detached before being returned, and is then reset to full scale.
            if (nodeView.getParent() != null && !(nodeView.getParent() instanceof AbsListView)) {
                ((ViewGroup) nodeView.getParent()).removeView(nodeView);

                // Parent is a grid view
                if (parent instanceof ExGridView) {
                    nodeView.setLayoutParams(((ExGridView) parent).generateDefaultLayoutParams());
                }
                nodeView.setScaleX(1.0f);
                nodeView.setScaleY(1.0f);
            }
        }

        // The fragment receives the messages the node sends.
        node.setMessageSender(mFragment);
        node.getNodeView().setColorSettings(mColorSetting);
        node.getNodeView().updateView(node);
        node.getNodeView().updateWidgetVisibilty(node, mColorSetting.getBgColor(),
                mColorSetting.getMenuActiveColor(), mColorSetting.getMenuDisabledColor());

        return node.getNodeView();
    }

}
