package com.galtebex.venue.cabinremote.comm.message.data;

/**
 * One preset (colour preset, SatTV channel preset) of a preset list status value; idx is its
 * 1-based position.
 */
public class PresetData {

    public String idx;
    public String name;
}
