package com.galtebex.venue.cabinremote.core.init;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.IOException;

/**
 * Where init gets the cabin server's connection announcement from, as saved by the developer
 * settings screen (DevPrefActivity): the multicast group (default), the broadcast port, or a
 * CUSTOM announcement made of the saved address, app version, configuration version and path.
 */
public class InitOptions {

    public enum ConnAnnSource {
        BROADCAST,
        MULTICAST,
        CUSTOM
    }

    /**
     * A custom announcement names no FTP login, so the configuration is fetched with the FTP
     * anonymous login.
     */
    private static final String FTP_ANONYMOUS_USER = "anonymous";
    private static final String FTP_ANONYMOUS_PASSWORD = "guest";

    private final ConnAnnSource connAnnSource;
    private final ConnAnnouncement customConnAnn;

    private InitOptions(ConnAnnSource connAnnSource, ConnAnnouncement customConnAnn) {
        this.connAnnSource = connAnnSource;
        this.customConnAnn = customConnAnn;
    }

    /**
     * Reads the options with the keys DevPrefActivity saves them under.
     */
    public static InitOptions fromPreferences(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        ConnAnnSource source = ConnAnnSource.valueOf(
                prefs.getString("option", ConnAnnSource.MULTICAST.name()));
        ConnAnnouncement custom = null;
        if (source == ConnAnnSource.CUSTOM) {
            custom = new ConnAnnouncement(prefs.getString("address", null), 0,
                    prefs.getString("appVersion", null), prefs.getString("confVersion", null),
                    prefs.getString("confPath", null), FTP_ANONYMOUS_USER, FTP_ANONYMOUS_PASSWORD);
        }
        return new InitOptions(source, custom);
    }

    public ConnAnnSource getConnAnnSource() {
        return connAnnSource;
    }

    /**
     * @return the announcement from the developer settings, or null unless the source is CUSTOM
     */
    public ConnAnnouncement getCustomConnAnn() {
        return customConnAnn;
    }

    /**
     * Gets the announcement from a source other than the multicast group: the CUSTOM one at once,
     * or the first one received on the broadcast port.
     *
     * @return the announcement, or null if none came before the owner was cancelled or the wait
     * timed out
     */
    ConnAnnouncement waitForConnAnn(OwnerTask owner) throws IOException {
        if (connAnnSource == ConnAnnSource.CUSTOM) {
            return customConnAnn;
        }
        return BroadcastTool.waitForConnAnn(owner);
    }
}
