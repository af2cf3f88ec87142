package com.galtebex.venue.cabinremote.core.event;

/**
 * What the connection-lost screen shows: the message, an extra line, and which buttons and
 * whether the progress bar appear.
 */
public class ConnectionLostMessage {

    public String message;
    public String extraMesssage;
    public boolean needRest = false;
    public boolean needRunDemo = false;
    public boolean needProgressBar = true;
    public boolean needCancelBtn = false;
    public boolean needExpiredCancelBtn = false;
    public boolean needRestartBtn = false;
    public boolean needAutoRestart = false;
}
