/*
 * Binds a preset view with key and layoutRef attributes and an optional EditableList, whose
 * PresetSource entries are PresetSourceType beans. The editable list stays null when its element
 * is absent, while its inner source list is created lazily and returned live.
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
 * A preset of a preset type, with the sources that can be edited in it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PresetViewType")
public class PresetViewType extends BaseLabelImgType {

    @XmlAttribute(name = "key")
    protected String key;
    @XmlAttribute(name = "layoutRef")
    protected String layoutRef;
    /**
     * Null when absent, so check getEditableList for null before reaching the sources.
     */
    @XmlElement(name = "EditableList")
    protected EditableList editableList;

    public String getKey() {
        return key;
    }

    public void setKey(String value) {
        this.key = value;
    }

    public String getLayoutRef() {
        return layoutRef;
    }

    public void setLayoutRef(String value) {
        this.layoutRef = value;
    }

    public EditableList getEditableList() {
        return editableList;
    }

    public void setEditableList(EditableList value) {
        this.editableList = value;
    }

    /**
     * Anonymous wrapper type whose only content is the PresetSource list.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class EditableList implements Serializable {

        @XmlElement(name = "PresetSource")
        protected List<PresetSourceType> presetSource;

        /**
         * Never null; an empty stored list stands for no PresetSource elements, and items added to
         * it stay in the preset.
         */
        public List<PresetSourceType> getPresetSource() {
            if (presetSource == null) {
                presetSource = new ArrayList<>();
            }
            return this.presetSource;
        }
    }
}
