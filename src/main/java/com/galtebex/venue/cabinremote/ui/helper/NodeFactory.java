/*
 * Turns parsed screen configuration and widget descriptions into UI node objects, choosing a
 * concrete button class from the widget's numeric type id. The builders that take mainId first
 * convert it with IdValue.toIntValue, read the type with getTypeIdInt, and then switch on the
 * type. A matched case passes the int id (and, for room, preset and some entertainment buttons,
 * lastType) to a specialised constructor, while most unmatched types fall back to the base node
 * class built from widgetInfo alone. The same type id can lead to different classes depending on
 * which builder is called, so callers must use the builder that matches the screen being filled.
 * No state is kept between calls.
 */
package com.galtebex.venue.cabinremote.ui.helper;

import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.beans.config.GenericScreenType;
import com.galtebex.venue.cabinremote.data.beans.config.LopaAreaViewType;
import com.galtebex.venue.cabinremote.data.beans.config.SettingsScreenType;
import com.galtebex.venue.cabinremote.data.config.definition.IdValue;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.button.amsu.Button_AMSU;
import com.galtebex.venue.cabinremote.ui.button.auxex.Button_AUX_EX;
import com.galtebex.venue.cabinremote.ui.button.auxex.accessories.Button_Accessories;
import com.galtebex.venue.cabinremote.ui.button.auxex.aircraftcommunication.Button_AircraftCommunication;
import com.galtebex.venue.cabinremote.ui.button.auxex.health.Button_SystemHealth;
import com.galtebex.venue.cabinremote.ui.button.auxex.heater.Button_WaterHeater;
import com.galtebex.venue.cabinremote.ui.button.auxex.shower.Button_Shower;
import com.galtebex.venue.cabinremote.ui.button.auxex.slidingdoor.Button_SlidingDoor;
import com.galtebex.venue.cabinremote.ui.button.auxex.status.Button_SystemStatus;
import com.galtebex.venue.cabinremote.ui.button.auxex.tempmaster.Button_TempMaster;
import com.galtebex.venue.cabinremote.ui.button.auxx.Button_AUX;
import com.galtebex.venue.cabinremote.ui.button.avod.Button_AVOD;
import com.galtebex.venue.cabinremote.ui.button.bescene.Button_BE_SCENE;
import com.galtebex.venue.cabinremote.ui.button.bluetooth.Button_BLUETOOTH;
import com.galtebex.venue.cabinremote.ui.button.bluray.Button_BLURAY;
import com.galtebex.venue.cabinremote.ui.button.bluray.Button_BLURAY_SOURCESNODE_TYPE;
import com.galtebex.venue.cabinremote.ui.button.briefing.Button_BRIEFING;
import com.galtebex.venue.cabinremote.ui.button.cabincolor.Button_CABINCOLOR;
import com.galtebex.venue.cabinremote.ui.button.camera.Button_CAMERA;
import com.galtebex.venue.cabinremote.ui.button.camera.Button_CAMERA_OUTPUTNODE_TYPE;
import com.galtebex.venue.cabinremote.ui.button.cd.Button_CD;
import com.galtebex.venue.cabinremote.ui.button.circuitbreaker.Button_CIRCUITBREAKER;
import com.galtebex.venue.cabinremote.ui.button.dinningtable.Button_DINNING_TABLE;
import com.galtebex.venue.cabinremote.ui.button.dvd.Button_DVD;
import com.galtebex.venue.cabinremote.ui.button.flightdata.Button_MapLaunch;
import com.galtebex.venue.cabinremote.ui.button.flightdata.Button_MapMode;
import com.galtebex.venue.cabinremote.ui.button.headset.Button_HEADSET;
import com.galtebex.venue.cabinremote.ui.button.ipod.Button_IPOD;
import com.galtebex.venue.cabinremote.ui.button.lavatory.Button_LAVATORY;
import com.galtebex.venue.cabinremote.ui.button.light.Button_LIGHT;
import com.galtebex.venue.cabinremote.ui.button.mapmode.Button_MAPMODE;
import com.galtebex.venue.cabinremote.ui.button.mcd.Button_MCD;
import com.galtebex.venue.cabinremote.ui.button.messagecentre.Button_MESSAGECENTRE;
import com.galtebex.venue.cabinremote.ui.button.monitor.Button_MONITOR;
import com.galtebex.venue.cabinremote.ui.button.monmap.Button_MONITORMAP;
import com.galtebex.venue.cabinremote.ui.button.monmap.Button_MONITORMAP_SOURCESNODE_TYPE;
import com.galtebex.venue.cabinremote.ui.button.movingmap.Button_MOVINGMAP;
import com.galtebex.venue.cabinremote.ui.button.osd_monitor.Button_OSD_MONITOR;
import com.galtebex.venue.cabinremote.ui.button.preset.ButtonPreset;
import com.galtebex.venue.cabinremote.ui.button.presetsedit.Button_PRESETSOURCE;
import com.galtebex.venue.cabinremote.ui.button.presetsedit.Button_PRESETTYPE;
import com.galtebex.venue.cabinremote.ui.button.presetsedit.Button_PRESETVIEW;
import com.galtebex.venue.cabinremote.ui.button.presetsedit.Button_ROOM;
import com.galtebex.venue.cabinremote.ui.button.sattv.Button_SATTV;
import com.galtebex.venue.cabinremote.ui.button.seatinfo.Button_SEATINFO;
import com.galtebex.venue.cabinremote.ui.button.seatposition.Button_SeatPosition;
import com.galtebex.venue.cabinremote.ui.button.shades.Button_SHADES;
import com.galtebex.venue.cabinremote.ui.button.speaker.Button_SPEAKER;
import com.galtebex.venue.cabinremote.ui.button.stack.Button_Stack;
import com.galtebex.venue.cabinremote.ui.button.stage.Button_STAGE;
import com.galtebex.venue.cabinremote.ui.button.temperature.Button_TEMPERATURE;
import com.galtebex.venue.cabinremote.ui.button.temperature.masterslave.Button_MSTEMPERATURE;
import com.galtebex.venue.cabinremote.ui.button.wap.Button_WAP;
import com.galtebex.venue.cabinremote.ui.button.water.Button_WATER;
import com.galtebex.venue.cabinremote.ui.button.xm.Button_XM;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.datatypes.EntertainmentNode;
import com.galtebex.venue.cabinremote.ui.datatypes.ExtraNodeBase;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelAreaView;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericScreenBase;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericSettingsDetailNode;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericSettingsViewNode;
import com.galtebex.venue.cabinremote.ui.datatypes.MainNodeBase;
import com.galtebex.venue.cabinremote.ui.datatypes.MapPanelNode;
import com.galtebex.venue.cabinremote.ui.datatypes.PresetSourceNode;
import com.galtebex.venue.cabinremote.ui.datatypes.PresetTypeNode;
import com.galtebex.venue.cabinremote.ui.datatypes.PresetViewNode;
import com.galtebex.venue.cabinremote.ui.datatypes.RoomNode;
import com.galtebex.venue.cabinremote.ui.datatypes.SettingDetailNode;
import com.galtebex.venue.cabinremote.ui.datatypes.SettingViewNode;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;

/**
 * Has no fields and every method is static; each call constructs a new node, except where
 * buildMapPanelNode returns null.
 */
public class NodeFactory {

    /**
     * Builds a plain EntertainmentNode with no type lookup; only the overload taking mainId and
     * lastType picks a specialised button class.
     */
    public static EntertainmentNode buildEntNode(WidgetInfo widgetInfo){

        return new EntertainmentNode(widgetInfo);
    }

    /**
     * Builds a plain SourceNode without reading the type id, unlike the overload taking mainId,
     * which may return a Button_ subclass.
     */
    public static SourceNode buildSourceNode(WidgetInfo widgetInfo){

        return new SourceNode(widgetInfo);
    }


    public static SettingViewNode buildSettingScreenNode(SettingsScreenType ssb){
        return new SettingViewNode(ssb);
    }

    public static GenericSettingsViewNode buildGenericSettingScreenNode(GenericScreenType s) {
        return new GenericSettingsViewNode(s);
    }

    /**
     * Takes the view nested in SettingsScreenType.Panel; views from GenericScreenType.SettingPanel
     * must go through buildGenericSettingsDetailView instead.
     */
    public static SettingDetailNode buildSettingDetailView(SettingsScreenType.Panel.SettingView v) {
        return new SettingDetailNode(v);
    }

    public static GenericSettingsDetailNode buildGenericSettingsDetailView(GenericScreenType.SettingPanel.SettingView v) {
        return new GenericSettingsDetailNode(v);
    }

    public static MainNodeBase buildMainNode() {
        return new MainNodeBase();
    }

    /**
     * Always builds a ButtonPreset, whatever the widget's type id, and hands item to it as
     * given.
     */
    public static ExtraNodeBase buildExtraNode(WidgetInfo widgetInfo, DataMapType.ItemList.Item item) {
        return new ButtonPreset(widgetInfo, item);
    }

    public static GenericScreenBase buildGenericNode(GenericScreenType genericScreen) {
        return new GenericScreenBase(genericScreen);
    }

    public static GenericPanelAreaView buildGenericPanelView(LopaAreaViewType.AreaView areaView) {
        return new GenericPanelAreaView(areaView);
    }

    /**
     * Picks a source button by type id and hands each one the parsed mainId; types not listed get
     * a plain SourceNode, and the id is dropped. For example, type 1 yields Button_DVD and type 12
     * yields Button_MOVINGMAP, while type 4 falls to the default.
     */
    public static SourceNode buildSourceNode(WidgetInfo widgetInfo, String mainId) {
        SourceNode node;
        // Parsed before the switch so that every branch shares one id, even the default branch,
        // which ignores it.
        int id = IdValue.toIntValue(mainId);
        int nType = widgetInfo.getTypeIdInt();

        switch (nType) {
            case 1:
                node = new Button_DVD(widgetInfo, id);
                break;
            case 2:
                node = new Button_MCD(widgetInfo, id);
                break;
            case 3:
                node = new Button_XM(widgetInfo, id);
                break;
            case 5:
                node = new Button_IPOD(widgetInfo, id);
                break;
            case 10:
                node = new Button_AUX(widgetInfo, id);
                break;
            case 11:
                node = new Button_BLURAY(widgetInfo, id);
                break;
            case 12:
                node = new Button_MOVINGMAP(widgetInfo, id);
                break;
            case 13:
                node = new Button_CD(widgetInfo, id);
                break;
            case 14:
                node = new Button_SATTV(widgetInfo, id);
                break;
            case 15:
                node = new Button_CAMERA(widgetInfo, id);
                break;
            case 21:
                // Type 21 splits on the parsed id: id 0 gives Button_AUX, the same class type 10
                // builds, and any other id, such as 2 or -1, gives Button_AVOD.
                if (id == 0)
                    node = new Button_AUX(widgetInfo, id);
                else
                    node = new Button_AVOD(widgetInfo, id);
                break;
            case 23:
                node = new Button_MONITORMAP(widgetInfo, id);
                break;
            case 24:
                node = new Button_AMSU(widgetInfo, id);
                break;
            // Type 76 yields Button_MAPMODE here, whereas buildGenericPanelNode maps 76 to
            // Button_MapMode and buildMapPanelNode returns null for it.
            case 76:
                node = new Button_MAPMODE(widgetInfo, id);
                break;

            case 117:
                node = new Button_BLUETOOTH(widgetInfo, id);
                break;
            case 501:
                node = new Button_STAGE(widgetInfo, id);
                break;

            // Every branch assigns node, so this method never returns null.
            default:
                node = new SourceNode(widgetInfo);
                break;
        }
        return node;
    }

    /**
     * Always returns a Button_Stack, ignores the widget's type id, and takes no mainId.
     */
    public static SourceNode buildSourceNodeForStack(WidgetInfo widgetInfo){
        return new Button_Stack(widgetInfo);
    }

    /**
     * Only type 103 yields a Button_ROOM, which receives the parsed id and lastType; any other
     * type gets a RoomNode built from widgetInfo alone, so id and lastType are dropped.
     */
    public static RoomNode buildRoomNode(WidgetInfo widgetInfo,  String mainId, BackType lastType) {
        int id = IdValue.toIntValue(mainId);
        // Both branches overwrite this null start value, so null is never returned.
        RoomNode node = null;
        int nType = widgetInfo.getTypeIdInt();
        switch (nType) {
            case 103:
                node = new Button_ROOM(widgetInfo, id, lastType);
                break;
            default:
                node = new RoomNode(widgetInfo);
                break;
        }
        return node;
    }

    /**
     * Follows the same pattern as buildRoomNode: type 103 gives Button_PRESETTYPE with id and
     * lastType, and any other type gives a bare PresetTypeNode.
     */
    public static PresetTypeNode buildPresetTypeNode(WidgetInfo widgetInfo, String mainId, BackType lastType) {
        PresetTypeNode node;
        int id = IdValue.toIntValue(mainId);
        int nType = widgetInfo.getTypeIdInt();
        switch (nType) {
            case 103:
                node = new Button_PRESETTYPE(widgetInfo, id, lastType);
                break;
            default:
                node = new PresetTypeNode(widgetInfo);
                break;
        }

        return node;
    }

    /**
     * Type 103 gives Button_PRESETVIEW with id and lastType; other types give a bare
     * PresetViewNode without them.
     */
    public static PresetViewNode buildPresetViewNode(WidgetInfo widgetInfo, String mainId, BackType lastType) {
        PresetViewNode node;
        int id = IdValue.toIntValue(mainId);
        int nType = widgetInfo.getTypeIdInt();
        switch (nType) {
            case 103:
                node = new Button_PRESETVIEW(widgetInfo, id, lastType);
                break;
            default:
                node = new PresetViewNode(widgetInfo);
                break;
        }
        return node;
    }

    /**
     * Both branches construct Button_PRESETSOURCE with the same arguments, so the result is a
     * Button_PRESETSOURCE for every type id, and id and lastType always reach it.
     */
    public static PresetSourceNode buildPresetSourceNode(WidgetInfo widgetInfo, String mainId, BackType lastType) {
        PresetSourceNode node;
        int id = IdValue.toIntValue(mainId);
        int nType = widgetInfo.getTypeIdInt();
        switch (nType) {
            case 103:
                node = new Button_PRESETSOURCE(widgetInfo, id, lastType);
                break;
            default:
                node = new Button_PRESETSOURCE(widgetInfo, id, lastType);
                break;
        }
        return node;
    }

    /**
     * Only types 4, 7 and 35 receive lastType; types 11, 15 and 23 receive just the id, and every
     * other type gets a plain EntertainmentNode. For example, type 7 with mainId parsed to 2
     * builds Button_SPEAKER(widgetInfo, 2, lastType). Type 11 builds
     * Button_BLURAY_SOURCESNODE_TYPE here, not the Button_BLURAY that buildSourceNode makes for
     * the same type.
     */
    public static EntertainmentNode buildEntNode(WidgetInfo widgetInfo, String mainId, BackType lastType) {
        EntertainmentNode node;
        int id = IdValue.toIntValue(mainId);
        int nType = widgetInfo.getTypeIdInt();
        switch (nType) {
            case 4:
                node = new Button_MONITOR(widgetInfo, id, lastType);
                break;
            case 7:
                node = new Button_SPEAKER(widgetInfo, id, lastType);
                break;
            case 11:
                node = new Button_BLURAY_SOURCESNODE_TYPE(widgetInfo, id);
                break;
            case 15:
                node = new Button_CAMERA_OUTPUTNODE_TYPE(widgetInfo, id);
                break;
            case 23:
                node = new Button_MONITORMAP_SOURCESNODE_TYPE(widgetInfo, id);
                break;
            case 35:
                node = new Button_HEADSET(widgetInfo, id, lastType);
                break;
            default:
                node = new EntertainmentNode(widgetInfo);
                break;
        }

        return node;
    }

    /**
     * Maps panel widget types to control buttons, each given the parsed id; unknown types get a
     * plain GenericPanelNode. Type 4 here yields Button_OSD_MONITOR, not the Button_MONITOR that
     * buildEntNode builds for type 4.
     */
    public static GenericPanelNode buildGenericPanelNode(WidgetInfo widgetInfo, String mainId) {
        GenericPanelNode node;
        int id = IdValue.toIntValue(mainId);
        int nType = widgetInfo.getTypeIdInt();
        switch (nType) {
            case 4:
                node = new Button_OSD_MONITOR(widgetInfo, id);
                break;
            case 6:
                node = new Button_LIGHT(widgetInfo, id);
                break;
            case 8:
                node = new Button_SHADES(widgetInfo, id);
                break;
            case 9:
                node = new Button_TEMPERATURE(widgetInfo, id);
                break;
            case 19:
                node = new Button_CABINCOLOR(widgetInfo, id);
                break;
            case 26:
                node = new Button_SEATINFO(widgetInfo, id);
                break;
            case 30:
                node = new Button_DINNING_TABLE(widgetInfo, id);
                break;
            case 33:
                node = new Button_WATER(widgetInfo, id);
                break;
            case 36:
                // For type 36 the parsed id, not the type, selects the class. Ids 12 and 14 both
                // give Button_TempMaster, ids 10 and 15 both give Button_SystemStatus, and id 1
                // gives Button_SystemHealth.
                switch (id) {
                    case 1:
                        node = new Button_SystemHealth(widgetInfo, id);
                        break;
                    case 4:
                        node = new Button_SlidingDoor(widgetInfo, id);
                        break;
                    case 5:
                        node = new Button_Accessories(widgetInfo, id);
                        break;
                    case 7:
                        node = new Button_WaterHeater(widgetInfo, id);
                        break;
                    case 10:
                        node = new Button_SystemStatus(widgetInfo, id);
                        break;
                    case 12:
                        node = new Button_TempMaster(widgetInfo, id);
                        break;
                    case 13:
                        node = new Button_Shower(widgetInfo, id);
                        break;
                    case 14:
                        node = new Button_TempMaster(widgetInfo, id);
                        break;
                    case 15:
                        node = new Button_SystemStatus(widgetInfo, id);
                        break;
                    case 16:
                        node = new Button_AircraftCommunication(widgetInfo, id);
                        break;
                    // Any id not listed, such as 0, 2 or a negative value, gives Button_AUX_EX, so
                    // type 36 never falls through to a plain GenericPanelNode.
                    default:
                        node = new Button_AUX_EX(widgetInfo, id);
                        break;
                }
                // Required after the nested switch: without it, control would fall into the type
                // 37 case and overwrite node with Button_BE_SCENE.
                break;
            case 37:
                node = new Button_BE_SCENE(widgetInfo, id);
                break;
            case 38:
                node = new Button_SeatPosition(widgetInfo, id);
                break;
            case 50:
                node = new Button_BRIEFING(widgetInfo, id);
                break;
            case 51:
                node = new Button_MESSAGECENTRE(widgetInfo, id);
                break;

            // Types 76 and 77 give map buttons here, while buildMapPanelNode returns null for the
            // same two types.
            case 76:
                node = new Button_MapMode(widgetInfo, id);
                break;
            case 77:
                node = new Button_MapLaunch(widgetInfo, id);
                break;
            case 78:
                node = new Button_MSTEMPERATURE(widgetInfo, id);
                break;
            case 115:
                node = new Button_LAVATORY(widgetInfo, id);
                break;
            case 116:
                node = new Button_CIRCUITBREAKER(widgetInfo, id);
                break;

            case 118:
                node = new Button_WAP(widgetInfo, id);
                break;
            // Unlisted types, such as 75, get a plain GenericPanelNode without the parsed id.
            default:
                node = new GenericPanelNode(widgetInfo);
                break;
        }

        return node;
    }

    /**
     * Returns null for types 75, 76 and 77 and a MapPanelNode built from widgetInfo for any other
     * type, so callers must check for null before using the result.
     */
    public static MapPanelNode buildMapPanelNode(WidgetInfo widgetInfo, String mainId) {
        MapPanelNode node;
        IdValue.toIntValue(mainId);
        int nType = widgetInfo.getTypeIdInt();
        switch (nType) {
            case 75:
            case 76:
            case 77:
                node = null;
                break;
            default:
                node = new MapPanelNode(widgetInfo);
                break;
        }

        return node;
    }

}
