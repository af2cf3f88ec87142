/*
 * Binds one settings screen through JAXB: a layoutRef attribute, the inherited label and image,
 * and Panel elements that each list SettingView elements. Field-access unmarshalling leaves a list
 * null when its element is absent, so the getters create those lists empty and hand out the live
 * lists for reading and editing.
 */
package com.galtebex.venue.cabinremote.data.beans.config;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A screen of the settings node with its panels of setting views.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SettingsScreenType")
public class SettingsScreenType extends BaseLabelImgType {

    @XmlAttribute(name = "layoutRef")
    protected String layoutRef;
    @XmlElement(name = "Panel")
    protected List<Panel> panel;

    public String getLayoutRef() {
        return layoutRef;
    }

    public void setLayoutRef(String value) {
        this.layoutRef = value;
    }

    /**
     * Live list; panels are added here, as there is no setter.
     */
    public List<Panel> getPanel() {
        if (panel == null) {
            panel = new ArrayList<>();
        }
        return this.panel;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Panel extends BaseLabelImgType {

        @XmlElement(name = "SettingView")
        protected List<SettingView> settingView;

        public List<SettingView> getSettingView() {
            if (settingView == null) {
                settingView = new ArrayList<>();
            }
            return this.settingView;
        }

        /**
         * Adds nothing to BaseSettingViewType; it only gives the SettingView element its own
         * anonymous type.
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class SettingView extends BaseSettingViewType {
        }
    }
}
