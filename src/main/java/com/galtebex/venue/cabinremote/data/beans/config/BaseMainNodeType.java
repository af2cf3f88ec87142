/*
 * Gives main nodes the same position, availability and access attributes that BaseExtraNodeType
 * gives extra nodes, on top of the inherited menu label, label, image, instruction text and
 * colours. All are bound on each concrete subclass's element.
 */
package com.galtebex.venue.cabinremote.data.beans.config;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

/**
 * A main node under a GuiPlan's MainNode (map, entertainment, generic, settings, presets edit):
 * adds its position and its availability and access.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlTransient
public abstract class BaseMainNodeType extends BaseMenuNodeType {

    /**
     * There are no defaults: an absent attribute leaves its field null, so callers must handle
     * null.
     */
    @XmlAttribute(name = "positionDesc")
    protected PositionDescEnum positionDesc;
    @XmlAttribute(name = "available")
    protected AvailableEnum available;
    @XmlAttribute(name = "accessible")
    protected AccessibleEnum accessible;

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
