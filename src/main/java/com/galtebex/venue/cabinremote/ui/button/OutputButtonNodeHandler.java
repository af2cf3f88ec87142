/*
 * Handles clicks on output buttons by sending control commands through the cabin proxy, or by
 * opening a sources screen or a popover. handleClick branches on the launch mode of the owning
 * fragment. In CLICK mode it shows the current source's view or opens a sources fragment. In
 * SELECTION mode it either sends a source-select command at once or toggles the node in the static
 * list mMultipleOutputs. That list is shared by every output handler and is cleared by
 * SourceButtonNodeHandler before the media output dialog opens. processDisable, processHidden and
 * inMediaSources let subclasses query the visibility state and the media source tables for a given
 * source node.
 */
package com.galtebex.venue.cabinremote.ui.button;

import android.view.View;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.cabin.WidgetVisibilityStatus;
import com.galtebex.venue.cabinremote.data.beans.config.EntertainmentNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2;
import com.galtebex.venue.cabinremote.data.config.definition.IdValue;
import com.galtebex.venue.cabinremote.data.config.definition.WidgetVisibility;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.BaseFragmentImpl;
import com.galtebex.venue.cabinremote.ui.button.mapmode.Button_MAPMODE;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.data.Sources;
import com.galtebex.venue.cabinremote.ui.data.SourcesByCat;
import com.galtebex.venue.cabinremote.ui.data.SourcesByOutput;
import com.galtebex.venue.cabinremote.ui.datatypes.AbstractNode;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.datatypes.EntertainmentNode;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;
import com.galtebex.venue.cabinremote.ui.fragment.MapNodePanelFragment;
import com.galtebex.venue.cabinremote.ui.fragment.MediaFragment;
import com.galtebex.venue.cabinremote.ui.fragment.OutputFragment;
import com.galtebex.venue.cabinremote.ui.fragment.OutputLopaFragment;
import com.galtebex.venue.cabinremote.ui.fragment.SourcesFragment;
import com.galtebex.venue.cabinremote.ui.helper.OutputFragmentHelper;
import com.galtebex.venue.cabinremote.ui.helper.WidgetHelper;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.PopoverViewOnClickOfOutputNode;
import com.galtebex.venue.cabinremote.ui.widget.SourceShowView;

import java.util.ArrayList;
import java.util.List;

/**
 * getNode casts the held node to EntertainmentNode, so each subclass must be built with one or the
 * cast throws ClassCastException.
 */
public abstract class OutputButtonNodeHandler extends AbstractButtonNodeHandler {
    /**
     * Outputs picked in multi-select mode, static and so shared across all output handlers. It is
     * created lazily on first use and may be null until then. contains and remove use the node's
     * equals, which decides what counts as a duplicate.
     */
    public static ArrayList<EntertainmentNode> mMultipleOutputs;
    /**
     * Read once from the app's cabin proxy when the handler is constructed; both visibility checks
     * use it.
     */
    private WidgetVisibilityStatus widgetVisibility = CabinRemote.getApp().getCabinProxy().getWidgetVisibilityStatus();

    /**
     * Sources keyed first by output, then by category; walked in full by inMediaSources.
     */
    private SourcesByOutput mSourcesByOutput = CabinDesk.getInst().getSourcesByOutput();

    protected OutputButtonNodeHandler(AbstractNode node) {
        super(node);
    }

    /**
     * Sends the current source of the clicked output's fragment to that output's widget. The
     * message sender must be an OutputFragmentHelper or the cast throws. Nothing is sent when the
     * node or the fragment's current source is null, yet the method still returns true.
     */
    protected boolean selectOutput(EntertainmentNode clickedNode) {
        if (clickedNode != null) {
            OutputFragmentHelper clickedFragment = (OutputFragmentHelper) clickedNode.getMessageSender();
            SourceNode selectedSourceNode = clickedFragment.getCurrentSourceNode();
            if (selectedSourceNode != null) {
                EntertainmentNodeType.EntertainmentScreen.OutputView outputViewToSet = clickedNode.getOutputView();
                WidgetInfo selectedWidgetInfo = mWidgetManager.getWidgetInfo(outputViewToSet.getWidgetRef());

                // The control id is derived from the widget's type id, so different widget types
                // get different ids for the same action.
                int controlId = IdValue.getControlId_MAIN_SOURCE_SELECT(selectedWidgetInfo.getTypeInfo().getIdInt());

                // Monitors in map mode also need the map mode sent before the source
                if (controlId == 45 && selectedSourceNode instanceof Button_MAPMODE) {
                    mCabinProxy.control(selectedWidgetInfo, 327, ((Button_MAPMODE) selectedSourceNode).getMapModeId(), null);
                }

                // The value sent is the source node's id, unchanged.
                mCabinProxy.control(selectedWidgetInfo, controlId, selectedSourceNode.getId(), null);
            }
        }
        return true;
    }

    /**
     * Ignored entirely unless the node's message sender is an OutputFragmentHelper; any launch
     * mode other than CLICK or SELECTION shows a popover for this output.
     */
    protected void handleClick(View view) {
        //This method is for all the sources which work with OUTPUT Button Node.
        if (getNode().getMessageSender() instanceof OutputFragmentHelper) {
            OutputFragmentHelper outputFragmentHelper = (OutputFragmentHelper) getNode().getMessageSender();
            // True when WidgetHelper reports the output's main source instance as a monitor map.
            boolean isMapStackedSource = WidgetHelper.isMonitorMap(getNode().getMainSourceInstId());
            if (outputFragmentHelper.getCurrentMode() == OutputFragment.LaunchMode.CLICK) {
                // In a MediaFragment, a click on a map-stacked output is dropped unless the
                // fragment reports a map source.
                if ((isMapStackedSource && getNode().getMessageSender() instanceof MediaFragment) &&(!MediaFragment.IsMapSource()))
                    return;
                // Media-node users without the standard role act on the fragment's current source;
                // everyone else gets a sources list for this output.
                if (CabinDesk.isMediaNode && !CabinDesk.isStdRole) {
                    SourceNode currentSourceNode = outputFragmentHelper.getCurrentSourceNode();
                    if (currentSourceNode == null) {
                        return;
                    }
                    // Rebinds the source node to this output's fragment before its view is built
                    // or shown.
                    currentSourceNode.setMessageSender(this.getNode().getMessageSender());
                    NodeBaseView sourceView = currentSourceNode.getNodeView();

                    // The source view is built lazily the first time it is needed.
                    if (sourceView == null) {
                        sourceView = currentSourceNode.buildNodeView(view.getContext());
                    }
                    ((MediaFragment) getNode().getMessageSender()).setClickedOutputView(this.getNode());

                    // A non-SIMPLE back type shows the source's own view; SIMPLE goes straight to
                    // the output selection dialog of the source's handler, which must be a
                    // SourceButtonNodeHandler.
                    if (sourceView.getBackType() != BackType.SIMPLE) {
                        ((SourceShowView) this.getNode().getMessageSender()).showView(view, currentSourceNode);
                    } else {
                        SourceButtonNodeHandler sourceButtonNodeHandler = (SourceButtonNodeHandler) currentSourceNode.getButtonHandler();
                        sourceButtonNodeHandler.selectOutputs();
                    }
                } else {
                    // The sources fragment is titled with this output's text, uses the active
                    // context and is seeded with this output view and the fragment's entertainment
                    // node.
                    SourcesFragment sourcesFragment = SourcesFragment.newInst(getNode().getText(), mCabinProxy.getContextManager().getActiveContext());
                    sourcesFragment.setOutputView(this.getNode().getOutputView());
                    sourcesFragment.setEntNode(outputFragmentHelper.getEntNode());
                    this.getNode().getMessageSender().getBaseActivity().replaceFragment(R.id.home_fragment_container, sourcesFragment, BaseFragmentImpl.AnimationType.LEFT_RIGHT);
                }
            } else if (outputFragmentHelper.getCurrentMode() == OutputFragment.LaunchMode.SELECTION) {
                // In a LOPA fragment flagged as a map node, a click only toggles this output in
                // the shared selection and sends nothing.
                if ((outputFragmentHelper instanceof OutputLopaFragment) && ((OutputLopaFragment) outputFragmentHelper).isMapNode()) {
                    if (mMultipleOutputs == null) {
                        mMultipleOutputs = new ArrayList<>();
                    }
                    // Toggle: a second click on a selected node removes it and clears its active
                    // state.
                    if (mMultipleOutputs.contains(getNode())) {
                        mMultipleOutputs.remove(getNode());
                        getNode().setActive(false);
                    } else {
                        mMultipleOutputs.add(getNode());
                        getNode().setActive(true);
                    }
                    if (getNode().getMessageSender() instanceof OutputLopaFragment) {
                        OutputLopaFragment outputLopaFragment = (OutputLopaFragment) getNode().getMessageSender();
                        // The Done button is shown only while at least one output is selected;
                        // removing the last selected node hides it.
                        if (mMultipleOutputs.size() == 0) {
                            outputLopaFragment.showOrHideDoneButton(false);
                        } else {
                            outputLopaFragment.showOrHideDoneButton(true);
                        }
                    }
                    // Repaints the node with the sender's background, active and disabled colors
                    // so the toggle state is visible.
                    WidgetHelper.updateBackground(getNode(), getNode().getMessageSender().getColorSettings().getBgColor(), getNode().getMessageSender().getColorSettings().getMenuActiveColor(), getNode().getMessageSender().getColorSettings().getMenuDisabledColor());
                } else if (outputFragmentHelper.isMapNode()) {
                    EntertainmentNode mapNode = getNode();
                    // Without widget info no command can be addressed, so the click is dropped.
                    if (mapNode.getWidgetInfo() == null) {
                        return;
                    }

                    // Sends control 327 with the map mode id from MapNodePanelFragment and the
                    // NONE button status, before the source select below.
                    CabinRemote.getApp().getCabinProxy().control(mapNode.getWidgetInfo(), 327, MapNodePanelFragment.getMapMode().getId(), ButtonStatus.NONE.name());
                    List<Remoteconfiguration2.WidgetList.Widget> widgetList = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetListByType("MONITORMAP");
                    // Find the monitor map widget with the same instance as the clicked output
                    String widgetHardwareInstId = "";
                    for (Remoteconfiguration2.WidgetList.Widget widget : widgetList) {
                        if (widget.getInstance() == mapNode.getWidgetInfo().getInstanceIdInt()) {
                            // The value is the widget's type id, a dot and the instance; type id
                            // 40 with instance 3 gives "40.3". Only the first match is used.
                            widgetHardwareInstId = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(widget.getId())
                                    .getTypeInfo().getId() + "." + widget.getInstance();
                            break;
                        }
                    }
                    if (!widgetHardwareInstId.isEmpty()) {
                        int controlId = IdValue.getControlId_MAIN_SOURCE_SELECT(mapNode.getWidgetInfo().getTypeInfo().getIdInt());
                        mCabinProxy.control(mapNode.getWidgetInfo(), controlId, widgetHardwareInstId, null);
                    }
                } else if (CabinDesk.isMediaNode && !CabinDesk.isStdRole) {
                    if (outputFragmentHelper.getCurrentSourceNode() == null) {
                        return;
                    }
                    // If the output already shows the current source, that source is sent again
                    // directly; otherwise the output is toggled in the shared selection, as in the
                    // LOPA map branch.
                    if (outputFragmentHelper.getCurrentSourceNode().getId().equals(getNode().getMainSourceInstId())) {
                        selectOutput(getNode());
                    } else {
                        if (mMultipleOutputs == null) {
                            mMultipleOutputs = new ArrayList<>();
                        }
                        if (mMultipleOutputs.contains(getNode())) {
                            mMultipleOutputs.remove(getNode());
                            getNode().setActive(false);
                        } else {
                            mMultipleOutputs.add(getNode());
                            getNode().setActive(true);
                        }
                        if (getNode().getMessageSender() instanceof OutputLopaFragment) {
                            OutputLopaFragment outputLopaFragment = (OutputLopaFragment) getNode().getMessageSender();
                            if (mMultipleOutputs.size() == 0) {
                                outputLopaFragment.showOrHideDoneButton(false);
                            } else {
                                outputLopaFragment.showOrHideDoneButton(true);
                            }
                        }
                        WidgetHelper.updateBackground(getNode(), getNode().getMessageSender().getColorSettings().getBgColor(), getNode().getMessageSender().getColorSettings().getMenuActiveColor(), getNode().getMessageSender().getColorSettings().getMenuDisabledColor());
                    }
                } else {
                    // All remaining selection-mode cases send the current source to this output at
                    // once.
                    selectOutput(getNode());
                }
            } else {
                ((PopoverViewOnClickOfOutputNode) getNode().getMessageSender()).showView(view, getNode());
            }
        }
    }

    /**
     * Sets selection explicitly instead of toggling. The contains check keeps a node from being
     * listed twice, and deselecting an absent node is harmless. Unlike the click path, it leaves
     * the Done button and the background alone.
     */
    protected void selectNode(boolean isSelected) {
        if (mMultipleOutputs == null) {
            mMultipleOutputs = new ArrayList<>();
        }
        if (isSelected) {
            if (!mMultipleOutputs.contains(getNode())) {
                mMultipleOutputs.add(getNode());
            }
            getNode().setActive(true);
        } else {
            if (mMultipleOutputs.contains(getNode())) {
                mMultipleOutputs.remove(getNode());
            }
            getNode().setActive(false);
        }
    }

    protected EntertainmentNode getNode() {
        return (EntertainmentNode) mNode;
    }

    /**
     * True only when the source's widget visibility is DISABLED; a null source, no visibility
     * entry, HIDDEN, NORMAL or any other value all give false.
     */
    protected boolean processDisable(SourceNode sourceNode) {
        WidgetVisibility currentWidgetVisibility = sourceNode == null ? null : widgetVisibility.getVisibility(sourceNode.getWidgetInfo());
        if (currentWidgetVisibility != null && sourceNode != null) {
            switch (currentWidgetVisibility) {
                case DISABLED:
                    return true;
                case HIDDEN:
                    return false;
                case NORMAL:
                    return false;
                default:
                    break;
            }

        }
        return false;
    }

    /**
     * Mirror of processDisable: true only for HIDDEN, false in every other case including a null
     * source.
     */
    protected boolean processHidden(SourceNode sourceNode) {
        WidgetVisibility currentWidgetVisibility = sourceNode == null ? null : widgetVisibility.getVisibility(sourceNode.getWidgetInfo());
        if (currentWidgetVisibility != null && sourceNode != null) {
            switch (currentWidgetVisibility) {
                case DISABLED:
                    return false;
                case HIDDEN:
                    return true;
                case NORMAL:
                    return false;
                default:
                    break;
            }

        }
        return false;
    }

    /**
     * Searches every output and category of the media source table for an entry whose widget id
     * matches this source's, ignoring case. A stacked entry matches when any member of its stack
     * matches, whatever its now-playing flag. A plain entry matches only when it is not flagged to
     * show on now playing only. A null source gives false.
     */
    protected boolean inMediaSources(SourceNode sourceNode) {
        if (sourceNode == null) {
            return false;
        }
        SourcesByCat sourcesByCat;
        for (String mediaOutputKey : mSourcesByOutput.keys()) {
            sourcesByCat = mSourcesByOutput.get(mediaOutputKey);
            for (String mediaSrcCatKey : sourcesByCat.keys()) {
                Sources mediaSources = sourcesByCat.get(mediaSrcCatKey);
                for (int sourceIndex = 0; sourceIndex < mediaSources.size(); sourceIndex++) {
                    // Entries with a stacked list are checked only through that list; their own
                    // widget id is never compared.
                    if (mediaSources.get(sourceIndex).getStackedList() != null) {
                        int stackedSrcCount = mediaSources.get(sourceIndex).getStackedList().size();
                        for (int stackedSrcIndex = 0; stackedSrcIndex < stackedSrcCount; stackedSrcIndex++) {
                            if (mediaSources.get(sourceIndex).getStackedList().get(stackedSrcIndex).getWidgetInfo().getId().equalsIgnoreCase(sourceNode.getWidgetInfo().getId())) {
                                return true;
                            }
                        }
                    } else if (mediaSources.get(sourceIndex).getWidgetInfo().getId().equalsIgnoreCase(sourceNode.getWidgetInfo().getId()) && !mediaSources.get(sourceIndex).isShowOnNowPlayingOnly()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
