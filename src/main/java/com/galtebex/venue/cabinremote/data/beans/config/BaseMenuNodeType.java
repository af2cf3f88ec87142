/*
 * Slots the menuLabel attribute between the shared node attributes and the positioned main nodes;
 * it is bound on each concrete subclass's element.
 */
package com.galtebex.venue.cabinremote.data.beans.config;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

/**
 * A main node that also has a menu label.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlTransient
public abstract class BaseMenuNodeType extends BaseNodeType {

    /**
     * Null when the attribute is absent, with no fallback to label.
     */
    @XmlAttribute(name = "menuLabel")
    protected String menuLabel;

    public String getMenuLabel() {
        return menuLabel;
    }

    public void setMenuLabel(String value) {
        this.menuLabel = value;
    }
}
