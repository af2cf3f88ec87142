package com.galtebex.venue.cabinremote.comm.message.request;

import com.galtebex.venue.cabinremote.comm.message.MessageType;
import com.galtebex.venue.cabinremote.comm.message.RequestMessage;

/**
 * First line the app writes on a new connection; it names the app's IP address.
 */
public class ConnectRequest extends RequestMessage {

    ConnectRequest(String ipAddress) {
        super(MessageType.Connect);
        addData().ipAddress = ipAddress;
    }
}
