package com.galtebex.venue.cabinremote.core.cabin.status;

import com.galtebex.venue.cabinremote.core.cabin.CabinStatus;

/**
 * Posted when an item of the cabin status (PA, briefer, locks, disabled scenes, media list, system
 * load, selected camera) has been updated.
 */
public class CabinStatusEvent {

    public final CabinStatus.StatusItem item;
    public final CabinStatus status;

    public CabinStatusEvent(CabinStatus.StatusItem item, CabinStatus status) {
        this.item = item;
        this.status = status;
    }
}
