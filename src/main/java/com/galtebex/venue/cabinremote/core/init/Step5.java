/*
 * Runs init step 5 on its own thread. It retries the cabin proxy's init until an attempt returns
 * true, the try limit is reached or the thread is interrupted, then posts DONE_STEP5 with the init
 * id, adding ERROR_CONNECTION if no attempt connected.
 */
package com.galtebex.venue.cabinremote.core.init;

import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.CommandEvent;
import com.galtebex.venue.cabinremote.core.event.EventBus;

import java.util.UUID;

/**
 * StepConnect Task - connects to the cabin server (up to three attempts) and registers the first
 * widget set.
 */
public class Step5 extends AbstractInitStep {

    private static final String TAG = Step5.class.getSimpleName();
    private static final int CONNECT_TRY_COUNT_MAX = 3;

    private final CabinRemote mApp = CabinRemote.getApp();
    private final UUID initID;

    public Step5(UUID initID) {
        this.initID = initID;
    }

    @Override
    public void run() {
        Result result = new AbstractInitStep.Result();
        boolean isConnected = false;

        // Tries run back to back with no pause; an interrupt before the first try posts
        // ERROR_CONNECTION without trying at all.
        for (int i = 0; i < CONNECT_TRY_COUNT_MAX && !isInterrupted(); i++) {
            // The assignment in the condition keeps the last attempt's outcome for after the loop.
            if (isConnected = mApp.getCabinProxy().init()) {
                break;
            }
            Log.warn(TAG, "Failed to connect to the server, attempt " + (i + 1));
        }

        result.isInError = !isConnected;
        if (!isConnected) {
            result.errorCode = ErrorCode.ERROR_CONNECTION;
        }
        result.initID = initID;
        EventBus.post(new CommandEvent(CommandEvent.Command.DONE_STEP5, result));
    }
}
