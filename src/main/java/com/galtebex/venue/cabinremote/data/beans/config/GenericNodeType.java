/*
 * Binds the Screen child elements of a main node to GenericScreenType beans, which JAXB writes
 * straight into the field.
 */
package com.galtebex.venue.cabinremote.data.beans.config;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A main node that opens generic screens (lights, climate, cabin systems, settings...).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GenericNodeType")
public class GenericNodeType extends BaseMainNodeType {

    @XmlElement(name = "Screen")
    protected List<GenericScreenType> screen;

    /**
     * Never returns null. A missing Screen list is replaced by an empty list that is stored, so
     * items added to the returned list stay in the node.
     */
    public List<GenericScreenType> getScreen() {
        if (screen == null) {
            screen = new ArrayList<>();
        }
        return this.screen;
    }
}
