package com.galtebex.venue.cabinremote.data.config.entityinfo;

import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;

/**
 * Sub-type of an AUX widget: the first item of the data map of its control 314 (key = sub-type
 * id, value = label, img = image). A null item leaves the type's own values.
 */
public class WidgetSubTypeInfo extends AbstractEntityInfo {

    private final WidgetTypeInfo mTypeInfo;
    private final DataMapType.ItemList.Item mItem;

    public WidgetSubTypeInfo(WidgetTypeInfo typeInfo, DataMapType.ItemList.Item item) {
        mTypeInfo = typeInfo;
        mItem = item;
    }

    @Override
    public String getId() {
        return (mItem == null) ? mTypeInfo.getId() : mItem.getKey();
    }

    public String getLabel() {
        return (mItem == null) ? mTypeInfo.getLabel() : mItem.getValue();
    }

    public String getImg() {
        return (mItem == null || mItem.getImg() == null) ? mTypeInfo.getImg() : mItem.getImg();
    }

    public WidgetTypeInfo getTypeInfo() {
        return mTypeInfo;
    }
}
