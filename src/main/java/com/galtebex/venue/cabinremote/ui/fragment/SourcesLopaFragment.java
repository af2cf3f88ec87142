/*
 * Shows one source's LOPA panel for an output. onCreate picks the panel from the output view's
 * source list and looks up its LOPA by reference. onCreateView builds the view once and turns each
 * area view into an AreaInfo holding its widget info, area and rectangle. updateNodes creates or
 * reuses one EntertainmentNode per widget ref. showNodesOnLopa places each node's view at its
 * area's top-left corner. updateNodePosition keeps each node's view counter-rotated and can
 * correct its margins. A tapped node reaches showView, which opens a popover for the same source.
 * setSourceNode and setOutputView have to be called before onCreate.
 */
package com.galtebex.venue.cabinremote.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.data.beans.config.EntertainmentNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.LopaAreaViewType;
import com.galtebex.venue.cabinremote.data.beans.config.OutputViewType;
import com.galtebex.venue.cabinremote.ui.data.AreaInfo;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.datatypes.EntertainmentNode;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;
import com.galtebex.venue.cabinremote.ui.helper.NodeFactory;
import com.galtebex.venue.cabinremote.ui.widget.LopaBaseView;
import com.galtebex.venue.cabinremote.ui.widget.PopoverViewOnClickOfOutputNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The LOPA panel of a source (its area views on the cabin plan), opened from a source that has
 * one; each area's widget is a button that opens it in a popover.
 */
public class SourcesLopaFragment extends EntertainmentBaseLopaFragment implements PopoverViewOnClickOfOutputNode {

    private EntertainmentNodeType.EntertainmentScreen.OutputView mOutputView;
    /**
     * Keyed by widget ref, so areas that share a widget ref share a single node and view;
     * showNodesOnLopa places that view only at the first such area.
     */
    private final Map<String, EntertainmentNode> mNodeMap = new HashMap<String, EntertainmentNode>();

    public static SourcesLopaFragment newInst(String title, String context) {
        SourcesLopaFragment fragment = new SourcesLopaFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("context", context);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The panel is the LOPA panel the output view gives the source.
        if (mOutputView != null && mSourceNode != null) {
            // The first source whose widget ref equals the source node's widget id and that has a
            // panel wins. If no source matches, mLopaAreaViews and mLopa keep whatever they held
            // before.
            for (OutputViewType.SourceList.Source source : mOutputView.getSourceList().getSource()) {
                if (source.getLopaPanel() != null && source.getWidgetRef().equals(mSourceNode.getWidgetId())) {
                    mLopaAreaViews = source.getLopaPanel();
                    break;
                }
            }
        }
        if (mLopaAreaViews != null) {
            mLopa = mConfigManager.getLopaManager().getLopa(mLopaAreaViews.getLopaRef());
        }
        // Runs after the lookups, so the LOPA fields are already set when the base class's
        // onCreate runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is built only once. On later calls the same view is reused and first
        // removed from its old parent, because a view that still has a parent cannot be added
        // again.
        if (mRootView == null) {
            init(inflater, container, savedInstanceState);
            if (mLopaAreaViews != null) {
                // The area list is built only when the view is first created, and only if a panel
                // was found.
                updateAreaViewInfoList(mLopaAreaViews.getAreaView());
            }
        } else if (mRootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    protected void updateAreaViewInfoList(List<LopaAreaViewType.AreaView> areaViews) {
        // Cleared first so that a repeated call replaces the list instead of adding to it.
        mAreaInfoList.clear();
        for (LopaAreaViewType.AreaView areaView : areaViews) {
            AreaInfo areaInfo = new AreaInfo();
            // May be null; updateNodes skips such areas, so no button is created for them.
            areaInfo.mWidgetInfo = mWidgetManager.getWidgetInfo(areaView.getWidgetRef());
            areaInfo.mAreaView = areaView;
            areaInfo.mArea = findAreaInfobyAreaRef(areaView.getAreaRef());
            // Fills mRectF from the area; showNodesOnLopa later uses its top and left as margins.
            updateAreaInfo(areaInfo.mArea, areaInfo.mRectF);
            mAreaInfoList.add(areaInfo);
        }
    }

    @Override
    protected void updateNodes() {
        for (AreaInfo areaInfo : mAreaInfoList) {
            if (areaInfo.mWidgetInfo == null) continue;
            EntertainmentNode node = mNodeMap.get(areaInfo.mAreaView.getWidgetRef());
            // The node is built once, with a POPOVER back type, and its view is created for the
            // activity; later passes reuse it from the map.
            if (node == null) {
                node = NodeFactory.buildEntNode(areaInfo.mWidgetInfo, areaInfo.mAreaView.getLayoutRef(), BackType.POPOVER);
                node.buildNodeView(getBaseActivity());
                mNodeMap.put(areaInfo.mAreaView.getWidgetRef(), node);
            }
            // The sender, colours and view state are refreshed on every pass, for nodes that
            // already existed as well as new ones.
            node.setMessageSender(this);
            node.getNodeView().setColorSettings(getColorSettings());
            node.getNodeView().updateView(node);
        }
    }

    @Override
    protected void showNodesOnLopa() {
        for (AreaInfo areaInfo : mAreaInfoList) {
            EntertainmentNode node = mNodeMap.get(areaInfo.mAreaView.getWidgetRef());
            // Views that are already attached are skipped, which stops a repeated call from adding
            // the same view twice.
            if (node == null || node.getNodeView().getParent() != null) continue;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Margins are truncated to whole pixels, so a rectangle top of 120.7 gives a margin of
            // 120.
            layoutParams.topMargin = (int) areaInfo.mRectF.top;
            layoutParams.leftMargin = (int) areaInfo.mRectF.left;
            mLopaButtonContainer.addView(node.getNodeView(), layoutParams);
        }
    }

    @Override
    protected void updateNodePosition(boolean isMove) {
        for (AreaInfo areaInfo : mAreaInfoList) {
            EntertainmentNode node = mNodeMap.get(areaInfo.mAreaView.getWidgetRef());
            if (node == null) continue;
            // Counter-rotates each button so it stays upright; a container rotated by 90 degrees
            // gives buttons rotated by -90 degrees.
            node.getNodeView().setRotation(-mLopaButtonContainer.getRotation());
            if (isMove) {
                correctNodesMargin(node.getNodeView(), areaInfo);
            }
        }
    }

    /**
     * The popover always refers to this fragment's source node, whichever area was tapped.
     */
    @Override
    public void showView(View view, EntertainmentNode node) {
        handlePopOver(view, node.getLayoutRef(), node.getWidgetInfo(), mSourceNode);
    }

    @Override
    public void onScaleChanged(LopaBaseView view, float scale) {
    }

    /**
     * Both setters are read in onCreate, so they have to be called before it.
     */
    public void setSourceNode(SourceNode sourceNode) {
        mSourceNode = sourceNode;
    }

    public void setOutputView(EntertainmentNodeType.EntertainmentScreen.OutputView outputView) {
        mOutputView = outputView;
    }
}
