/*
 * Receives one multicast datagram through the native recvfrom of the "multicast" library, which is
 * loaded when the class initializes, and turns its text reply into a Java result. The reply is a
 * header and a body split at the first colon. receive maps the header to a timeout, an
 * IOException, null or the body.
 */
package com.galtebex.venue.cabinremote.util;

import java.io.IOException;
import java.net.SocketTimeoutException;

public class NativeMulticast {
	private static String HEADER_TIMEOUT = "NONE";
	private static String HEADER_RECEIVED = "MSG";
	private static String HEADER_ERROR = "ERR";
	private static String HEADER_NO_RECV = "ZERO";
	
	static {
		System.loadLibrary("multicast");
	}
	
	private NativeMulticast() {
	}
	
	public static String receive(final String address, final int port, final int timeout) throws IOException {
		// The limit of 2 keeps colons inside the body; a reply with no colon gives one part and
		// the IOException.
		String[] result = recvfrom(address, port, timeout).split(":", 2);
		if (result.length != 2) {
			throw new IOException("Invalid result from native recvfrom.");
		}
		String head = result[0];
		String body = result[1];
		
		if (head.equals(HEADER_TIMEOUT)) {
			// timeout
			throw new SocketTimeoutException();
		} else if (head.equals(HEADER_ERROR)) {
			// error
			throw new IOException("Error from native recvfrom:" + body);
		} else if (head.equals(HEADER_NO_RECV)) {
			// success but no packet
			return null;
		} else {
			// received packet
			return body;
		}
	}
	
	private static native String recvfrom(final String address, final int port, final int timeout);
}
