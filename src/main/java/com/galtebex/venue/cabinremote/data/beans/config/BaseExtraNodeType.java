/*
 * Adds the image, position, availability and access attributes of an extra node to the widget ref,
 * layout and label of BaseWidgetRefType. Because the class is @XmlTransient, all of them are bound
 * as attributes of each concrete subclass's element.
 */
package com.galtebex.venue.cabinremote.data.beans.config;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

/**
 * An extra node of a GuiPlan (cabin home, cabin preset view, quick access): a widget and layout
 * with its position and its availability and access.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlTransient
public abstract class BaseExtraNodeType extends BaseWidgetRefType {

    /**
     * Declared here because BaseWidgetRefType has no img, unlike the BaseLabelImgType chain of the
     * main nodes.
     */
    @XmlAttribute(name = "img")
    protected String img;
    /**
     * Each of these stays null when its attribute is absent.
     */
    @XmlAttribute(name = "positionDesc")
    protected PositionDescEnum positionDesc;
    @XmlAttribute(name = "available")
    protected AvailableEnum available;
    @XmlAttribute(name = "accessible")
    protected AccessibleEnum accessible;

    public String getImg() {
        return img;
    }

    public void setImg(String value) {
        this.img = value;
    }

    public PositionDescEnum getPositionDesc() {
        return positionDesc;
    }

    public void setPositionDesc(PositionDescEnum value) {
        this.positionDesc = value;
    }

    public AvailableEnum getAvailable() {
        return available;
    }

    public void setAvailable(AvailableEnum value) {
        this.available = value;
    }

    public AccessibleEnum getAccessible() {
        return accessible;
    }

    public void setAccessible(AccessibleEnum value) {
        this.accessible = value;
    }
}
