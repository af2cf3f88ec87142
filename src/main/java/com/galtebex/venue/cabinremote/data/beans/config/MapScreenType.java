/*
 * Binds a screen's Panel child elements to MapPanelType beans. With MapNodeType and MapPanelType
 * it forms the chain node, screen, panel, view, and each level is a lazily created live list.
 */
package com.galtebex.venue.cabinremote.data.beans.config;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MapScreenType")
public class MapScreenType extends BaseLabelImgType {

    @XmlElement(name = "Panel")
    protected List<MapPanelType> panel;

    public List<MapPanelType> getPanel() {
        if (panel == null) {
            panel = new ArrayList<>();
        }
        return this.panel;
    }
}
