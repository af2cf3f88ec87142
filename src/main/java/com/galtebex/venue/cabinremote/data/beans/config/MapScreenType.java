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

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MapScreenType")
public class MapScreenType implements Serializable {

    @XmlAttribute(name = "label")
    protected String label;
    @XmlAttribute(name = "img")
    protected String img;
    @XmlElement(name = "Panel")
    protected List<MapPanelType> panel;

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

    public List<MapPanelType> getPanel() {
        if (panel == null) {
            panel = new ArrayList<>();
        }
        return this.panel;
    }
}
