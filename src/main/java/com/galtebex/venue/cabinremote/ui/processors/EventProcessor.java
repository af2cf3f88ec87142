package com.galtebex.venue.cabinremote.ui.processors;

import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.util.JsonTool;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Base of the processors that hand a received status on to the nodes of a screen.
 */
public abstract class EventProcessor {

    protected final Gson mGson = JsonTool.newGson();

    /**
     * Type of the AV mapping list that the output controls (10, 230, 322) carry as JSON value.
     */
    protected final Type mAVMappings = new TypeToken<List<AVMappingInfo>>() {
    }.getType();

    public abstract void processStatusEvent(ReceivedStatusEvent event);

    /**
     * One entry of an AV mapping: the output (device type id and instance), the source routed to
     * it (widget instance key, empty when none) and the output's state.
     */
    public static class AVMappingInfo {
        public String devId;
        public String devInst;
        public String mainSource;
        public String power;
        public String mute;
        public String volume;
        public String mapModeId;
        public String mapModeName;
        public String nowPlayingStatus;
    }
}
