package com.galtebex.venue.cabinremote.comm.message.request;

import com.galtebex.venue.cabinremote.comm.message.MessageType;
import com.galtebex.venue.cabinremote.comm.message.RequestMessage;
import com.galtebex.venue.cabinremote.util.StringTool;

/**
 * Builds the request messages the app sends to the cabin server.
 */
public final class RequestFactory {

    private RequestFactory() {
    }

    public static ConnectRequest newConnectRequest(String ipAddress) {
        return new ConnectRequest(ipAddress);
    }

    /**
     * Registers for the status of a widget instance; type "0", instance "0" is the heartbeat.
     */
    public static RequestMessage newRegisterRequest(String typeId, String instanceId, String options) {
        RequestMessage msg = new RequestMessage(MessageType.Register);
        RequestMessage.RequestData data = addTo(msg);
        data.devId = typeId;
        data.devInst = instanceId;
        data.options = options;
        return msg;
    }

    public static RequestMessage newUnregisterRequest(String typeId, String instanceId) {
        RequestMessage msg = new RequestMessage(MessageType.Unregister);
        RequestMessage.RequestData data = addTo(msg);
        data.devId = typeId;
        data.devInst = instanceId;
        return msg;
    }

    /**
     * @return the request, or null when the widget or control id is missing
     */
    public static ControlRequest newControlRequest(String typeId, String instanceId, String ctrlId,
                                                   String value, String options) {
        if (StringTool.isEmpty(typeId) || StringTool.isEmpty(instanceId) || StringTool.isEmpty(ctrlId)) {
            return null;
        }
        return new ControlRequest(typeId, instanceId, ctrlId, value, options);
    }

    /**
     * @return the request, or null when the widget or control id is missing
     */
    public static QueryRequest newQueryRequest(String typeId, String instanceId, String ctrlId) {
        if (StringTool.isEmpty(typeId) || StringTool.isEmpty(instanceId) || StringTool.isEmpty(ctrlId)) {
            return null;
        }
        return new QueryRequest(typeId, instanceId, ctrlId);
    }

    private static RequestMessage.RequestData addTo(RequestMessage msg) {
        RequestMessage.RequestData data = new RequestMessage.RequestData();
        msg.getData().add(data);
        return data;
    }
}
