package com.galtebex.venue.cabinremote.core.cabin.status;

import java.util.List;

/**
 * Posted with the seat info list of the seat info group widget.
 */
public class SeatInfoGroupStatusEvent {

    public final List<SeatInfo> seatInfoList;

    public SeatInfoGroupStatusEvent(List<SeatInfo> seatInfoList) {
        this.seatInfoList = seatInfoList;
    }
}
