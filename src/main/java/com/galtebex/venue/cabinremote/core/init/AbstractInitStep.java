package com.galtebex.venue.cabinremote.core.init;

import java.util.UUID;

/**
 * An initialization step: a thread that does its part of the init and posts its Result, with the
 * id of the init run that started it, as the args of its DONE_STEPn command.
 */
public abstract class AbstractInitStep extends Thread {

    public enum ErrorCode {
        // step 1 and the VCR lookup: finding the cabin server
        WIFI_NETWORK_EXCEPTION,
        SOCKET_IP_EXCEPTION,
        SOCKET_IP_BIND_EXCEPTION,
        MULTICAST_GROUP_FAILED_EXCEPTION,
        MULTICAST_NOT_SUPPORTED,
        PACKET_DATA_EXCEPTION,
        JSON_SYNTAX_EXCEPTION,
        SOCKET_IO_EXCEPTION,
        SOCKET_TIMEOUT_EXCEPTION,
        UNKNOWN_EXCEPTION,
        // step 2: configuration download
        ERROR_CONFIGURATION_DOWNLOAD,
        // step 3: configuration load
        ERROR_CONFIGURATION_LOAD,
        // step 4: graphics package
        ERROR_DOWNLOAD_GRAPHICS,
        ERROR_EXTRACTING_GRAPHICS,
        // step 5: connection to the cabin server
        ERROR_CONNECTION,
        // step 6: registration and system load
        ERROR_REGISTRATION
    }

    public static class Result {
        public UUID initID;
        public boolean isInError;
        public ErrorCode errorCode;
        public Object data;
    }
}
