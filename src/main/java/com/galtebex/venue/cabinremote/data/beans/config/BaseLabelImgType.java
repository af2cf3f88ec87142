package com.galtebex.venue.cabinremote.data.beans.config;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

/**
 * The label and image attributes that most configuration elements carry. Not bound on its own:
 * JAXB maps these fields into each subclass.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlTransient
public abstract class BaseLabelImgType implements Serializable {

    @XmlAttribute(name = "label")
    protected String label;
    @XmlAttribute(name = "img")
    protected String img;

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
