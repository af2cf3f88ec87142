/*
 * Describes a view onto one LOPA through string references to the lopa, a widget and a layout,
 * plus an instruction text, an optional magnification and a list of AreaView entries. Each
 * AreaView names an area and may carry its own context, widget, layout and view-type references.
 * All of these are attributes kept as raw strings, so nothing here checks that a reference
 * resolves. The same type is used by GenericScreenType's LopaPanel list, by an output's Source and
 * by the zone and seat selection nodes of Remoteconfiguration2.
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
 * A LOPA (cabin plan) view: the lopa image and one area view per selectable area.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LopaAreaViewType")
public class LopaAreaViewType extends BaseLabelImgType {

    @XmlAttribute(name = "lopaRef")
    protected String lopaRef;
    @XmlAttribute(name = "widgetRef")
    protected String widgetRef;
    @XmlAttribute(name = "layoutRef")
    protected String layoutRef;
    @XmlAttribute(name = "instrText")
    protected String instrText;
    /**
     * A boxed Integer, so an absent attribute reads as null rather than 0; callers that unbox it
     * must check for null first.
     */
    @XmlAttribute(name = "magnification")
    protected Integer magnification;
    @XmlElement(name = "AreaView")
    protected List<AreaView> areaView;

    public String getLopaRef() {
        return lopaRef;
    }

    public void setLopaRef(String value) {
        this.lopaRef = value;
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

    public String getInstrText() {
        return instrText;
    }

    public void setInstrText(String value) {
        this.instrText = value;
    }

    /**
     * Returns null when no magnification attribute was present, and unboxing that result directly
     * throws NullPointerException.
     */
    public Integer getMagnification() {
        return magnification;
    }

    public void setMagnification(Integer value) {
        this.magnification = value;
    }

    /**
     * Creates and stores an empty list on first use, so a view without AreaView elements still
     * yields a usable, live list.
     */
    public List<AreaView> getAreaView() {
        if (areaView == null) {
            areaView = new ArrayList<>();
        }
        return this.areaView;
    }

    /**
     * Anonymous nested type bound only as an AreaView inside this element. It adds five string
     * attributes to what BaseLabelImgType carries.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class AreaView extends BaseLabelImgType {

        @XmlAttribute(name = "areaRef")
        protected String areaRef;
        @XmlAttribute(name = "contextRef")
        protected String contextRef;
        @XmlAttribute(name = "widgetRef")
        protected String widgetRef;
        @XmlAttribute(name = "layoutRef")
        protected String layoutRef;
        /**
         * viewType is free text; no enum limits its values here.
         */
        @XmlAttribute(name = "viewType")
        protected String viewType;

        public String getAreaRef() {
            return areaRef;
        }

        public void setAreaRef(String value) {
            this.areaRef = value;
        }

        public String getContextRef() {
            return contextRef;
        }

        public void setContextRef(String value) {
            this.contextRef = value;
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

        public String getViewType() {
            return viewType;
        }

        public void setViewType(String value) {
            this.viewType = value;
        }
    }
}
