package com.galtebex.venue.cabinremote.ui.button;

import android.view.View;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;

/**
 * Handler of a button node: status updates in, clicks out.
 */
public interface ButtonNodeHandler {

    /**
     * Called for each status response of the node's widget.
     */
    boolean onStatusUpdate(StatusResponse response);

    /**
     * Called when the node's view is clicked.
     */
    boolean onClick(View view);
}
