package com.galtebex.venue.cabinremote.comm.message.response;

/**
 * Acknowledgement of a Register request (of a widget instance, or of the heartbeat).
 */
public interface AckResponse {

    String getWidgetTypeId();

    String getInstanceId();

    String getWidgetInstanceKey();
}
