/*
 * Binds the Screen child elements of a main node to MapScreenType beans, kept in a list that the
 * getter creates on first access.
 */
package com.galtebex.venue.cabinremote.data.beans.config;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A main node that opens the moving-map screens.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MapNodeType")
public class MapNodeType extends BaseMainNodeType {

    @XmlElement(name = "Screen")
    protected List<MapScreenType> screen;

    /**
     * Returns the live list and never null, so adding to it adds screens to the node.
     */
    public List<MapScreenType> getScreen() {
        if (screen == null) {
            screen = new ArrayList<>();
        }
        return this.screen;
    }
}
