package com.galtebex.venue.cabinremote.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.galtebex.venue.cabinremote.ui.BaseFragmentImpl;
import com.galtebex.venue.cabinremote.ui.button.MessageSender;
import com.galtebex.venue.cabinremote.ui.datatypes.AbstractNode;
import com.galtebex.venue.cabinremote.ui.widget.ExGridView;

/**
 * Grid of button nodes: each node owns and caches its own view, which is returned in place of
 * convertView, so every node keeps its state across scrolling. The node reports to the fragment
 * that shows it.
 */
public abstract class NodeViewAdapter extends BaseAdapterImpl {

    protected final BaseFragmentImpl mFragment;

    protected NodeViewAdapter(BaseFragmentImpl fragment) {
        mFragment = fragment;
        setColorSetting(fragment.getColorSettings());
    }

    protected abstract AbstractNode getNode(int position);

    @Override
    public Object getItem(int position) {
        return getNode(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AbstractNode node = getNode(position);
        // The sender is set first: some button views read its colours while they are built.
        if (node instanceof MessageSender) {
            ((MessageSender) node).setMessageSender(mFragment);
        }
        if (node.getNodeView() == null) {
            node.buildNodeView(mFragment.getBaseActivity()).setTag(position);
        } else {
            View nodeView = node.getNodeView();
            // A view can have only one parent: one still attached elsewhere is moved here.
            if (nodeView.getParent() != null && !(nodeView.getParent() instanceof AbsListView)) {
                ((ViewGroup) nodeView.getParent()).removeView(nodeView);
                if (parent instanceof ExGridView) {
                    nodeView.setLayoutParams(((ExGridView) parent).generateDefaultLayoutParams());
                }
                nodeView.setScaleX(1.0f);
                nodeView.setScaleY(1.0f);
            }
        }
        node.getNodeView().setColorSettings(mColorSetting);
        node.getNodeView().updateView(node);
        node.getNodeView().updateStatus(node, mColorSetting.getBgColor(),
                mColorSetting.getMenuActiveColor(), mColorSetting.getMenuDisabledColor());
        node.getNodeView().updateWidgetVisibilty(node, mColorSetting.getBgColor(),
                mColorSetting.getMenuActiveColor(), mColorSetting.getMenuDisabledColor());
        return node.getNodeView();
    }
}
