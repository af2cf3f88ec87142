/*
 * Shared static values for the UI: three arrays that line up by index for the five connectivity
 * rows, preference keys each paired with the value they are compared against, and a table of
 * preset images.
 */
package com.galtebex.venue.cabinremoteV3.util;

import com.galtebex.venue.cabinremote.R;

public class ConstantsManager {
    public static String[] CONNECTIVITY_LIST = {"Aircraft WiFi",
            "Hangar WiFi",
            "Ka-Band",
            "ATG",
            "Cellular Data"};
    /**
     * One slot per connectivity entry, starting empty; the array is public and mutable, so a
     * change by any writer is seen by every reader.
     */
    public static String[] CONNECTION_STATUS = {"", "", "", "", ""};
    public static int[] CONNECTION_ICONS = {R.drawable.v3connectivity_aircraft,
            R.drawable.v3connectivity_hangar,
            R.drawable.v3connectivity_inmarsat,
            R.drawable.v3connectivity_atg,
            R.drawable.v3connectivity_celldata};

    public static String settingSlectionMetricKey = "metric";
    public static String settingSlectionMetricCompareKey = "Imperial";

    public static String settingSlectionHourKey = "hour";
    public static String settingSlectionHourCompareKey = "12-Hour";

    /**
     * Eleven drawable ids with repeats, so entries are told apart by position rather than by
     * image.
     */
    public static int[] BRIEF_IMAGE = {R.drawable.presets_moon1,
            R.drawable.presets_moon2,
            R.drawable.presets_spark,
            R.drawable.presets_media1,
            R.drawable.presets_media2,
            R.drawable.presets_media2,
            R.drawable.presets_moon1,
            R.drawable.presets_media1,
            R.drawable.presets_moon2,
            R.drawable.presets_moon1,
            R.drawable.presets_media1
    };
}
