/*
 * Runs init step 6 on its own thread as a poll loop that wakes every POLL_MILLIS. The result
 * starts as ERROR_REGISTRATION and is cleared only when the comm manager reports the first ack and
 * the cabin status shows a system load status other than IN_PROGRESS. The ack limit is the
 * heartbeat timeout from the app settings, read once before the loop, and DONE_STEP6 is posted on
 * every exit.
 */
package com.galtebex.venue.cabinremote.core.init;

import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.cabin.CabinStatus;
import com.galtebex.venue.cabinremote.core.event.CommandEvent;
import com.galtebex.venue.cabinremote.core.event.EventBus;

import java.util.UUID;

/**
 * StepSystemLoad Task - waits until the cabin server has acknowledged the app's registration and
 * is not loading its system ("Waiting for system load..."). Gives up after the heartbeat timeout
 * without an ack, or after WAIT_LOAD_MAX_MILLIS of system load.
 */
public class Step6 extends AbstractInitStep {

    private static final String TAG = Step6.class.getSimpleName();
    private static final long POLL_MILLIS = 100;
    private static final long WAIT_LOAD_MAX_MILLIS = 120000;

    private final CabinRemote mApp = CabinRemote.getApp();
    private final UUID initID;

    public Step6(UUID initID) {
        this.initID = initID;
    }

    @Override
    public void run() {
        Result result = new AbstractInitStep.Result();
        // Every exit except the success branch, interruption included, leaves this error in place.
        result.isInError = true;
        result.errorCode = ErrorCode.ERROR_REGISTRATION;

        final long start = System.currentTimeMillis();
        final long ackTimeout = mApp.getAppSettings().getHeartbeatTimeout();
        try {
            while (!isInterrupted()) {
                // Both limits count from the same start, so the load limit includes the ack wait.
                // With a heartbeat timeout of 5000, a missing ack at a waited of 5001 gives up; an
                // ack at 3000 with the load still in progress gives up only once waited passes
                // 120000.
                long waited = System.currentTimeMillis() - start;
                if (!mApp.getCabinProxy().getCommManager().isFirstAckResponseReceived()) {
                    if (waited > ackTimeout) {
                        Log.error(TAG, "No register ack from the server.");
                        break;
                    }
                } else if (mApp.getCabinProxy().getCabinStatus().getSystemLoadStatus()
                        != CabinStatus.SystemLoadStatus.IN_PROGRESS) {
                    result.isInError = false;
                    result.errorCode = null;
                    break;
                } else if (waited > WAIT_LOAD_MAX_MILLIS) {
                    Log.error(TAG, "System load did not complete.");
                    break;
                }
                Thread.sleep(POLL_MILLIS);
            }
        } catch (InterruptedException e) {
            Log.warn(TAG, "Step6 interrupted.");
        }

        result.initID = initID;
        EventBus.post(new CommandEvent(CommandEvent.Command.DONE_STEP6, result));
    }
}
