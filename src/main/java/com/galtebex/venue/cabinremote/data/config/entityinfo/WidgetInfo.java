/*
 * Wraps one configured widget bean together with its shared type info, building a per-widget set
 * of controls from the type's controls. Where the widget lists a control with the same id, that
 * control gets its own data map settings; otherwise the type's ControlInfo object is reused as is.
 * Image and label fall back to the type when the widget leaves them empty. Widgets whose type ref
 * is "AUX" also get a sub-type, taken from the first item of control 314's data map. This can only
 * happen after the control map exists. Disabled, hidden and muted flags and an extra data object
 * are held here in memory only.
 */
package com.galtebex.venue.cabinremote.data.config.entityinfo;

import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.exception.ConfigException;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2.WidgetList.Widget;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2.WidgetList.Widget.Control;
import com.galtebex.venue.cabinremote.data.config.definition.IdValue;
import com.galtebex.venue.cabinremote.util.StringTool;

import java.util.HashMap;
import java.util.Map;

public class WidgetInfo extends AbstractEntityInfo {

    private final Widget mWidget;
    private final String mInstanceId;
    private final WidgetTypeInfo mTypeInfo;
    private final Map<String, ControlInfo> mControlInfoMap = new HashMap<>();
    private final WidgetSubTypeInfo mSubTypeInfo;

    /**
     * Order matters: buildControlMap must fill mControlInfoMap before the AUX check, because
     * getAuxSubTypeInfo reads control 314 from that map. An AUX widget whose control 314 or data
     * map is absent still gets a WidgetSubTypeInfo, built with a null item.
     */
    public WidgetInfo(Widget w, WidgetTypeInfo wti) throws ConfigException {
        mWidget = w;
        if (mWidget == null)
            throw new ConfigException("Failed to create WidgetInfo - Null underlying Widget object");
        // Instance number turned into its string form once, so getInstanceId and
        // getWidgetInstanceKey don't repeat the conversion.
        mInstanceId = Integer.toString(mWidget.getInstance());

        mTypeInfo = wti;
        if (mTypeInfo == null)
            throw new ConfigException("Failed to create WidgetInfo - Null WidgetTypeInfo object");

        buildControlMap();

        if (isAuxType())
            mSubTypeInfo = new WidgetSubTypeInfo(mTypeInfo, getAuxSubTypeInfo());
        else
            mSubTypeInfo = null;
    }

    /**
     * Each type control produces exactly one entry, keyed by its string id. Widget controls whose
     * id matches no type control are ignored. If two widget controls share an id, the later one
     * wins.
     */
    private void buildControlMap() throws ConfigException {
        ControlInfo ci;
        // Widget-level control overrides, keyed by control id
        Map<String, Control> controls;
        // With no widget overrides, controls stays null and every entry is the type's own
        // ControlInfo instance.
        if (!mWidget.getControl().isEmpty()) {
            controls = new HashMap<>();
            for (Control c : mWidget.getControl()) {
                controls.put(c.getId(), c);
            }
        } else {
            controls = null;
        }
        for (ControlInfo typeControl : mTypeInfo.getControlInfoList()) {
            ci = typeControl;
            if (controls != null) {
                Control c = controls.get(typeControl.getId());
                if (c != null) {
                    // A new ControlInfo is built only for an overridden control, so changing its
                    // data map leaves the type's instance, and other widgets of this type, as they
                    // were.
                    ci = new ControlInfo(typeControl);
                    String dataMapId = c.getDataMapRef();
                    // An empty or missing data map ref means no data map changes, even if a key
                    // list is given.
                    if (!StringTool.isEmpty(dataMapId)) {
                        DataMapInfo dataMapInfo = ci.getDataMapInfo();
                        // Switching only happens when the ref differs from the current data map
                        // id, or when there is no current map. For example, ref "Vol" on a control
                        // already using "Vol" keeps its map and only applies the key list.
                        if ((null == dataMapInfo) || !dataMapId.equals(dataMapInfo.getId()))
                            ci.switchDataMap(dataMapId);
                        if (c.getDataMapItemKeyList() != null)
                            ci.customizeDataMap(c.getDataMapItemKeyList());
                    }
                }
            }
            mControlInfoMap.put(ci.getId(), ci);
        }
    }

    public Widget obtainWidget() {
        return mWidget;
    }

    @Override
    public String getId() {
        return mWidget.getId();
    }

    public String getTypeId() {
        return mTypeInfo.getId();
    }

    public int getTypeIdInt() {
        return mTypeInfo.getIdInt();
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    public int getInstanceIdInt() {
        return mWidget.getInstance();
    }

    public String getImg() {
        String imgUri = mWidget.getImg();
        // A null or zero-length widget image falls back to the type's image. For example, ""
        // returns the type's image, while "a.png" returns "a.png".
        if ((imgUri == null) || (imgUri.length() < 1))
            return mTypeInfo.getImg();
        return imgUri;
    }

    public void setImg(String imgUri) {
        // Writes into the underlying bean, so later getImg calls see the new value instead of the
        // type fallback.
        mWidget.setImg(imgUri);
    }


    public String getLabel() {
        String label = mWidget.getLabel();
        if ((label == null) || (label.length() < 1))
            return mTypeInfo.getLabel();
        return label;
    }

    public String getZones() {
        return mWidget.getZones();
    }

    public WidgetTypeInfo getTypeInfo() {
        return mTypeInfo;
    }

    /**
     * Keys are decimal strings, so getControlInfo(314) finds the entry only if the config id is
     * exactly "314".
     */
    public ControlInfo getControlInfo(int controlId) {
        return mControlInfoMap.get(Integer.toString(controlId));
    }

    public ControlInfo getControlInfo(String controlId) {
        return mControlInfoMap.get(controlId);
    }

    public String getWidgetTypeRef() {
        return mWidget.getWidgetTypeRef();
    }

    public boolean hasSubType() {
        return (mSubTypeInfo != null);
    }

    private boolean isAuxType() {
        // Case-sensitive match on the raw type ref: "aux" is not treated as AUX.
        return "AUX".equals(mWidget.getWidgetTypeRef());
    }

    private DataMapInfo getAuxSubTypeDataMap() {
        if (!isAuxType())
            return null;
        ControlInfo control = getControlInfo(314);
        if (control == null)
            return null;
        return control.getDataMapInfo();
    }

    private DataMapType.ItemList.Item getAuxSubTypeInfo() {
        DataMapInfo dataMap = getAuxSubTypeDataMap();
        if (dataMap == null)
            return null;
        return dataMap.getFirstItem();
    }

    public WidgetSubTypeInfo getSubTypeInfo() {
        return mSubTypeInfo;
    }

    public DataMapInfo getAuxSubTypeListDataMap() {
        DataMapInfo dataMap = getAuxSubTypeDataMap();
        // Looks the id up again in the application's ConfigManager, so the result is whatever
        // DataMapManager holds under that id, not the control's own DataMapInfo instance.
        return (dataMap == null) ? null : CabinRemote.getApp().getConfigManager().getDataMapInfo(dataMap.getId());
    }

    public String getWidgetInstanceKey() {
        // Key combines the type id and the instance id, so two widgets of one type differ only by
        // instance.
        return IdValue.toWidgetKey(getTypeId(), getInstanceId());
    }

    /**
     * Runtime UI flags, all false on creation. They are not stored in the Widget bean.
     */
    private boolean isDisable = false ;
    private boolean isHidden = false ;
    private boolean isMuted = false ;


    public boolean isDisable() {
        return isDisable;
    }

    public void setDisable(boolean disable) {
        isDisable = disable;
    }

    public boolean isHidden() {
        return isHidden;
    }

    public boolean isMuted() {
        return isMuted;
    }

    public void setHidden(boolean hidden) {
        isHidden = hidden;
    }

    public void setMuted(boolean muted) {
        isMuted = muted;
    }

    /**
     * Both PA and briefer rules come from the type, so every widget of a type answers alike.
     */
    public boolean isDisabledOnPA() { return mTypeInfo.isDisabledOnPA(); }

    public boolean isDisabledOnBriefer() { return mTypeInfo.isDisabledOnBriefer(); }

    private Object extraData ;

    public void setExtraData(Object data) { this.extraData = data ; }

    public Object getExtraData() { return this.extraData ; }
}
