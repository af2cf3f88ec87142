/*
 * Stores and reads the app's display settings and a password cache in the default
 * SharedPreferences. The settings are the unit system, 12/24-hour time, per-key temperature units
 * and a flight-data string. Unit and time choices are stored as enum ordinals and cached in static
 * fields; the first read writes a default (metric, 12-hour) when nothing is stored. PREF_SYSTEM is
 * kept as stored and is resolved against the device locale or its 24-hour setting each time it is
 * read. Temperature units live in a Gson-serialized map from key to value. The password cache is
 * one string of pass;;tail;;confver records joined by ;;; and is matched on tail number and the
 * currently loaded config version.
 */
package com.galtebex.venue.cabinremote.ui.core;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Locale;

/**
 * Static access to user shared preferences.
 */
public class UserPrefs {
    /**
     * Special map key: writing it through setTemperaturePref replaces the whole temperature map
     * with a new map holding only this entry, and getTempHashMap seeds it when no map is stored.
     */
    public static final String DEFAULT_TEMP_SETTING_STRING = "DEFAULT";

    /**
     * Unit and time are stored as ints (enum ordinals); flight data, the temperature map and the
     * password cache are stored as strings.
     */
    public static final String sKEY_UNIT = "prefUnit";
    public static final String sKEY_TIME = "prefTime";
    public static final String sKEY_FLTDATA = "prefFltData";
    public static final String sKEY_TEMP_MAP = "prefTempMap";
    public static final String sKEY_PASSWORD_CACHE = "prefPasswordCache";

    /**
     * PREF_NONE here means "not loaded yet", so the next getter call reads storage; clearPrefs
     * resets both fields to force that reload.
     */
    static _prefValue _currentUnitPref = _prefValue.PREF_NONE;
    static _prefValue _currentTimePref = _prefValue.PREF_NONE;
    /**
     * Held only in memory and never persisted, so both start empty again in a new process.
     */
    static String _lastUnitSettingsKey = "";
    static String _lastTimeSettingsKey = "";

    /**
    * An enum to track the preference type.
    */
    public enum _prefType {
        PREF_TIME,
        PREF_UNIT,
        PREF_FLTDATA
    }

    /**
     *  An enum to track preference values contained within _prefType:
     *      _prefTime: PREF_SYSTEM, PREF_TIME_12, PREF_TIME_24
     *      _prefUnit: PREF_SYSTEM, PREF_UNIT_IMPERIAL, PREF_UNIT_METRIC
     */
    public enum _prefValue {
        /**
         * Ordinals are what gets persisted, so reordering or inserting constants changes the
         * meaning of stored ints; ordinal 0 (PREF_NONE) also doubles as the "nothing stored"
         * default in getInt.
         */
        PREF_NONE,
        PREF_SYSTEM,        // matches device preference
        PREF_TIME_12,       // 12 hour
        PREF_TIME_24,       // 24 hour
        PREF_UNIT_IMPERIAL, // imperial (F/mi)
        PREF_UNIT_METRIC;   // metric (C/Km)

        /**
         * Linear scan by ordinal; any int outside 0..5, e.g. 9, gives null.
         */
        private static _prefValue _prefValueFromInt(int value)
        {
            for (_prefValue v:_prefValue.values()) {
                if (value == v.ordinal())
                    return v;
            }

            return null;
        }
    }

    /**
     * PREF_FLTDATA has no enum value and yields PREF_NONE; its string is read through
     * getStringPref.
     */
    public static _prefValue getPref(_prefType type) {
        _prefValue result = _prefValue.PREF_NONE;

        switch (type) {
            case PREF_TIME:
                result = getTimePref();
                break;
            case PREF_UNIT:
                result = getUnitPref();
                break;
            case PREF_FLTDATA:
            default:
                break;
        }

        return result;
    }

    // Password Cache Interface
    public static void clearPasswordCache() {
        // Drops every cached record, for all tail numbers and config versions at once.
        clearPref(sKEY_PASSWORD_CACHE);
    }

    // tailNum is passed in by the caller; the loaded config version is looked up each time.
    public static String getPasswordCache(String tailNum)  {
        String pw = "";
        // Records are matched only against the config version loaded now, so after a different
        // config loads, older records are no longer found but remain in the stored string.
        String confVerCurrent = CabinRemote.getApp().getAppSettings().getConfVerLoaded();
        SharedPreferences passwordPreferences = PreferenceManager.getDefaultSharedPreferences(CabinRemote.getApp().getApplicationContext());
        // With the empty default neither delimiter is present, so both branches are skipped and ""
        // is returned.
        String passwordCache = passwordPreferences.getString(sKEY_PASSWORD_CACHE,"");

        // passwordCache records are pass;;tailnum;;confver, delimited by ;;; if more than one
        if (passwordCache.contains(";;;")) {  // More than 1 value?
            String[] pwSet = passwordCache.split(";;;");
            for (String pwrecord : pwSet) {
                // Limit -1 keeps trailing empty fields. For example, "abc;;N123;;7" gives
                // ["abc","N123","7"], which matches tailNum "N123" with loaded version "7" and
                // returns "abc".
                String[] pwrecordSet = pwrecord.split(";;", -1);
                // Records with fewer than three fields leave tn null and are skipped.
                String tn = pwrecordSet.length > 2 ? pwrecordSet[1] : null;
                String cv = pwrecordSet.length > 2 ? pwrecordSet[2] : null;
                if (tn != null && tn.equals(tailNum) && cv.equals(confVerCurrent)) {
                    pw = pwrecordSet[0];
                    // The first matching record wins.
                    break;
                }
            }
        }
        else if (passwordCache.contains(";;")) { // Only 1 value?
            String[] pwHostSet = passwordCache.split(";;", -1);
            String tn = pwHostSet.length > 2 ? pwHostSet[1] : null;
            String cv = pwHostSet.length > 2 ? pwHostSet[2] : null;
            if (tn != null && tn.equals(tailNum) && cv.equals(confVerCurrent)) {
                pw = pwHostSet[0];
            }
        }
        // An empty result covers both "no record" and a stored empty password.
        return pw;
    }

    /**
     * Adds a record for this tail and the current config version after removing one earlier record
     * for the same pair, then commits synchronously.
     */
    public static void putPasswordIntoCache(String pass, String tailNum)  {
        String confVerCurrent = CabinRemote.getApp().getAppSettings().getConfVerLoaded();
        SharedPreferences passwordPreferences = PreferenceManager.getDefaultSharedPreferences(CabinRemote.getApp().getApplicationContext());
        String passwordCache = passwordPreferences.getString(sKEY_PASSWORD_CACHE, "");

        // See first if we need to remove an existing record for this tailnum-confver pair
        String pw= getPasswordCache( tailNum);
        if ( pw!=null || !pw.isEmpty())
        {
            if (passwordCache.contains(";;;")) {  // More than 1 value?
                String[] pwSet = passwordCache.split(";;;");
                // startPos is the offset of the current record within the full cache string and
                // advances by the record length plus 3 for the ;;; delimiter. For example, in
                // "a;;T1;;5;;;b;;T2;;5" the first record is 8 long, so the second starts at 11.
                int startPos = 0;
                for (String pwrecord: pwSet) {
                    int lenrecord = pwrecord.length();
                    String[] pwrecordSet = pwrecord.split(";;", -1);
                    String tn = pwrecordSet.length > 2 ? pwrecordSet[1] : null;
                    String cv = pwrecordSet.length > 2 ? pwrecordSet[2] : null;
                    if (tn != null && tn.equals(tailNum) && cv.equals(confVerCurrent)) {
                        int startPosRight = startPos+lenrecord;
                        String prefixNewPassCache = passwordCache.substring(0,startPos);
                        String postfixNewPassCache;
                        // Removing the last record in that example gives a prefix of "a;;T1;;5;;;"
                        // and startPosRight = 19; 19+3 exceeds 19, so the postfix is empty and the
                        // trailing ;;; is stripped below, leaving "a;;T1;;5".
                        if (startPosRight+";;;".length() <= passwordCache.length())
                            postfixNewPassCache = passwordCache.substring(startPosRight + ";;;".length());
                        else
                            postfixNewPassCache = "";
                        passwordCache = prefixNewPassCache+postfixNewPassCache;
                        // Remove stray delims
                        if (passwordCache.endsWith(";;;"))
                            passwordCache = passwordCache.substring(0,passwordCache.length()-";;;".length());
                        if (passwordCache.startsWith(";;;"))
                            passwordCache = passwordCache.substring(";;;".length());
                        // Only the first matching record is removed.
                        break;
                    }
                    else
                        startPos += lenrecord+";;;".length();  // Start pos of next record
                }
            }
            else if (passwordCache.contains(";;")) { // Only 1 value?
                // In the single-record case a match empties the cache, so the new record becomes
                // the only one.
                String[] pwRecordSet = passwordCache.split(";;", -1);
                String tn = pwRecordSet.length > 2 ? pwRecordSet[1] : null;
                String cv = pwRecordSet.length > 2 ? pwRecordSet[2] : null;
                if (tn != null && tn.equals(tailNum) && cv.equals(confVerCurrent)) {
                    // replace whatever was there with the passed data for this tailnum-confver pair
                    passwordCache = "";
                }
            }
        }

        // This string contains pass + tailnum + confver
        String newPwRecord = pass+";;"+tailNum+";;"+confVerCurrent;

        // An empty cache needs no leading ;;; delim
        if (passwordCache.length()==0)
            passwordCache += newPwRecord;
        else
            passwordCache += ";;;" + newPwRecord;

        // commit() writes synchronously on the calling thread, so the updated cache is stored
        // before the method returns.
        SharedPreferences.Editor spe = PreferenceManager.getDefaultSharedPreferences(CabinRemote.getApp().getApplicationContext()).edit();
        spe.putString(sKEY_PASSWORD_CACHE, passwordCache);
        spe.commit();
    }

    /**
     * Leaves the temperature map and password cache in place. Because the cached fields return to
     * PREF_NONE over now-empty storage, the next unit and time reads write the metric and 12-hour
     * defaults.
     */
    static public void clearPrefs(boolean bFullReset) {
        clearPref(sKEY_FLTDATA);
        clearPref(sKEY_TIME);
        clearPref(sKEY_UNIT);
        _currentTimePref = _prefValue.PREF_NONE;
        _currentUnitPref = _prefValue.PREF_NONE;
        // todo: temperature units preference
    }

    // Remove/erase preference key
    static public void clearPref( final String key) {
        // Each call opens its own editor and commits, so clearPrefs performs three separate
        // writes.
        SharedPreferences.Editor spe = PreferenceManager.getDefaultSharedPreferences(CabinRemote.getApp().getApplicationContext()).edit();
        spe.remove(key);
        spe.commit();
    }

    /**
     * On the first read an empty store gets metric written as the default. A cached PREF_SYSTEM is
     * resolved by locale on every call, so a locale change shows up without storing anything new.
     */
    private static _prefValue getUnitPref() {
        if (_currentUnitPref == _prefValue.PREF_NONE) {
            int valIndex = PreferenceManager
                    .getDefaultSharedPreferences(CabinRemote.getApp().getApplicationContext())
                    .getInt(sKEY_UNIT, _prefValue.PREF_NONE.ordinal());
            // A stored 0 is treated the same as no value.
            if (valIndex != _prefValue.PREF_NONE.ordinal()) {
                _currentUnitPref = _prefValue._prefValueFromInt(valIndex);
            } else {
                // set defaults
                setUnitPref(_prefValue.PREF_UNIT_METRIC);
                _currentUnitPref = _prefValue.PREF_UNIT_METRIC;
            }
        }

        if (_currentUnitPref == _prefValue.PREF_SYSTEM) {
            return getUnitPrefByLocale();
        } else {
            return _currentUnitPref;
        }
    }

    /**
     * Only PREF_SYSTEM and the two unit values are accepted; time values and PREF_NONE leave both
     * the cache and storage unchanged.
     */
    private static void setUnitPref(_prefValue prefValue) {
        switch (prefValue) {
            case PREF_SYSTEM:
            case PREF_UNIT_IMPERIAL:
            case PREF_UNIT_METRIC:
                // The cache is updated before the write.
                _currentUnitPref = prefValue;
                SharedPreferences.Editor spe = PreferenceManager
                        .getDefaultSharedPreferences(CabinRemote.getApp().getApplicationContext()).edit();
                spe.putInt(sKEY_UNIT, prefValue.ordinal());
                spe.commit();
                break;
            default:
                break;
        }
    }

    /**
     * Compares the default locale's ISO3 country; only the three listed codes give imperial, and
     * every other code, including the empty one for a locale without a country, gives metric.
     */
    public static _prefValue getUnitPrefByLocale(){
        Locale locale = Locale.getDefault();

        if (locale.getISO3Country().compareToIgnoreCase("LBR") == 0 || // Liberia
           locale.getISO3Country().compareToIgnoreCase("MMR") == 0 || // Burma
           locale.getISO3Country().compareToIgnoreCase("USA") == 0 )  // US
            return _prefValue.PREF_UNIT_IMPERIAL;
        else
            return _prefValue.PREF_UNIT_METRIC;
    }

    /**
     * Maps the locale's unit system to a temperature unit; called only when toggling to
     * PREF_SYSTEM.
     */
    private static TempUnit getTempUnitByLocale(){
        if (getUnitPrefByLocale().equals(_prefValue.PREF_UNIT_IMPERIAL))
            return TempUnit.F;
        else
            return TempUnit.C;
    }

    /**
     * Display labels for the two temperature units.
     */
    public enum TempUnit {
        F("°F"),
        C("°C");

        private String label;

        TempUnit(String s) {
            label = s;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * A key's own map entry wins; keys without one fall back to the global unit pref rather than
     * to the DEFAULT entry. For example, with {DEFAULT: IMPERIAL} and an absent key "cabin1", a
     * metric unit pref gives C.
     */
    public static TempUnit getTemperaturePref(String sTempKey){
        _prefValue currentUnitPref;
        HashMap<String, _prefValue> temperatureMap = getTempHashMap();

        if (temperatureMap.containsKey(sTempKey)) {
            currentUnitPref = temperatureMap.get(sTempKey);
        } else {
            currentUnitPref = getUnitPref();
        }
        // Map entries can hold raw PREF_SYSTEM, which getUnitPref would otherwise resolve, so it
        // is resolved here by locale.
        if (currentUnitPref.equals(_prefValue.PREF_NONE) || currentUnitPref.equals(_prefValue.PREF_SYSTEM)) {
            currentUnitPref = getUnitPrefByLocale();
        }

        // Every value that is not imperial yields Celsius.
        switch (currentUnitPref) {
            case PREF_UNIT_IMPERIAL:
                return TempUnit.F;

            default:
            case PREF_UNIT_METRIC:
                return TempUnit.C;
        }
    }

    /**
     * A non-default key merges into the stored map. The default key discards every per-key entry,
     * so the unit toggle also wipes per-key overrides.
     */
    public static void setTemperaturePref(String sTempKey, TempUnit unit) {
        HashMap<String, _prefValue> temperatureMap;

        if(sTempKey.equals(DEFAULT_TEMP_SETTING_STRING))
            temperatureMap = new HashMap<>();
        else
            temperatureMap = getTempHashMap();

        _prefValue prefValue = _prefValue.PREF_NONE;
        // TempUnit has only F and C, so prefValue is always set past PREF_NONE.
        switch (unit) {
            case F:
                prefValue = _prefValue.PREF_UNIT_IMPERIAL;
                break;

            case C:
                prefValue = _prefValue.PREF_UNIT_METRIC;
                break;
        }

        temperatureMap.put(sTempKey, prefValue);

        // The whole map is re-serialized as a JSON object with enum names as values.
        Gson gson = new Gson();
        String json = gson.toJson(temperatureMap);

        SharedPreferences.Editor spe = PreferenceManager
                .getDefaultSharedPreferences(CabinRemote.getApp().getApplicationContext()).edit();
        spe.putString(sKEY_TEMP_MAP, json);
        spe.commit();
    }

    /**
     * The TypeToken supplies the generic map type to Gson. Gson returns null for the empty default
     * string, which leads to a fresh map.
     */
    private static HashMap<String, _prefValue> getTempHashMap() {
        Type mapType = new TypeToken<HashMap<String, _prefValue>>() {}.getType();

        String json = PreferenceManager
                .getDefaultSharedPreferences(CabinRemote.getApp().getApplicationContext())
                .getString(sKEY_TEMP_MAP, "");
        Gson gson = new Gson();
        Object o = gson.fromJson(json, mapType);

        HashMap<String, _prefValue> ret = null;
        if (o instanceof HashMap) {
            ret = (HashMap) o;
        }

        if (ret == null) {
            ret = new HashMap<>();
            // The seeded map is not saved here and is persisted only by a later
            // setTemperaturePref. Calling getUnitPref can itself write the metric default.
            ret.put(DEFAULT_TEMP_SETTING_STRING, getUnitPref());
        }
        return ret;
    }

    /**
     * Mirrors getUnitPref with a 12-hour default; PREF_SYSTEM is resolved from the device's
     * 24-hour setting on each call.
     */
    private static _prefValue getTimePref() {
        if (_currentTimePref == _prefValue.PREF_NONE) {
            int valIndex = PreferenceManager
                    .getDefaultSharedPreferences(CabinRemote.getApp().getApplicationContext())
                    .getInt(sKEY_TIME, _prefValue.PREF_NONE.ordinal());
            if (valIndex != _prefValue.PREF_NONE.ordinal()) {
                _currentTimePref = _prefValue._prefValueFromInt(valIndex);
            } else {
                // set defaults
                setTimePref(_prefValue.PREF_TIME_12);
                _currentTimePref = _prefValue.PREF_TIME_12;
            }
        }

        if (_currentTimePref == _prefValue.PREF_SYSTEM) {
            return getTimePrefByLocale();
        } else {
            return _currentTimePref;
        }
    }

    /**
     * Accepts only PREF_SYSTEM and the two time values; anything else is ignored. Unlike
     * setUnitPref, the cache is updated after the commit.
     */
    private static void setTimePref(_prefValue prefValue) {
        switch (prefValue) {
            case PREF_SYSTEM:
            case PREF_TIME_12:
            case PREF_TIME_24:
                SharedPreferences.Editor spe = PreferenceManager
                        .getDefaultSharedPreferences(CabinRemote.getApp().getApplicationContext()).edit();
                spe.putInt(sKEY_TIME, prefValue.ordinal());
                spe.commit();
                _currentTimePref = prefValue;
                break;

            default:
                break;
        }
    }

    /**
     * Follows the device's 12/24-hour display setting.
     */
    public static _prefValue getTimePrefByLocale(){
        if( DateFormat.is24HourFormat(CabinRemote.getApp().getApplicationContext()))
            return _prefValue.PREF_TIME_24;
        else
            return _prefValue.PREF_TIME_12;
    }

    /**
     * Get the id of the string resource corresponding to the currently selected units preference.
     * @return Application string resource id
     */
    public static int getUnitPrefResourceId() {
        // Forces the lazy load so the field is set. The id is for the stored choice, so
        // PREF_SYSTEM shows the System label rather than the resolved unit.
        if (_currentUnitPref == _prefValue.PREF_NONE) {
            getUnitPref();
        }
        return getPrefResourceId(_currentUnitPref);
    }

    /**
     * Get the id of the string resource corresponding to the currently selected time preference.
     * @return Application string resource id
     */
    public static int getTimePrefResourceId() {
        // Same as for units: forces a lazy load, then labels the stored time choice.
        if (_currentTimePref == _prefValue.PREF_NONE) {
            getTimePref();
        }
        return getPrefResourceId(_currentTimePref);
    }

    /**
     * Maps a _prefValue to a string resource and returns the id of that string resource.
     *
     * @param pref Enum containing current selected units/time preferences.
     * @return String resource id
     */
    public static int getPrefResourceId(_prefValue pref) {
        // PREF_NONE keeps 0, which is never a valid Android resource id.
        int id = 0;

        switch (pref) {
            case PREF_NONE:
                break;
            case PREF_SYSTEM:
                id = R.string.pref_System;
                break;
            case PREF_TIME_12:
                id = R.string.pref_12Hr;
                break;
            case PREF_TIME_24:
                id = R.string.pref_24Hr;
                break;
            case PREF_UNIT_IMPERIAL:
                id = R.string.pref_Imperial;
                break;
            case PREF_UNIT_METRIC:
                id = R.string.pref_Metric;
                break;
        }

        return id;
    }

    /**
     * Deduce the individual preference that corresponds to a preference display string.
     *
     * @param value String defining a user's preference.
     * @return Enum containing possible user preferences.
     */
    public static _prefValue getPreference(String value) {
        // Compares against strings in the app's current locale; any unmatched text returns
        // PREF_NONE.
        _prefValue pref = _prefValue.PREF_NONE;

        if (value.equals(getString(R.string.pref_System))) {
            pref = _prefValue.PREF_SYSTEM;
        } else if (value.equals(getString(R.string.pref_12Hr))) {
            pref = _prefValue.PREF_TIME_12;
        } else if (value.equals(getString(R.string.pref_24Hr))) {
            pref = _prefValue.PREF_TIME_24;
        } else if (value.equals(getString(R.string.pref_Imperial))) {
            pref = _prefValue.PREF_UNIT_IMPERIAL;
        } else if (value.equals(getString(R.string.pref_Metric))) {
            pref = _prefValue.PREF_UNIT_METRIC;
        } // todo: handle temperature units
        return pref;
    }

    /**
     * Gets a string given an id for that string from the application resources.
     *
     * @param stringId String id
     * @return String
     */
    private static String getString(int stringId) {
        return CabinRemote.getApp().getApplicationContext().getResources().getString(stringId);
    }

    /**
     * Cycles imperial → metric → system → imperial. It reads the cached field without a lazy load,
     * so before any unit read (PREF_NONE) it goes to imperial. It also resets the temperature map
     * to a single DEFAULT entry matching the new unit.
     */
    public static void toggleNextUnitPref() {
        _prefValue newPref = _prefValue.PREF_NONE;
        TempUnit newTempPref = TempUnit.F;

        if (_currentUnitPref == _prefValue.PREF_UNIT_IMPERIAL) {
            newPref = _prefValue.PREF_UNIT_METRIC;
            newTempPref = TempUnit.C;
        }
        else if (_currentUnitPref == _prefValue.PREF_UNIT_METRIC) {
            newPref = _prefValue.PREF_SYSTEM;
            newTempPref = getTempUnitByLocale();
        }
        else {
            // e.g. PREF_NONE or PREF_SYSTEM
            newPref = _prefValue.PREF_UNIT_IMPERIAL;
            newTempPref = TempUnit.F;
        }

        UserPrefs.setUnitPref(newPref);
        UserPrefs.setTemperaturePref(DEFAULT_TEMP_SETTING_STRING, newTempPref);
    }

    /**
     * Cycles 12 → 24 → system → 12. An unloaded field (PREF_NONE) goes to 12-hour.
     */
    public static void toggleNextTimePref() {
        _prefValue newPref;

        if (_currentTimePref == _prefValue.PREF_TIME_12)
            newPref = _prefValue.PREF_TIME_24;
        else if (_currentTimePref == _prefValue.PREF_TIME_24)
            newPref = _prefValue.PREF_SYSTEM;
        else
            newPref = _prefValue.PREF_TIME_12;

        UserPrefs.setTimePref(newPref);
    }

    public static String getLastUnitSettingsKey() {
        return _lastUnitSettingsKey;
    }

    public static void setLastUnitSettingsKey(String s) {
        _lastUnitSettingsKey = s;
    }

    public static String getLastTimeSettingsKey() {
        return _lastTimeSettingsKey;
    }

    public static void setLastTimeSettingsKey(String s) {
        _lastTimeSettingsKey = s;
    }

    /**
     * Sets only the in-memory fields, so after a restart the stored values or defaults apply
     * again. putString with null removes the password cache key.
     */
    public static void resetToDefault() {
        _currentTimePref = _prefValue.PREF_TIME_12;
        _currentUnitPref = _prefValue.PREF_UNIT_IMPERIAL;

        SharedPreferences.Editor spe = PreferenceManager
                .getDefaultSharedPreferences(CabinRemote.getApp().getApplicationContext()).edit();
        spe.putString(sKEY_PASSWORD_CACHE, null);
        spe.commit();
    }

    /**
     * Only PREF_FLTDATA maps to a key; time and unit are int prefs, so they return "".
     */
    public static String getStringPref(_prefType typePref) {
        String key = "";
        switch (typePref) {
            case PREF_FLTDATA:
                key = sKEY_FLTDATA;
                break;
            case PREF_TIME:
                break;
            case PREF_UNIT:
                break;
            default:
                break;
        }
        String val = "";
        if (!key.isEmpty())
            val = getPrefString(key);
        return val;
    }

    /**
     * Writes for time and unit are dropped because they have no string key.
     */
    public static void putStringPref(_prefType typePref, String value) {

        String key = "";
        switch (typePref) {
            case PREF_FLTDATA:
                key = sKEY_FLTDATA;
                break;
            case PREF_TIME:
                break;
            case PREF_UNIT:
                break;
            default:
                break;
        }
        if (!key.isEmpty())
            putPrefString(key, value);
    }

    // Always reads the flight data preference, whatever key is passed
    private static String getPrefString(String keyVal) {
        SharedPreferences spref = PreferenceManager.getDefaultSharedPreferences(CabinRemote.getApp().getApplicationContext());

        return spref.getString(UserPrefs.sKEY_FLTDATA, "");
    }

    /**
     * Writes the string under the given key and commits synchronously.
     */
    private static void putPrefString(String keyVal, String prefString) {
        SharedPreferences.Editor spe = PreferenceManager
                .getDefaultSharedPreferences(CabinRemote.getApp().getApplicationContext()).edit();

        spe.putString(keyVal, prefString);
        spe.commit();
    }
}
