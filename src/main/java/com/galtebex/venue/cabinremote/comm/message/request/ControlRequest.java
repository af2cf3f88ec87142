/*
 * A single-item Control request. The package-private constructor leaves the checks to
 * RequestFactory.newControlRequest, which returns null when the widget type, instance or control
 * id is empty.
 */
package com.galtebex.venue.cabinremote.comm.message.request;

import com.galtebex.venue.cabinremote.comm.message.MessageType;
import com.galtebex.venue.cabinremote.comm.message.RequestMessage;

/**
 * Sets a control of a widget instance to a value.
 */
public class ControlRequest extends RequestMessage {

    ControlRequest(String typeId, String instanceId, String ctrlId, String value, String options) {
        super(MessageType.Control);
        RequestData data = addData();
        data.devId = typeId;
        data.devInst = instanceId;
        data.ctrlId = ctrlId;
        data.value = value;
        // Options may be null.
        data.options = options;
    }
}
