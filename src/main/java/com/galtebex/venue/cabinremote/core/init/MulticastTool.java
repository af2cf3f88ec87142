/*
 * Listens for a JSON connection announcement on the multicast group and port defined by InitTask
 * and parses it into a ConnAnnouncement. Two blocking helpers return the result to their caller:
 * waitForConnAnnJava uses a Java MulticastSocket, and waitForConnAnnNative polls a
 * NativeMulticastTask up to three times. CAThread instead listens in the background and reports
 * through EventBus, posting either the announcement paired with an SSID or a timeout notice. The
 * static thread field holds the current listener; startCATask replaces it, and stopCATask
 * interrupts it and closes its socket. Each Java socket session holds a Wi-Fi multicast lock for
 * its duration.
 */
package com.galtebex.venue.cabinremote.core.init;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.google.gson.Gson;
import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.UIState;
import com.galtebex.venue.cabinremote.core.event.CommandEvent;
import com.galtebex.venue.cabinremote.core.event.ConnectionAnnouncementWithSSID;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.util.JsonTool;
import com.galtebex.venue.cabinremote.util.StringTool;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;
import java.util.Enumeration;

public class MulticastTool
{
    private static final String TAG = "MulticastTool";

    //----------------------------------------------------------------------------------------------

    private MulticastTool()
    {

    }

    // Shared Members
    //----------------------------------------------------------------------------------------------

    static final int SOCK_READ_TIMEOUT = 15000;
    /**
     * Upper bound on attempts in waitForConnAnnNative; a timeout, an empty message and unparsable
     * JSON each use up one attempt.
     */
    private static final int TRY_COUNT_MAX = 3;

    //----------------------------------------------------------------------------------------------

    static ConnAnnouncement waitForConnAnn(OwnerTask owner)
    {
        // Callers of this entry point get the Java socket path; the native variant runs only when
        // waitForConnAnnNative is called directly.
        return waitForConnAnnJava(owner);
    }

    //----------------------------------------------------------------------------------------------

    static ConnAnnouncement waitForConnAnnNative(OwnerTask owner) throws IOException
    {
        ConnAnnouncement connAnnouncement = null;
        int cntTry = 0;

        // One task is built and reused for every attempt, and each attempt waits up to 15 s
        // natively (SOCK_READ_TIMEOUT / 1000).
        NativeMulticastTask multicastTask = new NativeMulticastTask(InitTask.MCAST_GROUP_IP, InitTask.MCAST_PORT, SOCK_READ_TIMEOUT);
        Gson gson = null;
        String msg = null;

        // Returns null when the owner is canceled or three attempts pass without a parseable
        // announcement; for example, two timeouts and one bad JSON message leave cntTry at 3 and
        // end the loop.
        while (!owner.isCanceled() && cntTry < TRY_COUNT_MAX)
        {
            cntTry++;
            
            try
            {
                msg = multicastTask.waitForMessage();
            }
            catch (SocketTimeoutException e)
            {
                Log.warn(TAG, "Conn Announcement listenging timeout... " + cntTry);
                // A timeout still counts as an attempt because cntTry was incremented before the
                // wait.
                continue;
            }
            catch (IOException e)
            {
                // Other I/O failures are not retried and propagate to the caller.
                throw e;
            }

            if (!StringTool.isEmpty(msg))
            {
                // Gson is created lazily on the first non-empty message and reused for later
                // attempts.
                if (gson == null)
                    gson = JsonTool.newGson();

                try
                {
                    connAnnouncement = gson.fromJson(msg, ConnAnnouncement.class);

                    if (connAnnouncement != null)
                        break;
                }
                catch (Exception e)
                {
                    Log.warn(TAG, "JSON exception while parsing Conn Announcement: " + e.getMessage(), e);
                }
            }
            else
            {
                Log.warn(TAG, "Zero-length Multicast message for Conn Announcement");
            }
        }

        return connAnnouncement;
    }

    //----------------------------------------------------------------------------------------------

    private static ConnAnnouncement waitForConnAnnJava(OwnerTask owner)
    {
        // The buffer is reused across packets; only the first getLength() bytes of each packet are
        // decoded, using the platform default charset.
        byte[] inBuf = new byte[InitTask.CA_READ_BUFFER_SIZE];
        DatagramPacket inPacket;
        MulticastSocket socket = null;
        InetAddress groupAddr = null;
        ConnAnnouncement connAnnouncement = null;

        // Acquired before the socket opens and released in the finally block on every exit path.
        WifiManager.MulticastLock multiLock = lockWifi();

        try
        {
            socket = new MulticastSocket(InitTask.MCAST_PORT);
            groupAddr = InetAddress.getByName(InitTask.MCAST_GROUP_IP);
            socket.joinGroup(groupAddr);
            // Each receive blocks at most 15 s, and one timeout leaves the loop through the
            // SocketTimeoutException handler, so the method returns null.
            socket.setSoTimeout(SOCK_READ_TIMEOUT);

            // Cancellation is checked only between packets, so a cancel that arrives during
            // receive takes effect after the next packet or timeout.
            while (!owner.isCanceled())
            {
                inPacket = new DatagramPacket(inBuf, inBuf.length);
                socket.receive(inPacket);
                int inLen = inPacket.getLength();
                String msg = new String(inBuf, 0, inLen);

                if (msg != null)
                {
                    Gson gson = JsonTool.newGson();

                    try
                    {
                        connAnnouncement = gson.fromJson(msg, ConnAnnouncement.class);

                        if (connAnnouncement != null)
                            break;
                    }
                    catch (Exception e)
                    {
                        // An unparsable packet is logged and the loop keeps listening on the same
                        // socket.
                        Log.warn(TAG, "JSON exception while parsing Conn Announcement: " + e.getMessage(), e);
                    }
                }
            }
        }
        catch (SocketTimeoutException ste)
        {
            // SocketTimeoutException is caught before IOException because it is a subclass; both
            // handlers end the wait with a null result.
            Log.warn(TAG, "Conn Announcement listenging timeout... ");
        }
        catch (IOException ioe)
        {
            Log.warn(TAG, "IO Exception");
        }
        finally
        {
            if (socket != null)
            {
                // leaveGroup is tried only if the group address was resolved, and its failure is
                // ignored so the socket still closes.
                if (groupAddr != null)
                {
                    try
                    {
                        socket.leaveGroup(groupAddr);
                    }
                    catch (IOException e)
                    {
                    }
                }

                socket.close();
                Log.warn(TAG, "CA Task Socket Closed");
            }

            unlockWifi(multiLock);
        }

        return connAnnouncement;
    }

    //----------------------------------------------------------------------------------------------

    private static WifiManager.MulticastLock lockWifi()
    {
        WifiManager.MulticastLock multiLock = null;

        Log.info(TAG, "lockWifi");
        WifiManager wm = (WifiManager) CabinRemote.getApp().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        multiLock = wm.createMulticastLock("multicastLock");
        // With reference counting, each acquire needs one matching release; unlockWifi provides
        // it.
        multiLock.setReferenceCounted(true);
        multiLock.acquire();

        return multiLock;
    }

    //----------------------------------------------------------------------------------------------

    private static void unlockWifi(WifiManager.MulticastLock multiLock)
    {
        Log.info(TAG, "unlockWifi");

        // A null lock is ignored, so a caller can release in finally without checking.
        if (multiLock != null)
        {
            multiLock.release();
        }
    }

    //----------------------------------------------------------------------------------------------

    static NetworkInterface getWirelessInterface() throws IOException
    {
        // Scans every interface and keeps the last one whose name starts with wlan0; if none
        // matches, it throws an IOException with no message.
        NetworkInterface wifi = null;

        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); )
        {
            NetworkInterface intf = en.nextElement();

            if (intf.getName().startsWith("wlan0"))
                wifi = intf;
        }

        if (wifi == null)
            throw new IOException();

        return wifi;
    }

    /**
     * Most recently started background listener; startCATask overwrites it and stopCATask clears
     * it.
     */
    static CAThread thread;

    public static void startCATask(String SSID)
    {
        thread = new CAThread(SSID);
        thread.start();
        Log.warn(TAG, "CA Task started");
    }

    public static void startCATask(String SSID, boolean timeoutRequired)
    {
        thread = new CAThread(SSID);
        // Must be set before start(), since run() reads the flag each time it opens a socket;
        // false disables the 15 s read timeout.
        thread.setTimeoutRequired(timeoutRequired);
        thread.start();
        Log.warn(TAG, "CA Task started");
    }

    public static void stopCATask()
    {
        if (thread != null)
        {
            // An interrupt alone does not wake a blocked receive; closing the socket makes receive
            // throw, and because the interrupt flag is already set, the thread's two-second retry
            // sleep fails at once and its retry loop ends.
            thread.interrupt();

            if (thread.socket != null)
                thread.socket.close();

            // The thread may still be finishing, so this line is logged only if it has already
            // ended.
            if (!thread.isAlive())
                Log.warn(TAG, "CA Task stopped");

            thread = null;
        }
    }

    /**
     * Interruption is swallowed, which also clears the thread's interrupt flag.
     */
    public static void sleepThread(long timeInterval)
    {
        try
        {
            Thread.sleep(timeInterval);
        }
        catch (InterruptedException e)
        {
        }
    }

    boolean timeout;

    /**
     * Background listener that posts the first parsed announcement with the SSID it was given, or
     * posts CA_WAITTIME_EXPIRED_OR_ERROR after a read timeout.
     */
    static class CAThread extends Thread
    {
        String SSID;
        MulticastSocket socket;
        InetAddress groupAddr;
        DatagramPacket inPacket;
        ConnAnnouncement ca;
        byte[] inBuf = new byte[InitTask.CA_READ_BUFFER_SIZE];
        boolean timeoutRequired = true;
        Gson gson;

        CAThread(String ssid)
        {
            SSID = ssid;
            timeoutRequired = true;
        }

        public void setTimeoutRequired(boolean timeoutRequired)
        {
            this.timeoutRequired = timeoutRequired;
        }

        public void run()
        {
            WifiManager.MulticastLock multiLock = null;
            // Stays true until an announcement has been received
            boolean keepListening = true;

            // Each pass of the outer loop takes a new lock, socket and group membership; the
            // finally block tears them down before the next pass or exit.
            retryLoop:
            while (!Thread.currentThread().isInterrupted() && keepListening)
            {
                try
                {
                    multiLock = lockWifi();

                    socket = new MulticastSocket(InitTask.MCAST_PORT);

                    // Without a timeout, receive blocks until a packet arrives or stopCATask
                    // closes the socket.
                    if (timeoutRequired)
                    {
                        socket.setSoTimeout(SOCK_READ_TIMEOUT);
                    }
                    groupAddr = InetAddress.getByName(InitTask.MCAST_GROUP_IP);

                    socket.joinGroup(groupAddr);

                    while (keepListening)
                    {
                        inPacket = new DatagramPacket(inBuf, inBuf.length);
                        socket.receive(inPacket);
                        int inLen = inPacket.getLength();

                        // Empty datagrams are logged and skipped without ending the session.
                        if (inLen > 0)
                        {

                            String msg = new String(inBuf, 0, inLen);

                            if (msg != null)
                            {

                                if (gson == null)
                                    gson = JsonTool.newGson();

                                try
                                {
                                    ca = gson.fromJson(msg, ConnAnnouncement.class);
                                }
                                catch (Exception e)
                                {
                                    Log.warn(TAG, "JSON exception while parsing Conn Announcement: " + e.getMessage(), e);
                                    // The continue applies to the inner loop, so a bad packet
                                    // leaves the same socket listening.
                                    continue;
                                }

                                ConnectionAnnouncementWithSSID connAn = new ConnectionAnnouncementWithSSID();
                                connAn.announcement = ca;
                                connAn.SSID = SSID;

                                // The event carries the SSID passed to the constructor, not one
                                // read from the system.
                                EventBus.post(new CommandEvent(CommandEvent.Command.CONNECTION_ANNOUNCEMENT_WITH_SSID, connAn));

                                keepListening = false;
                                Thread.currentThread().interrupt();

                                break;
                            }
                        }
                        else
                        {
                            Log.warn(TAG, "Zero-length UDP packet for Conn Announcement");
                        }
                    }
                    // The thread was just interrupted, so this sleep returns at once and clears
                    // the flag; the outer loop still ends because keepListening is false.
                    sleepThread(2000L);

                }
                catch (SocketTimeoutException ste)
                {
                    // A read timeout notifies listeners and ends the thread; this handler must
                    // come before the general IOException branch because the exception is a
                    // subclass of it.
                    EventBus.postCommand(this, CommandEvent.Command.CA_WAITTIME_EXPIRED_OR_ERROR);
                    Thread.currentThread().interrupt();
                    break retryLoop;
                }
                catch (IOException e)
                {
                    // Other I/O errors, including the one raised when stopCATask closes the
                    // socket, wait two seconds and then retry with new resources; an interrupt
                    // during that wait ends the thread.
                    try
                    {
                        Thread.sleep(2000L);
                    }
                    catch (InterruptedException ie)
                    {
                        break retryLoop;
                    }
                }
                finally
                {
                    // Runs after every pass, so the lock taken at the top of the pass is released
                    // even on error.
                    unlockWifi(multiLock);

                    if (socket != null && groupAddr != null)
                    {
                        try
                        {
                            // Membership is dropped before closing; a leaveGroup failure is only
                            // printed and the socket is still closed.
                            socket.leaveGroup(groupAddr);
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                        socket.close();
                        Log.warn(TAG, "CA Task Socket Closed");
                    }
                }
            }
        }

        public String getSSID(Context context)
        {
            WifiManager wifiManager = null;
            String SSID = "";

            // Reads the connected SSID only while the UI is in the foreground; otherwise it logs
            // and returns the empty string.
            if (CabinRemote.getApp().getUiState() == UIState.FOREGROUND)
            {
                wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                SSID = wifiManager.getConnectionInfo().getSSID();
            }
            else
            {
                //	Misplaced call to CONNECTION INFO in backgroud state.
                android.util.Log.d("CON_INF_IN_BG", "Connexion info called in bg: MulticastTool.java - 317");
            }
            return SSID;
        }
    }
}
