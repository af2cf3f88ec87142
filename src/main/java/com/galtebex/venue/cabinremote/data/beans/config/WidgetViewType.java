package com.galtebex.venue.cabinremote.data.beans.config;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A widget shown in a panel: widget ref and the layout id that picks its handler.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WidgetViewType")
public class WidgetViewType extends BaseWidgetRefType {

    @XmlAttribute(name = "img")
    protected String img;

    public String getImg() {
        return img;
    }

    public void setImg(String value) {
        this.img = value;
    }
}
