/*
 * Collects app and connection details into a string map once, at construction. The values come
 * from the running CabinRemote app's package info, its manifest meta-data bundle and its
 * AppSettings, and getAppInfo then looks them up by tag. A source that is unavailable, including
 * the app itself, leaves its keys out. Lookups of missing or null entries yield NOT_AVAILABLE
 * instead of null.
 */
package com.galtebex.venue.cabinremote.core;

import android.content.pm.PackageInfo;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class AppInfo {

    private static final String NOT_AVAILABLE = "";

    // strings that are used as key in mInfoMap
    public static final String INFO_APP_SEAT_LOCATION = "SEAT_LOCATION";
    public static final String INFO_APP_SEAT_LOCATION_WITH_ROLE = "SEAT_LOCATION_WITH_ROLE";
    private static final String INFO_APP_VERSION = "APP_VER";
    private static final String INFO_APP_BUILD = "APP_BN";
    private static final String INFO_APP_PORT = "APP_PORT";
    private static final String INFO_PART_NUMBER = "APP_PN";
    private static final String INFO_APP_STORE_VERSION = "STORE_VER";
    private static final String INFO_SERVER_IP = "SRV_IP";
    private static final String INFO_CONFIG_PATH = "CFG_PATH";
    public static final String INFO_CONFIG_VERSION = "CFG_VER";

    public static final String CMD_TIME = "TIME_FORMAT";
    public static final String CMD_UNITS = "UNITS";
    public static final String CMD_SHOW_LOG = "LOGS";
    public static final String CMD_SHOW_COACH = "APP_COACH";
    public static final String CMD_CLEAN_RESTART = "RESTORE";
    public static final String CMD_KEEP_AWAKE = "SLEEP";

    public static final String CMD_SHOWLEFTSIDEBAR = "SHOWLEFTSIDEBAR";
    public static final String CMD_USE_LCP_SETTINGS = "LCP_SETTING";
    public static final String CMD_SHOW_STARTUP_DETAILS = "SHOW_STARTUP_DETAILS";
    // strings that contains meta data info abot app build and part number

    private static final String META_DATA_APP_PN = "app.partNumber";
    private static final String META_DATA_APP_BN = "app.buildNumber";

    /**
     * Filled once by generateAppInfoMap and never rebuilt, so the values are a snapshot of the
     * settings at construction time.
     */
    private Map<String, String> mInfoMap = null;

    public AppInfo() {
        generateAppInfoMap();
    }

    private void generateAppInfoMap() {
        // Makes any repeat call a no-op, so the snapshot taken at construction is kept.
        if (mInfoMap != null) {
            return;
        }
        mInfoMap = new HashMap<>();
        CabinRemote app = CabinRemote.getApp();
        PackageInfo pInfo = null;
        Bundle bundle = null;
        AppSettings appSettings = null;
        if (app != null) {
            appSettings = app.getAppSettings();
            bundle = app.getMetaData();
            pInfo = app.getPackageInfo();
        }

        // The store version is taken from the package's versionName.
        if(pInfo != null) {
            String storeVersion = pInfo.versionName;
            mInfoMap.put(INFO_APP_STORE_VERSION, storeVersion);
        }

        if (bundle != null) {
            String s = null;
            s = bundle.getString(META_DATA_APP_BN);
            // The build number may be stored in the meta-data as a number rather than a string;
            // getString then returns null, and the value is read with getInt, which gives 0 when
            // absent. For example, a numeric 1234 becomes "1234".
            if (s == null) {
                s = "" + bundle.getInt(META_DATA_APP_BN);
            }
            mInfoMap.put(INFO_APP_BUILD, s);
            s = bundle.getString(META_DATA_APP_PN);
            // The part number may be stored as null; getAppInfo turns that into NOT_AVAILABLE.
            mInfoMap.put(INFO_PART_NUMBER, s);
        }
        if (appSettings != null) {
            mInfoMap.put(INFO_CONFIG_VERSION, appSettings.getConfVerLoaded());
            mInfoMap.put(INFO_CONFIG_PATH, appSettings.getConfigPath());
            mInfoMap.put(INFO_SERVER_IP, appSettings.getServerIp());
            // The port is stored as text, so 8080 becomes "8080".
            mInfoMap.put(INFO_APP_PORT, "" + appSettings.getServerPort());
            mInfoMap.put(INFO_APP_VERSION, appSettings.getAppVersion());
        }
    }

    public String getAppInfo(String infoTag) {
        String info = (mInfoMap == null) ? null : mInfoMap.get(infoTag);
        if (info == null) {
            info = NOT_AVAILABLE;
        }
        return info;
    }

}
