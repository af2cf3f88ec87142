package com.galtebex.venue.cabinremote.core.cabin.status;

import com.galtebex.venue.cabinremote.core.cabin.SatTvStatus;

/**
 * Posted when the active or available SatTV receivers have been updated.
 */
public class SatTvStatusEvent {

    public final SatTvStatus.SatTvStatusItem item;
    public final SatTvStatus status;

    public SatTvStatusEvent(SatTvStatus.SatTvStatusItem item, SatTvStatus status) {
        this.item = item;
        this.status = status;
    }
}
