package com.galtebex.venue.cabinremote.comm.message.data;

/**
 * One entry of the SatTV zone (receiver) list status value.
 */
public class SattvZoneLists {

    public String Zone;
}
