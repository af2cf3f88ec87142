/*
 * Binds a panel's View child elements to MapWidgetViewType beans. They are stored in a list that
 * the getter creates lazily and returns live, so callers never see null.
 */
package com.galtebex.venue.cabinremote.data.beans.config;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MapPanelType")
public class MapPanelType extends BaseLabelImgType {

    @XmlElement(name = "View")
    protected List<MapWidgetViewType> view;

    public List<MapWidgetViewType> getView() {
        if (view == null) {
            view = new ArrayList<>();
        }
        return this.view;
    }
}
