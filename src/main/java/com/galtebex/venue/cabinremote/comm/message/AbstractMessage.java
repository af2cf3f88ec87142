package com.galtebex.venue.cabinremote.comm.message;

import com.google.gson.annotations.SerializedName;

/**
 * Base of every message on the wire. A message is one JSON object on one line:
 * {"msg.type":"...","msg.data":[ ... ]}.
 */
public abstract class AbstractMessage {

    @SerializedName("msg.type")
    private MessageType msgType;

    protected AbstractMessage(MessageType messageType) {
        this.msgType = messageType;
    }

    public MessageType getMessageType() {
        return msgType;
    }
}
