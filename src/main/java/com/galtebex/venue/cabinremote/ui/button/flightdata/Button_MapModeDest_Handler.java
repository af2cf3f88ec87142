package com.galtebex.venue.cabinremote.ui.button.flightdata;

import android.view.View;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.ui.button.ButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.button.SourceButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;

/**
 * Handler of the map destination button: a click routes the map to outputs, either by the node's
 * auto-route rule or through the output selection dialog, which runs in map mode for this handler.
 */
public class Button_MapModeDest_Handler extends SourceButtonNodeHandler implements ButtonNodeHandler {

    protected Button_MapModeDest_Handler(SourceNode node) {
        super(node);
    }

    @Override
    public boolean onStatusUpdate(StatusResponse response) {
        return true;
    }

    @Override
    public boolean onClick(View view) {
        launchPanelsForMediaNode(view, ((Button_MapModeDest) mNode).getSources());
        return true;
    }

    @Override
    public boolean onLongClick() {
        return selectOutputs(((Button_MapModeDest) mNode).getSources());
    }
}
