package com.galtebex.venue.cabinremote.comm.message.data;

import com.google.gson.annotations.SerializedName;

/**
 * A widget instance in the list values of the system status (disabled, hidden, SatTV receivers).
 */
public class DeviceData {

    @SerializedName("Dev.ID")
    public String devId;

    @SerializedName("Dev.inst")
    public String devInst;
}
