/*
 * Wraps a response whose ResponseData entries arrive under the JSON key "msg.data", and exposes it
 * as an ack, status and error response. Every single-value accessor reads only the first entry and
 * returns null when the list is null or empty. A message with several entries must therefore be
 * split with toSingleDataMessageList before each entry can be read through those views. The
 * integer and widget-key forms are derived from the string accessors through IdValue.
 */
package com.galtebex.venue.cabinremote.comm.message;

import com.google.gson.annotations.SerializedName;
import com.galtebex.venue.cabinremote.comm.message.response.AckResponse;
import com.galtebex.venue.cabinremote.comm.message.response.ErrorResponse;
import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.data.config.definition.IdValue;

import java.util.ArrayList;
import java.util.List;

public class ResponseMessage extends AbstractMessage implements AckResponse, StatusResponse, ErrorResponse {
    /**
     * Readers check this list for null as well as for empty, because a deserialized instance may
     * arrive without it.
     */
    @SerializedName("msg.data")
    List<ResponseData> msgData;

    ResponseMessage(MessageType messageType) {
        super(messageType);
        this.msgData = new ArrayList<>();
    }

    /**
     * The size only presizes the list; toSingleDataMessageList passes 1 because each split message
     * holds exactly one entry.
     */
    ResponseMessage(MessageType messageType, int size) {
        super(messageType);
        this.msgData = new ArrayList<>(size);
    }

    @Override
    public ErrorStatus getErrorStatus() {
        if (msgData == null || msgData.isEmpty()) {
            return null;
        }
        // Only the first entry's status is reported; the status of any later entry is ignored
        // here.
        return msgData.get(0).getErrorStatus();
    }

    @Override
    public String getControlId() {
        if (msgData == null || msgData.isEmpty()) {
            return null;
        }
        return msgData.get(0).ctrlId;
    }

    @Override
    public int getControlIdInt() {
        return IdValue.toIntValue(getControlId());
    }

    @Override
    public String getValue() {
        if (msgData == null || msgData.isEmpty()) {
            return null;
        }
        return msgData.get(0).value;
    }

    @Override
    public String getWidgetTypeId() {
        if (msgData == null || msgData.isEmpty()) {
            return null;
        }
        return msgData.get(0).devId;
    }

    @Override
    public int getWidgetTypeIdInt() {
        return IdValue.toIntValue(getWidgetTypeId());
    }

    @Override
    public String getInstanceId() {
        if (msgData == null || msgData.isEmpty()) {
            return null;
        }
        return msgData.get(0).devInst;
    }

    @Override
    public int getInstanceIdInt() {
        return IdValue.toIntValue(getInstanceId());
    }

    @Override
    public String getWidgetInstanceKey() {
        return IdValue.toWidgetKey(getWidgetTypeId(), getInstanceId());
    }

    /**
     * Returns true only if this instance holds exactly one message data instance.
     */
    public boolean isSingleDataMessage() {
        return (msgData != null && this.msgData.size() == 1);
    }

    /**
     * Private, and used only by toSingleDataMessageList on a message it has just built.
     */
    private void addData(ResponseData responseData) {
        msgData.add(responseData);
    }

    /**
     * Convert *this* message instance into a list of response messages
     * each of which holds a single message data instance.
     *
     * @return the list, or null if there is no message data
     */
    public List<ResponseMessage> toSingleDataMessageList() {
        if (msgData == null || msgData.isEmpty()) {
            return null;
        }
        // For example, three entries give three new messages of the same type, each holding one
        // entry, in the original order, and this message is left unchanged. A single entry instead
        // returns a list holding this same instance, with no new message made.
        int size = msgData.size();
        List<ResponseMessage> rmArr = new ArrayList<>(size);
        if (size == 1) {
            rmArr.add(this);
        } else {
            MessageType messageType = getMessageType();
            for (ResponseData rData : msgData) {
                ResponseMessage rm = new ResponseMessage(messageType, 1);
                rm.addData(rData);
                rmArr.add(rm);
            }
        }
        return rmArr;
    }

}
