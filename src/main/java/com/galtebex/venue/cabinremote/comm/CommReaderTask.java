/*
 * Reads newline-terminated JSON lines from the comm manager's socket on its own thread, parses
 * each into a ResponseMessage, and hands it to the manager for dispatch. It also treats the
 * server's RegisterAck replies as a heartbeat. Each ack refreshes a timestamp and reports missed
 * heartbeats to the widget health manager. If no ack arrives within the configured timeout, the
 * task shows the Wi-Fi-lost screen and stops reading. init must run before run, which otherwise
 * returns at once; when the loop ends, the task either asks the manager to reconnect or closes its
 * reader.
 */
package com.galtebex.venue.cabinremote.comm;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.comm.diagnostics.WidgetHealthManager;
import com.galtebex.venue.cabinremote.comm.message.MessageType;
import com.galtebex.venue.cabinremote.comm.message.ResponseMessage;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.CommandEvent;
import com.galtebex.venue.cabinremote.core.event.ConnectionLostMessage;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.exception.CommException;
import com.galtebex.venue.cabinremote.util.StringTool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Reader task for comm manager.
 */
class CommReaderTask extends AbstractCommTask {

    private static final String TAG = CommReaderTask.class.getSimpleName();

    /**
     * Serves both as the socket read timeout, so readLine returns about every 2000 ms with no data
     * and the loop can recheck cancellation and the heartbeat, and as the pause after end of
     * stream.
     */
    private static final int SOCK_READ_TIMEOUT = 2000;
    private final long mHeartbeatTimeoutNanos;
    private long mHeartbeatAckReceivedNanos = 0;
    private BufferedReader mReader = null;
    private final Gson gson = new Gson();
    /**
     * While true, the heartbeat timeout check is skipped; the timeout sets it, and it decides
     * whether the loop's end leads to a reconnect.
     */
    private boolean rackDisconnection = false;

    CommReaderTask(CommManager commMgr, Socket socket) {
        super(commMgr, socket);
        // The settings value is in milliseconds and is converted to nanoseconds to compare with
        // System.nanoTime(); for example, 10000 ms becomes 10,000,000,000 ns.
        mHeartbeatTimeoutNanos = commMgr.getAppSettings().getHeartbeatTimeout() * 1000000L;
    }

    @Override
    public void run() {
        if (mReader == null) {
            return;
        }

        final WidgetHealthManager healthMgr = CabinRemote.getApp().getCabinProxy().getWidgetHealthManager();
        boolean mgrNotified = false;

        try {
            // The heartbeat window starts when reading starts, not when the socket connected.
            mHeartbeatAckReceivedNanos = System.nanoTime();
            while (true) {
                if (isCanceled()) {
                    Log.error(TAG, "Task has been canceled. Reader.");
                    break;
                }
                if (!rackDisconnection) {
                    // Checked before each read, so detection can trail the timeout by up to one
                    // read timeout.
                    if (System.nanoTime() - mHeartbeatAckReceivedNanos > mHeartbeatTimeoutNanos) {
                        Log.warn(TAG, "Heartbeat ACK timed out. Connection must be lost!");
                        rackDisconnection = true;
                        ConnectionLostMessage msg = new ConnectionLostMessage();
                        msg.message = CabinRemote.getStringRes(R.string.attempt_reconnect_message)
                                + CabinRemote.getApp().getPrefString("SSID") + "...";
                        msg.needRest = true;
                        msg.needProgressBar = false;
                        EventBus.post(new CommandEvent(CommandEvent.Command.SHOW_WIFI_LOST_SCREEN, msg));
                        // Leaving the loop here goes straight to finally, where the set flag
                        // triggers a reconnect unless the task was cancelled or the app is paused.
                        break;
                    }
                }

                try {
                    String inMsg = mReader.readLine();
                    if (inMsg != null) {
                        ResponseMessage response = processMessage(inMsg);
                        // Posted once, after the first non-null line, even if that line failed to
                        // parse.
                        if (!mgrNotified) {
                            EventBus.postCommand(this, CommandEvent.Command.COMM_READER_INITIALIZED);
                            mgrNotified = true;
                        }
                        if (response != null && response.getMessageType() == MessageType.RegisterAck) {
                            // Missed heartbeats are computed from the previous ack time, so this
                            // must run before the timestamp is refreshed below.
                            healthMgr.incrementMissedHeartbeatCount(calculateMissedHeartbeats());
                            healthMgr.registerAckReceived(response.getWidgetTypeId(), response.getWidgetInstanceKey());
                            mHeartbeatAckReceivedNanos = System.nanoTime();
                        }
                    } else {
                        // received null on the socket. This most likely reflects a lost connection.
                        Log.warn(TAG, "Null data read on socket. Connection may be lost!");
                        // readLine returns null at end of stream. The loop does not exit here; it
                        // sleeps and counts the event, so with no acks arriving the heartbeat
                        // timeout ends it.
                        sleep(SOCK_READ_TIMEOUT);
                        healthMgr.incrementNullDataCount();
                    }
                } catch (SocketTimeoutException ste) {
                    // A read timeout is normal when no data arrives; it is counted and the loop
                    // goes on.
                    healthMgr.incrementSocketTimeoutExceptionCount();
                }
            }
        } catch (IOException ioe) {
            if ((rackDisconnection || mCommMgr.isConnectionError || ioe.getMessage().equals("Socket closed"))
                    && !isCanceled() && !CabinRemote.getApp().isTheAppPaused()) {
                Log.debug(TAG, TAG + " Reconnect got called, from reader task.");
                mCommMgr.reconnect();
            } else {
                Log.error(TAG, "IOException while reading socket. " + ioe.getMessage(), ioe);
            }
        } finally {
            // Runs after either way out of the loop. With no reconnect, only the reader is closed,
            // and the socket is left to the manager.
            if ((rackDisconnection || mCommMgr.isConnectionError) && !isCanceled() && !CabinRemote.getApp().isTheAppPaused()) {
                Log.debug(TAG, TAG + " Reconnect got called, from reader task.");
                mCommMgr.reconnect();
            } else {
                shutdown();
            }
        }
    }

    /**
     * Counts the intervals elapsed past the first, with 10% slack. With a 1000 ms interval and 2.5
     * s since the last ack, (2.5e9 - 0.9e9) / 1e9 = 1.6, floored to 1. At 1.2 s the result is 0.3,
     * floored to 0, and at or below one interval it returns 0.
     */
    private int calculateMissedHeartbeats() {
        long nanosElapsedSinceAck = System.nanoTime() - mHeartbeatAckReceivedNanos;
        long heartbeatIntervalNanos = CabinRemote.getApp().getAppSettings().getHeartbeatInterval() * 1000000;

        if (nanosElapsedSinceAck > heartbeatIntervalNanos) {
            return (int) Math.floor((nanosElapsedSinceAck - heartbeatIntervalNanos * 0.9) / heartbeatIntervalNanos);
        }
        return 0;
    }

    private ResponseMessage processMessage(String message) {
        if (StringTool.isEmpty(message)) {
            Log.warn(TAG, "Null or empty message received!!!");
            return null;
        }
        // don't show heartbeat message spam
        if (!message.contains(CommManager.HEARTBEAT_MSG_SIGNATURE)) {
            Log.debug(TAG, "Message received: " + message);
        }
        try {
            // handleResponse runs on this reader thread before the parsed message is returned;
            // malformed JSON is logged and yields null.
            ResponseMessage response = gson.fromJson(message, ResponseMessage.class);
            mCommMgr.handleResponse(response);
            return response;
        } catch (JsonSyntaxException jse) {
            Log.warn(TAG, "JSON exeption upon parsing received message: " + jse.getMessage(), jse);
        }
        return null;
    }

    void init() throws CommException {
        try {
            // Sets the read timeout on the shared socket before wrapping its input stream.
            mSocket.setSoTimeout(SOCK_READ_TIMEOUT);
            mReader = new BufferedReader(new InputStreamReader(mSocket.getInputStream()));
        } catch (IOException ioe) {
            throw new CommException("Exception while initializing ReaderTask: " + ioe.getMessage());
        }
    }

    /**
     * Closing the reader also nulls it, so a later run returns at once.
     */
    void shutdown() {
        // close the socket's input stream
        if (mReader != null) {
            try {
                mReader.close();
                mReader = null;
            } catch (IOException e) {
                Log.warn(TAG, "IOException upon closing socket reader");
            }
        }
    }

    public void setRackDisconnection(boolean rackDisconnection) {
        this.rackDisconnection = rackDisconnection;
    }

}
