package com.galtebex.venue.cabinremote.core.event;

import com.galtebex.venue.cabinremote.core.init.ConnAnnouncement;

/**
 * A connection announcement together with the SSID of the network it was received on.
 */
public class ConnectionAnnouncementWithSSID {

    public ConnAnnouncement announcement;
    public String SSID;
}
