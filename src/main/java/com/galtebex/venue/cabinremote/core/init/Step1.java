/*
 * Obtains the server's connection announcement for one initialization run and reports it once on
 * the EventBus as a CommandEvent. When developer preferences pick a non-multicast source, run()
 * hands the wait to InitOptions; otherwise it makes up to three attempts. Each attempt waits for a
 * valid Wi-Fi SSID, acquires a multicast lock, resolves the group address, opens a socket, joins
 * the group and reads one datagram, which Gson parses into a ConnAnnouncement. Every sub step has
 * its own retry counter and a one-second pause, and posts dotted progress messages through
 * showProgressMessage. The finally block releases the lock and closes the socket after each
 * attempt, and the last Result, holding either the announcement or an error code, is tagged with
 * the init UUID and posted.
 */
package com.galtebex.venue.cabinremote.core.init;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.UIState;
import com.galtebex.venue.cabinremote.core.event.AppInitProgressEvent;
import com.galtebex.venue.cabinremote.core.event.CommandEvent;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.util.JsonTool;

import java.io.IOException;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;
import java.util.UUID;

/**
 * Application initialization step 1 command module implementation.
 *
 *  Listens on the multicast group for the Cabin Server's connection announcement
 *  message, parses it into a ConnAnnouncement and posts it as the result of this step.
 *  The whole attempt is retried up to TRY_COUNT_MAX times.
 */
public class Step1 extends AbstractInitStep
{
    // Multicast group/port number to receive the connection announcement on
    //
    private static String MCAST_GROUP_IP = "239.1.20.1";
    private static final int MCAST_PORT = 53000;
    private static final int CA_READ_BUFFER_SIZE = 1024;
    /**
     * Applied only when the constructor's isTimeOutReq flag is true.
     */
    private static final int SOCK_READ_TIMEOUT = 5000;    // 5 seconds

    /**
     * A sub step gives up once its counter exceeds its limit. For bind with a limit of 5, attempts
     * 1 to 5 each fail and pause one second, and attempt 6 fails and gives up.
     */
    private static final int SSID_RETRY_COUNT_MAX = 6;    // How many times to search for a Wifi Network SSID
    private static final int IP_ADDRESS_RETRY_COUNT_MAX = 8;
    private static final int IP_BIND_RETRY_COUNT_MAX = 5;
    private static final int IP_JOIN_GROUP_RETRY_COUNT_MAX = 5;
    private static final int PACKET_DATA_RETRY_COUNT_MAX = 5;
    /**
     * Giving up on a sub step ends with an error only on the third attempt; on earlier attempts it
     * starts the next attempt.
     */
    private static final int TRY_COUNT_MAX = 3;           // How many times to retry the whole thing

    /**
     * Backs the reused DatagramPacket, so a datagram longer than 1024 bytes is cut to this size
     * before parsing.
     */
    private final byte[] inBuf = new byte[CA_READ_BUFFER_SIZE];

    private ConnAnnouncement mConnAnnouncementMsg;
    private final UUID mInitUUID;
    private AppInitProgressEvent mAppInitProgressEvent;
    private final CommandEvent.Command mCommand;

    /**
     * These three are set during an attempt and read by the finally block to undo them.
     */
    private InetAddress mInetAddress;   // Multicast group
    private MulticastSocket mMulticastSocket;
    private WifiManager.MulticastLock mMulticastLock;
    /**
     * When false, receive() blocks until a datagram arrives and never throws
     * SocketTimeoutException.
     */
    private boolean mIsTimeoutRequired = false;


    /**
     * initUUID is copied into the posted result, and commandType tags the CommandEvent that
     * carries it.
     */
    public Step1(UUID initUUID, boolean isTimeOutReq, CommandEvent.Command commandType)
    {
        mInitUUID = initUUID;
        mIsTimeoutRequired = isTimeOutReq;
        mCommand = commandType;
    }


    /**
     * Acquires a multicast lock so Wi-Fi delivers multicast packets to the app. As a side effect,
     * in the foreground it may switch the static group address; the change stays in that field for
     * every later call by any instance. In the background it only logs and skips the SSID check.
     */
    private static WifiManager.MulticastLock lockWifi()
    {
        WifiManager wm = (WifiManager)CabinRemote.getApp().getApplicationContext().
                getSystemService(Context.WIFI_SERVICE);  // could be called in bg
        WifiManager.MulticastLock multicastLock = wm.createMulticastLock("multicastLock");
        // With reference counting, each acquire needs its own release before the lock is actually
        // freed.
        multicastLock.setReferenceCounted(true);
        multicastLock.acquire();

        // Use a different multicast group on the dd-wrt-dev network
        if(CabinRemote.getApp().getUiState() == UIState.FOREGROUND) {
            // Connection info and its SSID are both null-checked before the substring test.
            if(( wm.getConnectionInfo() != null) && ( wm.getConnectionInfo().getSSID() != null) &&
                    wm.getConnectionInfo().getSSID().contains("dd-wrt-dev"))
            {
                MCAST_GROUP_IP = "224.0.0.1";
            }
        }else{
            Log.d("CON_INF_IN_BG", "Connexion info called in bg: Step1.java - 81");

        }
        return multicastLock;
    }

    /**
     * Does nothing for a null lock or one that is not held, so it can run in finally even when the
     * attempt never reached lockWifi.
     */
    private static void unlockWifi(WifiManager.MulticastLock multicastLock)
    {
        if(multicastLock != null) {
            if(multicastLock.isHeld()) {
                multicastLock.release();
            }
        }
    }

    @Override public void run()
    {
        // Each step overwrites these fields, so whatever the last step wrote is what gets posted.
        Result result = new Result();

        Gson gson = JsonTool.newGson();
        DatagramPacket packet = new DatagramPacket(inBuf, inBuf.length);
        int tryCount = 0;

        // The developer settings may name another source than the multicast group.
        InitOptions initOpts = InitOptions.fromPreferences(CabinRemote.getApp());
        // For another source, this blocks in waitForConnAnn and passes isInterrupted so the wait
        // can stop. A null answer is reported as a timeout.
        if (initOpts.getConnAnnSource() != InitOptions.ConnAnnSource.MULTICAST) {
            try {
                result.data = initOpts.waitForConnAnn(this::isInterrupted);
                result.isInError = (result.data == null);
                result.errorCode = result.isInError ? ErrorCode.SOCKET_TIMEOUT_EXCEPTION : null;
            } catch (IOException ex) {
                result.isInError = true;
                result.errorCode = ErrorCode.SOCKET_IO_EXCEPTION;
            }
            // Setting the counter to its max skips the multicast loop, so the result goes straight
            // to the post.
            tryCount = TRY_COUNT_MAX;
        }

        // Giving up on a sub step retries the whole attempt right away (continue) or,
        // on the last try or once the announcement is received, ends all attempts (break).
        tryLoop:
        while(!Thread.currentThread().isInterrupted() && tryCount < TRY_COUNT_MAX) {

            tryCount++;  // was initialize to zero, so the first time this will be one.


            try {

                // Wait for the Wifi connection to report a valid SSID.  Right after connecting
                // the SSID may still be returned as null or "<unknown ssid>".
                //
                WifiManager wifiManager = (WifiManager) CabinRemote.getApp().getApplicationContext().
                        getSystemService(Context.WIFI_SERVICE);

                // The SSID wait runs only in the foreground; in the background the attempt goes on
                // without it.
                if(CabinRemote.getApp().getUiState() == UIState.FOREGROUND){

                    int ssidRetryCount = 0;

                    while (wifiManager.getConnectionInfo().getSSID() == null ||
                            "<unknown ssid>".equals(wifiManager.getConnectionInfo().getSSID())) {

                        ssidRetryCount++;

                        // On the seventh failing check (7 > 6) the attempt gives up. In the
                        // continue case the result is not touched, so it keeps whatever an earlier
                        // step or attempt set.
                        if (ssidRetryCount > SSID_RETRY_COUNT_MAX) {
                            if (tryCount == TRY_COUNT_MAX) {
                                result.isInError = true;
                                result.errorCode = ErrorCode.WIFI_NETWORK_EXCEPTION;
                                break tryLoop;
                            }

                            // continue leaves the try, so finally still releases the lock and
                            // closes the socket. The one-second pause at the end of the loop body
                            // is skipped.
                            continue tryLoop;
                        }

                        showProgressMessage(ssidRetryCount, CabinRemote.getStringRes(R.string.wifi_network_error_venue_message));

                        // Breather before checking the SSID again.
                        //
                        Thread.sleep(1000);
                    }
                } else {
                    Log.d("CON_INF_IN_BG", "Connexion info called in bg: Step1.java - 126");
                }

                // Resolve the multicast group address.
                String ipAddress = null;
                int ipAddressRetryCount = 0;

                while (ipAddress == null) {
                    ipAddressRetryCount++;
                    // Lock wifi now,and pair with unlockWifi() later
                    mMulticastLock = lockWifi();
                    // An unresolvable name throws UnknownHostException, an IOException, which ends
                    // the attempt with UNKNOWN_EXCEPTION.
                    mInetAddress = InetAddress.getByName(MCAST_GROUP_IP);
                    ipAddress = mInetAddress.getHostAddress();

                    if (ipAddress != null) {
                        break;
                    }

                    if (ipAddressRetryCount > IP_ADDRESS_RETRY_COUNT_MAX) {
                        if (tryCount == TRY_COUNT_MAX) {
                            result.isInError = true;
                            result.errorCode = ErrorCode.SOCKET_IP_EXCEPTION;
                            break tryLoop;
                        }

                        continue tryLoop;
                    }

                    showProgressMessage(ipAddressRetryCount, CabinRemote.getStringRes(R.string.ip_address_error_venue_message));

                    // Breather before building the InetAddress again.
                    //
                    Thread.sleep(1000);
                }

                // Listen for Connection Announcement Message
                //
                int ipBindRetryCount = 0;

                // Wrap in a while loop to repeat listen on Failed Bind ports.
                //
                while (true) {
                    ipBindRetryCount++;

                    try {
                        // A fresh socket is bound to the port on each pass. BindException is
                        // caught before the broader IOException, but both map to the same code.
                        mMulticastSocket = new MulticastSocket(MCAST_PORT);
                        if(mIsTimeoutRequired == true){
                            mMulticastSocket.setSoTimeout(SOCK_READ_TIMEOUT);
                        }
                        // Clears an error flag that an earlier step or attempt may have left set.
                        result.isInError = false;
                        break;
                    } catch (BindException ex) {
                        com.galtebex.venue.cabinremote.Log.warn(Step1.class.getSimpleName(), "Received Bind Exception... " + ex);
                        result.isInError = true;
                        result.errorCode = ErrorCode.SOCKET_IP_BIND_EXCEPTION;
                    }
                    catch (IOException ex) {
                        com.galtebex.venue.cabinremote.Log.warn(Step1.class.getSimpleName(), "Received IO Exception... " + ex);
                        result.isInError = true;
                        result.errorCode = ErrorCode.SOCKET_IP_BIND_EXCEPTION;
                    }

                    if (ipBindRetryCount > IP_BIND_RETRY_COUNT_MAX) {
                        if (tryCount == TRY_COUNT_MAX) {
                            result.isInError = true;
                            result.errorCode = ErrorCode.SOCKET_IP_BIND_EXCEPTION;
                            break tryLoop;
                        }

                        continue tryLoop;
                    }

                    showProgressMessage(ipBindRetryCount, CabinRemote.getStringRes(R.string.bind_failed_error_venue_message));

                    // Pause before trying again.
                    Thread.sleep(1000);
                }

                // Wrap in while loop to retry multicast join group.
                int joinGroupRetryCount = 0;

                while (true) {
                    joinGroupRetryCount++;

                    if (ipAddress != null) {
                        try {
                            // A join failure is retried on the same socket.
                            mMulticastSocket.joinGroup(mInetAddress);
                            result.isInError = false;
                            break;
                        } catch (BindException ex) {
                            com.galtebex.venue.cabinremote.Log.warn(Step1.class.getSimpleName(), "Received Bind Exception... " + ex);
                            result.isInError = true;
                            result.errorCode = ErrorCode.MULTICAST_GROUP_FAILED_EXCEPTION;

                        } catch (IOException ex) {
                            com.galtebex.venue.cabinremote.Log.warn(Step1.class.getSimpleName(), "Received IO Exception... " + ex);
                            result.isInError = true;
                            result.errorCode = ErrorCode.MULTICAST_GROUP_FAILED_EXCEPTION;
                        }
                    }

                    // Same give-up rule as the other sub steps: past 5 failures, either error out
                    // on the last attempt or start a new one.
                    if (joinGroupRetryCount > IP_JOIN_GROUP_RETRY_COUNT_MAX) {
                        if (tryCount == TRY_COUNT_MAX) {
                            result.isInError = true;
                            result.errorCode = ErrorCode.MULTICAST_GROUP_FAILED_EXCEPTION;
                            break tryLoop;
                        }

                        continue tryLoop;
                    }

                    showProgressMessage(joinGroupRetryCount, CabinRemote.getStringRes(R.string.multicast_failed_error_venue_message));

                    // Pause before trying again.
                    Thread.sleep(1000);
                }

                // Wrap in a while loop to retry packet data .
                int packetDataRetryCount = 0;
                boolean packetHandled = false;  // set when data arrived but did not parse to a message

                while (!packetHandled) {

                    packetDataRetryCount++;

                    // Read packet here.
                    //
                    mMulticastSocket.receive(packet);

                    // receive() sets the length to the received byte count, so only that much of
                    // inBuf is decoded.
                    int rcvdByteCount = packet.getLength();

                    // A zero-length datagram counts as no data and goes to the retry branch
                    // instead of the parser.
                    if (rcvdByteCount > 0) {
                        // Decodes with the platform default charset. Malformed JSON throws
                        // JsonSyntaxException, caught below, while input Gson reads as empty
                        // yields null.
                        mConnAnnouncementMsg = gson.fromJson(new String(inBuf, 0, rcvdByteCount), ConnAnnouncement.class);

                        // Keep a record of the ConnAnnouncement Message.
                        if (mConnAnnouncementMsg != null) {
                            // ConnAnnouncement Message received, pass along here
                            result.isInError = false;
                            // break tryLoop ends all attempts and skips the pause; finally still
                            // runs.
                            result.data = mConnAnnouncementMsg;
                            break tryLoop;
                        }

                        // Parsed to null: the inner loop ends and control falls out of the try,
                        // then finally runs and the pause is taken. The next attempt starts if any
                        // remain; otherwise this error is posted.
                        result.isInError = true;
                        result.errorCode = ErrorCode.PACKET_DATA_EXCEPTION;
                        packetHandled = true;
                    } else {
                        // The counter grows only on empty datagrams, so six in a row give up on
                        // this attempt.
                        if (packetDataRetryCount > PACKET_DATA_RETRY_COUNT_MAX) {
                            if (tryCount == TRY_COUNT_MAX) {
                                result.isInError = true;
                                result.errorCode = ErrorCode.PACKET_DATA_EXCEPTION;
                                break tryLoop;
                            }

                            continue tryLoop;
                        }

                        showProgressMessage(packetDataRetryCount, CabinRemote.getStringRes(R.string.rcvd_packet_failed_error_venue_message));

                        // Pause before trying again.
                        Thread.sleep(1000);
                    }
                }
            }
            catch(JsonSyntaxException ex) {
                // Runtime exception from Gson, listed separately so bad JSON gets its own code.
                result.isInError = true;
                result.errorCode = ErrorCode.JSON_SYNTAX_EXCEPTION;
            }
            catch(SocketTimeoutException ex){
                // SocketTimeoutException is an IOException, so it must be caught before the
                // general IOException handler below.
                com.galtebex.venue.cabinremote.Log.warn(Step1.class.getSimpleName(),"Conn Announcement listenging timeout... "+ tryCount);
                result.isInError = true;
                result.errorCode = ErrorCode.SOCKET_TIMEOUT_EXCEPTION;
            }
            catch(IOException ex) {
                result.isInError = true;
                result.errorCode = ErrorCode.UNKNOWN_EXCEPTION;
            }
            catch(InterruptedException ex) {
                ex.printStackTrace();
                result.isInError = true;
                result.errorCode = ErrorCode.UNKNOWN_EXCEPTION;
                // Restores the interrupt flag so the outer while condition stops further attempts.
                Thread.currentThread().interrupt();
            }
            finally {
                // Runs after every attempt, including those left by continue or break. leaveGroup
                // is tried only once a group address exists, and its failure is only printed so
                // that close() still runs.
                unlockWifi(mMulticastLock);  // executed regardless
                if (mMulticastSocket != null) {
                    if (mInetAddress != null) {
                        try {
                            mMulticastSocket.leaveGroup(mInetAddress);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    mMulticastSocket.close();
                }

            }


            try {
                // Pause between attempts. It is reached only when an attempt falls through, not
                // after continue or break.
                Thread.sleep(1000);
            } catch (Exception ex) {
                // Keep the interrupt so the loop ends.
                Thread.currentThread().interrupt();
            }
        }

        // Lets the receiver match this result to the initialization run that started the step.
        result.initID = mInitUUID;

        // Posted exactly once per run(), whether it holds the announcement or the last error.
        EventBus.post(new CommandEvent(
                mCommand,
                result));

    }  // end of run()


    // Private Method(s)
    private void showProgressMessage(int retryCount, String message) {
        // Adds one to three dots that cycle with the retry count. The count is reduced by 3 until
        // it is at most 3, so 1 and 4 give ".", 5 gives "..", and 6 gives "...". A count of zero
        // or less gives no dots.
        int remainder = 0;
        String extraMsgStr = "";

        remainder = retryCount;

        while(remainder > 3)
        {
            remainder -= 3;
        }

        if(remainder == 1)
        {
            extraMsgStr = ".";
        } else if(remainder == 2)
        {
            extraMsgStr = "..";
        } else if(remainder == 3)
        {
            extraMsgStr = "...";
        }

        // A new event is built for each call and kept in the field before it is posted.
        mAppInitProgressEvent = new AppInitProgressEvent(
                0,
                true,
                message + extraMsgStr);

        EventBus.post(mAppInitProgressEvent);
    }



}
