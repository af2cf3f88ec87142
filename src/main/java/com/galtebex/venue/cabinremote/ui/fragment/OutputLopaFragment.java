/*
 * Places output nodes on a lopa map and, in selection mode, lets the user pick which outputs
 * should play the current source. The hosting code calls setOutputNode before onCreate, which
 * takes its panel, lopa and colours from that node. updateAreaViewInfoList maps each area view to
 * a screen rectangle, updateNodes decides which nodes are enabled and caches them by widget id,
 * and showNodesOnLopa adds their views at those rectangles. Bus events (status, visibility, cabin
 * status) rebuild or close the screen. The Done button sends source-select controls for every
 * output in OutputButtonNodeHandler.mMultipleOutputs, then closes once a matching status arrives
 * or after a three-second timer.
 */
package com.galtebex.venue.cabinremote.ui.fragment;

import android.app.ProgressDialog;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.cabin.WidgetVisibilityStatus;
import com.galtebex.venue.cabinremote.core.cabin.status.CabinStatusEvent;
import com.galtebex.venue.cabinremote.core.cabin.status.WidgetVisibililtyStatusEvent;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.EntertainmentNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.LopaAreaViewType;
import com.galtebex.venue.cabinremote.data.beans.config.OutputViewType;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2;
import com.galtebex.venue.cabinremote.data.config.definition.IdValue;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.config.definition.WidgetVisibility;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.OutputBaseNode;
import com.galtebex.venue.cabinremote.ui.PAHandler;
import com.galtebex.venue.cabinremote.ui.button.OutputButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.button.SourceButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.button.avod.Button_AVOD;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.core.UITool;
import com.galtebex.venue.cabinremote.ui.data.AreaInfo;
import com.galtebex.venue.cabinremote.ui.data.Entertainments;
import com.galtebex.venue.cabinremote.ui.data.OutputByZone;
import com.galtebex.venue.cabinremote.ui.datatypes.EntertainmentNode;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;
import com.galtebex.venue.cabinremote.ui.helper.OutputFragmentHelper;
import com.galtebex.venue.cabinremote.ui.processors.EntertainmentProcessor;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.LopaBaseView;
import com.galtebex.venue.cabinremote.util.Localization;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class OutputLopaFragment extends EntertainmentBaseLopaFragment implements OutputFragmentHelper {
    private ProgressDialog mProgressDialog;
    private Timer mTimer;
    /**
     * Substring that marks a source widget type as a map-mode source; such sources skip the
     * per-output source-list check in updateNodes.
     */
    private String mapModeDest = "MAPMODES";
    private TextView mDoneButton;
    /**
     * Chooses between the two control paths in selectMultipleOutputs and enables the Cancel text
     * and the progress-dialog close path.
     */
    private boolean mIsMapNode = false;
    /**
     * Must be set through setOutputNode before onCreate runs, because onCreate and
     * initColorSettings read it at once and fail on null.
     */
    private OutputBaseNode mOutputNode = null;

    // ///////////////////////////////////////
    public static OutputLopaFragment newInst(String title, String context) {
        // The title and context go into the argument Bundle rather than into fields, so the
        // framework keeps them when it recreates the fragment.
        OutputLopaFragment lopaFragment = new OutputLopaFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("context", context);
        lopaFragment.setArguments(args);
        return lopaFragment;
    }

    // ///////////////////////////////////////
    private Map<String, EntertainmentNode> mEntertainmentNodeMap;
    /**
     * All entertainment nodes by zone, read fresh from CabinDesk in each updateNodes;
     * processVisibilty only rebuilds when this is non-null, so it stays skipped until the first
     * updateNodes.
     */
    private OutputByZone mWidgetByZone;
    /**
     * Outputs reachable from the current source, filled only in SELECTION mode when the source's
     * sender is not a MapNodePanelFragment; null makes isNodeSelectable accept every area.
     */
    private OutputByZone mSelectableWidgetByZone;
    private OutputFragment.LaunchMode mCurrentMode;
    private boolean IsDialog;
    /**
     * Set only by onStatusMessageArrived, which clears it on every event, so the AVOD audio filter
     * in updateNodes applies only to the redraw that event triggers.
     */
    private boolean IsAVODAudio;
    /**
     * Widget looked up in onCreate and registered with the cabin proxy only between onResume and
     * onPause.
     */
    private WidgetInfo mAvMappingWidget;
    private EntertainmentProcessor mEntertainmentProcessor;
    private String currentSourceWidTypName;
    private Integer currentSourceInstance;
    private OutputFragment.OnDoneButtonClickListener mOnDoneButtonClickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only the first lopa panel of the output node is used; mLopa is then resolved from that
        // panel's lopa reference, so this assignment has to come first.
        mLopaAreaViews = mOutputNode.getLopaPanel().get(0);
        mLopa = getOutputLopaRef();
        mEntertainmentNodeMap = new HashMap<String, EntertainmentNode>();
        mAvMappingWidget = mConfigManager.getWidgetManager().getFirstWidget("101");
        mEntertainmentProcessor = new EntertainmentProcessor();
        initColorSettings();
        // The fragment's own fields, including the colour setting, are filled before the base
        // onCreate runs.
        super.onCreate(savedInstanceState);
    }

    // ///////////////////////////////////////
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is built once and reused; on later calls the cached nodes are re-pointed
        // at this fragment and the view is detached, since a view can have only one parent.
        if (mRootView == null) {
            super.init(inflater, container, savedInstanceState);
            // fold area view to individual node
            updateAreaViewInfoList(mLopaAreaViews.getAreaView());
        } else {
            updateNodesMessageSender();
            if (mRootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        // Clears the shared long-press flag so a long press started here does not carry over to
        // the next screen.
        SourceButtonNodeHandler.setLongPress(false);
        super.onDestroyView();
        // In selection mode updateNodes may have disabled nodes that do not accept the source;
        // this clears the flag on every cached node as the view goes away.
        if (mEntertainmentNodeMap != null && getCurrentMode() == OutputFragment.LaunchMode.SELECTION) {
            for (String widgetId : mEntertainmentNodeMap.keySet()) {
                EntertainmentNode node = mEntertainmentNodeMap.get(widgetId);
                node.setDisable(false);
            }
        }
    }

    private void selectMultipleOutputs() {
        // Returns early on a null or empty list, which leaves mProgressDialog null, so the Done
        // handler closes the screen at once.
        if (OutputButtonNodeHandler.mMultipleOutputs == null
                || OutputButtonNodeHandler.mMultipleOutputs.size() == 0)
            return;

        if (!CabinRemote.getApp().getAppStatus().isInDemo()) {
            // In demo mode no dialog is shown; the timer below still runs, but its task finds
            // mProgressDialog null and does nothing.
            mProgressDialog = ProgressDialog.show(mActivity, null, null, true, false);
            mProgressDialog.setContentView(R.layout.progress_layout);
        }

        mTimer = new Timer();
        // Fallback close: if no matching status event arrives within 3000 ms, CloseDialogTimerTask
        // dismisses the dialog and closes the screen.
        mTimer.schedule(new CloseDialogTimerTask(), 3000);

        SourceNode source = null;
        WidgetInfo uiwidgetnode = null;

        for (EntertainmentNode node : OutputButtonNodeHandler.mMultipleOutputs) {
            if (null == node)
                continue;

            // Normal outputs select the source held by each node's own sender; map nodes first
            // send the map mode and then select a MONITORMAP instance.
            if (!isMapNode()) {
                // Assumes every node's message sender implements OutputFragmentHelper; nodes whose
                // sender has no current source are skipped.
                SourceNode currentSourceNode = ((OutputFragmentHelper) node.getMessageSender()).getCurrentSourceNode();
                if (currentSourceNode == null) {
                    continue;
                }

                EntertainmentNodeType.EntertainmentScreen.OutputView outputView = node.getOutputView();
                WidgetInfo widgetInfo = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(outputView.getWidgetRef());

                // The control id is derived from the output widget's type id, and the value sent
                // is the source id with the NONE status ordinal as a string.
                int controlId = IdValue.getControlId_MAIN_SOURCE_SELECT(widgetInfo.getTypeInfo().getIdInt());
                mCabinProxy.control(widgetInfo, controlId, currentSourceNode.getId(), Integer.toString(ButtonStatus.NONE.ordinal()));
                // Only the last output's source is kept, and it feeds the SATTV check after the
                // loop.
                source = currentSourceNode;

            } else {
                if (node.getWidgetInfo() == null)
                    continue;
                uiwidgetnode = node.getWidgetInfo();
                // Sends the map mode chosen in MapNodePanelFragment to this output with fixed
                // control id 327 before the source selection.
                mCabinProxy.control(uiwidgetnode, 327, MapNodePanelFragment.getMapMode().getId(), ButtonStatus.NONE.name());

                List<Remoteconfiguration2.WidgetList.Widget> widgetList = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetListByType("MONITORMAP");
                String instance = "";
                // Finds the first MONITORMAP widget whose instance equals this output's instance
                // and builds "typeId.instance", for example type id "20" and instance 3 give
                // "20.3".
                for (Remoteconfiguration2.WidgetList.Widget widget : widgetList) {
                    if (widget.getInstance() == uiwidgetnode.getInstanceIdInt()) {
                        instance = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(widget.getId()).getTypeInfo().getId() + "." + widget.getInstance();
                        break;
                    }
                }

                // With no matching MONITORMAP widget no source-select is sent for this output,
                // though the map-mode control above has already gone out.
                if (instance.isEmpty())
                    continue;
                int controlId = IdValue.getControlId_MAIN_SOURCE_SELECT(uiwidgetnode.getTypeInfo().getIdInt());
                mCabinProxy.control(uiwidgetnode, controlId, instance, null);
            }
        }

        // The extra control 157 with the PRESSED ordinal is sent once, only when the last output's
        // source type name is exactly "SATTV".
        if (source != null && source.getWidgetTypeName().equals("SATTV"))
            mCabinProxy.control(source.getWidgetInfo(), 157, "", Integer.toString(ButtonStatus.PRESSED.ordinal()));

        // The list is static and shared with OutputButtonNodeHandler; clearing and nulling it
        // means a second Done press returns at the first check.
        OutputButtonNodeHandler.mMultipleOutputs.clear();
        OutputButtonNodeHandler.mMultipleOutputs = null;
    }

    private void showActionBarLeftText(View actionBarView) {
        // The Cancel text appears only for map nodes or for a media node outside the standard
        // role, the same condition the Done handler uses for multi-output sending.
        if (isMapNode() || (CabinDesk.isMediaNode && !CabinDesk.isStdRole)) {
            TextView cancelButton = (TextView) mRootView.findViewById(R.id.tv_actionbar_left);
            String cancel = mResourceManager.getString("label_cancel");
            UITool.setAlphaSelector(cancelButton);
            cancelButton.setText(Localization.localize(cancel));
            // set color
            cancelButton.setTextColor(mColorSetting.getFgColor());
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleDoneCancelButtonForMedia();
                }
            });
        }
    }

    private void showActionBarRightText(View actionBarView) {
        mDoneButton = (TextView) actionBarView.findViewById(R.id.tv_actionbar_right);
        String done = mResourceManager.getString("label_done");
        UITool.setAlphaSelector(mDoneButton);
        mDoneButton.setText(Localization.localize(done));
        // set color
        mDoneButton.setTextColor(mColorSetting.getFgColor());
        mDoneButton.setVisibility(View.VISIBLE);

        // Done starts enabled only when the current source id is among the now-playing values, for
        // example a source id "7" present in mMediaNowPlayingMap; otherwise it is dimmed to 40%
        // alpha and disabled. mSourceNode must be non-null here.
        if (MediaFragment.mMediaNowPlayingMap != null && MediaFragment.mMediaNowPlayingMap.containsValue(mSourceNode.getId())) {
            mDoneButton.setEnabled(true);
            mDoneButton.setAlpha(1.0f);
        } else {
            mDoneButton.setEnabled(false);
            mDoneButton.setAlpha(0.4f);
        }
        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the map/media path a non-null dialog means the close waits for a status event
                // or the timer; a null dialog (empty list or demo mode) closes at once.
                if (isMapNode() || (CabinDesk.isMediaNode && !CabinDesk.isStdRole)) {
                    selectMultipleOutputs();
                    if (mProgressDialog == null)
                        handleDoneCancelButtonForMedia();
                } else {
                    // In dialog form the listener closes the screen; without a listener the back
                    // stack is popped.
                    if (isDialog() && getOnDoneButtonClickListener() != null) {
                        getOnDoneButtonClickListener().onDoneButtonClick();
                    } else {
                        getBaseActivity().popBackStackImmediate();
                    }
                }
            }
        });

    }

    @Override
    protected void updateNodes() {
        // Node lists are read fresh on each call, so nodes added or removed elsewhere show up on
        // the next rebuild.
        mWidgetByZone = CabinDesk.getInst().getEntNodesByZone();
        if (getCurrentMode() == OutputFragment.LaunchMode.SELECTION && !(getCurrentSourceNode().getMessageSender() instanceof MapNodePanelFragment)) {
            mSelectableWidgetByZone = CabinDesk.getInst().getOutputsBySource(getCurrentSourceNode());
        }
        // Walks the lopa's areas in order; areas with no output node whose widget ref matches the
        // area id are skipped and get no view.
        for (Remoteconfiguration2.LopaMap.LopaList.Lopa.Area area : mArea) {
            EntertainmentNode node = getEntNode(area.getId());
            if (null == node)
                continue;
            node.buildNodeView(getBaseActivity());
            WidgetVisibility visibility = mCabinProxy.getWidgetVisibilityStatus().getVisibility(node.getWidgetInfo());

            // With AVOD audio active, only nodes of type id 4 whose label differs from the
            // source's output label are disabled; all other nodes keep the disable state they
            // already had.
            if (IsAVODAudio) {
                if (node.getWidgetInfo().getTypeIdInt() == 4 && !node.getOutputView().getLabel().equalsIgnoreCase(getCurrentSourceNode().getOutputView().getLabel()))
                    node.setDisable(true);
            } else
                node.setDisable(visibility == WidgetVisibility.DISABLED);

            // here adjust source selectable for output node
            if (!node.isDisable() && getCurrentSourceNode() != null) {
                currentSourceWidTypName = getCurrentSourceNode().getWidgetTypeName();
                currentSourceInstance = getCurrentSourceNode().getInstanceId();
                if (currentSourceWidTypName != null && currentSourceInstance != null) {
                    // Per-output source check: the node stays disabled unless one entry in its
                    // source list has the source's widget type (case-insensitive) and instance.
                    // For example, source SATTV instance 2 against entries SATTV 1 and SATTV 2
                    // matches the second and enables the node.
                    if (!currentSourceWidTypName.contains(mapModeDest)) {
                        boolean isDisabled = true;
                        List<OutputViewType.SourceList.Source> sourceList = node.getOutputView().getSourceList().getSource();
                        for (OutputViewType.SourceList.Source source : sourceList) {
                            Remoteconfiguration2.WidgetList.Widget widget = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetById(source.getWidgetRef());
                            if (widget == null) {
                                // Because this block runs only for enabled nodes, this sets
                                // isDisabled to false, and no later entry sets it back, so one
                                // unresolvable source reference leaves the node enabled.
                                isDisabled = node.isDisable();//if user have not provided sources for output node then we will receive null widget
                                continue;
                            }
                            if (currentSourceWidTypName.equalsIgnoreCase(widget.getWidgetTypeRef()) && currentSourceInstance.equals(widget.getInstance())) {
                                isDisabled = false;
                                break;
                            }
                        }
                        node.setDisable(isDisabled);
                    }
                }
            }

            ((TextView) node.getNodeView().findViewById(R.id.tv_source_string)).setVisibility(View.VISIBLE);
            // Pointing the node back at this fragment makes its clicks and status updates reach
            // this screen, even when the node was last shown elsewhere.
            node.setMessageSender(this);
            node.getNodeView().setColorSettings(getColorSettings());
            node.getNodeView().updateView(node);
            node.getNodeView().updateStatus(node, getColorSettings().getBgColor(), getColorSettings().getMenuActiveColor(), getColorSettings().getMenuDisabledColor());
            node.getNodeView().updateWidgetVisibilty(node, getColorSettings().getBgColor(), getColorSettings().getMenuActiveColor(), getColorSettings().getMenuDisabledColor());

            // set the node into the cache
            mEntertainmentNodeMap.put(node.getWidgetInfo().getId(), node);
        }

        // Selection mode swaps the normal footer, back arrow and top-right controls for the Cancel
        // and Done texts.
        if (getCurrentMode() == OutputFragment.LaunchMode.SELECTION) {
            mRootView.findViewById(R.id.footer_container).setVisibility(View.GONE);
            mRootView.findViewById(R.id.iv_actionbar_back).setVisibility(View.GONE);
            mRootView.findViewById(R.id.actionbar_top_right).setVisibility(View.GONE);
            showActionBarLeftText(mRootView);
            showActionBarRightText(mRootView);
        }
    }

    /**
     * Used when the cached root view is reused, so the existing nodes report to this instance
     * without being rebuilt.
     */
    private void updateNodesMessageSender() {
        if (mEntertainmentNodeMap != null) {
            for (String widgetId : mEntertainmentNodeMap.keySet()) {
                EntertainmentNode node = mEntertainmentNodeMap.get(widgetId);
                node.setMessageSender(this);
            }
        }
    }

    /**
     * Returns the first node whose output view widget ref equals areaRef, or null. Every node
     * visited before and including the match is set inactive as a side effect.
     */
    private EntertainmentNode getEntNode(String areaRef) {
        for (String categoryKey : mWidgetByZone.keys()) {
            Entertainments entertainments = mWidgetByZone.get(categoryKey);
            for (int i = 0; entertainments != null && i < entertainments.size(); i++) {
                EntertainmentNode node = entertainments.get(i);
                node.setActive(false);
                if (node.getOutputView() != null && areaRef.equals(node.getOutputView().getWidgetRef()))
                    return node;
            }
        }

        return null;
    }

    /**
     * Returns true when no selectable set exists; otherwise true only if a selectable node's
     * output view widget ref equals areaRef.
     */
    private boolean isNodeSelectable(String areaRef) {
        if (mSelectableWidgetByZone == null) {
            return true;
        }

        for (String categoryKey : mSelectableWidgetByZone.keys()) {
            Entertainments entertainments = mSelectableWidgetByZone.get(categoryKey);
            for (int i = 0; entertainments != null && i < entertainments.size(); i++) {
                EntertainmentNode node = entertainments.get(i);
                if (node.getOutputView() != null && areaRef.equals(node.getOutputView().getWidgetRef())) {
                    return true;
                }
            }

        }
        return false;
    }

    @Subscribe
    public void onVisibilityChange(WidgetVisibililtyStatusEvent statusEvent) {
        processVisibilty(statusEvent.visibility);
    }

    /**
     * If the current source's own output becomes DISABLED or HIDDEN, the screen closes and returns
     * without redrawing or checking PA. Otherwise all node visibilities are applied and the lopa
     * is rebuilt.
     */
    public void processVisibilty(WidgetVisibilityStatus visibility) {
        if (mWidgetByZone != null) {
            for (String categoryKey : mWidgetByZone.keys()) {
                Entertainments entertainments = mWidgetByZone.get(categoryKey);
                for (int i = 0; entertainments != null && i < entertainments.size(); i++) {
                    WidgetVisibility status = visibility.getVisibility(entertainments.get(i).getWidgetInfo());
                    handleVisibilty(entertainments.get(i), status);
                    if (mSourceNode != null && mSourceNode.getOutputView() != null && entertainments.get(i).getOutputView().getWidgetRef().equalsIgnoreCase(mSourceNode.getOutputView().getWidgetRef())
                            && (status == WidgetVisibility.DISABLED || status == WidgetVisibility.HIDDEN)) {
                        if (isDialog() && getOnDoneButtonClickListener() != null) {
                            getOnDoneButtonClickListener().onDoneButtonClick();
                        } else {
                            getBaseActivity().popBackStackImmediate();
                        }
                        return;
                    }
                }
            }

            // Rebuild order matters: clearing the container and area list empties the node cache,
            // so updateNodes must refill it before showNodesOnLopa can place any views.
            mLopaButtonContainer.removeAllViews();
            updateAreaViewInfoList(mLopaAreaViews.getAreaView());
            fitXY();
            updateNodes();
            showNodesOnLopa();
        }

        // This PA check also runs when mWidgetByZone is still null, but not after the early close
        // above.
        boolean paActiveStatus = CabinRemote.getApp().getCabinProxy().getCabinStatus().isPaActive();
        boolean briefActiveStatus = CabinRemote.getApp().getCabinProxy().getCabinStatus().isBrieferActive();

        if (paActiveStatus || briefActiveStatus) {
            if (mPopOverView != null) {
                mPopOverView.dismiss();
            }

            // An active PA or briefer closes any open popover before the PA handler takes over
            // this fragment.
            PAHandler.getInst().handlePA(this);
        }
    }

    private Remoteconfiguration2.LopaMap.LopaList.Lopa getOutputLopaRef() {
        return mConfigManager.getLopaManager().getLopa(mLopaAreaViews.getLopaRef());
    }

    public void setCurrentSourceNode(SourceNode node) {
        mSourceNode = node;
    }

    @Override
    public SourceNode getCurrentSourceNode() {
        return mSourceNode;
    }

    @Override
    public OutputFragment.LaunchMode getCurrentMode() {
        return mCurrentMode;
    }

    public void setCurrentMode(OutputFragment.LaunchMode mode) {
        mCurrentMode = mode;
    }

    @Override
    protected void updateNodePosition(boolean isMove) {
        for (AreaInfo areaInfo : mAreaInfoList) {
            if (mEntertainmentNodeMap.containsKey(areaInfo.mAreaView.getWidgetRef())) {
                View nodeView = mEntertainmentNodeMap.get(areaInfo.mAreaView.getWidgetRef()).getNodeView();
                nodeView.setRotation(- mLopaButtonContainer.getRotation());

                if (isMove) {
                    // On tablets the lowest bottom and highest top of the node views are tracked
                    // across all nodes before their margins are corrected.
                    if (CabinRemote.getApp().getAppSettings().getTargetDeviceKind() == TargetDeviceKind.TABLET) {
                        mMaxBottom = mMaxBottom < nodeView.getBottom() ? nodeView.getBottom() : mMaxBottom;
                        mMinTop = mMinTop > nodeView.getTop() ? nodeView.getTop() : mMinTop;
                    }

                    correctNodesMargin(nodeView, areaInfo);
                }
            }
        }
    }

    @Override
    protected void showNodesOnLopa() {
        for (AreaInfo areaInfo : mAreaInfoList) {
            if (mEntertainmentNodeMap.containsKey(areaInfo.mAreaView.getWidgetRef())) {
                View nodeView = mEntertainmentNodeMap.get(areaInfo.mAreaView.getWidgetRef()).getNodeView();

                // Phones always draw nodes at 70% scale; tablets do so only in selection mode, so
                // a tablet in normal mode keeps full size.
                if (CabinRemote.getApp().getAppSettings().getTargetDeviceKind() != TargetDeviceKind.TABLET) {
                    nodeView.setScaleX(0.7f);
                    nodeView.setScaleY(0.7f);
                }

                if (CabinRemote.getApp().getAppSettings().getTargetDeviceKind() == TargetDeviceKind.TABLET && getCurrentMode() == OutputFragment.LaunchMode.SELECTION) {
                    nodeView.setScaleX(0.7f);
                    nodeView.setScaleY(0.7f);
                }

                // 0. create view template
                View containerLayout = mInflater.inflate(R.layout.button_output_layout, null);
                RectF finalLayoutRectF = areaInfo.mRectF;

                // 1. set width, height to container view
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getViewWidth(containerLayout), RelativeLayout.LayoutParams.WRAP_CONTENT);

                // 2. set position to container view
                layoutParams.topMargin = (int) finalLayoutRectF.top;
                layoutParams.leftMargin = (int) finalLayoutRectF.left;

                // Only views with no parent are added, since adding a view that already has a
                // parent throws; already placed nodes keep their old position.
                if (nodeView.getParent() == null) {
                    mLopaButtonContainer.addView(nodeView, layoutParams);
                }

            }
        }
    }

    @Override
    protected void updateAreaViewInfoList(List<LopaAreaViewType.AreaView> areaViews) {
        // Both the node cache and the area list are emptied first, so callers must run updateNodes
        // afterwards to refill the cache.
        mEntertainmentNodeMap.clear();
        mAreaInfoList.clear();
        for (LopaAreaViewType.AreaView areaView : areaViews) {
            AreaInfo areaInfo = new AreaInfo();
            // set WidgetInfo property
            areaInfo.mWidgetInfo = mWidgetManager.getWidgetInfo(areaView.getWidgetRef());
            // set AreaView property
            areaInfo.mAreaView = areaView;

            // set Area property
            areaInfo.mArea = findAreaInfobyAreaRef(areaView.getAreaRef());

            // set RectF property
            updateAreaInfo(areaInfo.mArea, areaInfo.mRectF);

            mAreaInfoList.add(areaInfo);
        }
    }

    /**
     * @return the onDoneButtonClickListener
     */
    public OutputFragment.OnDoneButtonClickListener getOnDoneButtonClickListener() {
        return mOnDoneButtonClickListener;

    }

    /**
     * @param onDoneButtonClickListener the onDoneButtonClickListener to set
     */
    @Override
    public void setOnDoneButtonClickListener(OutputFragment.OnDoneButtonClickListener onDoneButtonClickListener) {
        mOnDoneButtonClickListener = onDoneButtonClickListener;
    }

    /**
     * @return the isDialog
     */
    public boolean isDialog() {
        return IsDialog;
    }

    /**
     * @param isDialog the isDialog to set
     */
    @Override
    public void setDialog(boolean isDialog) {
        IsDialog = isDialog;
    }

    // /////////////////// Extends self functions ///////////////////////

    private void initColorSettings() {
        // Each colour is copied from the output node, so mOutputNode must already be set when
        // onCreate calls this.
        mColorSetting = ColorSetting.newIntance();
        mColorSetting.setBgColor(mOutputNode.getBgColor());
        mColorSetting.setFgColor(mOutputNode.getFgColor());
        mColorSetting.setMenuActiveColor(mOutputNode.getMenuActiveColor());
        mColorSetting.setMenuBgColor(mOutputNode.getMenuBgColor());
        mColorSetting.setTfColor(mOutputNode.getTfColor());
        mColorSetting.setTbColor(mOutputNode.getTbColor());
        mColorSetting.setMenuWarningColor(mOutputNode.getMenuWarningColor());
        mColorSetting.setMenuDisabledColor(mOutputNode.getMenuDisabledColor());
    }

    @Override
    public void onScaleChanged(LopaBaseView lopaView, float ratio) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with the unregister in onPause, so status for this widget is
        // requested only while the fragment is resumed.
        mCabinProxy.register(mAvMappingWidget);
    }

    @Override
    public void onPause() {
        super.onPause();
        mCabinProxy.unregister(mAvMappingWidget);
    }

    @Subscribe
    public void onStatusMessageArrived(ReceivedStatusEvent statusEvent) {
        // The processor gets every status event first; the AVOD and close checks below act on the
        // same event afterwards.
        mEntertainmentProcessor.processStatusEvent(statusEvent, mWidgetByZone, mCurrentMode, this);

        IsAVODAudio = false;
        //Handling AVOD audio source change by comparing Source Node widget instance and status event widget instance.
        if (getCurrentSourceNode() instanceof Button_AVOD && statusEvent.response.getControlIdInt() == 257
                && (getCurrentSourceNode().getWidgetInfo().getWidgetInstanceKey().equalsIgnoreCase(statusEvent.response.getWidgetInstanceKey()))
                && ("Audio".equalsIgnoreCase(statusEvent.response.getValue()))) {

            IsAVODAudio = true;
            // Nodes already in the container are not moved again by showNodesOnLopa; only their
            // enabled state and status views are refreshed.
            updateNodes();
            showNodesOnLopa();
        }

        //Here we checking for the destination widget which is Media only and one which we need.
        if ((isMapNode() || (CabinDesk.isMediaNode && !CabinDesk.isStdRole)) &&
                (statusEvent.response.getControlIdInt() == 230 || statusEvent.response.getControlIdInt() == 10
                        || statusEvent.response.getControlIdInt() == 322) && mProgressDialog != null && mProgressDialog.isShowing()) {
            // The timer is cancelled first so its task cannot close the screen a second time after
            // this path has done so.
            if (mTimer != null) {
                mTimer.cancel();
            }

            mProgressDialog.dismiss();
            mProgressDialog = null;
            handleDoneCancelButtonForMedia();
        }
    }

    /**
     * Closes this screen the same way the Done, Cancel, timer and status paths do: through the
     * listener when shown as a dialog, otherwise by popping the back stack.
     */
    private void handleDoneCancelButtonForMedia() {
        if (isDialog() && getOnDoneButtonClickListener() != null) {
            getOnDoneButtonClickListener().onDoneButtonClick();
        } else {
            getBaseActivity().popBackStackImmediate();
        }
    }

    public void showOrHideDoneButton(boolean isShow) {
        // Done is disabled only when isShow is false and the source is not now playing; for
        // example, isShow false with the source id in the map still enables it. mDoneButton must
        // already exist from showActionBarRightText.
        if (!isShow && (MediaFragment.mMediaNowPlayingMap == null || !MediaFragment.mMediaNowPlayingMap.containsValue(mSourceNode.getId()))) {
            mDoneButton.setAlpha(0.4f);
            mDoneButton.setEnabled(false);
        } else {
            mDoneButton.setAlpha(1.0f);
            mDoneButton.setEnabled(true);
        }
    }

    @Subscribe
    @Override
    public void onCabinStatusEvent(CabinStatusEvent cabinStatusMessage) {
        super.onCabinStatusEvent(cabinStatusMessage);
    }


    public void setMapNode(boolean isMapNode) {
        mIsMapNode = isMapNode;
    }

    @Override
    public boolean isMapNode() {
        return mIsMapNode;
    }

    public void setOutputNode(OutputBaseNode outputNode) {
        mOutputNode = outputNode;
    }

    // Class CloseDialogTimerTask
    class CloseDialogTimerTask extends TimerTask {
        @Override
        public void run() {
            // The timer runs on its own thread, so the close is posted to the main thread, where
            // onStatusMessageArrived also reads and clears mProgressDialog.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Whichever runs first, this task or the status path, nulls mProgressDialog,
                    // so the other finds nothing to do and the screen closes only once.
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mTimer.cancel();
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                        handleDoneCancelButtonForMedia();
                    }
                }
            });
        }
    }
}
