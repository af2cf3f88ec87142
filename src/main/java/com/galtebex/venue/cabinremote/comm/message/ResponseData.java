package com.galtebex.venue.cabinremote.comm.message;

import com.google.gson.annotations.SerializedName;

/**
 * One data item of a response: widget type (device) id, instance, control id and value; an
 * ErrorMsg item also carries its error status.
 */
public class ResponseData {

    @SerializedName("Dev.ID")
    String devId;

    @SerializedName("Dev.inst")
    String devInst;

    @SerializedName("Cntrl.ID")
    String ctrlId;

    @SerializedName("value")
    String value;

    @SerializedName("error")
    ErrorStatus errorStatus;

    public ResponseData(String devId, String devInst, String ctrlId, String value) {
        this.devId = devId;
        this.devInst = devInst;
        this.ctrlId = ctrlId;
        this.value = value;
    }

    public ResponseData(String devId, String devInst, String ctrlId, ErrorStatus errorStatus) {
        this(devId, devInst, ctrlId, (String) null);
        this.errorStatus = errorStatus;
    }

    public ErrorStatus getErrorStatus() {
        return errorStatus;
    }
}
