/*
 * Extends BaseWidgetRefType with a list of Source entries, each of which is itself just a
 * BaseWidgetRefType bound as a Source element. The list is created by its getter on first use and
 * returned live.
 */
package com.galtebex.venue.cabinremote.data.beans.config;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A map widget view of a map panel with its sources.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MapWidgetViewType")
public class MapWidgetViewType extends BaseWidgetRefType {

    @XmlElement(name = "Source")
    protected List<Source> source;

    public List<Source> getSource() {
        if (source == null) {
            source = new ArrayList<>();
        }
        return this.source;
    }

    /**
     * Adds no fields; it binds the Source element to what BaseWidgetRefType carries.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Source extends BaseWidgetRefType {
    }
}
