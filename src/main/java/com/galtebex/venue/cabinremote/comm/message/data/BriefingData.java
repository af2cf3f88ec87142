package com.galtebex.venue.cabinremote.comm.message.data;

/**
 * One briefing of the briefing list status value.
 */
public class BriefingData {

    public String id;
    public String name;
}
