package com.galtebex.venue.cabinremote.data.beans.config;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

/**
 * A setting view of a settings panel: the setting, its value, label, image and layout. Not bound
 * on its own: JAXB maps these fields into each subclass.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlTransient
public abstract class BaseSettingViewType extends BaseLabelImgType {

    @XmlAttribute(name = "setting")
    protected String setting;
    @XmlAttribute(name = "value")
    protected String value;
    @XmlAttribute(name = "layoutRef")
    protected String layoutRef;

    public String getSetting() {
        return setting;
    }

    public void setSetting(String value) {
        this.setting = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLayoutRef() {
        return layoutRef;
    }

    public void setLayoutRef(String value) {
        this.layoutRef = value;
    }
}
