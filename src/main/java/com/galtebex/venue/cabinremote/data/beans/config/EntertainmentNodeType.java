/*
 * Binds a main node that lists entertainment screens. Each screen adds to its label and image a
 * flag to skip output selection, its output views and its lopa panels, all in document order. Each
 * of the three list getters creates its list on first call, so a missing child element gives an
 * empty list, never null.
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
 * A main node that opens entertainment screens: outputs and their sources.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EntertainmentNodeType")
public class EntertainmentNodeType extends BaseMainNodeType {

    @XmlElement(name = "EntertainmentScreen")
    protected List<EntertainmentScreen> entertainmentScreen;

    public List<EntertainmentScreen> getEntertainmentScreen() {
        if (entertainmentScreen == null) {
            entertainmentScreen = new ArrayList<>();
        }
        return this.entertainmentScreen;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class EntertainmentScreen extends BaseLabelImgType {

        /**
         * Primitive boolean: an absent attribute reads as false, so skipping is off unless the XML
         * turns it on.
         */
        @XmlAttribute(name = "skipOutputSelection")
        protected boolean skipOutputSelection;
        /**
         * Repeated elements sit directly under the screen with no wrapper element, unlike
         * DataMapType's ItemList.
         */
        @XmlElement(name = "OutputView")
        protected List<OutputView> outputView;
        @XmlElement(name = "LopaPanel")
        protected List<LopaAreaViewType> lopaPanel;

        public boolean isSkipOutputSelection() {
            return skipOutputSelection;
        }

        public void setSkipOutputSelection(boolean value) {
            this.skipOutputSelection = value;
        }

        public List<OutputView> getOutputView() {
            if (outputView == null) {
                outputView = new ArrayList<>();
            }
            return this.outputView;
        }

        public List<LopaAreaViewType> getLopaPanel() {
            if (lopaPanel == null) {
                lopaPanel = new ArrayList<>();
            }
            return this.lopaPanel;
        }

        /**
         * Empty subclass giving OutputViewType a nested JAXB type for the OutputView element.
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class OutputView extends OutputViewType {
        }
    }
}
