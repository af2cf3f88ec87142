/*
 * Builds the widget type, widget and group list indexes from the loaded configuration in one init
 * pass: types first, then widgets bound to their type by name, then groups whose members are
 * resolved to widget infos by widget id. Each index is a LinkedHashMap, so iteration follows
 * configuration order. Several getters hand out these maps themselves rather than copies.
 */
package com.galtebex.venue.cabinremote.data.config.manager;

import com.galtebex.venue.cabinremote.core.exception.ConfigException;
import com.galtebex.venue.cabinremote.data.beans.config.GroupListType;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2.WidgetList.Widget;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2.WidgetTypeList.WidgetType;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetGroupInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetGroupListInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetTypeInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Indexes the widget types (by id and by name), the widgets (by id) and the widget group lists
 * of the loaded config. A widget names its type by the type's name (widgetTypeRef); the first
 * widget of each type is remembered on the type. Must be initialised after the data maps.
 */
public class WidgetManager extends AbstractSubManager {

    private final Map<String, WidgetTypeInfo> mTypeMapById = new LinkedHashMap<>();
    private final Map<String, WidgetTypeInfo> mTypeMapByName = new LinkedHashMap<>();
    private final Map<String, WidgetInfo> mWidgetMap = new LinkedHashMap<>();
    private final Map<String, WidgetGroupListInfo> mGroupListMap = new LinkedHashMap<>();

    WidgetManager(ConfigManager configMgr) {
        super(configMgr);
    }

    @Override
    void init() throws ConfigException {
        // cleanup empties all four maps so a reload starts fresh; if init throws later, the
        // indexes keep whatever was added before the failure.
        cleanup();
        if (getConfig().getWidgetTypeList() == null || getConfig().getWidgetList() == null)
            throw new ConfigException("No Widget Type List or Widget List found.");
        for (WidgetType wt : getConfig().getWidgetTypeList().getWidgetType()) {
            WidgetTypeInfo wti = new WidgetTypeInfo(wt);
            mTypeMapById.put(wti.getId(), wti);
            // Two types with the same name leave only the later one in the name index, though both
            // stay in the id index when their ids differ, and widgets are then bound to the later
            // type.
            mTypeMapByName.put(wti.getName(), wti);
        }
        for (Widget w : getConfig().getWidgetList().getWidget()) {
            // Types are found by name, not id, because widgetTypeRef holds the type name.
            WidgetTypeInfo wti = mTypeMapByName.get(w.getWidgetTypeRef());
            if (wti == null)
                throw new ConfigException("Widget " + w.getId() + " refers to unknown widget type " + w.getWidgetTypeRef());
            WidgetInfo wi = new WidgetInfo(w, wti);
            mWidgetMap.put(wi.getId(), wi);
            // Only the first widget in configuration order is recorded on its type; later widgets
            // of the same type leave it unchanged.
            if (wti.getFirstWidget() == null)
                wti.setFirstWidget(wi);
        }
        // Group lists are optional; without them the group list index stays empty.
        if (getConfig().getWidgetGroupLists() != null) {
            for (GroupListType gl : getConfig().getWidgetGroupLists().getGroupList()) {
                WidgetGroupListInfo gli = new WidgetGroupListInfo(gl);
                for (GroupListType.WidgetGroup g : gl.getWidgetGroup()) {
                    List<WidgetInfo> members = new ArrayList<>();
                    for (GroupListType.WidgetGroup.Member m : g.getMember()) {
                        WidgetInfo wi = mWidgetMap.get(m.getWidgetRef());
                        // A member naming an unknown widget is skipped, so a group can end up with
                        // fewer members than configured, or none.
                        if (wi != null)
                            members.add(wi);
                    }
                    gli.addWidgetGroupInfo(new WidgetGroupInfo(g, members));
                }
                // With a repeated group list id only the last list is kept.
                mGroupListMap.put(gli.getId(), gli);
            }
        }
    }

    @Override
    void cleanup() {
        mTypeMapById.clear();
        mTypeMapByName.clear();
        mWidgetMap.clear();
        mGroupListMap.clear();
    }

    public WidgetInfo getWidgetInfo(String widgetId) {
        return mWidgetMap.get(widgetId);
    }

    public Map<String, WidgetInfo> getWidgets() {
        // Returns the live index, so changing it changes what every lookup here sees.
        return mWidgetMap;
    }

    public Widget getWidgetById(String widgetId) {
        WidgetInfo wi = mWidgetMap.get(widgetId);
        // Gives the raw configuration bean, or null for an unknown id.
        return (wi == null) ? null : wi.obtainWidget();
    }

    /**
     * The widget whose instance key ("typeId.instanceId", see IdValue.toWidgetKey) is given, or
     * null.
     */
    public WidgetInfo getWidgetInfoByDevIdInstId(String widgetKey) {
        // A linear scan comparing each widget's instance key; if two widgets share a key, the
        // first in configuration order is returned.
        for (WidgetInfo wi : mWidgetMap.values()) {
            if (wi.getWidgetInstanceKey().equals(widgetKey))
                return wi;
        }
        return null;
    }

    /**
     * The widgets whose type has that name, in configuration order.
     */
    public List<Widget> getWidgetListByType(String typeName) {
        List<Widget> list = new ArrayList<>();
        for (WidgetInfo wi : mWidgetMap.values()) {
            // The comparison is against the widget's type name reference, so the argument must be
            // a type name, unlike getFirstWidget, which takes a type id.
            if (typeName.equals(wi.getWidgetTypeRef()))
                list.add(wi.obtainWidget());
        }
        return list;
    }

    /**
     * The first configured widget of the type with that id, or null.
     */
    public WidgetInfo getFirstWidget(String typeId) {
        WidgetTypeInfo wti = mTypeMapById.get(typeId);
        // The first widget is the one recorded on the type during init; a type with no widgets
        // gives null here too.
        return (wti == null) ? null : wti.getFirstWidget();
    }

    public WidgetTypeInfo getWidgetTypeInfo(String typeId) {
        return mTypeMapById.get(typeId);
    }

    public Map<String, WidgetTypeInfo> obtainWidgetTypeInfoMapByName() {
        // The live name index; for a repeated type name it holds only the later type.
        return mTypeMapByName;
    }

    public Map<String, WidgetGroupListInfo> obtainWidgetGroupListInfoMap() {
        return mGroupListMap;
    }
}
