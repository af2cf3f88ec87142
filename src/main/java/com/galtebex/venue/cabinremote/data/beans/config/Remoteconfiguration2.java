/*
 * Binds the whole RemoteConfiguration XML element: a version attribute and seven sections, each a
 * nested static class and each null until set or unmarshalled. Single child elements throughout
 * are plain fields that stay null when missing. Every repeated element is a list that its getter
 * creates and stores on the first call and then returns live, so callers add entries through the
 * getter. Cross-references such as guiPlanRef, widgetTypeRef and dataMapRef are raw string
 * attributes that nothing here looks up or checks.
 */
package com.galtebex.venue.cabinremote.data.beans.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root of RemoteConfiguration.xml: contexts, GUI plans, LOPAs, data maps, widget types, widgets and
 * widget group lists.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Remoteconfiguration2")
@XmlRootElement(name = "RemoteConfiguration")
public class Remoteconfiguration2 implements Serializable {

    /**
     * Read as plain text; nothing in this class parses or compares it.
     */
    @XmlAttribute(name = "version")
    protected String version;
    /**
     * Each section getter below returns null when its element was absent. Only the list getters
     * inside the sections guard against null.
     */
    @XmlElement(name = "ContextList")
    protected ContextList contextList;
    @XmlElement(name = "GuiPlanList")
    protected GuiPlanList guiPlanList;
    @XmlElement(name = "LopaMap")
    protected LopaMap lopaMap;
    @XmlElement(name = "DataMapList")
    protected DataMapList dataMapList;
    @XmlElement(name = "WidgetTypeList")
    protected WidgetTypeList widgetTypeList;
    @XmlElement(name = "WidgetList")
    protected WidgetList widgetList;
    @XmlElement(name = "WidgetGroupLists")
    protected WidgetGroupLists widgetGroupLists;

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }

    public ContextList getContextList() {
        return contextList;
    }

    public void setContextList(ContextList value) {
        this.contextList = value;
    }

    public GuiPlanList getGuiPlanList() {
        return guiPlanList;
    }

    public void setGuiPlanList(GuiPlanList value) {
        this.guiPlanList = value;
    }

    public LopaMap getLopaMap() {
        return lopaMap;
    }

    public void setLopaMap(LopaMap value) {
        this.lopaMap = value;
    }

    public DataMapList getDataMapList() {
        return dataMapList;
    }

    public void setDataMapList(DataMapList value) {
        this.dataMapList = value;
    }

    public WidgetTypeList getWidgetTypeList() {
        return widgetTypeList;
    }

    public void setWidgetTypeList(WidgetTypeList value) {
        this.widgetTypeList = value;
    }

    public WidgetList getWidgetList() {
        return widgetList;
    }

    public void setWidgetList(WidgetList value) {
        this.widgetList = value;
    }

    public WidgetGroupLists getWidgetGroupLists() {
        return widgetGroupLists;
    }

    public void setWidgetGroupLists(WidgetGroupLists value) {
        this.widgetGroupLists = value;
    }

    /**
     * Holds the Context entries plus one img attribute on the list element. Each Context carries a
     * guiPlanRef string and may hold sub-contexts with their own guiPlanRef.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class ContextList implements Serializable {

        @XmlAttribute(name = "img")
        protected String img;
        @XmlElement(name = "Context")
        protected List<Context> context;

        public String getImg() {
            return img;
        }

        public void setImg(String value) {
            this.img = value;
        }

        /**
         * A ContextList with no Context children yields an empty stored list, not null.
         */
        public List<Context> getContext() {
            if (context == null) {
                context = new ArrayList<>();
            }
            return this.context;
        }

        /**
         * id, type and guiPlanRef are text attributes, and type is not limited to a fixed set of
         * values here.
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Context extends BaseLabelImgType {

            @XmlAttribute(name = "id")
            protected String id;
            @XmlAttribute(name = "type")
            protected String type;
            @XmlAttribute(name = "guiPlanRef")
            protected String guiPlanRef;
            /**
             * Null when the context has no SubContextList element, so callers check it before
             * calling getSubContext.
             */
            @XmlElement(name = "SubContextList")
            protected SubContextList subContextList;

            public String getId() {
                return id;
            }

            public void setId(String value) {
                this.id = value;
            }

            public String getType() {
                return type;
            }

            public void setType(String value) {
                this.type = value;
            }

            public String getGuiPlanRef() {
                return guiPlanRef;
            }

            public void setGuiPlanRef(String value) {
                this.guiPlanRef = value;
            }

            public SubContextList getSubContextList() {
                return subContextList;
            }

            public void setSubContextList(SubContextList value) {
                this.subContextList = value;
            }

            /**
             * Wrapper element whose only content is the SubContext list.
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class SubContextList implements Serializable {

                @XmlElement(name = "SubContext")
                protected List<SubContext> subContext;

                public List<SubContext> getSubContext() {
                    if (subContext == null) {
                        subContext = new ArrayList<>();
                    }
                    return this.subContext;
                }

                /**
                 * Repeats the id and guiPlanRef pair of its parent Context but has no type
                 * attribute and no further nesting.
                 */
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "")
                public static class SubContext extends BaseLabelImgType {

                    @XmlAttribute(name = "id")
                    protected String id;
                    @XmlAttribute(name = "guiPlanRef")
                    protected String guiPlanRef;

                    public String getId() {
                        return id;
                    }

                    public void setId(String value) {
                        this.id = value;
                    }

                    public String getGuiPlanRef() {
                        return guiPlanRef;
                    }

                    public void setGuiPlanRef(String value) {
                        this.guiPlanRef = value;
                    }
                }
            }
        }
    }

    /**
     * Holds at most one ContextSelectionGuiPlan next to any number of GuiPlan entries. The two are
     * distinct classes with different MainNode types.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class GuiPlanList implements Serializable {

        @XmlElement(name = "ContextSelectionGuiPlan")
        protected ContextSelectionGuiPlan contextSelectionGuiPlan;
        @XmlElement(name = "GuiPlan")
        protected List<GuiPlan> guiPlan;

        public ContextSelectionGuiPlan getContextSelectionGuiPlan() {
            return contextSelectionGuiPlan;
        }

        public void setContextSelectionGuiPlan(ContextSelectionGuiPlan value) {
            this.contextSelectionGuiPlan = value;
        }

        /**
         * Creates and stores the list on first call, so a GuiPlanList with no GuiPlan children
         * still gives a live, empty list.
         */
        public List<GuiPlan> getGuiPlan() {
            if (guiPlan == null) {
                guiPlan = new ArrayList<>();
            }
            return this.guiPlan;
        }

        /**
         * Its MainNode is a nested class of its own, distinct from GuiPlan.MainNode, so the two
         * cannot stand in for each other.
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class ContextSelectionGuiPlan implements Serializable {

            @XmlAttribute(name = "id")
            protected String id;
            @XmlElement(name = "MainNode")
            protected MainNode mainNode;

            public String getId() {
                return id;
            }

            public void setId(String value) {
                this.id = value;
            }

            public MainNode getMainNode() {
                return mainNode;
            }

            public void setMainNode(MainNode value) {
                this.mainNode = value;
            }

            /**
             * Extends BaseNodeType rather than BaseMenuNodeType and adds two optional
             * LopaAreaViewType children for zone and seat selection. Either may be null.
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class MainNode extends BaseNodeType {

                @XmlElement(name = "ZoneSelectionNode")
                protected LopaAreaViewType zoneSelectionNode;
                @XmlElement(name = "SeatSelectionNode")
                protected LopaAreaViewType seatSelectionNode;

                public LopaAreaViewType getZoneSelectionNode() {
                    return zoneSelectionNode;
                }

                public void setZoneSelectionNode(LopaAreaViewType value) {
                    this.zoneSelectionNode = value;
                }

                public LopaAreaViewType getSeatSelectionNode() {
                    return seatSelectionNode;
                }

                public void setSeatSelectionNode(LopaAreaViewType value) {
                    this.seatSelectionNode = value;
                }
            }
        }

        /**
         * One plan with id and label attributes, one optional MainNode and one optional ExtraNode;
         * both nodes are null when absent.
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class GuiPlan implements Serializable {

            @XmlAttribute(name = "id")
            protected String id;
            @XmlAttribute(name = "label")
            protected String label;
            @XmlElement(name = "MainNode")
            protected MainNode mainNode;
            @XmlElement(name = "ExtraNode")
            protected ExtraNode extraNode;

            public String getId() {
                return id;
            }

            public void setId(String value) {
                this.id = value;
            }

            public String getLabel() {
                return label;
            }

            public void setLabel(String value) {
                this.label = value;
            }

            public MainNode getMainNode() {
                return mainNode;
            }

            public void setMainNode(MainNode value) {
                this.mainNode = value;
            }

            public ExtraNode getExtraNode() {
                return extraNode;
            }

            public void setExtraNode(ExtraNode value) {
                this.extraNode = value;
            }

            /**
             * Menu node built on BaseMenuNodeType whose children can be any mix of five node
             * kinds.
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class MainNode extends BaseMenuNodeType {

                /**
                 * Maps each element name to a class. On unmarshal, a MapNode element becomes a
                 * MapNodeType, a GenericNode a GenericNodeType and so on. All of them land in one
                 * list in document order.
                 */
                @XmlElements({
                    @XmlElement(name = "MapNode", type = MapNodeType.class),
                    @XmlElement(name = "EntertainmentNode", type = EntertainmentNodeType.class),
                    @XmlElement(name = "GenericNode", type = GenericNodeType.class),
                    @XmlElement(name = "SettingsNode", type = SettingsNodeType.class),
                    @XmlElement(name = "PresetsEditNode", type = PresetsEditNodeType.class)
                })
                protected List<Object> mapNodeOrEntertainmentNodeOrGenericNode;

                /**
                 * Returns List<Object>, so callers tell the kinds apart with instanceof; for
                 * example, an entry that is a SettingsNodeType came from a SettingsNode element.
                 * The list name mentions three kinds, but it holds all five.
                 */
                public List<Object> getMapNodeOrEntertainmentNodeOrGenericNode() {
                    if (mapNodeOrEntertainmentNodeOrGenericNode == null) {
                        mapNodeOrEntertainmentNodeOrGenericNode = new ArrayList<>();
                    }
                    return this.mapNodeOrEntertainmentNodeOrGenericNode;
                }
            }

            /**
             * Holds up to three optional extra nodes, each a separate field that is null when its
             * element is absent.
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class ExtraNode implements Serializable {

                @XmlElement(name = "CabinHomeNode")
                protected CabinHomeNode cabinHomeNode;
                @XmlElement(name = "CabinPresetView")
                protected CabinPresetView cabinPresetView;
                @XmlElement(name = "QuickAccessNode")
                protected QuickAccessNode quickAccessNode;

                public CabinHomeNode getCabinHomeNode() {
                    return cabinHomeNode;
                }

                public void setCabinHomeNode(CabinHomeNode value) {
                    this.cabinHomeNode = value;
                }

                public CabinPresetView getCabinPresetView() {
                    return cabinPresetView;
                }

                public void setCabinPresetView(CabinPresetView value) {
                    this.cabinPresetView = value;
                }

                public QuickAccessNode getQuickAccessNode() {
                    return quickAccessNode;
                }

                public void setQuickAccessNode(QuickAccessNode value) {
                    this.quickAccessNode = value;
                }

                /**
                 * Adds nothing to BaseExtraNodeType; it gives the CabinHomeNode element its own
                 * bound class.
                 */
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "")
                public static class CabinHomeNode extends BaseExtraNodeType {
                }

                /**
                 * Adds nothing to BaseExtraNodeType; it gives the CabinPresetView element its own
                 * bound class.
                 */
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "")
                public static class CabinPresetView extends BaseExtraNodeType {
                }

                /**
                 * The one extra node with content of its own: a lazily created list of
                 * GenericPanelType panels, the same panel type that GenericScreenType and its
                 * QuickAccess use.
                 */
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "")
                public static class QuickAccessNode extends BaseExtraNodeType {

                    @XmlElement(name = "Panel")
                    protected List<GenericPanelType> panel;

                    public List<GenericPanelType> getPanel() {
                        if (panel == null) {
                            panel = new ArrayList<>();
                        }
                        return this.panel;
                    }
                }
            }
        }
    }

    /**
     * Wraps a single optional LopaList. Callers go through getLopaMap and then getLopaList, both
     * of which may return null, before reaching the Lopa list.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class LopaMap implements Serializable {

        @XmlElement(name = "LopaList")
        protected LopaList lopaList;

        public LopaList getLopaList() {
            return lopaList;
        }

        public void setLopaList(LopaList value) {
            this.lopaList = value;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class LopaList implements Serializable {

            @XmlElement(name = "Lopa")
            protected List<Lopa> lopa;

            /**
             * Never null once the LopaList exists; the stored list is returned live.
             */
            public List<Lopa> getLopa() {
                if (lopa == null) {
                    lopa = new ArrayList<>();
                }
                return this.lopa;
            }

            /**
             * A lopa with an id and a list of Area entries, each area having its own id and a
             * coords string.
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class Lopa extends BaseLabelImgType {

                @XmlAttribute(name = "id")
                protected String id;
                @XmlElement(name = "Area")
                protected List<Area> area;

                public String getId() {
                    return id;
                }

                public void setId(String value) {
                    this.id = value;
                }

                /**
                 * Created on first call, so a Lopa without Area elements gives an empty live list.
                 */
                public List<Area> getArea() {
                    if (area == null) {
                        area = new ArrayList<>();
                    }
                    return this.area;
                }

                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "")
                public static class Area extends BaseLabelImgType {

                    @XmlAttribute(name = "id")
                    protected String id;
                    /**
                     * coords is kept as one unparsed string, and its format is not checked here.
                     */
                    @XmlAttribute(name = "coords")
                    protected String coords;

                    public String getId() {
                        return id;
                    }

                    public void setId(String value) {
                        this.id = value;
                    }

                    public String getCoords() {
                        return coords;
                    }

                    public void setCoords(String value) {
                        this.coords = value;
                    }
                }
            }
        }
    }

    /**
     * Wrapper for DataMapType entries, created lazily and returned live.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class DataMapList implements Serializable {

        @XmlElement(name = "DataMap")
        protected List<DataMapType> dataMap;

        public List<DataMapType> getDataMap() {
            if (dataMap == null) {
                dataMap = new ArrayList<>();
            }
            return this.dataMap;
        }
    }

    /**
     * Wrapper for WidgetType entries, created lazily and returned live.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class WidgetTypeList implements Serializable {

        @XmlElement(name = "WidgetType")
        protected List<WidgetType> widgetType;

        public List<WidgetType> getWidgetType() {
            if (widgetType == null) {
                widgetType = new ArrayList<>();
            }
            return this.widgetType;
        }

        /**
         * A widget type with id, name and labelPlural attributes, an optional ControlList and an
         * optional SystemEventRule. Both optional children are null when absent.
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class WidgetType extends BaseLabelImgType {

            @XmlAttribute(name = "id")
            protected String id;
            @XmlAttribute(name = "name")
            protected String name;
            @XmlAttribute(name = "labelPlural")
            protected String labelPlural;
            @XmlElement(name = "ControlList")
            protected ControlList controlList;
            @XmlElement(name = "SystemEventRule")
            protected SystemEventRule systemEventRule;

            public String getId() {
                return id;
            }

            public void setId(String value) {
                this.id = value;
            }

            public String getName() {
                return name;
            }

            public void setName(String value) {
                this.name = value;
            }

            public String getLabelPlural() {
                return labelPlural;
            }

            public void setLabelPlural(String value) {
                this.labelPlural = value;
            }

            public ControlList getControlList() {
                return controlList;
            }

            public void setControlList(ControlList value) {
                this.controlList = value;
            }

            public SystemEventRule getSystemEventRule() {
                return systemEventRule;
            }

            public void setSystemEventRule(SystemEventRule value) {
                this.systemEventRule = value;
            }

            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class ControlList implements Serializable {

                @XmlElement(name = "Control")
                protected List<Control> control;

                /**
                 * Never null; a ControlList with no Control children yields an empty stored list.
                 */
                public List<Control> getControl() {
                    if (control == null) {
                        control = new ArrayList<>();
                    }
                    return this.control;
                }

                /**
                 * Each control of a widget type has an id, a name and a dataMapRef, the last kept
                 * as text that nothing here resolves.
                 */
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "")
                public static class Control extends BaseLabelImgType {

                    @XmlAttribute(name = "id")
                    protected String id;
                    @XmlAttribute(name = "name")
                    protected String name;
                    @XmlAttribute(name = "dataMapRef")
                    protected String dataMapRef;

                    public String getId() {
                        return id;
                    }

                    public void setId(String value) {
                        this.id = value;
                    }

                    public String getName() {
                        return name;
                    }

                    public void setName(String value) {
                        this.name = value;
                    }

                    public String getDataMapRef() {
                        return dataMapRef;
                    }

                    public void setDataMapRef(String value) {
                        this.dataMapRef = value;
                    }
                }
            }

            /**
             * A list of SystemEvent entries, each pairing an id with an action string.
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class SystemEventRule implements Serializable {

                @XmlElement(name = "SystemEvent")
                protected List<SystemEvent> systemEvent;

                public List<SystemEvent> getSystemEvent() {
                    if (systemEvent == null) {
                        systemEvent = new ArrayList<>();
                    }
                    return this.systemEvent;
                }

                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "")
                public static class SystemEvent implements Serializable {

                    @XmlAttribute(name = "id")
                    protected String id;
                    /**
                     * action is free text, and no set of allowed values is enforced here.
                     */
                    @XmlAttribute(name = "action")
                    protected String action;

                    public String getId() {
                        return id;
                    }

                    public void setId(String value) {
                        this.id = value;
                    }

                    public String getAction() {
                        return action;
                    }

                    public void setAction(String value) {
                        this.action = value;
                    }
                }
            }
        }
    }

    /**
     * Wrapper for Widget entries, created lazily and returned live.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class WidgetList implements Serializable {

        @XmlElement(name = "Widget")
        protected List<Widget> widget;

        public List<Widget> getWidget() {
            if (widget == null) {
                widget = new ArrayList<>();
            }
            return this.widget;
        }

        /**
         * A widget with an id, an instance number, a widgetTypeRef string and a zones string, plus
         * its own Control list.
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Widget extends BaseLabelImgType {

            @XmlAttribute(name = "id")
            protected String id;
            /**
             * A primitive int, so a missing attribute unmarshals as 0 and cannot be told apart
             * from an explicit 0.
             */
            @XmlAttribute(name = "instance")
            protected int instance;
            @XmlAttribute(name = "widgetTypeRef")
            protected String widgetTypeRef;
            /**
             * zones is one raw string; no splitting into separate zones happens here.
             */
            @XmlAttribute(name = "zones")
            protected String zones;
            @XmlElement(name = "Control")
            protected List<Control> control;

            public String getId() {
                return id;
            }

            public void setId(String value) {
                this.id = value;
            }

            public int getInstance() {
                return instance;
            }

            public void setInstance(int value) {
                this.instance = value;
            }

            public String getWidgetTypeRef() {
                return widgetTypeRef;
            }

            public void setWidgetTypeRef(String value) {
                this.widgetTypeRef = value;
            }

            public String getZones() {
                return zones;
            }

            public void setZones(String value) {
                this.zones = value;
            }

            /**
             * Never null; a Widget without Control elements gives an empty list that is stored and
             * returned live.
             */
            public List<Control> getControl() {
                if (control == null) {
                    control = new ArrayList<>();
                }
                return this.control;
            }

            /**
             * A separate class from WidgetTypeList.WidgetType.ControlList.Control: it has no name
             * and does not extend BaseLabelImgType, but it adds dataMapItemKeyList. Both classes
             * are named Control, so imports and references must pick the right nesting.
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class Control implements Serializable {

                @XmlAttribute(name = "id")
                protected String id;
                @XmlAttribute(name = "dataMapRef")
                protected String dataMapRef;
                /**
                 * Kept as one string; whatever list it holds is not split here.
                 */
                @XmlAttribute(name = "dataMapItemKeyList")
                protected String dataMapItemKeyList;

                public String getId() {
                    return id;
                }

                public void setId(String value) {
                    this.id = value;
                }

                public String getDataMapRef() {
                    return dataMapRef;
                }

                public void setDataMapRef(String value) {
                    this.dataMapRef = value;
                }

                public String getDataMapItemKeyList() {
                    return dataMapItemKeyList;
                }

                public void setDataMapItemKeyList(String value) {
                    this.dataMapItemKeyList = value;
                }
            }
        }
    }

    /**
     * Holds GroupListType entries, each with its own id. The list is created lazily and returned
     * live.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class WidgetGroupLists implements Serializable {

        @XmlElement(name = "GroupList")
        protected List<GroupListType> groupList;

        /**
         * Never null; a WidgetGroupLists element with no GroupList children gives an empty stored
         * list.
         */
        public List<GroupListType> getGroupList() {
            if (groupList == null) {
                groupList = new ArrayList<>();
            }
            return this.groupList;
        }
    }
}
