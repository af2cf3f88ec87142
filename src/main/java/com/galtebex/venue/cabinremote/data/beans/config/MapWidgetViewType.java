package com.galtebex.venue.cabinremote.data.beans.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A map widget view of a map panel with its sources.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MapWidgetViewType")
public class MapWidgetViewType implements Serializable {

    @XmlAttribute(name = "widgetRef")
    protected String widgetRef;
    @XmlAttribute(name = "layoutRef")
    protected String layoutRef;
    @XmlAttribute(name = "label")
    protected String label;
    @XmlElement(name = "Source")
    protected List<Source> source;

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

    public String getLabel() {
        return label;
    }

    public void setLabel(String value) {
        this.label = value;
    }

    public List<Source> getSource() {
        if (source == null) {
            source = new ArrayList<>();
        }
        return this.source;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Source implements Serializable {

        @XmlAttribute(name = "widgetRef")
        protected String widgetRef;
        @XmlAttribute(name = "layoutRef")
        protected String layoutRef;
        @XmlAttribute(name = "label")
        protected String label;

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

        public String getLabel() {
            return label;
        }

        public void setLabel(String value) {
            this.label = value;
        }
    }
}
