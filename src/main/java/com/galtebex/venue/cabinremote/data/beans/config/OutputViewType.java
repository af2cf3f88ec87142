/*
 * Binds an output view made of an optionsLabel attribute and one optional SourceList. The
 * SourceList names a widget group list by reference and lists Source entries. Each Source extends
 * BaseWidgetRefType with an autoRoute string, a showOnNowPlayingOnly flag and an optional
 * LopaAreaViewType under a LopaPanel element. Single-valued children are plain fields that stay
 * null when absent, while the source list is created lazily and returned live.
 */
package com.galtebex.venue.cabinremote.data.beans.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An output (monitor, speaker, headset) with the sources that can be routed to it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OutputViewType")
public class OutputViewType extends BaseWidgetRefType {

    @XmlAttribute(name = "optionsLabel")
    protected String optionsLabel;
    /**
     * Null when the output has no SourceList element, so callers must check it before reading
     * sources.
     */
    @XmlElement(name = "SourceList")
    protected SourceList sourceList;

    public String getOptionsLabel() {
        return optionsLabel;
    }

    public void setOptionsLabel(String value) {
        this.optionsLabel = value;
    }

    public SourceList getSourceList() {
        return sourceList;
    }

    public void setSourceList(SourceList value) {
        this.sourceList = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class SourceList implements Serializable {

        /**
         * Kept as raw text; nothing in this class resolves it to a group list.
         */
        @XmlAttribute(name = "widgetGroupListRef")
        protected String widgetGroupListRef;
        @XmlElement(name = "Source")
        protected List<Source> source;

        public String getWidgetGroupListRef() {
            return widgetGroupListRef;
        }

        public void setWidgetGroupListRef(String value) {
            this.widgetGroupListRef = value;
        }

        /**
         * Never null; a SourceList with no Source children gives an empty stored list that callers
         * can add to.
         */
        public List<Source> getSource() {
            if (source == null) {
                source = new ArrayList<>();
            }
            return this.source;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Source extends BaseWidgetRefType {

            /**
             * A string rather than a boolean, so whatever text the attribute holds is kept
             * unchanged.
             */
            @XmlAttribute(name = "autoRoute")
            protected String autoRoute;
            /**
             * A primitive boolean, so a missing attribute unmarshals as false and cannot be told
             * apart from an explicit false.
             */
            @XmlAttribute(name = "showOnNowPlayingOnly")
            protected boolean showOnNowPlayingOnly;
            /**
             * Null when the source has no LopaPanel element.
             */
            @XmlElement(name = "LopaPanel")
            protected LopaAreaViewType lopaPanel;

            public String getAutoRoute() {
                return autoRoute;
            }

            public void setAutoRoute(String value) {
                this.autoRoute = value;
            }

            public boolean isShowOnNowPlayingOnly() {
                return showOnNowPlayingOnly;
            }

            public void setShowOnNowPlayingOnly(boolean value) {
                this.showOnNowPlayingOnly = value;
            }

            public LopaAreaViewType getLopaPanel() {
                return lopaPanel;
            }

            public void setLopaPanel(LopaAreaViewType value) {
                this.lopaPanel = value;
            }
        }
    }
}
