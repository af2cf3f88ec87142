package com.galtebex.venue.cabinremote.data.beans.config;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

/**
 * A view of a widget: widget ref, the layout id that picks its handler, and its label. Not bound
 * on its own: JAXB maps these fields into each subclass.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlTransient
public abstract class BaseWidgetRefType implements Serializable {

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
