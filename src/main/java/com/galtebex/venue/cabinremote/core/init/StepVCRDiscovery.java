/*
 * Finds a VCR service on the local network through mDNS and tests whether multicast reaches it.
 * While holding a Wi-Fi multicast lock, run starts JmDNS on the device address, listens for the
 * service type and arms an 8-second timer. When a service resolves, the callback opens a TCP
 * connection and sends a test request line. It then sends an ALIVE datagram to the service group
 * on the port advertised in the MULTICAST_PORT property and reads one reply line; a reply
 * containing PASSED counts as success. The timer and the resolve callback race through
 * stopLookupTask.cancel(), so only the first of them posts DONE_VCR_LOOKUP and shuts down JmDNS
 * and the lock.
 */
package com.galtebex.venue.cabinremote.core.init;

import android.net.wifi.WifiManager;

import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.UIState;
import com.galtebex.venue.cabinremote.core.event.CommandEvent;
import com.galtebex.venue.cabinremote.core.event.EventBus;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceListener;

/**
 * StepVCR Lookup Task looks for a VCR service and tests whether
 * multicast works with it. Gives up after 8 seconds without a service.
 */
public class StepVCRDiscovery extends AbstractInitStep {

    private static final String VCR_GROUP_IP = "226.1.1.1";
    private final String SERVICE_TYPE             = "_vcr_service._tcp.local.";
    private final String VCR_PROP_MULTICAST_PORT = "MULTICAST_PORT";
    /**
     * Read timeout in milliseconds for the single reply line on the TCP connection.
     */
    private static final int UNICAST_TIMEOUT = 3000;

    /**
     * Written by the resolve callback and read by closeResources; any field still null is skipped
     * during cleanup.
     */
    private  InetAddress vcrServiceGroup;
    private  Inet4Address vcrUnicastAddress;
    private  int vcrUnicastPort;


    private MulticastSocket multicastSocket;
    private Socket unicastSocket;

    private DataOutputStream outToServer;

    private BufferedReader inFromServer;

    private JmDNS jmdns;

    private ServiceListener listener;
    
    /**
     * One-shot timer; its thread runs StopLookupTask if no service resolves first.
     */
    private final Timer timer = new Timer();
    private final StopLookupTask stopLookupTask = new StopLookupTask();

    private WifiManager.MulticastLock lock;


    /**
     * Shared by the resolve callback, the timer task and the error path in run; each fills it in
     * just before posting.
     */
    final AbstractInitStep.Result result = new AbstractInitStep.Result();

    /**
     * Accepts a null lock. With reference counting, each release matches one acquire.
     */
    private void unlockWifi(WifiManager.MulticastLock lock) {
        if (lock != null) {
            lock.release();
        }
    }

    @Override
    public void run() {
        WifiManager wifi = (WifiManager) CabinRemote.getApp().getApplicationContext().getSystemService(android.content.Context.WIFI_SERVICE);
        // Reference counted, so the single acquire below must be matched by one release on
        // whichever path finishes the lookup.
        lock = wifi.createMulticastLock("mylockthereturn");
        lock.setReferenceCounted(true);
        // Looked up before the lock is taken; JmDNS is bound to this address.
        InetAddress deviceAddress = getDeviceIpAddress(wifi);

        // acquire multicast lock
        lock.acquire();
        try {

            // Armed before JmDNS starts, so the 8000 ms limit covers both startup and resolution.
            timer.schedule(stopLookupTask, 8000);

            jmdns = JmDNS.create(deviceAddress);
            jmdns.addServiceListener(SERVICE_TYPE, listener = new ServiceListener() {

                @Override
                public void serviceResolved(ServiceEvent event) {


                    // cancel() returns true only for the first caller while the task is still
                    // pending. If the timer already fired, or an earlier resolve cancelled it,
                    // this callback does nothing.
                    if (!stopLookupTask.cancel()) {
                        return;
                    }
                    // Stops the timer thread once this callback has claimed the lookup.
                    timer.cancel();
                    // Takes the first IPv4 address and the port of the resolved service for the
                    // TCP connection.
                    vcrUnicastAddress  = event.getInfo().getInet4Addresses()[0];
                    vcrUnicastPort = event.getInfo().getPort();
                    

                    try {
                         //connect to service, ask if multicast is working.



                        //send unicast msg
                        vcrServiceGroup = InetAddress.getByName(VCR_GROUP_IP);
                        // The multicast port comes from the service's text property, not from the
                        // resolved service port.
                        int multicastPort = Integer.parseInt(event.getInfo().getPropertyString(VCR_PROP_MULTICAST_PORT));
                        unicastSocket = new Socket(vcrUnicastAddress,vcrUnicastPort);
                        unicastSocket.setSoTimeout(UNICAST_TIMEOUT);

                        outToServer = new DataOutputStream(unicastSocket.getOutputStream());
                        inFromServer = new BufferedReader(new InputStreamReader(unicastSocket.getInputStream()));
                        // The request line goes out over TCP before the datagram is sent, and the
                        // reply is read only after the datagram.
                        outToServer.writeBytes( "TEST_REQ" + '\n');
                        // send multicast message
                        multicastSocket = new MulticastSocket(multicastPort);
                        multicastSocket.joinGroup(vcrServiceGroup);
                        byte[] sendData =  "ALIVE".getBytes();

                        // The datagram carries the five ASCII bytes of ALIVE.
                        DatagramPacket sendPacket = new DatagramPacket(sendData, "ALIVE".getBytes().length, vcrServiceGroup, multicastPort);
                        multicastSocket.send(sendPacket);

                        // readLine blocks until a reply arrives or UNICAST_TIMEOUT elapses
                        String serviceReply = inFromServer.readLine();
                        if (serviceReply != null) {
                            // Any reply line containing PASSED counts as success; any other line
                            // is reported as MULTICAST_NOT_SUPPORTED.
                            if (serviceReply.contains("PASSED")) {
                                //multicast passed
                                Log.info(StepVCRDiscovery.class.getSimpleName(), "Multicast test PASSED");
                                result.isInError = false;
                                EventBus.post(new CommandEvent(CommandEvent.Command.DONE_VCR_LOOKUP, result));

                            } else {
                                //do failed steps
                                Log.info(StepVCRDiscovery.class.getSimpleName(), "Multicast test FAILED");
                                result.isInError = true;
                                result.errorCode = AbstractInitStep.ErrorCode.MULTICAST_NOT_SUPPORTED;
                                EventBus.post(new CommandEvent(CommandEvent.Command.DONE_VCR_LOOKUP, result));
                            }
                        } else {
                            // A null line means the service closed the stream before sending
                            // anything.
                            Log.warn(StepVCRDiscovery.class.getSimpleName(), "VCR Service closed the connection without a reply");
                            result.isInError = true;
                            result.errorCode = AbstractInitStep.ErrorCode.MULTICAST_NOT_SUPPORTED;
                            EventBus.post(new CommandEvent(CommandEvent.Command.DONE_VCR_LOOKUP, result));
                        }



                    } catch (SocketTimeoutException e) {
                        // A timeout gets its own error code, distinct from other I/O failures.
                        Log.warn(StepVCRDiscovery.class.getSimpleName(), "VCR Service message receive timedout ");
                        result.isInError = true;
                        result.errorCode = ErrorCode.SOCKET_TIMEOUT_EXCEPTION;
                        EventBus.post(new CommandEvent(CommandEvent.Command.DONE_VCR_LOOKUP, result));
                    } catch (IOException e) {
                        e.printStackTrace();
                        result.isInError = true;
                        result.errorCode = AbstractInitStep.ErrorCode.MULTICAST_NOT_SUPPORTED;
                        EventBus.post(new CommandEvent(CommandEvent.Command.DONE_VCR_LOOKUP, result));
                    } finally{
                        // Cleanup runs on every exit from the test: sockets and streams first,
                        // then JmDNS and its listener, then the multicast lock.
                        closeResources();
                        closeJmdns();
                        unlockWifi(lock);
                    }





                }

                @Override
                public void serviceRemoved(ServiceEvent event) {
                }

                @Override
                public void serviceAdded(ServiceEvent event) {
                    // Resolution is requested for each newly seen service so that serviceResolved
                    // can fire; the last argument is the wait JmDNS applies to the request.
                    jmdns.requestServiceInfo(event.getType(), event.getName(), 1);
                }
            });
        } catch (IOException e) {
            // Reached when JmDNS cannot start. The timer is cancelled so StopLookupTask cannot
            // post a second result.
            e.printStackTrace();
            timer.cancel();
            unlockWifi(lock);
            result.isInError = true;
            result.errorCode = AbstractInitStep.ErrorCode.MULTICAST_NOT_SUPPORTED;
            EventBus.post(new CommandEvent(CommandEvent.Command.DONE_VCR_LOOKUP, result));
        }
        
    }
    
    /**
     * Removes the listener before closing so no further callbacks arrive. The fields are nulled,
     * so a later call does nothing.
     */
    private void closeJmdns(){
        if (jmdns != null) {
            if (listener != null) {
                jmdns.removeServiceListener(SERVICE_TYPE, listener);
                listener = null;
            }
            jmdns.unregisterAllServices();
            try {
                jmdns.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            jmdns = null;
        }
    }
    /**
     * Each resource is closed in its own try, so one failure does not skip the rest. The group is
     * left before the multicast socket is closed.
     */
    private void closeResources(){
        if (outToServer != null) {
            try {
                outToServer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (inFromServer != null) {
            try {
                inFromServer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (multicastSocket != null) {
            try {
                if (vcrServiceGroup != null) {
                    multicastSocket.leaveGroup(vcrServiceGroup);
                }
                multicastSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (unicastSocket != null) {
            try {
                unicastSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Starts from a fixed fallback address and replaces it with the Wi-Fi address only while the
     * app is in the foreground. Returns null if the fallback itself cannot be parsed.
     */
    private InetAddress getDeviceIpAddress(WifiManager wifiManager) {
        InetAddress deviceIpAddress = null;
        try {
            deviceIpAddress = InetAddress.getByName("10.0.0.2");
        } catch (UnknownHostException e1) {
            return deviceIpAddress;
        }

        try {
            if (CabinRemote.getApp().getUiState() == UIState.FOREGROUND) {
                int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
                // WifiManager gives the IPv4 address as an int with the first octet in the lowest
                // byte. For example, 0x04030201 becomes the octets 1, 2, 3, 4 in that order.
                deviceIpAddress = InetAddress
                        .getByAddress(
                                new byte[] { (byte) (ipAddress & 0xff), (byte) (ipAddress >> 8 & 0xff), (byte) (ipAddress >> 16 & 0xff), (byte) (ipAddress >> 24 & 0xff) });
            }else{
                android.util.Log.d("CON_INF_IN_BG", "Connexion info called in bg: StepVCRDiscovery.java - 266");
            }
        } catch (UnknownHostException e) {
            // keep the default 10.0.0.2
        }
        return deviceIpAddress;
    }

    /**
     * Runs on the timer thread after 8000 ms without a resolved service. It shuts JmDNS down the
     * same way closeJmdns does, releases the lock and posts MULTICAST_NOT_SUPPORTED. No sockets
     * are open on this path, because the callback that opens them cancels this task first.
     */
    class StopLookupTask extends TimerTask {

        @Override
        public void run() {
            if (jmdns != null) {
                if (listener != null) {
                    jmdns.removeServiceListener(SERVICE_TYPE, listener);
                    listener = null;
                }
                jmdns.unregisterAllServices();
                try {
                    jmdns.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                jmdns = null;
            }
            unlockWifi(lock);
            result.isInError = true;
            result.errorCode = AbstractInitStep.ErrorCode.MULTICAST_NOT_SUPPORTED;
            EventBus.post(new CommandEvent(CommandEvent.Command.DONE_VCR_LOOKUP, result));
            
        }
    }
}
