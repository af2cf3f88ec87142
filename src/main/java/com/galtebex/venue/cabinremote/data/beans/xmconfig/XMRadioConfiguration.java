/*
 * Root JAXB bean for an XMRadio document. Unmarshalling yields one instance whose channel list
 * holds a Channel per channel element, each with number, name and category attributes. The getter
 * creates the list empty when the document has no channel elements.
 */
package com.galtebex.venue.cabinremote.data.beans.xmconfig;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The XM radio channel list that the cabin sends as control 237:
 * {@code <XMRadio><channel number="1" name="XM Preview" category="Entertainment"/>...</XMRadio>}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "XMRadio")
public class XMRadioConfiguration {

    @XmlElement(name = "channel")
    protected List<Channel> channel;

    /**
     * Live list; the same instance is returned on every later call.
     */
    public List<Channel> getChannel() {
        if (channel == null) {
            channel = new ArrayList<>();
        }
        return this.channel;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Channel {

        /**
         * Integer rather than int, so a missing number attribute reads as null, and unboxing it
         * into an int throws NullPointerException.
         */
        @XmlAttribute(name = "number")
        protected Integer number;
        @XmlAttribute(name = "name")
        protected String name;
        @XmlAttribute(name = "category")
        protected String category;

        public Integer getNumber() {
            return number;
        }

        public void setNumber(Integer value) {
            this.number = value;
        }

        public String getName() {
            return name;
        }

        public void setName(String value) {
            this.name = value;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String value) {
            this.category = value;
        }
    }
}
