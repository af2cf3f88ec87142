/*
 * Owns the TCP connection to the server set in the app settings, and the reader and writer tasks
 * that share its socket. init connects with a 5-second timeout and starts both tasks on their own
 * threads. If init fails it closes everything and posts a restart command; in demo mode it marks
 * itself ready with no socket at all. Outgoing requests are handed to the writer task through
 * sendRequest, while the reader task feeds parsed responses back through handleResponse. reconnect
 * rebuilds the socket and tasks in place, retrying at once on some failures, and re-registers the
 * active widgets once the server acks the new connection.
 */
package com.galtebex.venue.cabinremote.comm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.base.AbstractManager;
import com.galtebex.venue.cabinremote.comm.message.RequestMessage;
import com.galtebex.venue.cabinremote.comm.message.ResponseMessage;
import com.galtebex.venue.cabinremote.comm.message.response.AckResponse;
import com.galtebex.venue.cabinremote.comm.message.response.ErrorResponse;
import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.cabin.CabinProxy;
import com.galtebex.venue.cabinremote.core.event.CommandEvent;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.event.ReceivedErrorEvent;
import com.galtebex.venue.cabinremote.core.exception.CommException;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Communication Manager.
 */
public class CommManager extends AbstractManager {

    private static final String TAG = CommManager.class.getSimpleName();

    /**
     * Applied to every connect call in this class (init, reconnectOnce, createNewSocket); a server
     * that does not accept within 5000 ms raises SocketTimeoutException.
     */
    private static final int CONNECT_TIMEOUT_MILLIS = 5000;

    private final CabinProxy mCabinProxy;

    private Socket mSocket = null;
    /**
     * Public; both tasks are null in demo mode and after a shutdown made during a reconnect, and
     * sendRequest checks the writer for this.
     */
    public CommReaderTask mReaderTask = null;
    public CommWriterTask mWriterTask = null;
    /**
     * Set only after a full successful init; it stays false after a failed one.
     */
    private boolean isReady = false;
    private boolean isInDemo = false;
    /**
     * The reader task reads this when its loop ends to decide whether to reconnect; reconnectOnce
     * clears it.
     */
    public boolean isConnectionError = false;
    /**
     * Volatile because the reader thread sets it and the polling thread in
     * resendRegisterAfterReconnection reads it; shutdown resets it so each connection must see its
     * own ack.
     */
    private volatile boolean firstAckResponseReceived = false;
    private String mIpAddress = null;
    /**
     * Stays true after a successful reconnect, so the next shutdown also cancels and drops the
     * tasks; every caught reconnect failure clears it.
     */
    private boolean isReconnecting = false;

    /**
     * The reader task does not log received lines that contain this fragment.
     */
    static final String HEARTBEAT_MSG_SIGNATURE = "\"Dev.ID\":\"0\"";

    public CommManager(CabinRemote app, CabinProxy proxy) {
        super(app);
        mCabinProxy = proxy;
    }

    @Override
    public boolean init() {
        try {
            isReady = false;
            // Reset before connecting so that an ack from an earlier connection is not counted.
            firstAckResponseReceived = false;
            // Demo mode is read once here; sendRequest checks it again on every call.
            isInDemo = mApp.getAppStatus().isInDemo();

            if (isInDemo) {
                mSocket = null;
                mReaderTask = null;
                mWriterTask = null;
            } else {
                mSocket = new Socket();
                SocketAddress sockaddr = new InetSocketAddress(mAppSettings.getServerIp(), mAppSettings.getServerPort());
                // Blocks for up to the connect timeout; the host address is looked up only after
                // the socket is connected.
                mSocket.connect(sockaddr, CONNECT_TIMEOUT_MILLIS);
                mIpAddress = getHostIpAddress();
                mReaderTask = new CommReaderTask(this, mSocket);
                mWriterTask = new CommWriterTask(this, mSocket);
                // Both tasks must be initialized before they start; the reader's run returns at
                // once if init has not opened its stream.
                mReaderTask.init();
                mWriterTask.init();
                startTask(mReaderTask);
                startTask(mWriterTask);
            }
            isReady = true;
            return true;
        } catch (CommException ce) {
            // Each failure is only logged. The code after the catches then tears down the partial
            // connection and posts RESTART, so the caller gets false.
            Log.error(TAG, "CommException", ce);
        } catch (UnknownHostException uhe) {
            Log.error(TAG, "Unknown Host", uhe);
        } catch (SocketTimeoutException ste) {
            Log.error(TAG, "Connect Timeout", ste);
        } catch (IOException ioe) {
            Log.error(TAG, "IOException", ioe);
        }

        // connection failed - clean up and fail
        shutdown(true);
        Log.error(TAG, "CommManager.init() returning failure");
        return false;
    }

    @Override
    public void cleanup() {
        shutdown(false);
    }

    /**
     * The tasks are cancelled and dropped only while isReconnecting is true. Otherwise they keep
     * their references and only the socket is closed, which a read blocked on that socket sees as
     * an IOException. Passing restartApp as true also posts a RESTART command.
     */
    public void shutdown(boolean restartApp) {
        firstAckResponseReceived = false;
        if (mReaderTask != null) {
            Log.debug(TAG, TAG + " READER TASK GOT CANCELED.");
            if (isReconnecting) {
                mReaderTask.cancel();
                mReaderTask = null;
            }
        }
        if (mWriterTask != null) {
            Log.debug(TAG, TAG + " WRITER TASK GOT CANCELED.");
            if (isReconnecting) {
                mWriterTask.cancel();
                mWriterTask = null;
            }
        }
        // close the underlying socket
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
                Log.warn(TAG, "IOException upon closing socket." + e.getMessage(), e);
            }
            // A null socket is what checkSocket reports as having no connection.
            mSocket = null;
        }
        if (restartApp) {
            Log.error(TAG, "CommManager has shutdown.  Restarting the app.");
            EventBus.postCommand(this, CommandEvent.Command.RESTART);
        }
    }

    public boolean isReady() {
        return isReady;
    }

    /**
     * Cached after the first lookup, and init and reconnects overwrite it; a failed lookup caches
     * the string Unavailable.
     */
    public String getIpAddress() {
        if (mIpAddress == null) {
            mIpAddress = getHostIpAddress();
        }
        return mIpAddress;
    }

    /**
     * The request is dropped silently in demo mode or when no writer task exists, for example
     * after init failed or midway through a reconnect.
     */
    public void sendRequest(RequestMessage message) {
        if (mApp.getAppStatus().isInDemo()) {
            return;
        }
        if (mWriterTask == null) {
            return;
        }
        mWriterTask.post(message);
    }

    void handleConnectionLost() {
        // The connection-lost command is posted only when Wi-Fi is not connected. The socket is
        // closed either way, without restarting the app.
        if (!isWifiConnected()) {
            EventBus.postCommand(this, CommandEvent.Command.HANDLE_CONNECTION_LOST);
        }
        cleanup();
    }

    boolean isWifiConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) CabinRemote.getApp().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // On API 23 and later this checks whether the active network uses the Wi-Fi transport.
        // Earlier versions check only the Wi-Fi network.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network nw = connectivityManager.getActiveNetwork();
            NetworkCapabilities actNw = connectivityManager.getNetworkCapabilities(nw);
            if (actNw == null) {
                return false;
            } else {
                return actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
            }
        } else {
            NetworkInfo networkInfo =
                    connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            return networkInfo.isConnected();
        }
    }

    /**
     * Splits the response into single-data messages and dispatches each one. A null list is logged
     * and ignored, and entries with no type are skipped. The branch is chosen by the outer
     * response's type: RegisterAck sets the first-ack flag, ErrorMsg goes to handleErrorResponse,
     * Status goes to the cabin proxy, and any other type is logged.
     */
    void handleResponse(ResponseMessage response) {
        List<ResponseMessage> responseMessages = response.toSingleDataMessageList();
        if (responseMessages == null) {
            Log.warn(TAG, "Empty RegisterAck message received");
            return;
        }

        for (ResponseMessage message : responseMessages) {
            if (message.getMessageType() == null) {
                continue;
            }
            switch (response.getMessageType()) {
                case RegisterAck:
                    handleAckResponse((AckResponse) message);
                    break;
                case ErrorMsg:
                    handleErrorResponse((ErrorResponse) message);
                    break;
                case Status:
                    mCabinProxy.handleStatusResponse((StatusResponse) message);
                    break;
                default:
                    Log.warn(TAG, "Invalid Response message type: " + response.getMessageType().name());
            }
        }
    }

    /**
     * Only records that an ack arrived; the ack's contents are not used.
     */
    private void handleAckResponse(AckResponse ack) {
        firstAckResponseReceived = true;
    }

    public boolean isFirstAckResponseReceived() {
        return firstAckResponseReceived;
    }

    /**
     * After Reconnection Wifi, we should call registerActiveWidgetsAgain.
     */

    public void resendRegisterAfterReconnection() {
        // Runs on its own thread because it polls every 10 ms until the app's comm manager has
        // seen an ack on the new connection, then asks the cabin proxy to register the active
        // widgets again. There is no time limit, and an interrupt ends the thread without
        // re-registering.
        new Thread() {
            @Override
            public void run() {
                try {
                    while (true) {
                        if (!CabinRemote.getApp().getCabinProxy().getCommManager().isFirstAckResponseReceived()) {
                            sleep(10);//sleep 10 milliseconds
                        } else {
                            break;
                        }
                    }
                    CabinRemote.getApp().getCabinProxy().registerActiveWidgetsAgain();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Only the three listed statuses are posted as a ReceivedErrorEvent; the case falls through
     * into an empty default, and every other status is only logged above.
     */
    private void handleErrorResponse(ErrorResponse error) {
        Log.warn(TAG, "Error response received for " + error.getWidgetInstanceKey() + " with status: " + error.getErrorStatus().name());

        switch (error.getErrorStatus()) {
            case SOURCE_DEVICE_UNAVAILABLE:
            case CONTROL_REQUEST_FAILED:
            case REGISTRATION_FAILED:
                EventBus.post(new ReceivedErrorEvent(error));
            default:
        }
    }

    /**
     * Starts a comm task on asynchronous thread.
     *
     * @param task Comm task.
     * @throws CommException The task could not be started.
     */
    public void startTask(AbstractCommTask task) throws CommException {
        if (task == null) {
            throw new CommException("Null task to execute.");
        }

        // Each call creates a fresh single-thread executor. Calling shutdown right after execute
        // still lets the submitted task run to the end, and then the thread exits.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        if (executor == null) {
            throw new CommException("Failed to start a task - " + task.getClass().getSimpleName());
        }
        executor.execute(task);
        executor.shutdown();
    }

    /**
     * Get the host's ipv4 address
     *
     * @return ipv4 address or "Unavailable"
     */

    private String getHostIpAddress() {
        String ipv4;
        try {
            // Walks the interfaces and their addresses in enumeration order and returns the first
            // non-loopback IPv4 address, skipping non-loopback IPv6 ones. Any exception, or
            // finding no such address, yields Unavailable.
            List<NetworkInterface> nilist = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface ni : nilist) {
                List<InetAddress> ialist = Collections.list(ni.getInetAddresses());
                for (InetAddress address : ialist) {
                    if (!address.isLoopbackAddress()) {
                        ipv4 = address.getHostAddress();
                        if (address instanceof Inet4Address) return ipv4;
                    }
                }
            }

        } catch (Exception ex) {
            Log.warn(TAG, "Exception while retrieving Host IP address.");
        }
        return "Unavailable";
    }

    /**
     * Blocks the caller until reconnectOnce asks for no immediate retry. Each attempt can wait up
     * to the connect timeout, and there is no limit on attempts.
     */
    public void reconnect() {
        while (reconnectOnce()) {
            // another attempt is made at once
        }
    }

    /**
     * Makes one reconnect attempt.
     *
     * @return true if the attempt failed in a way that asks for an immediate retry.
     */
    private boolean reconnectOnce() {
        // Set before cleanup so that the shutdown it triggers cancels and drops the old tasks
        // rather than leaving them referenced.
        isReconnecting = true;
        // cleanup also clears the first-ack flag, so the register resend below waits for an ack on
        // the new connection.
        cleanup();
        try {
            Log.debug(TAG, TAG + " Reconnect got called.");
            mSocket = new Socket();
            SocketAddress sockaddr = new InetSocketAddress(mAppSettings.getServerIp(), mAppSettings.getServerPort());
            mSocket.connect(sockaddr, CONNECT_TIMEOUT_MILLIS);
            mIpAddress = getHostIpAddress();
            mReaderTask = new CommReaderTask(this, mSocket);
            mWriterTask = new CommWriterTask(this, mSocket);
            while (mReaderTask == null || mWriterTask == null) {
                Log.debug(TAG, TAG + "reader and writer still not created");

                if (mReaderTask == null) {
                    mReaderTask = new CommReaderTask(this, mSocket);
                }
                if (mWriterTask == null) {
                    mWriterTask = new CommWriterTask(this, mSocket);
                }
            }
            mReaderTask.init();
            mWriterTask.init();
            // Clearing this flag turns the new reader's heartbeat timeout check back on.
            mReaderTask.setRackDisconnection(false);
            // Cleared before the tasks start so the new reader's end-of-loop reconnect check does
            // not see the old error.
            isConnectionError = false;
            startTask(mReaderTask);
            startTask(mWriterTask);
            // the new connection registers the active widgets again once the server acks
            resendRegisterAfterReconnection();
        } catch (CommException ce) {
            // Returning false from any of these handlers ends reconnect's loop; isReconnecting is
            // cleared so a later shutdown leaves the tasks alone.
            isReconnecting = false;
            Log.error(TAG, "Reconnect CommException " + ce.getMessage(), ce);
        } catch (UnknownHostException uhe) {
            isReconnecting = false;
            Log.error(TAG, "Reconnect Unknown Host " + uhe.getMessage(), uhe);
        } catch (SocketTimeoutException ste) {
            isReconnecting = false;
            Log.error(TAG, "Reconnect Connect Timeout " + ste.getMessage(), ste);
            // The flag is cleared just before this check, so a connect timeout always retries at
            // once, with no delay or attempt limit.
            if (!isReconnecting) {
                return true;
            }
        } catch (IOException ioe) {
            isReconnecting = false;
            Log.error(TAG, "Reconnect IOException " + ioe.getMessage(), ioe);

            // An IOException leads to an immediate retry only when its message contains one of the
            // four listed fragments, checked in order; a null message or any other text ends the
            // loop with false.
            if (ioe.getMessage() != null && ioe.getMessage().contains("EHOSTUNREACH")) {
                Log.error(TAG, "EHOSTUNREACH error");
                if (!isReconnecting) {
                    return true;
                }
            }
            if (ioe.getMessage() != null && ioe.getMessage().contains("EINVAL")) {
                Log.error(TAG, "EINVAL error");
                if (!isReconnecting) {
                    return true;
                }
            }
            if (ioe.getMessage() != null && ioe.getMessage().contains("ECONNABORTED")) {
                Log.error(TAG, "ECONNABORTED error");
                if (!isReconnecting) {
                    return true;
                }
            }
            if (ioe.getMessage() != null && ioe.getMessage().contains("Socket closed")) {
                Log.error(TAG, "Socket closed error");
                if (!isReconnecting) {
                    return true;
                }
            }
        } catch (Exception ex) {
            // Any other exception, including a RuntimeException thrown while setting up the tasks,
            // ends the loop.
            isReconnecting = false;
            Log.error(TAG, "Reconnec Issue: " + ex.getMessage(), ex);
        }
        // Also reached after a successful attempt, so success stops reconnect's loop as well.
        return false;
    }

    /**
     * True when no socket is held, as before init or after shutdown.
     */
    public boolean checkSocket() {
        if (mSocket == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only opens a socket and refreshes the IP address; it creates no tasks. A connect timeout, or
     * an IOException whose message contains EHOSTUNREACH, falls back to the full blocking
     * reconnect. Other failures are logged and leave the unconnected socket in mSocket.
     */
    public void createNewSocket() {
        try {
            Log.debug(TAG, TAG + " createNewSocket got called.");
            mSocket = new Socket();
            SocketAddress sockaddr = new InetSocketAddress(mAppSettings.getServerIp(), mAppSettings.getServerPort());
            mSocket.connect(sockaddr, CONNECT_TIMEOUT_MILLIS);
            mIpAddress = getHostIpAddress();
        } catch (UnknownHostException uhe) {
            Log.error(TAG, "Reconnect Unknown Host " + uhe.getMessage(), uhe);
        } catch (SocketTimeoutException ste) {
            Log.error(TAG, "Reconnect Connect Timeout " + ste.getMessage(), ste);
            reconnect();
        } catch (IOException ioe) {

            Log.error(TAG, "Reconnect IOException " + ioe.getMessage(), ioe);

            if (ioe.getMessage().contains("EHOSTUNREACH")) {
                Log.error(TAG, "EHOSTUNREACH error");
                reconnect();
            }
        } catch (Exception ex) {

            Log.error(TAG, "Reconnec Issue: " + ex.getMessage(), ex);
        }
    }

    /**
     * Builds the writer on whatever mSocket holds now, so createNewSocket must run first. An init
     * failure is printed and the uninitialized task is kept anyway; the task does not run until
     * startTasks.
     */
    public void createNewWriter() {
        mWriterTask = new CommWriterTask(this, mSocket);
        try {
            mWriterTask.init();
        } catch (CommException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same order as createNewWriter: the socket must exist first, and the reader runs only after
     * startTasks.
     */
    public void createNewReader() {
        mReaderTask = new CommReaderTask(this, mSocket);
        try {
            mReaderTask.init();
        } catch (CommException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the current reader and writer; throws CommException if either one was never created.
     */
    public void startTasks() throws CommException {
        startTask(mReaderTask);
        startTask(mWriterTask);
    }

    /**
     * Runs the blocking reconnect on a new thread so the caller returns at once; any exception
     * that escapes it is printed.
     */
    public void reconnectAfterLock() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    reconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

}
