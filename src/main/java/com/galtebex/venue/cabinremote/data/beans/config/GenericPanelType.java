/*
 * Holds a panel's View child elements as WidgetViewType beans, alongside whatever BaseLabelImgType
 * carries.
 */
package com.galtebex.venue.cabinremote.data.beans.config;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A panel of a generic screen: a titled group of widget views.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GenericPanelType")
public class GenericPanelType extends BaseLabelImgType {

    @XmlElement(name = "View")
    protected List<WidgetViewType> view;

    /**
     * Creates and stores the list on first call and returns it live, so callers never get null,
     * even when the panel has no View elements.
     */
    public List<WidgetViewType> getView() {
        if (view == null) {
            view = new ArrayList<>();
        }
        return this.view;
    }
}
