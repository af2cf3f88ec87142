package com.galtebex.venue.cabinremote.comm.message.request;

import com.galtebex.venue.cabinremote.comm.message.MessageType;
import com.galtebex.venue.cabinremote.comm.message.RequestMessage;

/**
 * Asks for the current status of a control of a widget instance.
 */
public class QueryRequest extends RequestMessage {

    QueryRequest(String typeId, String instanceId, String ctrlId) {
        super(MessageType.Query);
        RequestData data = addData();
        data.devId = typeId;
        data.devInst = instanceId;
        data.ctrlId = ctrlId;
    }
}
