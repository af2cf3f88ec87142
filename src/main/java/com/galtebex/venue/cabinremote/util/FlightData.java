/*
 * Holds the latest flight-information reply as a static JSON object and serves its fields as
 * display strings, keyed by three-letter codes. setRawJsonData parses a reply and keeps the
 * results object of its first response element, setting a validity flag. dataForKey and
 * labelForKey each call init first; init builds the code-to-string-resource map once and, in demo
 * mode with no valid data, loads a built-in reply. Stored values are "value|unit" strings. With
 * metric set, they pass through formattedDataForKey, which picks a Convert formatter by the code's
 * resource id.
 */
package com.galtebex.venue.cabinremote.util;

import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlightData {
    public static final String TAG = "FlightData";
    /**
     * Results object of the last reply that parsed; a failed parse leaves the previous object here
     * but clears isValid.
     */
    private static JSONObject fltData;
    /**
     * Code-to-string-resource map, null until init first runs and never rebuilt after that.
     */
    private static HashMap<String, Integer> mapLabels;
    /**
     * True only after a setRawJsonData whose parse and extraction succeeded; while false,
     * dataForKey returns "--".
     */
    private static boolean isValid;

    public static String labelForKey(String key) {
        init();

        Integer resId = -1;
        String label = "--";
        try {
            if (mapLabels != null)
                resId = mapLabels.get(key);
            // For a code absent from the map, get returns null and the comparison with -1 throws
            // on unboxing, which the catch turns into "--".
            if (resId != -1) {
                label = CabinRemote.getApp().getApplicationContext().getResources()
                        .getString(resId);
            }
        } catch (Exception e) {
            label = "--";
            Log.warn(TAG, "getLabelString: invalid key " + key + "...");

        }
        return label;
    }

    public static void setRawJsonData(String jsonstr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonstr);
            // Expects {"response":[{"results":{...}}]}; a missing key, an empty array or malformed
            // text throws and lands in the catch.
            JSONArray responseObj = jsonObject.getJSONArray("response");
            fltData = responseObj.getJSONObject(0).getJSONObject("results");

            isValid = true;
        }
        catch (Exception e) {
            Log.error(TAG, "Json extract exception: " + e.toString());
            // fltData is left untouched, but the false flag makes dataForKey ignore it until a
            // later parse succeeds; in demo mode the next init reloads the demo reply.
            isValid = false;
        }
    }

    // compiled data format contains raw data concatenated with DELIMITER
    // and display unit, ASCII 124, char '|'

    public static String dataForKey(String key, boolean metric) {
        // Kept when data is invalid, when the code is missing (getString throws and the empty
        // catch leaves this value) or when the stored text is empty.
        String data = "--";

        if (init() && isValid) {
            try {
                data = fltData.getString(key);
            } catch (Exception e) {
            }
            // A missing code still holds "--" and the has() test below keeps it from the
            // formatter; without metric the stored text is returned as is, e.g. "35000|FT" for
            // ALT.
            if (data.isEmpty()) {
                data = "--";
            }
            else if (metric && fltData.has(key)) {
                // Formatting yields "" when the value has no '|' or a converter throws, so a
                // metric caller can get an empty string rather than "--".
                data = formattedDataForKey(key, data);
            }
        }
        return data;
    }

    /**
     * Each accessor below passes one fixed three-letter code to dataForKey; a code with no stored
     * value gives "--".
     */
    public static String Altitude(boolean metric) {
        return dataForKey("ALT", metric);
    }

    public static String TrueAirspeed(boolean metric) {
        return dataForKey("ASP", metric);
    }

    public static String OutsideAirTemp(boolean metric) {
        return dataForKey("ATP", metric);
    }

    public static String Date(boolean metric) {
        return dataForKey("DAT", metric);
    }

    public static String DistFromDepart(boolean metric) {
        return dataForKey("DFD", metric);
    }

    public static String DistToDest(boolean metric) {
        return dataForKey("DTD", metric);
    }

    public static String DestLatitude(boolean metric) {
        return dataForKey("DLA", metric);
    }

    public static String DestLongitude(boolean metric) {
        return dataForKey("DLO", metric);
    }

    public static String DirToDest(boolean metric) {
        return dataForKey("DRD", metric);
    }

    public static String DistTraveled(boolean metric) {
        return dataForKey("DTV", metric);
    }

    public static String DistTraveledPercent(boolean metric) {
        return dataForKey("DTP", metric);
    }

    public static String EstArrivalTime(boolean metric) {
        return dataForKey("EAT", metric);
    }

    public static String FlightPhase(boolean metric) {
        return dataForKey("FLP", metric);
    }

    public static String GroundSpeed(boolean metric) {
        return dataForKey("GSP", metric);
    }

    public static String TrueHeading(boolean metric) {
        return dataForKey("HED", metric);
    }

    public static String Headwind(boolean metric) {
        return dataForKey("HWD", metric);
    }

    public static String DepartLat(boolean metric) {
        return dataForKey("LAD", metric);
    }

    public static String DepartLon(boolean metric) {
        return dataForKey("LOD", metric);
    }

    public static String Latitude(boolean metric) {
        return dataForKey("LAT", metric);
    }

    public static String Longitude(boolean metric) {
        return dataForKey("LON", metric);
    }

    public static String LocalTimeAtDest(boolean metric) {
        return dataForKey("LTD", metric);
    }

    public static String LocalTimeAtOrigin(boolean metric) {
        return dataForKey("LTO", metric);
    }

    public static String LocalTimeAtPresentPos(boolean metric) {
        return dataForKey("LTP", metric);
    }

    public static String Mach(boolean metric) {
        return dataForKey("MAC", metric);
    }

    public static String TimeSinceDepart(boolean metric) {
        return dataForKey("TSD", metric);
    }

    public static String TimeToDest(boolean metric) {
        return dataForKey("TTD", metric);
    }

    public static String WindAngle(boolean metric) {
        return dataForKey("WDA", metric);
    }

    public static String WindSpeed(boolean metric) {
        return dataForKey("WSP", metric);
    }

    // private ----------------------------------

    private static String formattedDataForKey(String key, String dataStr) {
        // format of data: value|displayUnit
        if (null == mapLabels)
            return "";

        try {
            // split takes a regex, so the bar is quoted; the limit of 2 keeps any later bars in
            // the unit, and text without a bar gives one part and an empty result.
            String[] split = dataStr.split(Pattern.quote("|"), 2);
            if (2 != split.length)
                return "";

            String strValue = split[0];
            String displayUnit = split[1];

            // Unboxing the null returned for an unmapped code throws, and the catch returns "".
            int labelId = mapLabels.get(key);

            // Cases compare resource ids rather than codes, so each code reaches its formatter
            // through mapLabels.
            switch (labelId) {
                case R.string.DAT: // date
                    strValue = Convert.formattedDate(strValue);
                    break;
                case R.string.LTD: // local time
                case R.string.LTO:
                case R.string.LTP:
                    strValue = Convert.formattedTime(strValue, false);
                    break;
                case R.string.GMT:
                    strValue = Convert.formattedTime(strValue, true);
                    break;
                case R.string.ALT:
                case R.string.DFD:
                case R.string.DTD:
                case R.string.DTV:
                    strValue = Convert.formattedDistance(strValue, displayUnit);
                    break;
                case R.string.ASP:
                case R.string.GSP: // ground speed
                case R.string.HWD:
                case R.string.WSP:
                    strValue = Convert.formattedSpeed(strValue, displayUnit, (labelId == R.string.GSP));
                    break;
                case R.string.ATP:
                    strValue = Convert.formattedTemp(strValue, displayUnit);
                    break;
                case R.string.HED: // true heading
                    // Demo "31|HED" becomes "31" followed by a degree sign; the unit part is
                    // dropped.
                    strValue += "\u00B0";
                    break;
                case R.string.DLA:
                case R.string.DLO:
                case R.string.LAD:
                case R.string.LAT:
                case R.string.LOD:
                case R.string.LON:
                    strValue = Convert.parseLatLon(strValue);
                    break;
                case R.string.TSD: // time since depart
                case R.string.TTD:
                    strValue = Convert.parseMinutes(strValue, false);
                    break;
                case R.string.EAT: // est. arrival time
                    strValue = Convert.parseMinutes(strValue, true);
                    break;
                // Codes with no case, such as FLP, DTP, MAC, WDA and DRD, return only the value
                // before the bar.
                default:
                    break;
            }

            return strValue;
        } catch (Exception e) {
            // Any converter exception yields "" rather than the raw text.
            return "";
        }
    }

    private static boolean init() {
        // Demo data loads only while isValid is false, so one good parse, demo or real, stops
        // further reloads.
        if (CabinRemote.getApp().getAppStatus().isInDemo() && !isValid) {
            // create test data
            initDemoData();
        }
        // The map is built once and init always returns true, so dataForKey's gate rests on
        // isValid alone.
        if (mapLabels != null)
            return true;

        mapLabels = new HashMap<String, Integer>();
        mapLabels.put("FLP", R.string.FLP);
        mapLabels.put("LAD", R.string.LAD);
        mapLabels.put("LOD", R.string.LOD);
        mapLabels.put("DLA", R.string.DLA);
        mapLabels.put("DLO", R.string.DLO);
        mapLabels.put("DAT", R.string.DAT);
        mapLabels.put("LTD", R.string.LTD);
        mapLabels.put("LTO", R.string.LTO);
        mapLabels.put("LTP", R.string.LTP);
        mapLabels.put("DTV", R.string.DTV);
        mapLabels.put("DTP", R.string.DTP);
        mapLabels.put("MAC", R.string.MAC);
        mapLabels.put("EAT", R.string.EAT);
        mapLabels.put("WDA", R.string.WDA);
        mapLabels.put("DRD", R.string.DRD);
        mapLabels.put("HED", R.string.HED);
        mapLabels.put("TSD", R.string.TSD);
        mapLabels.put("TTD", R.string.TTD);
        mapLabels.put("ATP", R.string.ATP);
        mapLabels.put("ALT", R.string.ALT);
        mapLabels.put("DFD", R.string.DFD);
        mapLabels.put("DTD", R.string.DTD);
        mapLabels.put("HWD", R.string.HWD);
        mapLabels.put("WSP", R.string.WSP);
        mapLabels.put("ASP", R.string.ASP);
        mapLabels.put("GSP", R.string.GSP);
        mapLabels.put("LON", R.string.LON);
        mapLabels.put("LAT", R.string.LAT);
        mapLabels.put("GMT", R.string.GMT);

        return true;
    }

    private static void initDemoData() {
        // Same shape that setRawJsonData expects, with values in "value|unit" form; the tab before
        // a closing brace is ordinary JSON whitespace.
        String json = "{\"id\":\"1vc0u8q45rg67\",\"type\":\"response\",\"response\":[{\"param\":[\"list\"],\"result-type\":\"multi\",\"results\":{\"LAT\":\"N33:55:48|LAT\",\"ASP\":\"0|MI\",\"ATP\":\"30|C\",\"LTD\":\"160400|12Hour\",\"EAT\":\"1285|12Hour\",\"DAT\":\"20150828|DAT\",\"DTD\":\"2144|MI\",\"GMT\":\"200400|12Hour\",\"LON\":\"W118:24:00|LON\",\"ALT\":\"35000|FT\",\"LTP\":\"130400|12Hour\",\"HED\":\"31|HED\",\"LTO\":\"130400|12Hour\",\"DTV\":\"0|MI\",\"TSD\":\"0|12Hour\",\"GSP\":\"0|MI\",\"TTD\":\"308|12Hour\",\"DFD\":\"0|MI\"\t},\"operator\":\"info\"}]}";
        setRawJsonData(json);
    }
}
