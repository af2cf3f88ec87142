package com.galtebex.venue.cabinremote.comm.message.response;

/**
 * The status of one control of one widget instance.
 */
public interface StatusResponse {

    String getControlId();

    int getControlIdInt();

    String getValue();

    String getWidgetTypeId();

    int getWidgetTypeIdInt();

    String getInstanceId();

    int getInstanceIdInt();

    String getWidgetInstanceKey();
}
