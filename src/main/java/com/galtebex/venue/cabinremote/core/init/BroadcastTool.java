/*
 * Waits for a JSON connection announcement broadcast on the local Wi-Fi subnet. waitForConnAnn
 * derives the subnet broadcast address from the Wi-Fi DHCP lease, binds a UDP socket to it on
 * InitTask.BCAST_PORT, and returns the first datagram that Gson turns into a ConnAnnouncement.
 */
package com.galtebex.venue.cabinremote.core.init;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.core.CabinRemote;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

class BroadcastTool 
{
	private static final String TAG = BroadcastTool.class.getSimpleName();
			
	private BroadcastTool() {}
	
	static ConnAnnouncement waitForConnAnn( OwnerTask task ) throws IOException
	{
		ConnAnnouncement connAnn = null;
		
		InetAddress  ia = getBroadcastAddress();
		Log.info(TAG,  "Listening to broadcast address, " + ia.toString());
		
		DatagramSocket dgSock = new DatagramSocket(InitTask.BCAST_PORT, ia);
		dgSock.setBroadcast(true);
		
		// Set timeout period to 30 seconds
		final int timeoutPeriod = 30000;
		// A receive with no datagram for 30 seconds throws SocketTimeoutException out to the
		// caller; cancellation is checked only between receives, so noticing it can take up to
		// this long.
		dgSock.setSoTimeout(timeoutPeriod);

		byte[] buffer = new byte[InitTask.CA_READ_BUFFER_SIZE];
		
		Gson gson = new Gson();

		String dataStr;
		try
		{
			while ( !task.isCanceled() )
			{
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				
				dgSock.receive(packet);
				
				dataStr = new String(buffer, 0, packet.getLength());
				
				if (dataStr != null)
				{
					try
					{
						connAnn = gson.fromJson(dataStr, ConnAnnouncement.class);
					}
					catch (JsonParseException e)
					{
						Log.info(TAG, "Skipping unreadable datagram");
						connAnn = null;
					}
					// Datagrams that fail JSON parsing or parse to null are skipped and listening
					// continues; once the task is canceled the method returns null.
					if (connAnn != null)
					{
						return connAnn;
					}
				}
			}
		}
		finally
		{
			if (dgSock != null)
				dgSock.close();
		}
		return connAnn;
	}

	private static InetAddress getBroadcastAddress() throws IOException
	{
		CabinRemote app = CabinRemote.getApp();
		Context ctx = app.getApplicationContext();
		WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcp = wifi.getDhcpInfo();
		
		int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
		byte[] quads = new byte[4];
		for (int k = 0; k < 4; k++)
		{
			// The lowest-order byte of the int is taken as the first octet.
			quads[k] = (byte)((broadcast >> k * 8) & 0xff);
		}
		return InetAddress.getByAddress(quads);
	}
	
}
