package com.galtebex.venue.cabinremote.comm.message.response;

import com.galtebex.venue.cabinremote.comm.message.ErrorStatus;

/**
 * An error reported by the cabin server for a widget instance.
 */
public interface ErrorResponse {

    String getWidgetTypeId();

    String getInstanceId();

    String getControlId();

    String getWidgetInstanceKey();

    ErrorStatus getErrorStatus();
}
