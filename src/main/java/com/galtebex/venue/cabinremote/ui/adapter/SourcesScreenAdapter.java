/*
 * Shows the source nodes of a Sources collection in a grid, skipping any node that is hidden or
 * shown only on now playing. getCount counts the visible nodes, and getView maps a visible
 * position back to its raw index. It then builds or reuses the view cached on that node, detaching
 * it from any parent that is not a list, and refreshes its colors, content and visibility from the
 * fragment's color settings. setUpdatedDataSource swaps the collection and makes observers rebuild
 * every item.
 */
package com.galtebex.venue.cabinremote.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.galtebex.venue.cabinremote.ui.BaseFragmentImpl;
import com.galtebex.venue.cabinremote.ui.data.Sources;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;
import com.galtebex.venue.cabinremote.ui.widget.ExGridView;

public class SourcesScreenAdapter extends BaseAdapterImpl {
	private Sources mNodeViews = null;
    private final BaseFragmentImpl mFragment;

    public SourcesScreenAdapter(BaseFragmentImpl fragment, Sources sourcesData) {
        mFragment = fragment;
		mNodeViews = sourcesData;
	}

    /**
     * Counts the nodes which are neither hidden nor shown on now playing only
     * 
     * @return number of visible nodes
     */
    @Override
    public int getCount() {
        // Uses the same visibility test as getView, so positions 0 to count-1 map to visible
        // nodes.
        int count = 0;
        for (int i = 0; i < mNodeViews.size(); i++) {
            SourceNode node = mNodeViews.get(i);
            if (!(node.isHidden() || node.isShowOnNowPlayingOnly())) {
                count++;
            }
        }
        return count;
    }


    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
        SourceNode node = null;
        // Each skipped node at or before the target pushes the target index up by one. For
        // example, with [A visible, B hidden, C visible] and position 1: at i=0 the index stays 1,
        // at i=1 it becomes 2, and at i=2 it matches, so C is returned.
        int nodeShownIndex = position;
        for (int i = 0; i < mNodeViews.size(); i++) {
            SourceNode current = mNodeViews.get(i);
            if (current.isHidden() || current.isShowOnNowPlayingOnly()) {
                ++nodeShownIndex;
            }

            if (nodeShownIndex == i) {
                node = mNodeViews.get(i);
                break;
            }
        }

        // Falls back to the raw index when no visible node matched, for example when the position
        // is at or beyond the visible count.
        if (node == null) {
            node = mNodeViews.get(position);
        }
        node.setMessageSender(mFragment);

		// Views are cached on each node and convertView is ignored, so each node keeps a single
		// view instance across calls.
		if (node.getNodeView() == null) {
			node.buildNodeView(mFragment.getBaseActivity());
		} else {
			View view = node.getNodeView();
			// A view can have only one parent, so a node view still attached to another non-list
			// container must be removed before the grid can add it.
			if (view.getParent() != null && !(view.getParent() instanceof AbsListView)) {
				ViewGroup parentView = (ViewGroup) view.getParent();
				parentView.removeView(view);

                // Reused node views get the default layout parameters of this grid
                if (parent instanceof ExGridView) {
                    view.setLayoutParams(((ExGridView) parent).generateDefaultLayoutParams());
                }

				// Resets any scale left on the view by its previous container.
				view.setScaleY(1f);
                view.setScaleX(1f);
			}
		}

        node.getNodeView().setColorSettings(mFragment.getColorSettings());
        node.getNodeView().updateView(node);

        int disabledColor = mFragment.getColorSettings().getMenuDisabledColor();
        // Stack nodes use the foreground color as their disabled color; every other node uses the
        // menu disabled color.
        if (node.getBackType() == BackType.LOPA_STACK || BackType.isSingleStack(node.getBackType())) {
            disabledColor = mFragment.getColorSettings().getFgColor();
        }
        
        // This overload changes the background only when the node's isUpdateVisibility flag is
        // set.
        node.getNodeView().updateWidgetVisibilty(
                node,
                mFragment.getColorSettings().getBgColor(),
                mFragment.getColorSettings().getMenuActiveColor(),
                disabledColor);

		return node.getNodeView();
	}

    @Override
    public int getBackground(int position) {
        // Returns 0 for every position.
        return 0;
    }

    public void setUpdatedDataSource(Sources newSources) {
		mNodeViews = newSources;
		// Invalidation is signalled first and change second, so observers discard their old state
		// before redrawing.
		notifyDataSetInvalidated();
		notifyDataSetChanged();
	}
}
