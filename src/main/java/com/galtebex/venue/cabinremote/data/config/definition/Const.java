/*
 * Holds one nested class per widget type, each pairing a decimal string id (_ID) with an
 * upper-case name (_NAME) that matches the class-name suffix. The ids are unique and ascending but
 * not contiguous. IdValue.toIntValue turns the ids into the ints that
 * getControlId_MAIN_SOURCE_SELECT switches on. toWidgetKey puts an id in front of each instance
 * key, and toLayoutMappingKey puts a name in front of each layout ref.
 */
package com.galtebex.venue.cabinremote.data.config.definition;

/**
 * Ids and names of the widget types of the configuration, one nested class per type. The widget
 * health diagnostics read the names from here (by reflection) to label the widget statistics.
 */
public final class Const {

    /**
     * Private, as the class only groups the constant holders.
     */
    private Const() {
    }

    /**
     * Each _ID and _NAME is a compile-time constant, so javac copies its value into the classes
     * that use it. Changing one means recompiling those classes, though reflective reads see the
     * new value.
     */
    public static final class WidgetType_DVD { public static final String _ID = "1"; public static final String _NAME = "DVD"; }
    public static final class WidgetType_MCD { public static final String _ID = "2"; public static final String _NAME = "MCD"; }
    public static final class WidgetType_XM { public static final String _ID = "3"; public static final String _NAME = "XM"; }
    /**
     * Id 4 is not among the cases of getControlId_MAIN_SOURCE_SELECT, so it gets the default
     * control 230.
     */
    public static final class WidgetType_MONITOR { public static final String _ID = "4"; public static final String _NAME = "MONITOR"; }
    public static final class WidgetType_IPOD { public static final String _ID = "5"; public static final String _NAME = "IPOD"; }
    /**
     * Instance 2 of this type has the widget key "6.2" from toWidgetKey(_ID, "2"), and layout ref
     * 13 gives the mapping key "LIGHT.13".
     */
    public static final class WidgetType_LIGHT { public static final String _ID = "6"; public static final String _NAME = "LIGHT"; }
    /**
     * toIntValue("7") is 7, which getControlId_MAIN_SOURCE_SELECT maps to control 10.
     */
    public static final class WidgetType_SPEAKERS { public static final String _ID = "7"; public static final String _NAME = "SPEAKERS"; }
    public static final class WidgetType_SHADES { public static final String _ID = "8"; public static final String _NAME = "SHADES"; }
    public static final class WidgetType_TEMPERATURE { public static final String _ID = "9"; public static final String _NAME = "TEMPERATURE"; }
    public static final class WidgetType_AUX { public static final String _ID = "10"; public static final String _NAME = "AUX"; }
    public static final class WidgetType_BLURAY { public static final String _ID = "11"; public static final String _NAME = "BLURAY"; }
    public static final class WidgetType_MOVINGMAP { public static final String _ID = "12"; public static final String _NAME = "MOVINGMAP"; }
    public static final class WidgetType_CD { public static final String _ID = "13"; public static final String _NAME = "CD"; }
    public static final class WidgetType_SATTV { public static final String _ID = "14"; public static final String _NAME = "SATTV"; }
    /**
     * Type id 15 shares control 10 with SPEAKERS in getControlId_MAIN_SOURCE_SELECT.
     */
    public static final class WidgetType_CAMERA { public static final String _ID = "15"; public static final String _NAME = "CAMERA"; }
    /**
     * Ids jump from 15 to 19 here; no type in this class has 16, 17 or 18.
     */
    public static final class WidgetType_CABINCOLOR { public static final String _ID = "19"; public static final String _NAME = "CABINCOLOR"; }
    public static final class WidgetType_AVOD { public static final String _ID = "21"; public static final String _NAME = "AVOD"; }
    /**
     * Type id 23 selects control 45 in getControlId_MAIN_SOURCE_SELECT.
     */
    public static final class WidgetType_MONITORMAP { public static final String _ID = "23"; public static final String _NAME = "MONITORMAP"; }
    public static final class WidgetType_AMSU { public static final String _ID = "24"; public static final String _NAME = "AMSU"; }
    public static final class WidgetType_SEAT_INFO { public static final String _ID = "26"; public static final String _NAME = "SEAT_INFO"; }
    public static final class WidgetType_CONTEXT_ACCESS { public static final String _ID = "27"; public static final String _NAME = "CONTEXT_ACCESS"; }
    public static final class WidgetType_HEARTBEAT { public static final String _ID = "28"; public static final String _NAME = "HEARTBEAT"; }
    public static final class WidgetType_TABLE { public static final String _ID = "30"; public static final String _NAME = "TABLE"; }
    public static final class WidgetType_WATER_TANK { public static final String _ID = "33"; public static final String _NAME = "WATER_TANK"; }
    /**
     * Type id 35 selects control 322 in getControlId_MAIN_SOURCE_SELECT.
     */
    public static final class WidgetType_AUDIO_OUTPUT { public static final String _ID = "35"; public static final String _NAME = "AUDIO_OUTPUT"; }
    public static final class WidgetType_AUX_EX { public static final String _ID = "36"; public static final String _NAME = "AUX_EX"; }
    public static final class WidgetType_BESCENE { public static final String _ID = "37"; public static final String _NAME = "BESCENE"; }
    public static final class WidgetType_SEATPOSITION { public static final String _ID = "38"; public static final String _NAME = "SEATPOSITION"; }
    public static final class WidgetType_SEAT_INFO_GROUP { public static final String _ID = "41"; public static final String _NAME = "SEAT_INFO_GROUP"; }
    public static final class WidgetType_BRIEFING { public static final String _ID = "50"; public static final String _NAME = "BRIEFING"; }
    public static final class WidgetType_MESSAGECENTRE { public static final String _ID = "51"; public static final String _NAME = "MESSAGECENTRE"; }
    public static final class WidgetType_FLIGHTPROG { public static final String _ID = "75"; public static final String _NAME = "FLIGHTPROG"; }
    public static final class WidgetType_MAPMODE { public static final String _ID = "76"; public static final String _NAME = "MAPMODE"; }
    public static final class WidgetType_AIRSHOWAPP { public static final String _ID = "77"; public static final String _NAME = "AIRSHOWAPP"; }
    /**
     * The longest name; with layout ref 5, toLayoutMappingKey gives "MASTER_SLAVE_TEMPERATURE.5",
     * and the location form adds a dot and the location's enum name.
     */
    public static final class WidgetType_MASTER_SLAVE_TEMPERATURE { public static final String _ID = "78"; public static final String _NAME = "MASTER_SLAVE_TEMPERATURE"; }
    /**
     * From here the ids run in the hundreds, 100 to 118, with gaps.
     */
    public static final class WidgetType_SCENE { public static final String _ID = "100"; public static final String _NAME = "SCENE"; }
    public static final class WidgetType_AVMAPPING { public static final String _ID = "101"; public static final String _NAME = "AVMAPPING"; }
    public static final class WidgetType_ROOM { public static final String _ID = "103"; public static final String _NAME = "ROOM"; }
    public static final class WidgetType_SYSTEM { public static final String _ID = "110"; public static final String _NAME = "SYSTEM"; }
    public static final class WidgetType_LAVATORY { public static final String _ID = "115"; public static final String _NAME = "LAVATORY"; }
    public static final class WidgetType_CIRCUITBREAKER { public static final String _ID = "116"; public static final String _NAME = "CIRCUITBREAKER"; }
    public static final class WidgetType_BLUETOOTH { public static final String _ID = "117"; public static final String _NAME = "BLUETOOTH"; }
    public static final class WidgetType_WAP { public static final String _ID = "118"; public static final String _NAME = "WAP"; }
    /**
     * 501 is the largest id; toIntValue parses it like the others, while a non-numeric id would
     * give -1.
     */
    public static final class WidgetType_STAGE { public static final String _ID = "501"; public static final String _NAME = "STAGE"; }
}
