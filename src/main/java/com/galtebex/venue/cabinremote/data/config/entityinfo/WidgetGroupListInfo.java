/*
 * Wraps one configured group list and collects the group infos built for it; the list starts empty
 * and fills in the order addWidgetGroupInfo is called.
 */
package com.galtebex.venue.cabinremote.data.config.entityinfo;

import com.galtebex.venue.cabinremote.data.beans.config.GroupListType;

import java.util.ArrayList;
import java.util.List;

/**
 * One widget group list of the configuration with the infos of its groups.
 */
public class WidgetGroupListInfo extends AbstractEntityInfo {

    private final GroupListType mGroupList;
    private final List<WidgetGroupInfo> mGroupInfos = new ArrayList<>();

    public WidgetGroupListInfo(GroupListType groupList) {
        mGroupList = groupList;
    }

    public void addWidgetGroupInfo(WidgetGroupInfo info) {
        mGroupInfos.add(info);
    }

    @Override
    public String getId() {
        return mGroupList.getId();
    }

    public GroupListType obtainGroupList() {
        return mGroupList;
    }

    public List<WidgetGroupInfo> getWidgetGroupInfoList() {
        // Returns the held list itself, not a copy, so callers see later additions and their own
        // changes reach this object.
        return mGroupInfos;
    }
}
