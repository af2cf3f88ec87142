package com.galtebex.venue.cabinremote.comm.message;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A request from the app to the cabin server, built by RequestFactory. Register and Unregister
 * requests are plain RequestMessages; a register of widget type "0", instance "0" is the heartbeat.
 */
public class RequestMessage extends AbstractMessage {

    /**
     * One data item of a request.
     */
    public static class RequestData {
        @SerializedName("Dev.ID")
        public String devId;

        @SerializedName("Dev.inst")
        public String devInst;

        @SerializedName("Cntrl.ID")
        public String ctrlId;

        @SerializedName("value")
        public String value;

        @SerializedName("options")
        public String options;

        @SerializedName("IP")
        public String ipAddress;
    }

    @SerializedName("msg.data")
    protected List<RequestData> msgData;

    public RequestMessage(MessageType messageType) {
        super(messageType);
        msgData = new ArrayList<>(1);
    }

    protected RequestData addData() {
        RequestData data = new RequestData();
        msgData.add(data);
        return data;
    }

    /**
     * @return the data items; empty, never null, for a message parsed without "msg.data"
     */
    public List<RequestData> getData() {
        return msgData == null ? new ArrayList<RequestData>(0) : msgData;
    }
}
