/*
 * Listens on a multicast group for discovery datagrams and reads a purchased flag from their text.
 * run joins the group once when it starts, waits up to 30 seconds per receive, and after each
 * datagram stores the parsed PurchaseState here and pushes it to
 * CabinRemote.setAirshowPurchaseState. The loop ends on the first datagram giving PURCHASED or
 * NOT_PURCHASED; UNKNOWN results are published too but keep it listening. The address and port
 * setters affect only a later run.
 */
package com.galtebex.venue.cabinremote.core.init;

import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.core.CabinRemote;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.Inet4Address;
import java.net.MulticastSocket;
import java.util.Locale;

public class AirshowDiscoveryListener implements Runnable
{
	public enum PurchaseState {
		UNKNOWN,
		PURCHASED,
		NOT_PURCHASED
	}

	private Inet4Address listenAddress;
	private int listenPort;
	/**
	 * Starts as UNKNOWN and is overwritten by run on every received datagram, including datagrams
	 * that parse to UNKNOWN.
	 */
	private PurchaseState purchaseState = PurchaseState.UNKNOWN;

	public AirshowDiscoveryListener(Inet4Address listenAddress, int listenPort)
	{
		this.listenAddress = listenAddress;
		this.listenPort = listenPort;
	}
	public Inet4Address getListenAddress()
	{
		return listenAddress;
	}
	public void setListenAddress(Inet4Address listenAddress)
	{
		this.listenAddress = listenAddress;
	}
	public int getListenPort()
	{
		return listenPort;
	}
	public void setListenPort(int listenPort)
	{
		this.listenPort = listenPort;
	}
	public PurchaseState getPurchaseState() { return purchaseState; }

	@Override
	public void run()
	{
		MulticastSocket multicastSocket = null;
		try
		{
			Log.info("CabinRemote", "AirshowDiscoveryListener run TOP");
			Inet4Address ipsrv = listenAddress;
			multicastSocket = new MulticastSocket(listenPort);
			multicastSocket.joinGroup(ipsrv);

			// A receive that waits longer than 30 seconds throws SocketTimeoutException, an
			// InterruptedIOException, which ends the thread through the first catch below.
			multicastSocket.setSoTimeout(30000);

			byte[] buffer = new byte[10240];
			DatagramPacket dgPacket = new DatagramPacket(buffer, buffer.length);
			boolean acceptPacket = false;

			while (!acceptPacket)
			{
				multicastSocket.receive(dgPacket);

				// Number of octets that indicate the length of the rest of the packet
				final int DISCOVERY_HEADER_LENGTH = 10;

				// Decodes with the platform default charset, skipping the fixed 10-octet header.
				String discoveryMessage = new String(buffer, DISCOVERY_HEADER_LENGTH,
										dgPacket.getLength() - DISCOVERY_HEADER_LENGTH);

				Log.info("CabinRemote", "received data " + discoveryMessage);

				// See if we got a valid receptionPacket
				PurchaseState newPurchaseState = parseDiscoveryPacket(discoveryMessage);

				if (newPurchaseState != PurchaseState.UNKNOWN) {
					acceptPacket = true;
				}

				purchaseState = newPurchaseState;
				CabinRemote.setAirshowPurchaseState(purchaseState);
			}

			Log.info("CabinRemote", "Exiting multicast listener thread");
		}
		catch (InterruptedIOException e)
		{
			Log.error("CabinRemote",
					"No Airshow Discovery packet received within the timeout period: " + e.toString());
		}
		catch (IOException e)
		{
			Log.error("CabinRemote", "Exception listening for Airshow Discovery: " + e.toString());
		}
		finally
		{
			if (multicastSocket != null)
				multicastSocket.close();
		}

	}

	private PurchaseState parseDiscoveryPacket(String discoveryMessage)
	{
		final String PURCHASED_STR = "purchased";

		String chunk;

		try {
			int index = discoveryMessage.indexOf(PURCHASED_STR);
			if (index >= 0) {
				// Take the key plus room for its value, e.g. purchased="true",
				// and search that chunk for "true" or "false"
				chunk = discoveryMessage.substring(index, index + PURCHASED_STR.length() + "=\"true_\"".length());

				// true is tested first, so a chunk containing both words counts as PURCHASED.
				if (chunk.toLowerCase(Locale.US).contains("true")) {
					return PurchaseState.PURCHASED;
				}
				if (chunk.toLowerCase(Locale.US).contains("false")) {
					return PurchaseState.NOT_PURCHASED;
				}
			}
		} catch (Exception e) {
			Log.error("CabinRemote", "Error Parsing iPad Purchased State: " + e.getMessage());
		}

		return PurchaseState.UNKNOWN;
	}
}
