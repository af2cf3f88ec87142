/*
 * JAXB bean of the settings main node: besides what BaseMainNodeType binds, it holds the Screen
 * elements as SettingsScreenType entries.
 */
package com.galtebex.venue.cabinremote.data.beans.config;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The settings main node.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SettingsNodeType")
public class SettingsNodeType extends BaseMainNodeType {

    @XmlElement(name = "Screen")
    protected List<SettingsScreenType> screen;

    /**
     * Created empty on the first call when no Screen element was read; the returned list is live.
     */
    public List<SettingsScreenType> getScreen() {
        if (screen == null) {
            screen = new ArrayList<>();
        }
        return this.screen;
    }
}
