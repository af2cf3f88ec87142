/*
 * Wraps one configured widget group together with the widget infos chosen for it, and gives the
 * group's label, image and an id that falls back to the label.
 */
package com.galtebex.venue.cabinremote.data.config.entityinfo;

import com.galtebex.venue.cabinremote.data.beans.config.GroupListType.WidgetGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * One widget group (a source category) with its member widgets.
 */
public class WidgetGroupInfo extends AbstractEntityInfo {

    private final WidgetGroup mGroup;
    private final List<WidgetInfo> mMembers;

    public WidgetGroupInfo(WidgetGroup group, List<WidgetInfo> members) {
        mGroup = group;
        // The list is copied, so later changes to the caller's list do not reach the group, and
        // getMemberList returns this copy itself.
        mMembers = new ArrayList<>(members);
    }

    @Override
    public String getId() {
        // A group without an id is keyed by its label, so a group labelled Movies with no id
        // reports Movies as its id.
        return (mGroup.getId() != null) ? mGroup.getId() : mGroup.getLabel();
    }

    public String getLabel() {
        return mGroup.getLabel();
    }

    public String getImg() {
        return mGroup.getImg();
    }

    public WidgetGroup obtainWidgetGroup() {
        return mGroup;
    }

    public List<WidgetInfo> getMemberList() {
        return mMembers;
    }
}
