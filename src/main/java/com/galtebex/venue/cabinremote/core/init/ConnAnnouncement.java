package com.galtebex.venue.cabinremote.core.init;

/**
 * The cabin server's connection announcement: where it is, which app and configuration versions it
 * serves, the configuration's folder and the FTP login for it (tree1 user, tree2 password). It is
 * received as one JSON object (multicast or broadcast), or made from the developer settings when
 * the connection source is CUSTOM.
 */
public class ConnAnnouncement {

    private static final int DEFAULT_SERVER_PORT = 50001;

    public String address;
    public String appVer;
    public String confVer;
    public String tree1;
    public String tree2;
    private String confPath;
    private int port;

    public ConnAnnouncement() {
    }

    ConnAnnouncement(String address, int port, String appVer, String confVer, String confPath,
                     String tree1, String tree2) {
        this.address = address;
        this.port = port;
        this.appVer = appVer;
        this.confVer = confVer;
        this.confPath = confPath;
        this.tree1 = tree1;
        this.tree2 = tree2;
    }

    public String getConfVer() {
        return confVer;
    }

    /**
     * @return the configuration folder, ending with '/' so that file and folder names can be
     * appended
     */
    public String getConfPath() {
        if (confPath == null || confPath.endsWith("/")) {
            return confPath;
        }
        return confPath + "/";
    }

    /**
     * @return the cabin server's TCP port; the default port when the announcement names none
     */
    public int getPort() {
        return port > 0 ? port : DEFAULT_SERVER_PORT;
    }
}
