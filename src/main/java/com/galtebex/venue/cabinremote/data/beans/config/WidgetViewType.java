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
 * A widget shown in a panel: widget ref and the layout id that picks its handler.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WidgetViewType")
public class WidgetViewType implements Serializable {

    @XmlAttribute(name = "widgetRef")
    protected String widgetRef;
    @XmlAttribute(name = "layoutRef")
    protected String layoutRef;
    @XmlAttribute(name = "label")
    protected String label;
    @XmlAttribute(name = "img")
    protected String img;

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

    public String getImg() {
        return img;
    }

    public void setImg(String value) {
        this.img = value;
    }
}
