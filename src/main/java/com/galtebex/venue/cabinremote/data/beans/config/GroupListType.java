/*
 * Binds a widget group list that has an id attribute and holds WidgetGroup entries. Each entry has
 * its own id and a list of Member entries, and each Member refers to a widget by its widgetRef
 * string. Every list is created by its getter on first use and returned live, so edits through it
 * change the bean. removeMember edits a group's members in place through that same live list.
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
 * A list of widget groups (source categories).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GroupListType")
public class GroupListType implements Serializable {

    @XmlAttribute(name = "id")
    protected String id;
    @XmlElement(name = "WidgetGroup")
    protected List<WidgetGroup> widgetGroup;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public List<WidgetGroup> getWidgetGroup() {
        if (widgetGroup == null) {
            widgetGroup = new ArrayList<>();
        }
        return this.widgetGroup;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class WidgetGroup extends BaseLabelImgType {

        @XmlAttribute(name = "id")
        protected String id;
        @XmlElement(name = "Member")
        protected List<Member> member;

        public String getId() {
            return id;
        }

        public void setId(String value) {
            this.id = value;
        }

        public List<Member> getMember() {
            if (member == null) {
                member = new ArrayList<>();
            }
            return this.member;
        }

        /**
         * Drops the members with that widget ref.
         */
        public void removeMember(String widgetRef) {
            // Walks the live member list with an explicit Iterator so matching entries can be
            // dropped mid-walk without a ConcurrentModificationException. Every match is removed:
            // with members a, b, a and argument "a", only b is left.
            java.util.Iterator<Member> it = getMember().iterator();
            while (it.hasNext()) {
                // Calls equals on the argument, so a member whose widgetRef is null is always
                // kept. A null argument throws NullPointerException as soon as there is at least
                // one member, but returns quietly on an empty list.
                if (widgetRef.equals(it.next().getWidgetRef()))
                    it.remove();
            }
        }

        /**
         * Implements Serializable directly rather than through a base type. A missing widgetRef
         * attribute leaves the field null.
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Member implements Serializable {

            @XmlAttribute(name = "widgetRef")
            protected String widgetRef;

            public String getWidgetRef() {
                return widgetRef;
            }

            public void setWidgetRef(String value) {
                this.widgetRef = value;
            }
        }
    }
}
