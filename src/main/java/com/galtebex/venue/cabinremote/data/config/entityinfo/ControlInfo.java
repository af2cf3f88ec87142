package com.galtebex.venue.cabinremote.data.config.entityinfo;

import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.exception.ConfigException;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2.WidgetTypeList.WidgetType.ControlList.Control;
import com.galtebex.venue.cabinremote.data.config.definition.IdValue;
import com.galtebex.venue.cabinremote.util.StringTool;

/**
 * One control of a widget type, with the data map it takes its values from. A widget may switch
 * the control to another data map or narrow it to some of the map's items; that happens on a
 * copy (see WidgetInfo).
 */
public class ControlInfo extends AbstractEntityInfo {

    private final Control mControl;
    private final int mIdInt;
    private DataMapInfo mDataMapInfo;

    public ControlInfo(Control c) throws ConfigException {
        mControl = c;
        if (mControl == null)
            throw new ConfigException("Failed to create ControlInfo - Null underlying Control object");
        mIdInt = IdValue.toIntValue(mControl.getId());
        if (mIdInt == -1)
            throw new ConfigException("Failed to create ControlInfo - Invalid Id value");
        mDataMapInfo = StringTool.isEmpty(mControl.getDataMapRef()) ? null : findDataMap(mControl.getDataMapRef());
    }

    public ControlInfo(ControlInfo other) {
        mControl = other.mControl;
        mIdInt = other.mIdInt;
        mDataMapInfo = other.mDataMapInfo;
    }

    private static DataMapInfo findDataMap(String dataMapId) throws ConfigException {
        DataMapInfo dm = CabinRemote.getApp().getConfigManager().getDataMapInfo(dataMapId);
        if (dm == null)
            throw new ConfigException("Unknown data map: " + dataMapId);
        return dm;
    }

    @Override
    public String getId() {
        return mControl.getId();
    }

    public int getIdInt() {
        return mIdInt;
    }

    public String getName() {
        return mControl.getName();
    }

    public String getLabel() {
        return mControl.getLabel();
    }

    public String getImg() {
        return mControl.getImg();
    }

    public DataMapInfo getDataMapInfo() {
        return mDataMapInfo;
    }

    void switchDataMap(String dataMapId) throws ConfigException {
        mDataMapInfo = findDataMap(dataMapId);
    }

    /**
     * Keeps only the items whose keys are in the comma separated list.
     */
    void customizeDataMap(String itemKeyList) {
        if (mDataMapInfo != null)
            mDataMapInfo = mDataMapInfo.subset(itemKeyList);
    }
}
