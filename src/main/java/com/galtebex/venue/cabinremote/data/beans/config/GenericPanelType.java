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
 * A panel of a generic screen: a titled group of widget views.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GenericPanelType")
public class GenericPanelType implements Serializable {

    @XmlAttribute(name = "label")
    protected String label;
    @XmlAttribute(name = "img")
    protected String img;
    @XmlElement(name = "View")
    protected List<WidgetViewType> view;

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

    public List<WidgetViewType> getView() {
        if (view == null) {
            view = new ArrayList<>();
        }
        return this.view;
    }
}
