package com.galtebex.venue.cabinremote.core.cabin.status;

import com.google.gson.annotations.SerializedName;

/**
 * One media device (source widget instance) of the system's media list status.
 */
public class MediaDeviceStatus {

    @SerializedName("Dev.ID")
    public String devId;

    @SerializedName("Dev.inst")
    public String devInst;
}
