/*
 * Keeps the source-selection widgets in step with status responses. Each call first re-reads the
 * active source group from CabinDesk into mSourcesByCat. For control ids 230, 10 and 322 the
 * response value is parsed as a JSON list of AV mappings, and the main source of each mapping's
 * output becomes the single active source. The previous active node and its stack parent are
 * switched off and repainted, then the new node and its parent are switched on, recorded and
 * repainted. Other ids send the response to one node, found by its widget instance key.
 */
package com.galtebex.venue.cabinremote.ui.processors;

import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.core.cabin.status.SatTvStatusEvent;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.definition.IdValue;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.data.SourcesByCat;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;
import com.galtebex.venue.cabinremote.ui.helper.WidgetHelper;

import java.util.List;

public class SourcesProcessor extends EventProcessor {
    private static final String TAG = "SourcesProcessor";
    /**
     * Overwritten at the start of both public methods, so it holds the group fetched for the
     * latest event.
     */
    private SourcesByCat mSourcesByCat = null;

    @Override
    public void processStatusEvent(ReceivedStatusEvent event) {
        mSourcesByCat = CabinDesk.getInst().getSourcesByOutput().getActiveSourcesByCat();

        StatusResponse response = event.response;
        switch (response.getControlIdInt()) {
            case 230:
            case 10:
            case 322:
                try {
                    List<AVMappingInfo> outputList = mGson.fromJson(response.getValue(), mAVMappings);
                    // When several mappings match, each match displaces the one before it; for
                    // example, mappings for nodes A then B leave A inactive and B as the active
                    // source.
                    for (int i = 0; i < outputList.size(); i++) {
                        AVMappingInfo outputInfo = outputList.get(i);
                        String outputName = IdValue.toWidgetKey(outputInfo.devId, outputInfo.devInst);
                        SourceNode node = mSourcesByCat.getSourceNodeByOutputId(outputInfo.mainSource,
                                outputName);
                        if (node != null) {
                            // Deactivate the previously active source first
                            if (mSourcesByCat.getActiveSource() != null) {
                                SourceNode activeSourceNode = mSourcesByCat.getActiveSource();
                                setStackedNodeActive(activeSourceNode, false);
                                activeSourceNode.setActive(false);
                                if (activeSourceNode.getMessageSender() != null) {
                                    // Repaints with the sender's colour settings when a sender is
                                    // set, and otherwise with WidgetHelper's default form; every
                                    // repaint in this class makes the same choice.
                                    WidgetHelper.updateBackground(activeSourceNode,
                                            activeSourceNode.getMessageSender().getColorSettings().getBgColor(),
                                            activeSourceNode.getMessageSender().getColorSettings().getMenuActiveColor(),
                                            activeSourceNode.getMessageSender().getColorSettings().getMenuDisabledColor());
                                } else {
                                    WidgetHelper.updateBackground(activeSourceNode);
                                }
                            }
                            node.setActive(true);
                            setStackedNodeActive(node, true);
                            // Recorded after the flags are set, so the next matching mapping or
                            // event finds this node and deactivates it.
                            mSourcesByCat.setActiveSource(node);

                            // Update the node as active.
                            if (node.getMessageSender() != null) {
                                WidgetHelper.updateBackground(node,
                                        node.getMessageSender().getColorSettings().getBgColor(),
                                        node.getMessageSender().getColorSettings().getMenuActiveColor(),
                                        node.getMessageSender().getColorSettings().getMenuDisabledColor());
                            } else {
                                WidgetHelper.updateBackground(node);
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.error(TAG, "IllegalStateException Exception");
                }
                break;
            case 244:
                // Only lets the node refresh from the response; unlike 91 and the default branch,
                // its stored status is not replaced.
                SourceNode node = mSourcesByCat.getSourceNodeById(response.getWidgetInstanceKey());
                if (node != null) {
                    node.onStatusUpdate(response);
                }
                break;
            case 91:
                SourceNode discreteNode = mSourcesByCat.getSourceNodeById(response.getWidgetInstanceKey());
                if (discreteNode != null) {
                    // The raw response value is stored before onStatusUpdate, so the refresh sees
                    // the new status.
                    discreteNode.setStatus(response.getValue());
                    discreteNode.onStatusUpdate(response);
                }
                break;
            case 231:
            default:
                // Id 231 and every unlisted id share this path, which handles them the same way as
                // 91.
                SourceNode defaultNode = mSourcesByCat.getSourceNodeById(response.getWidgetInstanceKey());
                if (defaultNode != null) {
                    defaultNode.setStatus(response.getValue());
                    defaultNode.onStatusUpdate(response);
                }
                break;
        }
    }


    /**
     * Sets the active state and active child label of the node's stack parent, if it has one,
     * and refreshes the parent's background.
     */
    private void setStackedNodeActive(final SourceNode node, final boolean isActive) {
        if (node.getStackParent() != null) {
            node.getStackParent().setActive(isActive);
            // On deactivation the parent's active child label is still set to this node's text;
            // the two calls differ only in the active flag.
            node.getStackParent().setActiveChildLabel(node.getText());
            if (node.getStackParent().getMessageSender() != null) {
                WidgetHelper.updateBackground(node.getStackParent(),
                        node.getStackParent().getMessageSender().getColorSettings().getBgColor(),
                        node.getStackParent().getMessageSender().getColorSettings().getMenuActiveColor(),
                        node.getStackParent().getMessageSender().getColorSettings().getMenuDisabledColor());
            } else {
                WidgetHelper.updateBackground(node.getStackParent());
            }
        }
    }

    /**
     * Refreshes mSourcesByCat; the switch has only a default branch, so the event item causes no
     * further change.
     */
    public void processSatTvEvent(SatTvStatusEvent event) {
        mSourcesByCat = CabinDesk.getInst().getSourcesByOutput().getActiveSourcesByCat();
        switch (event.item) {
            default:
                break;
        }
    }

}
