/*
 * Models a screen built from three kinds of child elements. Panel and LopaPanel elements repeat
 * and are kept in lists created lazily by their getters, while at most one SettingPanel is kept as
 * a plain field that stays null when absent. The nested SettingPanel in turn lists SettingView
 * entries, and each SettingView adds nothing to BaseSettingViewType but its own element binding.
 */
package com.galtebex.venue.cabinremote.data.beans.config;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A screen of a generic node: widget panels, LOPA panels or a setting panel.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GenericScreenType")
public class GenericScreenType extends BaseLabelImgType {

    /**
     * The layoutRef attribute is kept as raw text and is null when the attribute is missing.
     */
    @XmlAttribute(name = "layoutRef")
    protected String layoutRef;
    @XmlElement(name = "Panel")
    protected List<GenericPanelType> panel;
    @XmlElement(name = "LopaPanel")
    protected List<LopaAreaViewType> lopaPanel;
    @XmlElement(name = "SettingPanel")
    protected SettingPanel settingPanel;

    public String getLayoutRef() {
        return layoutRef;
    }

    public void setLayoutRef(String value) {
        this.layoutRef = value;
    }

    /**
     * Returns the stored list itself and creates it on the first call, so adding to it adds panels
     * to this screen.
     */
    public List<GenericPanelType> getPanel() {
        if (panel == null) {
            panel = new ArrayList<>();
        }
        return this.panel;
    }

    public List<LopaAreaViewType> getLopaPanel() {
        if (lopaPanel == null) {
            lopaPanel = new ArrayList<>();
        }
        return this.lopaPanel;
    }

    /**
     * Unlike the list getters, this may return null, because a single optional element has no
     * empty form to fall back on.
     */
    public SettingPanel getSettingPanel() {
        return settingPanel;
    }

    public void setSettingPanel(SettingPanel value) {
        this.settingPanel = value;
    }

    /**
     * Anonymous XML type (empty name), so it is bound only as the SettingPanel element of a screen
     * and has no schema type name of its own.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class SettingPanel extends BaseLabelImgType {

        @XmlElement(name = "SettingView")
        protected List<SettingView> settingView;

        public List<SettingView> getSettingView() {
            if (settingView == null) {
                settingView = new ArrayList<>();
            }
            return this.settingView;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class SettingView extends BaseSettingViewType {
        }
    }
}
