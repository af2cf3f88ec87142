/*
 * Applies status responses to entertainment output nodes. The four-argument processStatusEvent
 * first decides which zone group to update from the launch mode. For control ids 322, 10 and 230
 * it parses the response value as a JSON list of AV mappings, using the inherited mGson and
 * mAVMappings. It then finds each mapped node by its device id and instance, copies the mapped
 * state onto it and lets the node refresh itself from the response. The single-argument override
 * does nothing, so callers must use the overload that carries the group, mode and sender.
 */
package com.galtebex.venue.cabinremote.ui.processors;

import android.support.v4.app.Fragment;

import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.definition.IdValue;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.data.OutputByZone;
import com.galtebex.venue.cabinremote.ui.datatypes.EntertainmentNode;
import com.galtebex.venue.cabinremote.ui.fragment.OutputFragment;

import java.util.List;

public class EntertainmentProcessor extends EventProcessor {
    private static final String TAG = "EntertainmentProcessor";

    /**
     * Left empty: entertainment status needs the zone group, launch mode and sender, and only the
     * overload below receives them.
     */
    @Override
    public void processStatusEvent(ReceivedStatusEvent event) {
    }


    public void processStatusEvent(ReceivedStatusEvent event, OutputByZone activeDevGrp, OutputFragment.LaunchMode launchMode, Fragment msgSender) {

        StatusResponse response = event.response;
        int ctrlId = response.getControlIdInt();
        // SELECTION keeps the caller's group, CLICK swaps in the group held by CabinDesk, and any
        // other mode clears it to null before the lookups below run.
        if (launchMode != OutputFragment.LaunchMode.SELECTION) {
            if (launchMode == OutputFragment.LaunchMode.CLICK) {
                // Set active entertainment node
                activeDevGrp = CabinDesk.getInst().getEntNodesByZone();
            } else {
                // Set active entertainment node to null
                activeDevGrp = null;
            }
        }

        List<AVMappingInfo> outputList;

        // Ids other than the four listed fall out of the switch and nothing happens.
        switch (ctrlId) {
            case 322:
                try {
                    outputList = mGson.fromJson(response.getValue(), mAVMappings);
                    for (int i = 0; i < outputList.size(); i++) {
                        AVMappingInfo outputInfo = outputList.get(i);
                        // The key is built from the mapping's device id and instance; mappings
                        // with no matching node in the group are skipped.
                        EntertainmentNode node = activeDevGrp.getEntNodeById(IdValue.toWidgetKey(outputInfo.devId, outputInfo.devInst));
                        if (node != null) {
                            node.setMainSourceInstId(outputInfo.mainSource);
                            node.setPower(outputInfo.power);
                            node.setMute(outputInfo.mute);
                            node.setVolume(outputInfo.volume);
                            // The sender is set before onStatusUpdate runs, so the node already
                            // holds it during that update.
                            node.setMessageSender(msgSender);
                            node.onStatusUpdate(response);
                        }
                    }
                } catch (Exception e) {
                    // Any exception ends the whole loop here, whether it comes from parsing or
                    // from a lookup on a null group, so mappings after the failing one are not
                    // applied.
                    Log.error(TAG, "IllegalStateException Exception");
                }
                break;
            // Handled the same way as 322: source, power, mute and volume are all copied.
            case 10:
                try {
                    outputList = mGson.fromJson(response.getValue(), mAVMappings);
                    for (int i = 0; i < outputList.size(); i++) {
                        AVMappingInfo outputInfo = outputList.get(i);
                        EntertainmentNode node = activeDevGrp.getEntNodeById(IdValue.toWidgetKey(outputInfo.devId, outputInfo.devInst));
                        if (node != null) {
                            node.setMainSourceInstId(outputInfo.mainSource);
                            node.setPower(outputInfo.power);
                            node.setMute(outputInfo.mute);
                            node.setVolume(outputInfo.volume);
                            node.setMessageSender(msgSender);
                            node.onStatusUpdate(response);
                        }
                    }
                } catch (Exception e) {
                    Log.error(TAG, "IllegalStateException Exception");
                }
                break;
            case 257:
                break;   // No Action Taken
            // Unlike 322 and 10, only the main source and power are copied; the node's mute and
            // volume stay as they were.
            case 230:
                try {
                    outputList = mGson.fromJson(response.getValue(), mAVMappings);
                    for (int i = 0; i < outputList.size(); i++) {
                        AVMappingInfo outputInfo = outputList.get(i);
                        EntertainmentNode node = activeDevGrp.getEntNodeById(IdValue.toWidgetKey(outputInfo.devId, outputInfo.devInst));
                        if (node != null) {
                            node.setMainSourceInstId(outputInfo.mainSource);
                            node.setPower(outputInfo.power);
                            node.setMessageSender(msgSender);
                            node.onStatusUpdate(response);
                        }
                    }
                } catch (Exception e) {
                    Log.error(TAG, "IllegalStateException Exception");
                }
                break;
        }

    }
}
