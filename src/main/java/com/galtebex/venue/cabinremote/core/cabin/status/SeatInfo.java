package com.galtebex.venue.cabinremote.core.cabin.status;

import com.google.gson.annotations.SerializedName;

/**
 * One seat of the seat info list: its seat info widget instance, its role and whether the
 * attendant call is on ("true"/"false").
 */
public class SeatInfo {

    @SerializedName("Dev.ID")
    public String devId;

    @SerializedName("Dev.inst")
    public String devInst;

    @SerializedName("role")
    public String role;

    @SerializedName("callOn")
    public String callOn;
}
