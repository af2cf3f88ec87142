/*
 * Binds a room element of the configuration XML through JAXB. Each room has key, widgetRef and
 * layoutRef attributes beside the label and image inherited from BaseLabelImgType. Each room nests
 * PresetType elements, each PresetType holds PresetList elements, and each PresetList holds
 * PresetViewType entries. With field access JAXB fills the fields directly, so a list whose
 * element is absent stays null until its getter creates it.
 */
package com.galtebex.venue.cabinremote.data.beans.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A room of the presets-edit node with its preset types.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RoomType")
public class RoomType extends BaseLabelImgType {

    @XmlAttribute(name = "key")
    protected String key;
    @XmlAttribute(name = "widgetRef")
    protected String widgetRef;
    @XmlAttribute(name = "layoutRef")
    protected String layoutRef;
    @XmlElement(name = "PresetType")
    protected List<PresetType> presetType;

    public String getKey() {
        return key;
    }

    public void setKey(String value) {
        this.key = value;
    }

    public String getWidgetRef() {
        return widgetRef;
    }

    public void setWidgetRef(String value) {
        this.widgetRef = value;
    }

    public String getLayoutRef() {
        return layoutRef;
    }

    public void setLayoutRef(String value) {
        this.layoutRef = value;
    }

    /**
     * Returns the live list, not a copy. There is no setter, so callers add or remove preset types
     * through this list, and an empty list stands for a room without PresetType elements.
     */
    public List<PresetType> getPresetType() {
        if (presetType == null) {
            presetType = new ArrayList<>();
        }
        return this.presetType;
    }

    /**
     * Anonymous XML type (empty name), so it is bound only as the content of the PresetType
     * element.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class PresetType extends BaseLabelImgType {

        @XmlElement(name = "PresetList")
        protected List<PresetList> presetList;

        public List<PresetList> getPresetList() {
            if (presetList == null) {
                presetList = new ArrayList<>();
            }
            return this.presetList;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class PresetList implements Serializable {

            @XmlElement(name = "PresetView")
            protected List<PresetViewType> presetView;

            public List<PresetViewType> getPresetView() {
                if (presetView == null) {
                    presetView = new ArrayList<>();
                }
                return this.presetView;
            }
        }
    }
}
